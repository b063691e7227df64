package com.Nornetec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.d;

public class QPushReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		 Bundle extras = intent.getExtras();
		 if(extras != null){
			 if (d.f.equals(intent.getAction())) {
			     String pushMessageId = extras.getString(d.r);
			     String notificationIdStr = pushMessageId;
			     if(!TextUtils.isEmpty(pushMessageId)){
			    	 // IDs of 10 or more characters keep only their last 9, e.g. "1234567890"
			    	 // becomes "234567890". Nine digits always fit in an int.
			    	 if(pushMessageId.length() >= 10){
			    		 notificationIdStr = pushMessageId.substring(pushMessageId.length() - 9, pushMessageId.length());
			    	 }
			    	 
			     }
			     // Stays 0 when the ID is empty or not numeric.
			     int notificationId = 0;
			     try{
			    	 notificationId = Integer.parseInt(notificationIdStr);
			     }catch(Exception e1){
			     }
			     
			     d.b(context, notificationId);
			     
			     // The singleton keeps the Context from whichever call creates it first.
			     PushNotifier.getInstance(context);
			    
			     boolean send = PushNotifier.shouldShow(extras, context);
			     if(send){
			    	 PushNotifier.getInstance(context).showNotification(context, intent);
			     }
			 } else if (d.g.equals(intent.getAction())) {
			     String notificationId = extras.getString(d.r);
			     int notificationId1 = 0;
			     try{
			    	 // IDs of 10 or more characters keep only their last 9, as on receipt.
			    	 // Stays 0 when the ID is empty or not numeric.
			    	 String id = !TextUtils.isEmpty(notificationId) && notificationId.length() >= 10 ? notificationId.substring(notificationId.length() - 9, notificationId.length()) : notificationId;
			    	 notificationId1 = Integer.parseInt(id);
			     }catch(Exception e1){
			     }
			     d.b(context, notificationId1);
			 } else if (d.b.equals(intent.getAction())) {
				 
			 }
		 }
	}

}
