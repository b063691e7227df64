/*
 * Routes incoming deep-link URIs by host to the matching screen and finishes itself in every
 * branch, so it acts only as a dispatcher. Hosts that carry a "param" query expect JSON, which
 * Gson parses into a parameter object; malformed JSON shows a failure toast. A missing required
 * query value also shows the toast, and an unknown host or a URI with no host just finishes.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.activity.detail.HotelGroupActivity;
import com.Nornetec.activity.detail.HotelGroupDetailActivity;
import com.Nornetec.activity.message.PushMessageActivity;
import com.Nornetec.activity.pay.PayActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.HotelGroupReplyParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SchemeActivity extends QBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already false when the base class's onCreate
		// runs.
		mHasActionBar = false;
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// Without data or a host there is nothing to route on.
		if(uri == null || uri.getHost() == null){
			this.finish();
			return;
		}
		String host = uri.getHost();
		String query = uri.getQuery();
		if(host.equals("roomType.roomTypeDetail.com")){
			// 端外跳转
			Intent intents = new Intent();
			Gson g = new Gson();  
			// Gson returns null for a missing param, and that null is passed on as the "detail"
			// extra.
			String detail_type = uri.getQueryParameter("param");
			RoomInfoParam roomInfo;
			try{
				roomInfo = g.fromJson(detail_type, RoomInfoParam.class);
			}catch(JsonSyntaxException e){
				Toast.makeText(this, "打开失败，请稍后再试", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
			intents.putExtra("detail", roomInfo);
			intents.setClass(this, DetailActivity.class);
			this.startActivity(intents);
			this.finish();
		}else if(host.equals("message.userMessageList.com")){
			// 个人中心消息列表
			this.startActivity(new Intent(this, PushMessageActivity.class));
			this.finish();
		}else if(host.equals("group.groupList.com")){
			String hotelNo = uri.getQueryParameter("realHotelNo");
			String hotelName = uri.getQueryParameter("hotelName");
			// The hotel number is required; the hotel name is passed along even when absent.
			if(TextUtils.isEmpty(hotelNo)){
				Toast.makeText(this, "打开失败，请稍后再试", Toast.LENGTH_SHORT).show();
				this.finish();
			}else{
				Intent intents = new Intent();
				intents.putExtra("hotelName", hotelName);
				intents.putExtra("hotelNo", hotelNo);
				intents.setClass(this, HotelGroupActivity.class);
				this.startActivity(intents);
				this.finish();
			}
		}else if(host.equals("group.replyList.com") || host.equals("group.checkList.com")){
			String detail_type = uri.getQueryParameter("param");
			Gson g = new Gson();  
			HotelGroupReplyParam replyInfo;
			try{
				replyInfo = g.fromJson(detail_type, HotelGroupReplyParam.class);
			}catch(JsonSyntaxException e){
				Toast.makeText(this, "打开失败，请稍后再试", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
			// Check-list links share the reply route but drop commentId; the null check covers a
			// missing param, for which Gson returns null.
			if(host.equals("group.checkList.com") && replyInfo != null){
				replyInfo.commentId = null;
			}
			Intent intents = new Intent();
			intents.setClass(this, HotelGroupDetailActivity.class);
			intents.putExtra("replyParam", replyInfo);
			this.startActivity(intents);
			this.finish();
		}else if(host.equals("pay.payOrder.com")){
			String orderNo = uri.getQueryParameter("orderNo");
			if(TextUtils.isEmpty(orderNo)){
				Toast.makeText(this, "打开失败，请稍后再试", Toast.LENGTH_SHORT).show();
				this.finish();
			}else{
				Intent orderIntent = new Intent();
				orderIntent.setClass(this, PayActivity.class);
				// The order number travels under the "pay_tag" key, together with from_type "0".
				orderIntent.putExtra("pay_tag", orderNo);
				orderIntent.putExtra("from_type", "0");
				startActivity(orderIntent);
				this.finish();
			}
		}else{
			// Unrecognised hosts close without opening anything.
			this.finish();
		}
	}
}
