/*
 * Turns an incoming push broadcast into a system notification and decides whether it should be
 * shown at all. shouldShow checks the user's notification setting and the message's JSON
 * properties; showNotification then takes the title, text and a broadcast action from the same
 * extras, logs the receipt, and posts a notification whose tap sends that broadcast to
 * QActivityReceiver. A single shared instance holds the NotificationManagerCompat and the context
 * it was first created with.
 */
package com.Nornetec.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import cn.jpush.android.api.d;

import com.Nornetec.R;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class PushNotifier {
	
	private NotificationManagerCompat notificationManager;
	private static PushNotifier instance;
	private Context context;
	
	/**
	 * Creates the shared instance on first use; the context from that first call is kept, and
	 * contexts passed on later calls are ignored.
	 */
	public static PushNotifier getInstance(Context context){
		if(instance == null){
			instance = new PushNotifier(context);
		}
		return instance;
	}
	
	public PushNotifier(Context context){
		notificationManager = NotificationManagerCompat.from(context);
		this.context = context;
	}
	
	/**
	 * The notification id of a pushed message. IDs of 10 or more characters keep only their last
	 * 9, e.g. "1234567890" becomes 234567890, so they fit in an int; an empty or non-numeric ID
	 * gives 0. Receipt, display and opening all use it, so the same notification is cleared.
	 */
	static int notificationId(String pushMessageId) {
		String notificationIdStr = pushMessageId;
		if (!TextUtils.isEmpty(pushMessageId) && pushMessageId.length() >= 10) {
			notificationIdStr = pushMessageId.substring(pushMessageId.length() - 9, pushMessageId.length());
		}
		try {
			return Integer.parseInt(notificationIdStr);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void showNotification(Context context,Intent intent){
		Bundle bundle = intent.getExtras();
		
		/**
		 * messageType 消息类型 0：推荐，1：默认，2、3：跳转scheme
		 */
		
	    int notificationId = notificationId(bundle.getString(d.r));
        // These defaults stay in place when the properties extra is not valid JSON. Title and
        // content are taken from the bundle only after parsing succeeds, so if messageType is then
        // missing, the new title and text are kept but the type stays "0".
        String content = "您有一条新消息";
        String title = "旅行助手";
        String data = bundle.getString(d.x);
        String propertiesStr = data;
        JSONObject propertiesJson = null;

        String messageType = "0";
        try {
            propertiesJson = new JSONObject(propertiesStr);
            title = bundle.getString(d.w);
            content = bundle.getString(d.u);
            messageType = propertiesJson.getString(messageTypeKey);
        } catch (Exception e) {
        	
        }
        
        
        // The receipt log labels type 0 by its content and types 1 and 2 by fixed labels; type 3
        // and any other type are logged with an empty map.
        HashMap<String, String> map = new HashMap<String, String>();
        if("0".equals(messageType)){
        	map.put("Type", content);
        }else if("1".equals(messageType)){
        	map.put("Type", "通知消息");
        }else if("2".equals(messageType)){
        	map.put("Type", "公告");
        }
        OperationLogs.addLog(context, OperationLogs.PushReceive, map);
		
	    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
	    bigTextStyle.setBigContentTitle(title).bigText(content);
	    
	    // Types 2 and 3 both broadcast the scheme action. A type outside 0 to 3 leaves an intent
	    // with no action, which matches none of QActivityReceiver's branches.
	    Intent activityIntent = new Intent();
	    if(typeDefault.equals(messageType)){
	    	activityIntent = new Intent(QActivityReceiver.defaultMessageAction);
	    }else if(typeRecommend.equals(messageType)){
	    	activityIntent = new Intent(QActivityReceiver.recommendMessageAction);
	    }else if(typeAnnouncement.equals(messageType)){
	    	activityIntent = new Intent(QActivityReceiver.schemeMessageAction);
	    }else if(typeScheme.equals(messageType)){
	    	activityIntent = new Intent(QActivityReceiver.schemeMessageAction);
	    }
	    // setPackage limits delivery to this app's receivers, and all the original push extras are
	    // copied so the receiver can read the properties JSON again.
	    activityIntent.setPackage(this.context.getPackageName());
	    activityIntent.putExtras(intent.getExtras());
		
		// The request code is the notification's id, so each notification keeps its own extras.
		Notification noti = new NotificationCompat.Builder(this.context)
									    .setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher))
									    .setSmallIcon(R.mipmap.ic_message_statusbar)
									    .setTicker(content)
									    .setContentTitle(title)
									    .setContentText(content)
									    .setStyle(bigTextStyle)
									    .setAutoCancel(true)  
									    .setAutoCancel(true)  
									    .setDefaults(Notification.DEFAULT_ALL) 
									    .setContentIntent(PendingIntent.getBroadcast(this.context, notificationId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT)) 
									    .build();
		
		// Sets an ID for the notification, so it can be updated
		
		notificationManager.notify(notificationId, noti);
	}
	
	
	/**
	 * Returns false when the user has turned notifications off, or when the properties JSON or its
	 * messageType cannot be parsed as an int. Type 0 is always shown; types 1 and 2 are shown only
	 * to a logged-in user whose id equals the message's guid; type 3 is always shown; anything
	 * else, including 1 or 2 with no login, is suppressed.
	 */
	public static boolean shouldShow(Bundle bundle,Context context){
		
		DataStore dataStore = DataStore.getInstance(context);
		
		boolean shouldShow = true;
		
		boolean push = dataStore.getBooleanData(PushNotifier.showNotificationKey, true);
		
		if(!push){
			return false;
		}
		
		String data = bundle.getString(d.x);
		
		String propertiesStr = data;
        JSONObject propertiesJson = null;
        int messageType;
        try {
        	propertiesJson = new JSONObject(propertiesStr);
        	messageType = Integer.parseInt(propertiesJson.getString(messageTypeKey));
        } catch (Exception e) {
        	return false;
        }
        if(messageType == 0){
        	shouldShow = true;
        }else if(messageType == 1 && UserInfo.hasLogin(context)){
        	String guid = null;
        	try {
        		guid = propertiesJson.getString(guidKey);
			} catch (Exception e) {
			}
        	// An absent or empty guid counts as a mismatch, so that message is hidden.
        	if(!TextUtils.isEmpty(guid) && UserInfo.getUserId(context).equals(guid)){
        		shouldShow = true;
        	}else{
        		shouldShow = false;
        	}
        }else if(messageType == 2 && UserInfo.hasLogin(context)){
        	String guid = null;
        	try {
        		guid = propertiesJson.getString(guidKey);
			} catch (Exception e) {
			}
        	if(!TextUtils.isEmpty(guid) && UserInfo.getUserId(context).equals(guid)){
        		shouldShow = true;
        	}else{
        		shouldShow = false;
        	}
        } else {
			shouldShow = messageType == 3;
		}
		
		
		
		return shouldShow;
	}
	

	/**
	 * These are keys into the properties JSON and DataStore. The type values below are compared as
	 * strings in showNotification but as parsed ints in shouldShow.
	 */
	public static String messageTypeKey = "messageType";
	public static String guidKey = "guid";
	public static String showNotificationKey = "showNotification";
	public static String messageIdKey = "messageId";
	public static String messageExtraKey = "messageExtra";
	
	public static String typeDefault = "1";
	public static String typeRecommend = "0";
	public static String typeAnnouncement = "2";
	public static String typeScheme = "3";
}
