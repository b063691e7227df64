/*
 * Drives RegisterActivity under Robolectric through registration, login, password reset and input
 * checks, against the backend that StubBackend starts, reading that backend's records through
 * StubServer.data(). Each test calls open() to build the activity, with the optional open_tag
 * extra choosing the first fragment. It then fills fields that view() resolves in whichever
 * fragment currently sits in fl_container. It waits with waitFor() or Loopers.idleUntil until the
 * fragment tag, a dialog or the login state changes. setUp clears the stored login and the
 * activity stack so no test inherits another's state, and tearDown stops the backend.
 */
package com.Nornetec.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, reset the password: the login screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set by open(); view(), currentTag() and every assertion read it, so open() must run before
     * them.
     */
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Logging out first makes every hasLogin check start from false, whatever an earlier test
        // left stored.
        UserInfo.logOut(RuntimeEnvironment.getApplication());
        ActivityStackManager.cleanTask();
    }

    @After
    public void tearDown() {
        StubBackend.stop();
    }

    /**
     * With a null tag no extra is added, and the activity starts on its default first fragment,
     * which registersWithTheServersCode expects to be tagged reg1.
     */
    private void open(String openTag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        if (openTag != null) intent.putExtra("open_tag", openTag);
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Advancing the main looper 600 ms lets the first fragment transaction and any delayed
        // posts run before views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private TextView view(int id) {
        // Looks the id up in the fragment now in fl_container rather than in the activity, so
        // after each fragment switch the same ids resolve to the new screen's widgets.
        return (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(id);
    }

    private String currentTag() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container).getTag();
    }

    /**
     * Each poll advances the main looper 400 ms so posted fragment switches can happen, then
     * compares the current fragment's tag; Loopers.idleUntil repeats the poll until it returns
     * true.
     */
    private void waitFor(final String tag) throws Exception {
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return tag.equals(currentTag());
            }
        });
    }

    /** Phone and SMS code on NextFragment, the code read back from the stand-in. */
    private void passSms(final String phone) throws Exception {
        view(R.id.et_phone).setText(phone);
        // Asserting the button is enabled first catches a phone the fragment rejects, where the
        // click below would do nothing.
        assertTrue(view(R.id.btn_auth).isEnabled());
        view(R.id.btn_auth).performClick();
        // The SMS request runs asynchronously, so the code can be read back only once the backend
        // has recorded one for this phone.
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.data().smsCode(phone) != null;
            }
        });
        view(R.id.et_auth_code).setText(StubServer.data().smsCode(phone));
        view(R.id.btn_next).performClick();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registersWithTheServersCode() throws Exception {
        open(null);
        assertEquals("reg1", currentTag());
        passSms("13900139000");
        waitFor("reg2");
        view(R.id.et_password).setText("abc123");
        view(R.id.et_password_2).setText("abc123");
        view(R.id.btn_confirm).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfo.hasLogin(activity);
            }
        });
        assertEquals("13900139000", UserInfo.getUser(activity).userPhoneNum);
        assertEquals("abc123", StubServer.data().userByPhone("13900139000").password);
        // A finished registration sets result code 2 and finishes the activity.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logsInAndRefusesAWrongPassword() throws Exception {
        // The first attempt uses 654321, which the backend refuses; the second uses 123456 for the
        // same phone.
        open("login");
        view(R.id.et_phone).setText("13800138000");
        view(R.id.et_password).setText("654321");
        view(R.id.btn_login).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the message view as well as the dialog, because message() casts and
                // reads that view.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null;
            }
        });
        assertEquals("手机号或密码错误", message(ShadowDialog.getLatestDialog()));
        // A refused login must leave nothing stored.
        assertFalse(UserInfo.hasLogin(activity));

        view(R.id.et_password).setText("123456");
        view(R.id.btn_login).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfo.hasLogin(activity);
            }
        });
        assertEquals("小北", UserInfo.getUser(activity).userName);
        // A successful login keeps the password typed, readable through UserInfo.getPassword.
        assertEquals("123456", UserInfo.getPassword(activity));
        // Login was the only screen: it goes on to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetsThePassword() throws Exception {
        open("login");
        view(R.id.tv_forget).performClick();
        waitFor("reset1");
        // Switching to reset1 also retitles the activity.
        assertEquals("重置密码", activity.getTitle().toString());
        passSms("13800138000");
        waitFor("reset2");
        view(R.id.et_password).setText("newpw1");
        view(R.id.et_password_2).setText("newpw1");
        view(R.id.btn_confirm).performClick();
        waitFor("login");
        assertEquals("newpw1", StubServer.data().userByPhone("13800138000").password);
        // Back on login after the reset, the activity reports a stack size of 1.
        assertEquals(1, activity.getStackSize());
    }

    @Test
    public void checksPhonesAndPasswordsBeforeSending() throws Exception {
        open(null);
        // A ten-digit number starting with 2 keeps the send button disabled, while the
        // eleven-digit number starting with 1 below enables it.
        view(R.id.et_phone).setText("2380013800");
        assertFalse(view(R.id.btn_auth).isEnabled());
        view(R.id.et_phone).setText("13800138000");
        assertTrue(view(R.id.btn_auth).isEnabled());
        // A phone already registered is sent back to log in.
        view(R.id.btn_auth).performClick();
        Loopers.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        assertEquals("该手机号已注册，请直接登录", message(ShadowDialog.getLatestDialog()));
        // Dismissing the dialog moves to the login fragment with the phone already filled in.
        ShadowDialog.getLatestDialog().dismiss();
        waitFor("login");
        assertEquals("13800138000", view(R.id.et_phone).getText().toString());
        // A five-character password keeps the login button disabled.
        view(R.id.et_password).setText("12345");
        assertFalse(view(R.id.btn_login).isEnabled());

        // Puts ConfirmFragment in place directly, tagged reg2, skipping the SMS step; commitNow
        // makes its views available at once for the checks below.
        ConfirmFragment confirm = new ConfirmFragment();
        confirm.setIsReg(true);
        confirm.setPhoneNum("13900139000");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, confirm, "reg2").commitNow();
        view(R.id.et_password).setText("abc123");
        // Passwords differing in the last character must be refused with the password_inconsistent
        // text.
        view(R.id.et_password_2).setText("abc124");
        view(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.password_inconsistent), message(ShadowDialog.getLatestDialog()));
        // Matching passwords that contain a space must be refused with the password_wrong text.
        view(R.id.et_password).setText("abc 12");
        view(R.id.et_password_2).setText("abc 12");
        view(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.password_wrong), message(ShadowDialog.getLatestDialog()));
        assertFalse(UserInfo.hasLogin(activity));
    }
}
