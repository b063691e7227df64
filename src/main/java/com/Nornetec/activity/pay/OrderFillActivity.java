/*
 * Shows a booking form for the room order carried in a PayInfo parcel. The guest can change the
 * number of rooms, enter one name per room and a contact phone, and then send the order on to
 * OrderConfirmActivity. onCreate fills the header labels and adds the first room row. addCustomer
 * and subtractCustomer keep customerList, the rows inside mainLayout and the room counter in step,
 * and each calls updatePrice, which multiplies the per-room price by the row count. The next
 * button validates the input, may save real-name credentials through RequestServer, and only then
 * calls goNext; results from the confirm screen either close this screen or restore the per-room
 * price and reprice.
 */
package com.Nornetec.activity.pay;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.AuthParam;
import com.Nornetec.model.vo.PayInfo;
import com.Nornetec.model.vo.User;
import com.Nornetec.model.vo.YhPriceInfo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.TextTools;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderFillActivity extends QBaseActivity {
	/**
	 * The same key string is used to read the order on entry, to forward it in goNext, and as the
	 * literal "payInfo" when saving state and returning results.
	 */
	public static final String EXTRA_TAG = "payInfo";// 提交的购买信息
	private LayoutInflater inflater;
	PayInfo payInfo;
	@Find(R.id.order_fill_main_layout)
	private LinearLayout mainLayout;
	@Find(R.id.order_fill_hotel_name)
	private TextView hotelNameText;
	@Find(R.id.special_roomTypeName)
	private TextView specialRoomTypeName;
	@Find(R.id.order_fill_info_layout)
	private TextView hotelInfoLayout;
	@Find(R.id.order_time_text)
	private TextView timeText;

	@Find(R.id.room_num)
	private TextView room_num_text;
	@Find(R.id.subtract_room_num)
	private TextView subtract_room_btn;

	@Find(R.id.add_room_num)
	private TextView add_room_num;

	@Find(R.id.scale_line)
	private View scaleLine;
	@Find(R.id.scale_content_layout)
	private LinearLayout scaleContentLayout;
	@Find(R.id.all_price_title_text)
	private TextView oldPriceTitleText;
	@Find(R.id.order_fill_price)
	private TextView orderFillPrice;
	@Find(R.id.next_price)
	private TextView orderNextPrice;
	@Find(R.id.refund_text)
	private TextView refundText;
	@Find(R.id.book_notice_text)
	private TextView bookNotice;

	/**
	 * One entry per booked room, kept in the same order as the room rows inside mainLayout; its
	 * size is the room count used for pricing and for the name list.
	 */
	ArrayList<CustomerLayout> customerList;
	@Find(R.id.customer_phone_edit)
	EditText customerPhoneEdit;

	/**
	 * etCredentID and etRealName stay null unless initView inflated the credential stub, and
	 * checkInput and the next button test for null to decide whether credentials apply.
	 */
	EditText etCredentID;
	@Find(R.id.book_next_btn)
	private Button nextBtn;
	@Find(R.id.viewstub_ind_info)
	private ViewStub viewStub;
	private EditText etRealName;
	/**
	 * Upper bound on room rows: stays 1 when maxRoomNum cannot be parsed, otherwise it is the
	 * parsed value capped at 8.
	 */
	private int maxRoom = 1;

	private int clickNum = 0;

	/**
	 * Holds the total for all rooms as computed by updatePrice; goNext writes it into
	 * payInfo.totalPayPrice.
	 */
	private String price;

	/**
	 * Read from the start bundle: 1 and 2 pick separate log events, while 0 and any other value
	 * log the normal event.
	 */
	private int fromType = 0;

	private Dialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(R.string.order_fill);
		setContentView(R.layout.activity_order_fill);

		// Without an order there is nothing to show, so the screen finishes before any view is
		// filled.
		payInfo = mBundle.getParcelable(EXTRA_TAG);

		if (payInfo == null) {
			finish();
		} else {
			if (TextUtils.isEmpty(payInfo.specialRoomTypeName)) {
				specialRoomTypeName.setVisibility(View.GONE);
			} else {
				specialRoomTypeName.setVisibility(View.VISIBLE);
				specialRoomTypeName.setText(payInfo.specialRoomTypeName);
			}
			hotelNameText.setText(payInfo.hotelName + " "
					+ payInfo.roomTypeName);

			// Takes characters 5–7 and 8–10 of each time string, which for a dash-separated
			// year-month-day value gives the two-digit month and day.
			timeText.setText(payInfo.checkInTime.substring(5, 7)
					+ "月"
					+ payInfo.checkInTime.substring(8, 10)
					+ "日"
					+ "-"
					+ payInfo.checkOutTime.substring(5, 7)
					+ "月"
					+ payInfo.checkOutTime.substring(8, 10)
					+ "日 共"
					+ payInfo.days + "晚");

			// Joins layout, the comma-joined bed types and the fit-person count with " · ", adding
			// the separator only when tag already has text; a fitPerson of "0" or empty is left
			// out.
			String tag = "";
			if (!TextUtils.isEmpty(payInfo.layout)) {
				tag = tag + payInfo.layout;
			}
			if (payInfo.bedType != null && payInfo.bedType.length > 0) {
				String bedTypeStr = "";
				for (int i = 0; i < payInfo.bedType.length; i++) {
					if (i == 0) {
						bedTypeStr = bedTypeStr + payInfo.bedType[i];
					} else {
						bedTypeStr = bedTypeStr + "," + payInfo.bedType[i];
					}
				}
				if (!"".equals(bedTypeStr)) {
					if (TextUtils.isEmpty(tag)) {
						tag = tag + bedTypeStr;
					} else {
						tag = tag + " · " + bedTypeStr;
					}
				}
			}
			if (!TextUtils.isEmpty(payInfo.fitPerson)
					&& !"0".equals(payInfo.fitPerson)) {
				if (TextUtils.isEmpty(tag)) {
					tag = tag + "宜住" + payInfo.fitPerson + "人";
				} else {
					tag = tag + " · " + "宜住" + payInfo.fitPerson + "人";
				}
			}
			// An empty tag hides the label instead of showing a blank line.
			addLabel(tag);

			try {
				maxRoom = Integer.parseInt(payInfo.maxRoomNum);
				// With maxRoomNum "12" the result is 8; a parse failure is caught and leaves the
				// default of 1.
				maxRoom = Math.min(8, maxRoom);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The inflater must be set before addCustomer, which inflates the first room row and,
			// through updatePrice, the discount rows.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Adding the first row here also runs the first updatePrice and setRoomName, so the
			// prices and the "入住人" label are set before initView.
			addCustomer();
			// The notice is rendered as HTML after each "</br>" is turned into "<br>".
			bookNotice.setText(Html.fromHtml(payInfo.bookNotice.replace("</br>",
					"<br>")));
			initView();
			fromType = mBundle.getInt("fromType", 0);
			switch (fromType) {
			case 0:
				OperationLogs
						.addQLogs(this, OperationLogs.QOrder_input_normal);
				break;
			case 1:
				OperationLogs.addQLogs(this, OperationLogs.QOrder_input_sale);
				break;
			case 2:
				OperationLogs
						.addQLogs(this, OperationLogs.QOrder_input_nearby);
				break;
			default:
				OperationLogs
						.addQLogs(this, OperationLogs.QOrder_input_normal);
				break;
			}
		}

	}

	@SuppressWarnings("deprecation")
	private void updatePrice() {
		// With totalPayPrice "300" and two rows, nowPrice is 600, and the styled span runs from
		// index 1 to 4, just after the currency sign.
		int roomNum = customerList.size();
		int nowPrice = Integer.parseInt(payInfo.totalPayPrice) * roomNum;
		price = "" + nowPrice;

		TextTools.dealStringMethod(orderFillPrice, "￥" + price,
				new int[] { 0xFFFF6A6F, 0xFFFF6A6F }, new int[] { 1,
						price.length() + 1 }, new int[] { 14, 20 },
				new boolean[] { false, true });

		TextTools.dealStringMethod(orderNextPrice, "￥" + price, new int[] {
				0xFFFF6A6F, 0xFFFF6A6F }, new int[] { 1, price.length() + 1 },
				new int[] { 14, 20 }, new boolean[] { false, true });

		if (payInfo.saleType == 1) {
			int oldPrice = Integer.parseInt(payInfo.oldPrice) * roomNum;
			String oldPriceStr = "" + oldPrice;

			// When saleType is 1, orderFillPrice is rewritten with the per-room oldPrice times the
			// room count, replacing the total written just above; orderNextPrice keeps the
			// discounted total.
			TextTools.dealStringMethod(orderFillPrice, "￥" + oldPriceStr,
					new int[] { 0xFFFF6A6F, 0xFFFF6A6F }, new int[] { 1,
							oldPriceStr.length() + 1 }, new int[] { 14, 20 },
					new boolean[] { false, true });

			// Discount rows are rebuilt from scratch on every call so that repeated room changes
			// do not stack duplicates.
			scaleContentLayout.removeAllViews();

			if (payInfo.yhInfoList != null) {
				scaleLine.setVisibility(View.VISIBLE);
				oldPriceTitleText.setText("房费总价");
				int index = 0;
				for (YhPriceInfo priceInfo : payInfo.yhInfoList) {
					View view = inflater.inflate(R.layout.sale_item_layout,
							null);
					TextView titleText = (TextView) view
							.findViewById(R.id.title_text);
					TextView priceText = (TextView) view
							.findViewById(R.id.order_scale_price);
					View flagImage = view.findViewById(R.id.flag_image);
					titleText.setText(priceInfo.title);
					String priceStr;
					// startIndex skips the sign characters so that only the number gets the larger
					// style: yhTotalPrice "20" with 3 rooms gives "-￥60" from index 2, and "-5"
					// gives "￥15" from index 1.
					int startIndex = 0;
					try {
						if (Integer.parseInt(priceInfo.yhTotalPrice) > 0) {
							startIndex = 2;
							priceStr = "-￥"
									+ Integer.parseInt(priceInfo.yhTotalPrice)
									* roomNum;
						} else {
							startIndex = 1;
							priceStr = "￥"
									+ Math.abs(Integer
											.parseInt(priceInfo.yhTotalPrice)
											* roomNum);
						}
					} catch (Exception e) {
						priceStr = "-￥" + priceInfo.yhTotalPrice;
						view.setVisibility(View.GONE);
					}
					TextTools.dealStringMethod(priceText, priceStr,
							new int[] { 0xFFFF6A6F, 0xFFFF6A6F },
							new int[] { startIndex, priceStr.length() },
							new int[] { 14, 20 }, new boolean[] { false, true });
					if (priceInfo.yhType == 1) {
						flagImage.setVisibility(View.VISIBLE);
					}

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					scaleContentLayout.addView(view, params);

					// A half-dip divider indented 15 dip is put between rows but not after the
					// last one.
					if (index != payInfo.yhInfoList.size() - 1) {
						View divideLine = new View(this);
						divideLine
								.setBackgroundColor(getResources().getColor(
										R.color.device_line));
						LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								QTools.dip2px(this, 0.5f));
						pm.leftMargin = QTools.dip2px(this, 15);
						scaleContentLayout.addView(divideLine, pm);
					}

					index++;
				}

			}
		}

		// 更新退款规则金额
		try {

			// Without a refund rule the rule text is shown as given; with one, the "{}"
			// placeholder is replaced by the computed deduction.
			if (payInfo.refundRule != null) {
				int amount = 0;
				double price1 = 0;
				// deductType "1" bases the deduction on the per-room total price, "2" on the first
				// night's price; any other value leaves the base at 0, so the amount is 0.
				if ("1".equals(payInfo.refundRule.deductType)) {
					price1 = Integer.parseInt(payInfo.totalPayPrice);
				} else if ("2".equals(payInfo.refundRule.deductType)) {
					if (payInfo.dailyPrice.contains("|")) {// 间夜价，取第一个价格
						price1 = Double.parseDouble(payInfo.dailyPrice
								.substring(0, payInfo.dailyPrice.indexOf("|")));
					} else {// 当前是日均价
						price1 = Double.parseDouble(payInfo.dailyPrice);
					}
				}
				// Example: dailyPrice "199|219", 2 rooms and deductRate "30" give 199*2*30/100 =
				// 119.4, which Math.ceil rounds up to 120.
				double temp = price1 * roomNum
						* Integer.parseInt(payInfo.refundRule.deductRate) / 100;
				amount = (int) Math.ceil(temp);
				refundText.setText(payInfo.refundRuleString.replace("{}",
						String.valueOf(amount)));
			} else {
				refundText.setText(payInfo.refundRuleString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addLabel(String tag) {
		if (TextUtils.isEmpty(tag)) {
			hotelInfoLayout.setVisibility(View.GONE);
		} else {
			hotelInfoLayout.setText(tag);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current order under the same key the screen reads on start.
		outState.putParcelable("payInfo", payInfo);
	}

	private void initView() {

		ClickListener listner = new ClickListener();
		subtract_room_btn.setOnClickListener(listner);
		add_room_num.setOnClickListener(listner);

		nextBtn.setOnClickListener(listner);

		{// 添加拉伸动画
			// With the 200 ms transition, rows added or removed in mainLayout animate instead of
			// jumping.
			LayoutTransition transition = new LayoutTransition();
			transition.setDuration(200);
			mainLayout.setLayoutTransition(transition);
		}

		// For a signed-in user the phone field is filled in advance, and the credential section is
		// shown only when the stored name or ID number is missing.
		if (UserInfo.hasLogin(this)) {// 已经登录过
			User user = UserInfo.getUser(this);
			if (user != null && !TextUtils.isEmpty(user.userPhoneNum)) {
				customerPhoneEdit.setText(user.userPhoneNum);
			}

			if (user == null || TextUtils.isEmpty(user.realName)
					|| TextUtils.isEmpty(user.credentNo)) {
				// Inflating the stub is what makes etRealName and etCredentID non-null.
				LinearLayout cridentLayout = (LinearLayout) viewStub.inflate();
				cridentLayout.setVisibility(View.VISIBLE);
				etRealName = (EditText) cridentLayout
						.findViewById(R.id.customer_name_edit);
				etCredentID = (EditText) cridentLayout
						.findViewById(R.id.customer_id_edit);
			}

		}

		// 连续点击五次弹出提示
		hotelInfoLayout.setOnClickListener(new CaiDanClickListener());

		// Created once here; onStart and onFinish show and hide it around each request.
		progressBar = DialogUtils.createProgressBar(this);
	}

	/**
	 * Pairs a room row view with its name field, so that the row can later be removed and its name
	 * read.
	 */
	class CustomerLayout {
		View customerView;
		EditText customerNameText;

		private CustomerLayout() {
		}
	}

	private void addCustomer() {
		if (customerList == null) {
			customerList = new ArrayList<OrderFillActivity.CustomerLayout>();
		}

		// Nothing happens once the row count reaches maxRoom.
		if (customerList.size() < maxRoom) {
			CustomerLayout customerLayout = new CustomerLayout();
			View customerView = inflater.inflate(R.layout.item_customer_name,
					null);
			customerLayout.customerView = customerView;
			TextView roomNumText = (TextView) customerView
					.findViewById(R.id.room_num_item_text);
			roomNumText.setText("房间" + (customerList.size() + 1));
			customerLayout.customerNameText = (EditText) customerView
					.findViewById(R.id.customer_edit);
			// Room rows are placed from child index 10 of mainLayout: the first at 10, the second
			// at 11, and so on, which relies on the layout's fixed children coming first.
			mainLayout.addView(customerView,
					((customerList.size()) + 10));// 租客信息从第10个位置开始排列
			customerList.add(customerLayout);
			room_num_text.setText("" + customerList.size());

			// With more than one room, the first row switches to the long hint and the minus
			// button gets its active selector; with a single room it shows the short hint and a
			// plain background.
			if (customerList.size() > 1) {// 第一条记录的格式需要进行修改。
				ListUtils
						.getClampedItem(customerList, 0).customerNameText
						.setHint(R.string.customer_name_hint);
				subtract_room_btn
						.setBackgroundResource(R.drawable.bg_gray_left_radius_selector);
			} else {
				ListUtils
						.getClampedItem(customerList, 0).customerNameText
						.setHint(R.string.customer_name_hint_short);
				subtract_room_btn
						.setBackgroundResource(R.drawable.bg_gray_left_radius);
			}
			// Reaching the limit switches the plus button to its plain background.
			if (customerList.size() == maxRoom) {
				add_room_num
						.setBackgroundResource(R.drawable.bg_gray_right_radius);
			}
			updatePrice();
			setRoomName();
		}
	}

	private void subtractCustomer() {
		if (customerList == null) {
			customerList = new ArrayList<OrderFillActivity.CustomerLayout>();
		}

		// The last row is removed from both mainLayout and customerList, so the view order and the
		// list order stay matched; a single remaining row is never removed.
		if (customerList.size() > 1) {// 至少需保留一个房间信息
			mainLayout.removeView(ListUtils
					.getClampedItem(customerList, customerList.size() - 1).customerView);
			customerList.remove(ListUtils
					.getClampedItem(customerList, customerList.size() - 1));
			room_num_text.setText("" + customerList.size());
			if (customerList.size() <= 1) {
				ListUtils
						.getClampedItem(customerList, 0).customerNameText
						.setHint(R.string.customer_name_hint_short);
				subtract_room_btn
						.setBackgroundResource(R.drawable.bg_gray_left_radius);
			} else {
				ListUtils
						.getClampedItem(customerList, 0).customerNameText
						.setHint(R.string.customer_name_hint);
			}
			// After a removal there is room to add again, so the plus button gets its selector
			// back.
			add_room_num
					.setBackgroundResource(R.drawable.bg_gray_right_radius_selector);
			updatePrice();
			setRoomName();
		}
	}

	/**
	 * A single room is labelled "入住人"; with several rooms the first row goes back to "房间1".
	 */
	private void setRoomName() {
		if (customerList.size() == 1) {
			TextView roomNumText = (TextView) ListUtils
					.getClampedItem(customerList, 0).customerView
					.findViewById(R.id.room_num_item_text);
			roomNumText.setText("入住人");
		} else {
			TextView roomNumText = (TextView) ListUtils
					.getClampedItem(customerList, 0).customerView
					.findViewById(R.id.room_num_item_text);
			roomNumText.setText("房间1");
		}
	}

	/**
	 * Writes the form's values into payInfo before handing it on: price becomes the total for all
	 * rooms, roomNum the row count, and contactName the trimmed names joined by commas in row
	 * order.
	 */
	private void goNext() {
		payInfo.contactPhone = customerPhoneEdit.getText().toString();
		payInfo.totalPayPrice = price;

		int customerNum = customerList.size();
		String customerNamelist = "";
		for (int i = 0; i < customerNum; i++) {
			if (i == 0) {
				customerNamelist = ListUtils
						.getClampedItem(customerList, i).customerNameText.getText()
						.toString().trim();
			} else {
				customerNamelist = customerNamelist
						+ ","
						+ ListUtils
								.getClampedItem(customerList, i).customerNameText.getText()
								.toString().trim();
			}
		}

		payInfo.roomNum = "" + customerList.size();
		payInfo.contactName = customerNamelist;

		Intent intent = new Intent();
		intent.setClass(this, OrderConfirmActivity.class);
		intent.putExtra(EXTRA_TAG, payInfo);
		// Request code 12 is the one that onActivityResult checks.
		startActivityForResult(intent, 12);
	}

	/**
	 * 验证信息输入是否正确
	 */
	private boolean checkInput() {
		// 信息判断
		for (int i = 0, size = customerList.size(); i < size; i++) {
			// Room names are checked in row order; the first name that fails shows a dialog whose
			// button clears that field, logs the entered name, and stops validation.
			HashMap<String, String> result = QTools.checkInfo(0, ListUtils
					.getClampedItem(customerList, i).customerNameText.getText().toString(), this);
			// The dialog callback runs later, so it needs a final copy of the loop index to know
			// which row to clear.
			final int position = i;
			if ("1".equals(result.get("success"))) {
				DialogUtils.createMessageDialog(this, "注意",
						result.get("content"), "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ListUtils
										.getClampedItem(customerList, position).customerNameText
										.setText("");
							}
						}).show();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Name", ListUtils
						.getClampedItem(customerList, i).customerNameText
						.getText().toString());
				OperationLogs.addLog(this,
						OperationLogs.InputNameErrorDialog, map);

				return false;
			}
		}

		// The phone is checked only after every name passes; the real-name and ID checks run only
		// when their fields exist and the phone passed.
		HashMap<String, String> result = QTools.checkInfo(1, customerPhoneEdit
				.getText().toString(), this);
		if ("1".equals(result.get("success"))) {
			DialogUtils.createMessageDialog(this, "注意", result.get("content"),
					"确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							customerPhoneEdit.setText("");
						}
					}).show();
			return false;
		} else {
			if (etRealName != null
					&& TextUtils.isEmpty(etRealName.getText().toString())) {
				DialogUtils.createMessageDialog(this, "注意", "您输入的真实姓名有误！")
						.show();
				return false;
			}

			if (etCredentID != null) {
				HashMap<String, String> idResult = QTools.checkoutID(
						etCredentID.getText().toString(), this);
				if ("1".equals(idResult.get("success"))) {
					DialogUtils.createMessageDialog(this, "注意",
							idResult.get("content"), "确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									etCredentID.setText("");
								}
							}).show();
					return false;
				}
			}

			return true;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 页面跳转后信息返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Coming back from the confirm screen re-enables the button that was disabled on submit.
		nextBtn.setEnabled(true);

		// Result 14 is passed up to the caller and this screen closes. Result 15 brings back an
		// edited payInfo; on any other return the screen is repriced.
		if (requestCode == 12 && resultCode == 14) {
			setResult(14);
			finish();
		} else if (requestCode == 12) {
			// Result 15 with data replaces the order with the edited copy; other returns keep the
			// current payInfo.
			if (resultCode == 15 && data != null) {
				payInfo = data.getParcelableExtra("payInfo");
			}
			// Back to the per-room price that updatePrice multiplies by the room count.
			payInfo.totalPayPrice = "" + Integer.parseInt(payInfo.totalPayPrice) / Integer.parseInt(payInfo.roomNum);
			updatePrice();
		}
	}

	/**
	 * Leaving asks for confirmation first; choosing to return hands the current order back with
	 * result 15, as homeBack does.
	 */
	@Override
	public void onBackPressed() {
		DialogUtils.createConfirmDialog(this, "提示", "您的订单尚未提交，返回将放弃填写",
				"继续填写", "返回", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("payInfo", payInfo);
						setResult(15, intent);
						finish();
					}
				}).show();
	}

	@Override
	protected void homeBack() {

		Intent intent = new Intent();
		intent.putExtra("payInfo", payInfo);
		setResult(15, intent);
		finish();
	}

	/**
	 *
	 * 房间数增减及下一步的点击处理
	 *
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subtract_room_num:
				subtractCustomer();
				break;
			case R.id.add_room_num:
				addCustomer();
				break;
			case R.id.book_next_btn:
				// A valid form disables the button to block double submission; an invalid one only
				// logs a failed click.
				if (checkInput()) {
					nextBtn.setEnabled(false);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Success", "1");
					OperationLogs.addLog(OrderFillActivity.this,
							OperationLogs.InputClkNext, map);
					// When the credential fields were shown, goNext waits for the SAVE_AUTH
					// request and runs from onSuccess; otherwise it runs at once.
					if (etCredentID != null && etRealName != null) {
						AuthParam param = new AuthParam();
						param.credentNo = etCredentID.getText().toString();
						param.realName = etRealName.getText().toString();
						RequestServer.request(param, ServiceMap.SAVE_AUTH,
								OrderFillActivity.this, callBack);
					} else
						goNext();
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Success", "0");
					OperationLogs.addLog(OrderFillActivity.this,
							OperationLogs.InputClkNext, map);
				}

				break;
			default:
				break;
			}
		}
	}

	private class CaiDanClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The counter is shared across clicks and only resets after the toast.
			clickNum++;
			if (clickNum >= 5) {
				clickNum = 0;
				Toast.makeText(OrderFillActivity.this, "什么也没有……呵呵",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enabled on resume as well, so the button is usable again after the screen comes back.
		nextBtn.setEnabled(true);
	}

	@Override
	public void onNetworkInvalid(IServiceMap serviceMap,
			RequestParam requestParam) {
		super.onNetworkInvalid(serviceMap, requestParam);
		// Each failure callback re-enables the next button so the user can retry.
		nextBtn.setEnabled(true);
		DialogUtils.showNetErrorToast(this);
	}

	@Override
	public void onRequestFailure(IServiceMap serviceMap,
			RequestParam requestParam) {
		super.onRequestFailure(serviceMap, requestParam);
		nextBtn.setEnabled(true);
		DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip),
				"网络异常，请稍候重试").show();
	}

	@Override
	public void onError(IServiceMap serviceMap, RequestParam requestParam,
			RequestResult result) {
		super.onError(serviceMap, requestParam, result);
		nextBtn.setEnabled(true);
		DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip),
				"网络异常，请稍候重试").show();
	}

	@Override
	public void onResponseFailure(IServiceMap serviceMap,
			RequestParam requestParam, String errorCode, String msg) {
		super.onResponseFailure(serviceMap, requestParam, errorCode, msg);
		nextBtn.setEnabled(true);
		DialogUtils.createMessageDialog(this, getString(R.string.dialog_tip),
				msg).show();
	}

	@Override
	public void onSuccess(IServiceMap serviceMap, RequestParam requestParam,
			RequestResult result) {
		super.onSuccess(serviceMap, requestParam, result);
		// The order goes forward only after the request succeeds.
		goNext();
	}

	@Override
	public void onFinish(IServiceMap serviceMap, RequestParam requestParam) {
		super.onFinish(serviceMap, requestParam);
		// Dismissed only when showing, so a finish without a matching show does nothing.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
	}

	@Override
	public void onStart(IServiceMap serviceMap, RequestParam requestParam) {
		super.onStart(serviceMap, requestParam);
		if (progressBar != null) {
			progressBar.show();
		}
	}

}
