/*
 * Tests the settings screens against StubBackend: the image and push switches and cache clearing
 * in SettingActivity, the version check for an up-to-date and a forced newer version, changing the
 * server address that NetTools uses, sending feedback, and the about, owner, terms and hidden
 * pages. Preferences are read back through DataStore on the application context. Version answers
 * come from fields set on StubServer.data() before the activity starts.
 */
package com.Nornetec.activity.mine;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.activity.login.ServiceTermActivity;
import com.Nornetec.activity.main.SecretActivity;
import com.Nornetec.dataStore.DataConstant;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.testutil.LocalServer;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: switches, cache, the version check, the server address, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        Loopers.idleUntil(condition);
    }

    @Test
    public void switchesClearCacheAndAnUpToDateVersion() throws Exception {
        // A cache value is seeded so that clearing has something to remove.
        DataStore.getInstance(app).saveStringData("recommend_cache", "{}");
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.image_switch_btn).performClick();
        setting.findViewById(R.id.push_switch_btn).performClick();
        // One click on each switch must turn it off, both in DataStore and, for images, in
        // DataConstant.loadImage.
        assertFalse(DataStore.getInstance(app).getBooleanData("load_image", true));
        assertFalse(DataConstant.loadImage);
        assertFalse(DataStore.getInstance(app).getBooleanData("showNotification", true));

        setting.findViewById(R.id.item_clean).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", DataStore.getInstance(app).getStringData("recommend_cache"));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        // Nothing changes the version data in this test, so the check must report the installed
        // version as the latest.
        setting.findViewById(R.id.item_version_layout).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "您已安装最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        // Version 9.0.0 with level 0 makes this the forced case. The check at startup then shows
        // the dialog without any click.
        StubServer.data().latestVersion = "9.0.0";
        StubServer.data().versionLevel = "0";
        // A phone has the system's download provider and its storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        Robolectric.buildActivity(SettingActivity.class).setup();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null && dialog().isShowing();
            }
        });
        AlertDialog forced = dialog();
        // Neither back nor the positive button may close a forced dialog; the positive button
        // starts the download instead.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.isShowing());
        // The new version is fetched from the stand-in by the system's download manager.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The URL is baseUrl plus download/app-<version>.apk, which here is app-9.0.0.apk.
        assertEquals(StubServer.baseUrl() + "download/app-9.0.0.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void switchesTheServerAddress() throws Exception {
        final LocalServer other = new LocalServer();
        // other is given a fixed reply; only the path it was called at is checked later.
        other.reply("{\"code\":\"3005\",\"msg\":\"手机号或密码错误\"}");
        SetNetActivity setNet = Robolectric.buildActivity(SetNetActivity.class).setup().get();
        TextView edit = (TextView) setNet.findViewById(R.id.net_edit);
        // The field starts out with the current address.
        assertEquals(StubServer.baseUrl(), edit.getText().toString());
        edit.setText(other.baseUrl());
        setNet.findViewById(R.id.btn_net_set).performClick();
        // The new address takes effect at once in NetTools and is saved in DataStore under
        // netPath.
        assertEquals(other.baseUrl(), NetTools.getNetPath());
        assertEquals(other.baseUrl(), DataStore.getInstance(app).getStringData("netPath"));
        Intent login = shadowOf(setNet).getNextStartedActivity();
        // The login screen is opened with clear_task set, which the next step uses to build
        // RegisterActivity.
        assertTrue(login.getBooleanExtra("clear_task", false));

        // The next request goes to the new address.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, login).setup().get();
        // 600 ms of clock time lets the login screen's delayed work run before typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((TextView) register.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) register.findViewById(R.id.et_password)).setText("123456");
        register.findViewById(R.id.btn_login).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The login request must reach the new server; its reply is not asserted.
                return "/api/j/login".equals(other.lastPath);
            }
        });
        other.stop();
    }

    @Test
    public void feedbackIsSentAndShown() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((TextView) feedback.findViewById(R.id.fb_send_content)).setText("房间很干净");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) feedback.findViewById(R.id.fb_reply_list);
        // The newly sent entry is expected as the last row of the list.
        int last = list.getAdapter().getCount() - 1;
        assertEquals("房间很干净", ((TextView) list.getAdapter().getView(last, null, list).findViewById(R.id.fb_reply_content)).getText().toString());
    }

    @Test
    public void aboutOwnerTermsAndTheHiddenPage() throws Exception {
        assertEquals("v1.0.0", ((TextView) Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.version_text)).getText().toString());
        OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class).setup().get();
        owner.findViewById(R.id.tv_srm_url).performClick();
        // The link must be opened with the srm_url string as its data.
        assertEquals(owner.getString(R.string.srm_url), shadowOf(owner).getNextStartedActivity().getDataString());
        ServiceTermActivity terms = Robolectric.buildActivity(ServiceTermActivity.class).setup().get();
        // The terms page loads from a packaged asset rather than the network.
        assertEquals("file:///android_asset/service_terms.html", shadowOf((WebView) terms.findViewById(R.id.service_term_webview)).getLastLoadedUrl());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 7; i++) setting.findViewById(R.id.copyright_text).performClick();
        assertEquals(SecretActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
