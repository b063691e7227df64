/*
 * Base dialog fragment whose callBack handler receives network events and forwards each one to an
 * overridable no-op method, dropping it when the host activity is gone or finishing. A 3010
 * response opens reLogin instead. onCreate fills mBundle from saved state or arguments, and
 * onSaveInstanceState writes it back. When needLocation is set before onActivityCreated, a
 * LocationHelper is created and registered there, started in onResume and stopped in onStop. On
 * API 21+ the dialog window draws under a transparent status bar, and statusBarHeight is filled
 * in.
 */
package com.Nornetec.base;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.Nornetec.R;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.utils.ActivityStackManager;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.LocationHelper;
import com.Nornetec.utils.QLocationListener;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.ViewInjector;
import com.baidu.location.BDLocation;

public class BaseDialogFragment extends DialogFragment implements QLocationListener {

    /**
     * Must be true before onActivityCreated runs, because that is the only place the
     * LocationHelper is created; otherwise onResume and onStop find no helper and do nothing.
     */
    protected boolean needLocation = false;
    private LocationHelper locationHelper;
    /**
     * Never null after onCreate: saved state wins over arguments, and an empty Bundle is used when
     * both are missing. Its contents are copied into the outgoing state, so values put here
     * survive recreation.
     */
    protected Bundle mBundle;
    /**
     * Pixel height of the status bar. It is only filled in by setStatusBar on API 21 and above and
     * stays 0 on older devices.
     */
    protected int statusBarHeight = 0;

    public boolean hasBack () {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState == null
                ? getArguments()
                : savedInstanceState;
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewInjector.inject(this);
        if (needLocation) {
            locationHelper = new LocationHelper(getActivity(), this);
        }
        if (needLocation && locationHelper != null) {
            locationHelper.registerListener();
        }
        setStatusBar();
    }

    /**
     * The empty hooks below are what callBack forwards to; a subclass overrides only the events it
     * needs.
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

    @Override
    public void onStop() {
        super.onStop();
        if (needLocation && locationHelper != null) {
            locationHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLocation && locationHelper != null) {
            locationHelper.start();
        }
    }

    @Override
    public void location(BDLocation bdLocation) {
        //NOOP
    }

    /**
     * Shared RequestHandler to pass to requests. Each forwarded event is dropped when
     * getActivity() is null or finishing, so these hooks are only reached while the activity is
     * alive.
     */
    protected RequestHandler callBack = new RequestHandler() {

        @Override
        public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onSuccess(map, params, result);
        }

        @Override
        public void onResponseFailure(IServiceMap map, RequestParam params, String errorCode,
                                      String errorMsg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // 3010: password was changed, the user has to log in again
            if ("3010".equals(errorCode)) {
                // For this code reLogin replaces the normal failure hook, so onResponseFailure is
                // not called.
                reLogin();
            } else {
                BaseDialogFragment.this.onResponseFailure(map, params, errorCode, errorMsg);
            }
        }

        @Override
        public void onError(IServiceMap map, RequestParam params, RequestResult result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onError(map, params, result);
        }

        @Override
        public void onRequestFailure(IServiceMap map, RequestParam params) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onRequestFailure(map, params);
        }

        @Override
        public void onStart(IServiceMap map, RequestParam params) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onStart(map, params);
        }

        @Override
        public void onFinish(IServiceMap map, RequestParam params) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onFinish(map, params);
        }

        @Override
        public void onProgress(IServiceMap map, RequestParam params, int progress, long total) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onProgress(map, params, progress, total);
        }

        @Override
        public void onNetworkInvalid(IServiceMap map, RequestParam params) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onNetworkInvalid(map, params);
        }

        @Override
        public void onCancel(RequestParam params) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            BaseDialogFragment.this.onCancel(params);
        }

        @Override
        protected void onDateBack(long currentTime) {
            if ((currentTime + "").length() >= 12) {
                NornetecApplication.setCurrentMillis(currentTime);
            } else {
                NornetecApplication.setCurrentSecond(currentTime);
            }
        }
    };

    /**
     * Shows a message dialog whose button logs the user out, clears the activity stack through
     * ActivityStackManager and opens RegisterActivity with open_tag set to login. When reached
     * from callBack, getActivity() is known to be non-null.
     */
    final void reLogin() {
        DialogUtils.createMessageDialog(getActivity(), getResources().getString(R.string.dialog_tip),
                "确定", "对不起，您的密码已被修改，请重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo.logOut(getActivity());

                        ActivityStackManager.cleanTask();

                        Intent intent = new Intent(getActivity(), RegisterActivity.class);
                        intent.putExtra("open_tag", "login");
                        startActivity(intent);
                    }
                }).show();
    }

    @TargetApi(21)
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getStatusBarHeight();
            Window window = getDialog().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_trans));
        }
    }

    /**
     * Takes the larger of a 25dp fallback and the system status_bar_height dimension. For example,
     * if dip2px turns 25dp into 75px and the system reports 72px, 75 is kept; if it reports 84px,
     * 84 is used. The result is also stored in the field.
     */
    private int getStatusBarHeight() {
        statusBarHeight = QTools.dip2px(getActivity(), 25);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight1 = 0;
        if (resourceId > 0) {
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight1 > statusBarHeight) {
            statusBarHeight = statusBarHeight1;
        }
        return statusBarHeight;
    }

    /**
     * Only has an effect on API 21+, and it relies on setStatusBar having already cleared the
     * translucent flag and enabled bar backgrounds.
     */
    protected void setStatusColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getDialog().getWindow();
            window.setStatusBarColor(color);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copying mBundle into outState is what lets onCreate restore the same values from
        // savedInstanceState after recreation.
        if (mBundle != null) {
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hide();
        } else {
            show();
        }
    }

    protected void hide() {

    }

    protected void show() {

    }

}
