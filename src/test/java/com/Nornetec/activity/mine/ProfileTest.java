/*
 * Tests the mine tab and profile screens against StubBackend. Each change is made through the
 * screens, then checked on the server's Data.User for the account and, where the app keeps its own
 * record, on UserInfo's stored User. setUp clears the activity stack, logs in, stores the password
 * the password test treats as current, and keeps the server's user record so that waits can watch
 * its fields change. Small helpers wrap waiting, reading text, clicking and getting the latest
 * dialog; message() waits for that dialog to show and returns its text.
 */
package com.Nornetec.activity.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.login.RegisterActivity;
import com.Nornetec.model.vo.User;
import com.Nornetec.testutil.Loopers;
import com.Nornetec.testutil.StubBackend;
import com.Nornetec.utils.ActivityStackManager;
import com.Nornetec.utils.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.Data;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and the profile screens, each change sent to the backend stand-in and read back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Data.User user;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Clears activities left in ActivityStackManager before this test's screens open.
        ActivityStackManager.cleanTask();
        StubBackend.logIn();
        // The password test enters this value as the correct current password.
        UserInfo.setPassword(RuntimeEnvironment.getApplication(), "123456");
        // Later waits poll fields of this record to see changes made on the server.
        user = StubServer.data().userByPhone("13800138000");
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        Loopers.idleUntil(condition);
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Finishing is the sign that a screen has saved and closed itself.
                return activity.isFinishing();
            }
        };
    }

    private static void waitText(final Activity activity, final int id, final String expected) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    private static String message() throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // A null dialog, or one not yet showing, keeps the wait going.
                return dialog() != null && dialog().isShowing();
            }
        });
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(final Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Sends a number on the phone screen, then its SMS code as the stand-in sent it. */
    private static void sendCode(Activity phone, final String number) throws Exception {
        set(phone, R.id.modify_phone_num, number);
        // The code shows up in the server's data only after the request arrives, so the wait comes
        // before reading it.
        click(phone, R.id.btn_auth_modify);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.data().smsCode(number) != null;
            }
        });
        set(phone, R.id.modify_auth_code, StubServer.data().smsCode(number));
        click(phone, R.id.btn_phone_modify);
    }

    private MainActivity mineTab() {
        // start_tab 4 selects the tab whose nickname field is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("start_tab", 4);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void mineTabShowsTheUser() throws Exception {
        waitText(mineTab(), R.id.login_nick_name, "小北");
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() throws Exception {
        User stored = UserInfo.getUser(RuntimeEnvironment.getApplication());
        // A ticket the server does not accept makes the next request fail with the dialog asserted
        // below.
        stored.accessTicket = "stale";
        UserInfo.logIn(RuntimeEnvironment.getApplication(), stored);
        MainActivity main = mineTab();
        assertEquals("您已在其他设备上修改了密码，请重新登录", message());
        // Dismissing the dialog must open the login screen with open_tag login and end the
        // session.
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("open_tag"));
        assertFalse(UserInfo.hasLogin(main));
    }

    @Test
    public void profileChangesReachTheServer() throws Exception {
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitText(profile, R.id.nick_name_profile, "小北");
        assertEquals("138****8000", text(profile, R.id.phone_num_profile));
        assertEquals("男", text(profile, R.id.tv_sex_content));

        click(profile, R.id.item_sex);
        // Item 1 of the dialog must set sex to 1 on the server, and the profile later shows the
        // matching label.
        dialog().getListView().performItemClick(null, 1, 1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return user.sex == 1;
            }
        });

        // The avatar: picked from the album, cropped, uploaded, served back.
        click(profile, R.id.relative_layout);
        // Item 1 picks from the album. Its result must be answered, and then the crop request that
        // follows.
        dialog().getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop result carries no data, so the image is read from crop_temp.jpg in the external
        // cache; three bytes are enough for the upload.
        FileOutputStream out = new FileOutputStream(new File(profile.getExternalCacheDir(), "crop_temp.jpg"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Done when the server's headImg matches the photo path stored in UserInfo.
                return user.headImg != null && user.headImg.equals(UserInfo.getUser(profile).userHeadPhoto);
            }
        });

        ModifyNickNameActivity nick = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        set(nick, R.id.nick_name_et, "北北北");
        click(nick, R.id.btn_finish_nickname_modify);
        until(finishing(nick));
        assertEquals("北北北", user.nickName);
        assertEquals("北北北", UserInfo.getUser(nick).userName);

        click(profile, R.id.item_auth);
        Intent authIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, authIntent).setup().get();
        set(auth, R.id.customer_name_edit, "张三");
        set(auth, R.id.customer_id_edit, "110105194912310021");
        click(auth, R.id.btn_auth_save);
        // The first id fails the app's check and shows an error dialog. The second differs only in
        // its last character and is accepted.
        assertEquals("您输入的身份证号码有误！", message());
        set(auth, R.id.customer_id_edit, "11010519491231002X");
        click(auth, R.id.btn_auth_save);
        until(finishing(auth));
        assertEquals("张三", user.realName);
        // RESULT_OK is checked because the profile reacts to this result when it is delivered
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        ModifyPhoneNumActivity phone = Robolectric.buildActivity(ModifyPhoneNumActivity.class).setup().get();
        // The current number goes first. The button text change marks that step as done, and the
        // second number completes the change.
        sendCode(phone, "13800138000");
        waitText(phone, R.id.btn_phone_modify, "完成");
        sendCode(phone, "13700137000");
        until(finishing(phone));
        assertEquals("13700137000", user.phone);
        assertEquals("13700137000", UserInfo.getUser(phone).userPhoneNum);

        // The profile reads it all back from the server.
        shadowOf(profile).receiveResult(authIntent, Activity.RESULT_OK, null);
        waitText(profile, R.id.tv_auth_content, "张三");
        assertEquals("北北北", text(profile, R.id.nick_name_profile));
        // The masked form keeps the first 3 and last 4 digits and stars the 4 between them.
        assertEquals("137****7000", text(profile, R.id.phone_num_profile));
        assertEquals("女", text(profile, R.id.tv_sex_content));
    }

    @Test
    public void changesThePasswordThenLogsOut() throws Exception {
        final ModifyPwdActivity pwd = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        set(pwd, R.id.current_pwd, "654321");
        click(pwd, R.id.btn_next_pwd_modify);
        // A wrong current password shows a dialog, which must be dismissed before the retry.
        assertEquals("当前密码错误，请重新输入", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        set(pwd, R.id.current_pwd, "123456");
        click(pwd, R.id.btn_next_pwd_modify);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // isShown becomes true once the new-password section is visible, after the current
                // password is accepted.
                return pwd.findViewById(R.id.rl_new_pwd).isShown();
            }
        });
        set(pwd, R.id.new_pwd, "abc123");
        set(pwd, R.id.new_pwd_re, "abc124");
        click(pwd, R.id.btn_finish_pwd_modify);
        // Repeats that do not match are rejected with the password_inconsistent text.
        assertEquals(pwd.getString(R.string.password_inconsistent), message());
        set(pwd, R.id.new_pwd_re, "abc123");
        click(pwd, R.id.btn_finish_pwd_modify);
        until(finishing(pwd));
        assertEquals("abc123", user.password);
        // A changed password ends the session, and the login screen is opened with open_tag login.
        assertFalse(UserInfo.hasLogin(pwd));
        assertEquals("login", shadowOf(pwd).getNextStartedActivity().getStringExtra("open_tag"));
    }

    @Test
    public void logsOut() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.btn_exit);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.hasLogin(profile));
        assertTrue(profile.isFinishing());
        // Logging out finishes the screen with result code 1.
        assertEquals(1, shadowOf(profile).getResultCode());
    }
}
