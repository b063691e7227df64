/*
 * Base fragment that routes network results and handles forced re-login. Its public callBack
 * forwards each RequestHandler event to an overridable no-op hook unless the fragment has
 * detached. Codes 3008, 3010 and 3011 instead log the user out and open RegisterActivity for a
 * result, asking loginError whether the task should be cleared. onCreate fills mBundle from saved
 * state or arguments, and onSaveInstanceState writes it back. If needLocation is set before
 * onActivityCreated, getLocation registers and starts a LocationHelper there and onDestroy stops
 * it; on API 21+ statusBarHeight is measured too.
 */
package com.Nornetec.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.LocationHelper;
import com.Nornetec.utils.QLocationListener;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.ViewInjector;
import com.baidu.location.BDLocation;

public class BaseFragment extends Fragment implements QLocationListener {

    /**
     * 状态栏高度
     */
    protected int statusBarHeight = 0;

    private LocationHelper locationHelper;

    /**
     * Read in getLocation, which onActivityCreated calls, so it must be true by then for updates
     * to arrive through location().
     */
    protected boolean needLocation = false;
    protected Bundle mBundle;
    /**
     * Set to true in onDetach, its only assignment here. Every forwarding method in callBack
     * checks it and drops the event once it is set.
     */
    boolean isDetach;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments, so after recreation the values copied in
        // onSaveInstanceState are used. A missing bundle is replaced by an empty one, so mBundle
        // is never null.
        mBundle = savedInstanceState == null
                ? getArguments()
                : savedInstanceState;
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewInjector.inject(this);
        getLocation();
        // statusBarHeight is only measured on API 21+ and stays 0 on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            getStatusBarHeight();
        }
    }

    /**
     * Starts from a 25dp fallback and replaces it with the system status_bar_height dimension
     * whenever that value is positive, whether it is larger or smaller. With a 75px fallback and a
     * system value of 63px the result is 63. If the resource is missing, the 75px fallback stays.
     */
    private void getStatusBarHeight() {
        statusBarHeight = QTools.dip2px(getActivity(), 25);
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        int statusBarHeight1 = 0;
        if (resourceId > 0) {
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        // When the two values are equal there is nothing to change, so this early return gives the
        // same result as the branch below.
        if (statusBarHeight1 == statusBarHeight) {
            return;
        }
        if (statusBarHeight1 > 0) {
            statusBarHeight = statusBarHeight1;
        }
    }


    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hide();
        } else {
            show();
        }
    }

    public void sendData(Object o) {
    }

    /**
     * 当fragment隐藏的时候会执行该方法；onHiddenChanged不允许重写，子类需要放到hide中处理。
     */
    protected void hide() {

    }

    /**
     * 当fragment显示的时候会执行该方法；onHiddenChanged不允许重写，子类需要放到show中处理。
     */
    protected void show() {

    }

    /**
     * No-op targets for callBack; a subclass overrides the ones it needs.
     */
    public void onCancel(RequestParam params) {
        //NOOP
    }

    public void onNetworkInvalid(IServiceMap map, RequestParam params) {
        //NOOP
    }

    public void onSuccess(IServiceMap map, RequestParam params,
                          RequestResult result) {
        //NOOP
    }

    public void onResponseFailure(IServiceMap map, RequestParam params,
                                  String errorCode, String errorMsg) {
        //NOOP
    }

    public void onError(IServiceMap map, RequestParam params,
                        RequestResult result) {
        //NOOP
    }

    public void onRequestFailure(IServiceMap map, RequestParam params) {
        //NOOP
    }

    public void onStart(IServiceMap map, RequestParam params) {
        //NOOP
    }

    public void onFinish(IServiceMap map, RequestParam params) {
        //NOOP
    }

    public void onProgress(IServiceMap map, RequestParam params,
                           int progress, long total) {
        //NOOP
    }

    /**
     * Creates a LocationHelper with this fragment as listener, then registers and starts it right
     * away. No stop or start is tied to onStop or onResume here, so updates continue until
     * onDestroy.
     */
    public void getLocation() {
        if (needLocation) {
            locationHelper = new LocationHelper(getActivity(), this);
        }

        if (needLocation && locationHelper != null) {
            locationHelper.registerListener();
            locationHelper.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs whenever a helper was created, whatever needLocation holds by now.
        if (locationHelper != null) {
            locationHelper.unRegisterListener();
            locationHelper.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void location(BDLocation bdLocation) {

    }

    public boolean hasBack() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mBundle != null) {
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Public so callers outside the fragment can pass it to requests. Events are dropped once
     * isDetach is true; the dialog base checks the activity instead.
     */
    public RequestHandler callBack = new RequestHandler() {

        @Override
        public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onSuccess(map, params, result);
        }

        @Override
        public void onResponseFailure(IServiceMap map, RequestParam params, String errorCode,
                                      String errorMsg) {
            if (isDetach) {
                return;
            }
            // 3010: password changed elsewhere, 3008: account invalid, 3011: not logged in
            if ("3010".equals(errorCode) || "3011".equals(errorCode) ||
                    "3008".equals(errorCode)) {
                // The default text goes with 3010. 3008 and 3011 swap in their own text and show
                // it as a toast, while 3010 shows its text in the dialog below.
                String str = "您已在其他设备上修改了密码，请重新登录";
                if ("3008".equals(errorCode)) {
                    str = "您的账户已失效，请重新登录";
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                } else if ("3011".equals(errorCode)) {
                    str = "您的账户未登录，请重新登录";
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                }

                // For all three codes, UserInfo.logOut runs before loginError is asked.
                UserInfo.logOut(getActivity());

                // The subclass answer becomes the clear_task extra on the login intent; the
                // default is false.
                final boolean clear = loginError(map, params);

                // For 3010 the login screen opens only once the notice dialog is dismissed, by its
                // button or any other way, because the launch sits in the dismiss listener.
                if ("3010".equals(errorCode)) {
                    UserInfo.logOut(getActivity());
                    final AlertDialog dialog = DialogUtils.createMessageDialog(getActivity(), "注意", str, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            UserInfo.logOut(getActivity());
                            Intent intent = new Intent();
                            intent.putExtra("open_tag", "login");
                            intent.putExtra("clear_task", clear);
                            intent.setClass(getActivity(), RegisterActivity.class);
                            startActivityForResult(intent, 1001);
                        }
                    });
                } else {
                    // 3008 and 3011 go straight to RegisterActivity after the toast.
                    // startActivityForResult with request code 1001 returns the result to this
                    // fragment's onActivityResult.
                    Intent intent = new Intent();
                    intent.putExtra("open_tag", "login");
                    intent.putExtra("clear_task", clear);
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivityForResult(intent, 1001);
                }
            } else {
                BaseFragment.this.onResponseFailure(map, params, errorCode, errorMsg);
            }
        }

        @Override
        public void onError(IServiceMap map, RequestParam params, RequestResult result) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onError(map, params, result);
        }

        @Override
        public void onRequestFailure(IServiceMap map, RequestParam params) {
            if (isDetach) {
                return;
            }
            // A generic server-error toast is shown before the subclass hook runs, for every
            // request failure.
            DialogUtils.setServerErrorToast(getActivity());
            BaseFragment.this.onRequestFailure(map, params);
        }

        @Override
        public void onStart(IServiceMap map, RequestParam params) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onStart(map, params);
        }

        @Override
        public void onFinish(IServiceMap map, RequestParam params) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onFinish(map, params);
        }

        @Override
        public void onProgress(IServiceMap map, RequestParam params, int progress, long total) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onProgress(map, params, progress, total);
        }

        @Override
        public void onNetworkInvalid(IServiceMap map, RequestParam params) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onNetworkInvalid(map, params);
        }

        @Override
        public void onCancel(RequestParam params) {
            if (isDetach) {
                return;
            }
            BaseFragment.this.onCancel(params);
        }

        @Override
        protected void onDateBack(long currentTime) {
            // Same digit-length rule as the dialog base: 12 or more digits means milliseconds,
            // fewer means seconds.
            if ((currentTime + "").length() >= 12) {
                NornetecApplication.setCurrentMillis(currentTime);
            } else {
                NornetecApplication.setCurrentSecond(currentTime);
            }
        }
    };

    /**
     * Same logout-then-login flow as the 3010 path, but with fixed text and clear_task false.
     * Nothing in callBack calls it, so a subclass calls it directly.
     */
    protected void showLoginErrorDialog() {
        final AlertDialog dialog = DialogUtils.createMessageDialog(getActivity(), "注意", "您的账户已失效，请重新登录", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UserInfo.logOut(getActivity());
                Intent intent = new Intent();
                intent.putExtra("open_tag", "login");
                intent.putExtra("clear_task", false);
                intent.setClass(getActivity(), RegisterActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
    }

    /**
     * Hook run on the re-login codes; its return value sets the clear_task extra. The default is
     * false.
     */
    protected boolean loginError(final IServiceMap map, final RequestParam params) {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isDetach = true;
    }
}
