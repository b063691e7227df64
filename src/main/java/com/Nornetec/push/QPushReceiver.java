/*
 * Receives push broadcasts, works out the message's notification id and passes it to d.b. For one
 * action it also posts a notification through PushNotifier when shouldShow allows it. Broadcasts
 * without extras are ignored.
 */
package com.Nornetec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.d;

public class QPushReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		 Bundle extras = intent.getExtras();
		 if(extras != null){
			 if (d.f.equals(intent.getAction())) {
			     int notificationId = PushNotifier.notificationId(extras.getString(d.r));
			     d.b(context, notificationId);
			     
			     PushNotifier.getInstance(context);
			    
			     // When shouldShow returns false, because of the user's setting or the message
			     // properties, nothing is posted.
			     boolean send = PushNotifier.shouldShow(extras, context);
			     if(send){
			    	 PushNotifier.getInstance(context).showNotification(context, intent);
			     }
			 } else if (d.g.equals(intent.getAction())) {
			     d.b(context, PushNotifier.notificationId(extras.getString(d.r)));
			 } else if (d.b.equals(intent.getAction())) {
				 
			 }
		 }
	}

}
