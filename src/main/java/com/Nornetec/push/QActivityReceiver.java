package com.Nornetec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.d;

import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.main.RecommendActivity;
import com.Nornetec.activity.main.RecommendCityListActivity;
import com.Nornetec.activity.main.SearchPanelFragment;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.param.DeleteMessageParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.vo.PushTopicInfo;
import com.Nornetec.model.vo.RecommendTopicInfo;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.SchemeControl;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class QActivityReceiver extends BroadcastReceiver {

    /**
     * These strings must equal the actions PushNotifier puts on the notification's intent, because
     * matching here is by exact string.
     */
    public static String defaultMessageAction = "com.nornetec.default.message";
    public static String recommendMessageAction = "com.nornetec.recommend.message";
    public static String schemeMessageAction = "com.nornetec.scheme.message";

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (defaultMessageAction.equals(action)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Type", "通知消息");
                OperationLogs.addLog(context, OperationLogs.PushClk, map);

                Intent it = new Intent(context, MainActivity.class);
                it.putExtra("start_tab", 3);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // Activity and cannot start one inside an existing task.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } else if (recommendMessageAction.equals(action)) {

                // Nothing opens unless the extras carry a non-empty properties string.
                if (intent.getExtras() != null) {
                    String data = intent.getExtras().getString(d.x);
                    if (!TextUtils.isEmpty(data)) {
                        /**
                         * messageId {消息ID};jumpTitle {跳转后标题栏的标题};topicContent
                         * {推荐主题相关内容的json串} topicType.1，H5 2：城市
                         * 3：主题 4 城市列表。
                         */
                        String propertiesStr = data;
                        JSONObject propertiesJson = null;
                        PushTopicInfo topicInfo = null;
                        String messageId = "";
                        String jumpTitle = "";
                        String topicType = "0";
                        // Keys are read in this order and getString throws on a missing key, so a
                        // missing topicType, messageId or jumpTitle also leaves topicInfo null;
                        // any fields read before the failure keep their values.
                        try {
                            propertiesJson = new JSONObject(propertiesStr);
                            topicType = propertiesJson.getString("topicType");
                            messageId = propertiesJson.getString("messageId");
                            jumpTitle = propertiesJson.getString("jumpTitle");
                            String topicContent = propertiesJson.getString("topicContent");
                            Gson gson = new Gson();
                            topicInfo = gson.fromJson(topicContent, PushTopicInfo.class);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        // The click is logged using the same extra that PushNotifier shows as the
                        // notification text, and this happens even when the topic could not be
                        // parsed.
                        map.put("Type", intent.getExtras().getString(d.u));
                        OperationLogs.addLog(context, OperationLogs.PushClk, map);

                        // When topicInfo is null, no screen opens and the message is not marked
                        // read.
                        if (topicInfo != null) {
                            if ("1".equals(topicType)) {
                                QWebActivity.startWebActivity(context, topicInfo.url, jumpTitle, null);
                                OperationLogs.addQLogs(context, OperationLogs.QTopic_Touch);
                            } else if ("2".equals(topicType)) { // 城市
                                // The incoming intent itself is redirected to the target activity,
                                // so its push extras travel along with the ones added here.
                                RoomTypeParam roomParam = new RoomTypeParam();
                                roomParam.cityCode = topicInfo.cityCode;
                                roomParam.cityName = topicInfo.cityName;

                                // The calendar is formatted before it is advanced, which gives a
                                // one-night stay: check-in on the current day and check-out on the
                                // next, both as yyyy-MM-dd.
                                Calendar c = NornetecApplication.getCurrentTime();
                                roomParam.checkInTime = QTools.formatDate("yyyy-MM-dd", c.getTime());
                                c.add(Calendar.DAY_OF_MONTH, 1);
                                roomParam.checkOutTime = QTools.formatDate("yyyy-MM-dd", c.getTime());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("searchKey", roomParam);
                                bundle.putParcelable("location", null);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(context, RoomTypeListActivity.class);
                                context.startActivity(intent);
                                OperationLogs.addQLogs(context, OperationLogs.QTopic_City);
                            } else if ("3".equals(topicType)) { // 主题
                                RecommendTopicInfo info = new RecommendTopicInfo();
                                info.headline = topicInfo.headline;
                                info.introduction = topicInfo.introduction;
                                info.topicId = topicInfo.topicId;
                                info.imgUrl = topicInfo.imgUrl;
                                // Only the theme branch adds type "3"; the city-list branch sends
                                // the same recommendData and location without it.
                                intent.putExtra("type", "3");
                                intent.putExtra("recommendData", info);
                                intent.putExtra("location", SearchPanelFragment.locationInfo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(context, RecommendActivity.class);
                                OperationLogs.addQLogs(context, OperationLogs.QTopic_Room);
                                context.startActivity(intent);
                            } else if ("4".equals(topicType)) {
                                // 推荐城市列表
                                RecommendTopicInfo info = new RecommendTopicInfo();
                                info.headline = topicInfo.headline;
                                info.introduction = topicInfo.introduction;
                                info.topicId = topicInfo.topicId;
                                info.imgUrl = topicInfo.imgUrl;
                                intent.putExtra("recommendData", info);
                                intent.putExtra("location", SearchPanelFragment.locationInfo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(context, RecommendCityListActivity.class);
                                context.startActivity(intent);
                                OperationLogs.addQLogs(context, OperationLogs.QTopic_CityList);
                            } else {
                                // An unknown topicType returns here, so the read request below is
                                // skipped.
                                return;
                            }
                            // 设为已读
                            if (UserInfo.hasLogin(context)) {
                                // Only a logged-in user's message is marked read, sent as type 0
                                // with the messageId from the JSON, which stays empty if that key
                                // could not be read.
                                DeleteMessageParam param = new DeleteMessageParam();
                                param.messageType = 0;
                                param.messageId = messageId;
                                RequestServer.request(param, ServiceMap.MESSAGE_READ, context, null);
                            }
                        }

                    }
                }
            } else if (schemeMessageAction.equals(action)) {
                // If the intent has no extras, this throws, and the outer catch opens the main
                // screen instead.
                String data = intent.getExtras().getString(d.x);
                if (!TextUtils.isEmpty(data)) {
                    String propertiesStr = data;
                    JSONObject propertiesJson = null;
                    String schemeUrl = null;
                    try {
                        propertiesJson = new JSONObject(propertiesStr);
                        schemeUrl = propertiesJson.getString("scheme");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.startsWith("nornetec://")) {
                        SchemeControl.sendAction(context, schemeUrl);
                    }
                }
            }
        } catch (Exception e) {
            // 出现异常时跳转到主界面
            Intent it = new Intent(context, MainActivity.class);
            it.putExtra("start_tab", 3);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

}
