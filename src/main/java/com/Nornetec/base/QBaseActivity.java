/*
 * onCreate inflates a base layout holding a toolbar and an empty content frame. A subclass sets
 * the flag fields, then calls setContentView, which fills the frame, reapplies the flags and
 * injects views. mBundle is filled from extras or saved state in onCreate, replaced in onNewIntent
 * and copied into outState on save. Requests made with callBack come back through it: it drops
 * events after onDestroy, turns codes 3008, 3010 and 3011 into a logout and the login screen, and
 * passes everything else to the overridable no-op hooks. Each instance is registered with
 * ActivityStackManager from onCreate to onDestroy.
 */
package com.Nornetec.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestHandler;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.utils.ActivityStackManager;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.ViewInjector;

/**
 * Base activity. It keeps a state bundle, puts the content under a toolbar drawn below a transparent
 * status bar, injects @Find fields after setContentView, and routes network events to no-op hooks.
 * Login errors are handled centrally, as in BaseFragment.
 */
public class QBaseActivity extends AppCompatActivity {

    /**
     * 是否显示标题栏；在 setContentView 之前设置
     */
    protected boolean mHasActionBar = true;
    /**
     * 内容是否从屏幕顶端开始，透过透明的状态栏和标题栏显示；在 setContentView 之前设置
     */
    protected boolean overlay = false;
    /**
     * 标题栏是否显示返回按钮
     */
    protected boolean mHasBack = true;
    /**
     * Set at the start of onDestroy; callBack checks it before every event.
     */
    protected boolean isDestroyed;
    /**
     * 已保存状态，此后不能再提交 Fragment 事务，直到 onResume
     */
    protected boolean isSaveState;
    /**
     * Copied into outState on save, so values a subclass puts here come back as mBundle after
     * recreation.
     */
    protected Bundle mBundle;
    /**
     * 返回按钮和标题的颜色
     */
    protected int backActionColor;
    /**
     * 状态栏高度
     */
    protected int statusBarHeight = 0;
    /**
     * 根布局，包含标题栏与内容
     */
    protected View baseMainView;

    /**
     * Views of activity_layout_base, found once in onCreate; every method that uses them needs
     * super.onCreate to have run.
     */
    private View topLayout;
    private View toolbarLayout;
    private View shadowView;
    private Toolbar mToolbar;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, mBundle holds the saved state. Otherwise it holds the intent extras. It
        // is never null after onCreate.
        mBundle = savedInstanceState == null
                ? getIntent().getExtras()
                : savedInstanceState;
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // Paired with removeTask in onDestroy.
        ActivityStackManager.addTask(this);
        // Runs before the toolbar padding below because it fills statusBarHeight; below API 21 the
        // padding stays 0.
        setStatusBar();

