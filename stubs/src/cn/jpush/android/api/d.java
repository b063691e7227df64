/*
 * Stand-in for the JPush SDK's push interface (not available here), under the names the app's code
 * uses. It keeps the alias, the tags and the stopped state, answers alias and tag requests at once
 * with success, and cancels the notifications it is asked to clear. The action and extra names are
 * the ones the manifest's receiver and the app's code use. deliver() hands a message to the app as
 * the push service does: a broadcast of the "notification received" action with the message's
 * extras, unless the service is stopped.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class d {

    /** Action: registered with the push service. */
    public static final String b = "cn.jpush.android.intent.REGISTRATION";
    /** Action: a notification arrived. */
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Action: the user opened a notification. */
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra: the message id. */
    public static final String r = "cn.jpush.android.MSG_ID";
    /** Extra: the notification's alert text. */
    public static final String u = "cn.jpush.android.ALERT";
    /** Extra: the notification's title. */
    public static final String w = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** Extra: the message's extra fields as JSON. */
    public static final String x = "cn.jpush.android.EXTRA";

    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void init(Context context) {
        stopped = false;
    }

    /** Whether the push service is stopped. */
    public static boolean c(Context context) {
        return stopped;
    }

    /** Resumes the push service. */
    public static void b(Context context) {
        stopped = false;
    }

    /** Sets the alias. */
    public static void a(Context context, String newAlias, f callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** Sets the tags. */
    public static void a(Context context, Set<String> newTags, f callback) {
        tags = new LinkedHashSet<String>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** Clears a notification by its id. */
    public static void b(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /** Delivers a pushed message to the app's receivers; false when the service is stopped. */
    public static boolean deliver(Context context, String msgId, String title, String alert, String extras) {
        if (stopped) {
            return false;
        }
        Intent intent = new Intent(f);
        intent.setPackage(context.getPackageName());
        intent.putExtra(r, msgId);
        intent.putExtra(w, title);
        intent.putExtra(u, alert);
        intent.putExtra(x, extras);
        context.sendBroadcast(intent);
        return true;
    }
}
