/*
 * Shows a web page in a WebView and decides how the user leaves it. The static start methods build
 * an Intent holding the url and title, plus an optional location or confirm text, and onCreate
 * reads the same keys back from mBundle. onCreate then turns on JavaScript and DOM storage and
 * loads the url. Each link the page follows goes first to WebViewControl with the stored location;
 * links it does not take are loaded in this same WebView. Back walks the page history first, and
 * both back and homeBack end in leave, which finishes at once or after a confirm dialog.
 */
package com.Nornetec.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nornetec.R;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.WebViewControl;
import com.Nornetec.viewinject.annotation.Find;

/**
 * 网页界面。应用内的链接（房型详情、我的点评、登录）由 WebViewControl 转到对应界面；
 * 可设置离开前的确认提示。
 */
public class QWebActivity extends QBaseActivity {

    /**
     * Extra keys shared by createIntent, the start methods and onCreate, so writing and reading
     * must both use these constants.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";
    private static final String LOCATION = "location";
    private static final String CONFIRM_TEXT = "confirm_text";

    @Find(R.id.web_view)
    private WebView webView;

    private LocationVo location;
    /**
     * 离开前的确认提示，为空时直接离开
     */
    private String confirmText;

    public static void startWebActivity(Context context, String url, String title) {
        startWebActivity(context, url, title, null);
    }

    public static void startWebActivity(Context context, String url, String title, LocationVo location) {
        Intent intent = createIntent(context, url, title);
        intent.putExtra(LOCATION, location);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * No location is put in this intent, so links opened here reach WebViewControl with a null
     * location.
     */
    public static void startWebActivityForResult(Activity activity, String url, String title, int requestCode) {
        activity.startActivityForResult(createIntent(activity, url, title), requestCode);
    }

    public static void startWebActivityForResult(Fragment fragment, String url, String title, int requestCode,
                                                 boolean confirmOnLeave, String confirmText) {
        Intent intent = createIntent(fragment.getActivity(), url, title);
        // Without confirmOnLeave no extra is written, so confirmText reads back null and leave
        // finishes at once; an empty string still counts as set and shows the dialog.
        if (confirmOnLeave) {
            intent.putExtra(CONFIRM_TEXT, confirmText);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, QWebActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_web);
        setTitle(mBundle.getString(TITLE, ""));
        location = mBundle.getParcelable(LOCATION);
        confirmText = mBundle.getString(CONFIRM_TEXT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never loads the link on its own:
                // either WebViewControl takes it or it is loaded into this same view.
                if (new WebViewControl().showInterceptUrl(QWebActivity.this, url, location)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(mBundle.getString(URL, ""));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            leave();
        }
    }

    @Override
    protected void homeBack() {
        leave();
    }

    private void leave() {
        if (confirmText == null) {
            finish();
            return;
        }
        DialogUtils.createConfirmDialog(this, "提示", confirmText, "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