        baseMainView = getLayoutInflater().inflate(R.layout.activity_layout_base, null);
        topLayout = baseMainView.findViewById(R.id.base_top_layout);
        toolbarLayout = baseMainView.findViewById(R.id.base_toolbar_layout);
        // The top padding lets the toolbar background reach up behind the transparent status bar
        // while the toolbar itself sits below it.
        toolbarLayout.setPadding(0, statusBarHeight, 0, 0);
        shadowView = baseMainView.findViewById(R.id.base_toolbar_shadow);
        mToolbar = (Toolbar) baseMainView.findViewById(R.id.base_toolbar);
        contentLayout = (FrameLayout) baseMainView.findViewById(R.id.base_content_layout);
        // Must come before setTitleBackColor and applyBarFlags, which call getSupportActionBar and
        // would get null otherwise.
        setSupportActionBar(mToolbar);
        // The super call is needed because this class's own setContentView would put the base view
        // into its own content frame.
        super.setContentView(baseMainView);
        // The default tint for the back icon and title, kept in a field so subclasses can read it.
        backActionColor = getResources().getColor(R.color.theme_color_6);
        setTitleBackColor(backActionColor);
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        // Applying the defaults here keeps the bar correct for a subclass that never calls
        // setContentView.
        applyBarFlags();
    }

    /**
     * The layout goes into the content area under the toolbar, then @Find fields are injected.
     * mHasActionBar, mHasBack and overlay are read here.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first means a second call replaces the content instead of stacking layouts.
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
        applyBarFlags();
        // Injection runs after inflation so @Find lookups find the new views; subclasses read
        // those fields only after this call.
        ViewInjector.inject(this);
    }

    /**
     * Shows or hides the bar and sets the content frame's top margin. Example: with
     * statusBarHeight 63 px and an actionBarSize of 147 px the margin is 210; without the bar it
     * is 63; with overlay it is 0 whatever the bar.
     */
    private void applyBarFlags() {
        topLayout.setVisibility(mHasActionBar ? View.VISIBLE : View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(mHasBack);
        int top = 0;
        if (overlay) {
            // The content shows through the status bar and the toolbar.
            toolbarLayout.setBackgroundColor(getResources().getColor(R.color.color_trans));
            setStatusBarColor(getResources().getColor(R.color.color_trans));
        } else {
            top = statusBarHeight;
            if (mHasActionBar) {
                TypedValue value = new TypedValue();
                // actionBarSize is a theme dimension; complexToDimensionPixelSize turns it into
                // pixels for this display.
                getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
                top += TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.topMargin = top;
        contentLayout.setLayoutParams(params);
    }

    /**
     * The window draws under a transparent status bar from API 21 on; below that the status bar
     * is left untouched and statusBarHeight stays 0.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getStatusBarHeight();
            Window window = getWindow();
            // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS let
            // setStatusBarColor take effect; the layout flags let content draw behind the status
            // bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Same rule as BaseFragment: any positive system value wins over the 25dp fallback.
     */
    public int getStatusBarHeight() {
        // Writes the statusBarHeight field as well as returning it, so calling it refreshes the
        // value that the padding and applyBarFlags use next.
        statusBarHeight = QTools.dip2px(this, 25);
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, which
        // keeps the 25dp value.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight1 = 0;
        if (resourceId > 0) {
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight1 > 0) {
            statusBarHeight = statusBarHeight1;
        }
        return statusBarHeight;
    }

    /**
     * Has no effect below API 21.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    public View getBaseView() {
        return baseMainView;
    }

    public Toolbar getToolBar() {
        return mToolbar;
    }

    public void addToolsBarView(View view) {
        mToolbar.addView(view);
    }

    public void removeToolbarView(View view) {
        mToolbar.removeView(view);
    }

    /**
     * The colour covers the toolbar and the status bar area behind it.
     */
    public void setToolBarColor(int color) {
        toolbarLayout.setBackgroundColor(color);
    }

    public void setToolBarBackgroundResource(int resId) {
        toolbarLayout.setBackgroundResource(resId);
    }

    public void setToolBarTextColor(int color) {
        mToolbar.setTitleTextColor(color);
    }

    /**
     * 标题栏下阴影的透明度，0 为不显示
     */
    public void setShadowAlpha(float alpha) {
        shadowView.setAlpha(alpha);
    }

    /**
     * Tints the back button and the title.
     */
    public void setTitleBackColor(int color) {
        // mutate gives this screen its own drawable state, so the colour filter does not tint the
        // back icon on other screens sharing the resource.
        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha).mutate();
        backIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        mToolbar.setTitleTextColor(color);
    }

    /**
     * 当前界面截图，覆盖一层给定颜色；界面尚未布局时返回 null
     */
    public Bitmap getScreenBitmap(int overlayColor) {
        View view = getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // A new full-size ARGB_8888 bitmap is made on each call at four bytes per pixel; for
        // example, 1080 by 1920 takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // drawColor blends with SRC_OVER, so a translucent colour tints the capture and an opaque
        // one hides it.
        canvas.drawColor(overlayColor);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, shown when mHasBack is true.
        if (item.getItemId() == android.R.id.home) {
            homeBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 标题栏返回按钮
     */
    protected void homeBack() {
        // Override to change what the up button does; the default only closes this screen.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; mBundle is replaced, so
        // values kept from the old extras or a saved state are lost.
        setIntent(intent);
        mBundle = intent.getExtras();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSaveState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // mBundle entries go into outState before the framework's own state and come back through
        // savedInstanceState as mBundle in onCreate.
        isSaveState = true;
        if (mBundle != null) {
            outState.putAll(mBundle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The flag is set first, so any event that reaches callBack during teardown is already
        // dropped.
        isDestroyed = true;
        ActivityStackManager.removeTask(this);
        super.onDestroy();
    }

    /**
     * These hooks for request events are reached only through callBack. Each does nothing here, so
     * a subclass overrides just the ones it needs.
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
     * Every event is skipped once the activity is destroyed, so subclass hooks never run on a dead
     * activity.
     */
    public RequestHandler callBack = new RequestHandler() {

        @Override
        public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
            // Dropping events after onDestroy keeps hooks from touching views or opening dialogs
            // on a finished activity.
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onSuccess(map, params, result);
        }

        @Override
        public void onResponseFailure(IServiceMap map, RequestParam params, String errorCode,
                                      String errorMsg) {
            if (isDestroyed) {
                // The three login codes never reach the subclass onResponseFailure hook.
                return;
            }
            // 3010: password changed elsewhere, 3008: account invalid, 3011: not logged in
            if ("3010".equals(errorCode) || "3011".equals(errorCode) ||
                    "3008".equals(errorCode)) {
                // This is the message for 3010, which shows it in a dialog; 3008 and 3011 replace
                // it and show a toast instead.
                String str = "您已在其他设备上修改了密码，请重新登录";
                if ("3008".equals(errorCode)) {
                    str = "您的账户已失效，请重新登录";
                    Toast.makeText(QBaseActivity.this, str, Toast.LENGTH_SHORT).show();
                } else if ("3011".equals(errorCode)) {
                    str = "您的账户未登录，请重新登录";
                    Toast.makeText(QBaseActivity.this, str, Toast.LENGTH_SHORT).show();
                }

                // Logout happens before loginError, so an override runs after UserInfo.logOut;
                // openLogin calls logOut once more.
                UserInfo.logOut(QBaseActivity.this);

                // Read once and captured, so the dialog path later opens login with the value
                // chosen now.
                final boolean clear = loginError(map, params);

                // For 3010 the login screen opens only after the dialog is dismissed. For 3008 and
                // 3011 it opens at once.
                if ("3010".equals(errorCode)) {
                    final AlertDialog dialog = DialogUtils.createMessageDialog(QBaseActivity.this, "注意", str, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // The listener fires on any dismissal, not only the button, so every way of
                    // closing the dialog leads to the login screen.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            openLogin(clear);
                        }
                    });
                } else {
                    openLogin(clear);
                }
            } else {
                // Any other code, null included, goes to the subclass hook with the server
                // message.
                QBaseActivity.this.onResponseFailure(map, params, errorCode, errorMsg);
            }
        }

        @Override
        public void onError(IServiceMap map, RequestParam params, RequestResult result) {
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onError(map, params, result);
        }

        @Override
        public void onRequestFailure(IServiceMap map, RequestParam params) {
            if (isDestroyed) {
                return;
            }
            // Every transport failure shows the server error toast before the subclass hook runs.
            DialogUtils.setServerErrorToast(QBaseActivity.this);
            QBaseActivity.this.onRequestFailure(map, params);
        }

        @Override
        public void onStart(IServiceMap map, RequestParam params) {
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onStart(map, params);
        }

        @Override
        public void onFinish(IServiceMap map, RequestParam params) {
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onFinish(map, params);
        }

        @Override
        public void onProgress(IServiceMap map, RequestParam params, int progress, long total) {
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onProgress(map, params, progress, total);
        }

        @Override
        public void onNetworkInvalid(IServiceMap map, RequestParam params) {
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onNetworkInvalid(map, params);
        }

        @Override
        public void onCancel(RequestParam params) {
            if (isDestroyed) {
                return;
            }
            QBaseActivity.this.onCancel(params);
        }

        @Override
        protected void onDateBack(long currentTime) {
            // The digit count picks the unit: 13 digits are milliseconds, 10 digits seconds.
            if ((currentTime + "").length() >= 12) {
                // Both branches rebase the shared offset in NornetecApplication, so every later
                // getCurrentTime call follows this value.
                NornetecApplication.setCurrentMillis(currentTime);
            } else {
                NornetecApplication.setCurrentSecond(currentTime);
            }
        }
    };

    /**
     * Opens the login screen (RegisterActivity); the login result returns to onActivityResult
     * under request code 1001.
     */
    private void openLogin(boolean clear) {
        // The clear flag goes to RegisterActivity as the clear_task extra, beside open_tag set to
        // login.
        UserInfo.logOut(QBaseActivity.this);
        Intent intent = new Intent();
        intent.putExtra("open_tag", "login");
        intent.putExtra("clear_task", clear);
        intent.setClass(QBaseActivity.this, RegisterActivity.class);
        startActivityForResult(intent, 1001);
    }

    /**
     * Same flow as code 3008, with a dialog instead of a toast, and clear_task always false.
     */
    protected void showLoginErrorDialog() {
        // Unlike the 3008 path, no logout happens before the dialog; openLogin logs out once it is
        // dismissed.
        final AlertDialog dialog = DialogUtils.createMessageDialog(this, "注意", "您的账户已失效，请重新登录", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openLogin(false);
            }
        });
    }

    /**
     * Returns false by default. Overrides choose the clear_task extra sent to the login screen on
     * codes 3008, 3010 and 3011.
     */
    protected boolean loginError(final IServiceMap map, final RequestParam params) {
        // An override runs after logout and before the login screen or dialog appears; its result
        // is fixed for that error.
        return false;
    }
}
