/*
 * Keeps the static isMobileNet flag current. register installs one receiver for connectivity
 * broadcasts on the application context and reads the state right away, and each broadcast then
 * recomputes the flag.
 */
package qunar.sdk.pay.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络切换，记录当前是否为移动网络（RequestTask 据此决定是否走 APN 代理）
 */
public class NetConnChangeReceiver extends BroadcastReceiver {

	public static boolean isRegistered;
	public static boolean isMobileNet;

	public static synchronized void register(Context context) {
		// Synchronized together with the isRegistered check, so repeated calls install only one
		// receiver; a null context is ignored.
		if (isRegistered || context == null) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		app.registerReceiver(new NetConnChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		isRegistered = true;
		update(app);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		update(context);
	}

	private static void update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Having no active network counts as not mobile, and so does any type other than
		// TYPE_MOBILE, such as Wi-Fi.
		isMobileNet = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
