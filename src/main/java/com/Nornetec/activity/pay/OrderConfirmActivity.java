/*
 * Order confirmation screen: it shows a PayInfo parcel taken from the activity bundle (hotel,
 * room, stay dates, guests, prices, discounts, refund text) and drives the booking request chain.
 * Tapping the submit button disables it and sends a pre-check. A flag of "0" leads to order
 * creation, and a created order opens PayActivity, the first time through a one-off notice dialog.
 * Any other pre-check flag opens a dialog that may rewrite payInfo prices, rerun the pre-check, or
 * re-fetch room prices; the ROOM_PRICE response rewrites payInfo and redraws it through
 * updatePrice. payInfo is the shared state that every request reads and that responses and dialogs
 * change, and the error callbacks re-enable the button and hide the progress dialog.
 */
package com.Nornetec.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.detail.DetailActivity;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.CreateOrderParam;
import com.Nornetec.model.param.PayOrderParam;
import com.Nornetec.model.param.PreCheckParam;
import com.Nornetec.model.result.CreateOrderResult;
import com.Nornetec.model.result.PreCheckResult;
import com.Nornetec.model.vo.PayInfo;
import com.Nornetec.model.vo.RoomPrice;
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

import java.util.Calendar;

/**
 * <p/>
 * 说明：订单确认界面
 */
public class OrderConfirmActivity extends QBaseActivity {


    @Find(R.id.hotel_name_text)
    private TextView hotelNameText;

    @Find(R.id.room_type_layout)
    private LinearLayout roomTypeLayout;
    @Find(R.id.confirm_room_type_text)
    private TextView roomTypeText;

    @Find(R.id.room_layout_layout)
    private LinearLayout layoutLayout;
    @Find(R.id.confirm_layout_text)
    private TextView layoutText;


    @Find(R.id.bed_type_layout)
    private LinearLayout bedTypeLayout;
    @Find(R.id.confirm_bed_type_text)
    private TextView bedTypeText;

    @Find(R.id.fit_person_layout)
    private LinearLayout fitPersonLayout;
    @Find(R.id.confirm_fit_person_text)
    private TextView fitPersonText;

    @Find(R.id.confirm_address_text)
    private TextView addressText;

    @Find(R.id.confirm_check_in_text)
    private TextView checkInText;

    @Find(R.id.confirm_check_out_text)
    private TextView checkOutText;

    @Find(R.id.confirm_room_num_text)
    private TextView roomNumText;

    @Find(R.id.confirm_contact_text)
    private TextView contactText;

    @Find(R.id.confirm_contact_phone_text)
    private TextView contactPhoneText;

    @Find(R.id.confirm_price_text)
    private TextView priceText;

    /**
     * Submit button. Its label is set in onCreate. It is disabled while a check or order request
     * is running and re-enabled by the error callbacks and by the dismiss listeners of the
     * pre-check dialogs.
     */
    @Find(R.id.book_next_btn)
    Button payBtn;


    /**
     * Spinner created once in onCreate. It is shown when a PRE_CHECK request starts and hidden
     * when CREATE_ORDER starts or when any request fails, so it can stay visible across the
     * pre-check-then-order chain.
     */
    private Dialog progressDialog;

    @Find(R.id.next_price)
    private TextView nextPrice;

    /**
     * 促销优惠的列表
     */
    @Find(R.id.scale_content_layout)
    private LinearLayout scaleContentLayout;


    /**
     * Divider that becomes visible only for saleType 1, either in onCreate or when updatePrice
     * draws a discount list.
     */
    @Find(R.id.scale_line)
    private View saleLine;

    @Find(R.id.confirm_refund_content)
    private TextView refundText;

    /**
     * Its text is changed to "房费总价" only when saleType is 1.
     */
    @Find(R.id.all_price_title_text)
    private TextView allPriceTitleText;
    @Find(R.id.all_price_title_text)
    private TextView oldPriceTitleText;

    /**
     * Pattern passed to QTools.parseDate for both stay dates. The substring offsets in onCreate
     * rely on this yyyy-MM-dd layout.
     */
    private String format = "yyyy-MM-dd";

    /**
     * Weekday labels starting at Sunday, so Calendar.DAY_OF_WEEK (1 for Sunday through 7 for
     * Saturday) minus 1 indexes it directly.
     */
    private String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Booking state for the whole screen. Every request is built from it, and price responses and
     * pre-check dialogs overwrite its price, plan and refund fields in place.
     */
    PayInfo payInfo;


    /**
     * Notice dialog built lazily by showPayDialog; it is only created while this field is still
     * null.
     */
    Dialog payDialog;

    /**
     * Stores the current payInfo, including any prices rewritten by responses, under the same
     * "payInfo" key that onCreate reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("payInfo", this.payInfo);
    }

    /**
     * Shows payInfo: optional rows are hidden when their value is empty, and prices and discounts
     * are drawn through updatePrice. It also wires the submit button and logs the screen visit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单确认");
        setContentView(R.layout.activity_order_confirm);

        // mBundle is supplied by QBaseActivity. A missing parcel ends the screen at once, because
        // every later method dereferences payInfo without a null check.
        payInfo = (PayInfo) mBundle.getParcelable("payInfo");


        if (payInfo == null) {
            finish();
            return;
        }

        payBtn.setText("提交订单");
        hotelNameText.setText(payInfo.hotelName);
        if (TextUtils.isEmpty(payInfo.roomTypeName)) {
            roomTypeLayout.setVisibility(View.GONE);
        } else {
            roomTypeText.setText(payInfo.roomTypeName);
        }

        if (TextUtils.isEmpty(payInfo.layout)) {
            layoutLayout.setVisibility(View.GONE);
        } else {
            layoutText.setText(payInfo.layout);
        }


        // Joins the bed types with commas. For example, {"A","B"} gives "A,B", where the first
        // element gets no leading comma. The row is hidden when the array is null, empty, or joins
        // to an empty string.
        if (payInfo.bedType != null && payInfo.bedType.length > 0) {
            String bedTypeString = "";
            for (int i = 0; i < payInfo.bedType.length; i++) {
                if (i == 0) {
                    bedTypeString += payInfo.bedType[i];
                } else {
                    bedTypeString += "," + payInfo.bedType[i];
                }
            }
            if (!"".equals(bedTypeString)) {
                bedTypeText.setText(bedTypeString);
            } else {
                bedTypeLayout.setVisibility(View.GONE);
            }
        } else {
            bedTypeLayout.setVisibility(View.GONE);
        }


        // A fit-person value of "0" is treated like an empty one and hides the row. Otherwise the
        // count gets the 人 suffix, so "2" shows as "2人".
        if (TextUtils.isEmpty(payInfo.fitPerson) || "0".equals(payInfo.fitPerson)) {
            fitPersonLayout.setVisibility(View.GONE);
        } else {
            fitPersonText.setText(payInfo.fitPerson + "人");
        }


        addressText.setText(payInfo.address);

        // From a yyyy-MM-dd string, substring(5,7) takes the month and substring(8,10) the day,
        // and the parsed Calendar gives the weekday label. Any parse error or short string is
        // swallowed, leaving both date texts unset while the rest of the screen still renders.
        try {

            Calendar mCalendar = NornetecApplication.getCurrentTime();
            mCalendar.setTime(QTools.parseDate(format, payInfo.checkInTime));
            checkInText.setText(payInfo.checkInTime.substring(5, 7) + "月" + payInfo.checkInTime.substring(8, 10) + "日 " + weeks[mCalendar.get(Calendar.DAY_OF_WEEK) - 1]);
            mCalendar.setTime(QTools.parseDate(format, payInfo.checkOutTime));
            checkOutText.setText(payInfo.checkOutTime.substring(5, 7) + "月" + payInfo.checkOutTime.substring(8, 10) + "日 " + weeks[mCalendar.get(Calendar.DAY_OF_WEEK) - 1] + " (共" + payInfo.days + "晚)");
        } catch (Exception mE) {

        }
        roomNumText.setText(payInfo.roomNum + "间");
        // ASCII commas between guest names are shown as full-width commas. createOrder still sends
        // the raw contactName.
        contactText.setText(payInfo.contactName.replace(",", "，"));
        contactPhoneText.setText(payInfo.contactPhone);
        updatePrice();
        payBtn.setOnClickListener(new MyClickListener());
        // The progress dialog must exist before any request starts, because onStart calls
        // isShowing on it without a null check.
        progressDialog = DialogUtils.createProgressBar(this);


        // Sale type 1 switches the total label to the room-fee total and shows the divider even
        // before updatePrice adds any discount rows.
        if (payInfo.saleType == 1) {
            saleLine.setVisibility(View.VISIBLE);
            allPriceTitleText.setText("房费总价");
        }
        OperationLogs.addQLogs(OrderConfirmActivity.this, OperationLogs.QOrder_Confirm);

    }

    /**
     * Redraws every price area from payInfo. The bottom bar always shows totalPayPrice. The detail
     * price shows that same total for saleType 0; otherwise it shows oldPrice times roomNum and
     * rebuilds the discount rows. The refund text gets its "{}" placeholder replaced by the
     * withhold amount. It is called from onCreate, after a ROOM_PRICE refresh and after pre-check
     * dialog choices, so it must be safe to repeat.
     */
    final void updatePrice() {
        String nextPriceStr = payInfo.totalPayPrice;
        // The second boundary, nextPriceStr.length() + 1, equals the full length of the
        // "￥"-prefixed string, and the first boundary 1 sits just past the currency sign.
        TextTools.dealStringMethod(nextPrice,
                "￥" + nextPriceStr,
                new int[]{-38289, -38289},
                new int[]{1, nextPriceStr.length() + 1},
                new int[]{14, 20},
                new boolean[]{false, true});


        if (payInfo.saleType == 0) {
            TextTools.dealStringMethod(priceText,
                    "￥" + nextPriceStr,
                    new int[]{-38289, -38289},
                    new int[]{1, nextPriceStr.length() + 1},
                    new int[]{14, 20},
                    new boolean[]{false, true});
        } else {
            // Pre-discount total for all rooms. For example, oldPrice "500" and roomNum "2" give
            // "￥1000". A non-integer oldPrice or roomNum throws here, because this parse is not
            // guarded.
            String price = "￥" + Integer.parseInt(payInfo.oldPrice) * Integer.parseInt(payInfo.roomNum);
            TextTools.dealStringMethod(priceText,
                    price,
                    new int[]{-38289, -38289},
                    new int[]{1, price.length()},
                    new int[]{14, 20},
                    new boolean[]{false, true});
            // Clears earlier rows first, because updatePrice runs again after every price refresh
            // and would otherwise stack duplicate discount rows.
            scaleContentLayout.removeAllViews();

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (payInfo.yhInfoList != null) {
                oldPriceTitleText.setText("房费总价");
                saleLine.setVisibility(View.VISIBLE);
                int i = 0;
                // One row per discount entry. i tracks the position so that a divider is placed
                // only between rows: three entries get two dividers and none after the last.
                for (YhPriceInfo mYhPriceInfo : payInfo.yhInfoList) {

                    View contentView = mInflater.inflate(R.layout.sale_item_layout, null);
                    TextView titleText = (TextView) contentView.findViewById(R.id.title_text);
                    TextView scaleText = (TextView) contentView.findViewById(R.id.order_scale_price);
                    View flagImage = contentView.findViewById(R.id.flag_image);
                    titleText.setText(mYhPriceInfo.title);
                    // start matches the length of the prefix in front of the digits: two
                    // characters for "-￥" and one for "￥".
                    int start = 0;
                    String scale = "-￥" + mYhPriceInfo.yhTotalPrice;
                    try {
                        // A positive discount is shown as a deduction scaled by room count, so
                        // "30" with 2 rooms gives "-￥60". A zero or negative value drops the minus
                        // sign and shows the absolute amount, so "-20" with 2 rooms gives "￥40".
                        if (Integer.parseInt(mYhPriceInfo.yhTotalPrice) > 0) {
                            start = 2;
                            scale = "-￥" + Integer.parseInt(mYhPriceInfo.yhTotalPrice) * Integer.parseInt(payInfo.roomNum);
                        } else {
                            start = 1;
                            scale = "￥" + Math.abs(Integer.parseInt(mYhPriceInfo.yhTotalPrice) * Integer.parseInt(payInfo.roomNum));
                        }


                    } catch (Exception mE) {
                        // An unparseable discount amount hides its row but still adds it and its
                        // divider to the list, keeping the divider count tied to the entry count.
                        start = 0;
                        contentView.setVisibility(View.GONE);
                    }


                    TextTools.dealStringMethod(scaleText,
                            scale,
                            new int[]{-38289, -38289},
                            new int[]{start, scale.length()},
                            new int[]{14, 20},
                            new boolean[]{false, true});
                    // A yhType of 1 reveals the row's flag image; otherwise the image keeps its
                    // layout visibility.
                    if (mYhPriceInfo.yhType == 1) {
                        flagImage.setVisibility(View.VISIBLE);
                    }

                    scaleContentLayout.addView(contentView);

                    if (i != payInfo.yhInfoList.size() - 1) {
                        View lineView = new View(this);
                        lineView.setBackgroundColor(getResources().getColor(R.color.device_line));

                        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QTools.dip2px(this, 0.5f));
                        mLayoutParams.leftMargin = QTools.dip2px(this, 15);
                        scaleContentLayout.addView(lineView, mLayoutParams);
                    }
                    i++;

                }

            }

        }

        // The refund rule text carries a "{}" placeholder for the withheld amount, which
        // getWithHold computes from the current payInfo.
        if (!TextUtils.isEmpty(payInfo.refundRuleString)) {
            refundText.setText(payInfo.refundRuleString.replace("{}", getWithHold()));
        }
    }


    /**
     * 获取预扣费
     */
    private String getWithHold() {
        String mWithHold = "0";
        try {
            double price = 0;
            if ("1".equals(payInfo.refundRule.deductType)) {
                price = Double.parseDouble(payInfo.totalPayPrice);
            } else if ("2".equals(payInfo.refundRule.deductType)) {
                // A dailyPrice containing "|" lists several nights, and only the part before the
                // first "|" is used. For example, "180|200" gives 180.
                if (payInfo.dailyPrice.contains("|")) {
                    price = Double.parseDouble(payInfo.dailyPrice.substring(0, payInfo.dailyPrice.indexOf("|")));
                } else {
                    price = Double.parseDouble(payInfo.dailyPrice);
                }
            }

            // Worked example: total 300, 2 rooms, rate 20 gives 300*2*20/100 = 120, which becomes
            // "120". With 199.5, 1 room and rate 30 the product is 59.85, and Math.ceil turns it
            // into "60".
            price = price * Integer.parseInt(payInfo.roomNum) * Integer.parseInt(payInfo.refundRule.deductRate) / 100;
            mWithHold = String.valueOf((int) Math.ceil(price));


        } catch (Exception mE) {
            mE.printStackTrace();
        }
        return mWithHold;
    }

    /**
     * 下单前的校验
     */
    public void preCheckRequest() {
        PreCheckParam mParam = new PreCheckParam();
        mParam.roomTypeNo = payInfo.roomTypeNo;
        mParam.checkInTime = payInfo.checkInTime;
        mParam.checkOutTime = payInfo.checkOutTime;
        mParam.roomNum = payInfo.roomNum;
        mParam.saleType = payInfo.saleType;
        mParam.dailyPrice = payInfo.dailyPrice;
        // The server receives the discounted total (yhhTotalPrice), not totalPayPrice, which has
        // already been multiplied by the room count.
        mParam.totalPrice = payInfo.yhhTotalPrice;
        mParam.refundRuleId = payInfo.refundRuleId;
        RequestServer.request(mParam, ServiceMap.PRE_CHECK, this, callBack);
    }

    /**
     * Runs only after a PRE_CHECK success with flag "0". It sends payInfo, including any prices
     * rewritten by earlier dialogs, and onSuccess handles the CREATE_ORDER result by opening the
     * payment screen.
     */
    private void createOrder() {
        CreateOrderParam mParam = new CreateOrderParam();
        mParam.saleType = payInfo.saleType;
        mParam.checkInTime = payInfo.checkInTime;
        mParam.checkOutTime = payInfo.checkOutTime;
        mParam.roomNum = payInfo.roomNum;
        mParam.saleType = payInfo.saleType;
        mParam.roomTypeNo = payInfo.roomTypeNo;
        mParam.pricePlanCode = payInfo.pricePlanCode;
        mParam.contactPhone = payInfo.contactPhone;
        mParam.guestNames = payInfo.contactName;
        // price carries the room-count-multiplied amount the user sees, while totalPrice carries
        // the discounted total as returned by the price services.
        mParam.price = payInfo.totalPayPrice;
        mParam.refundRuleId = payInfo.refundRuleId;
        mParam.dailyPrice = payInfo.dailyPrice;
        mParam.totalPrice = payInfo.yhhTotalPrice;
        RequestServer.request(mParam, ServiceMap.CREATE_ORDER, this, callBack);
    }

    /**
     * Requests payment for an order number. A PAY_ORDER failure is answered in onResponseFailure
     * and onNetworkInvalid.
     */
    private void payOrder(String orderNo) {
        PayOrderParam mPayOrderParam = new PayOrderParam();
        mPayOrderParam.orderNo = orderNo;
        RequestServer.request(mPayOrderParam,
                ServiceMap.PAY_ORDER,
                this, callBack);
    }

    /**
     * For every service it re-enables the submit button and hides the spinner, so a failed request
     * leaves the screen ready for another tap.
     */
    @Override
    public void onError(IServiceMap serviceMap, RequestParam param,
                        RequestResult result) {
        super.onError(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            default: {
                payBtn.setEnabled(true);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            break;
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        switch ((ServiceMap) serviceMap) {

            default:
                break;
        }
    }

    /**
     * Same recovery as onError: hides the spinner and re-enables the button for any service.
     */
    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            default:
                break;
        }
        if (progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
        }
        payBtn.setEnabled(true);
    }

    /**
     * Hides the spinner before the base handler runs, then shows a message per service and
     * re-enables the button. After a PAY_ORDER failure, dismissing the message opens MainActivity
     * with start_tab 2 and no transition animation.
     */
    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param,
                                  String errorCode, String message) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onResponseFailure(serviceMap, param, errorCode, message);
        switch ((ServiceMap) serviceMap) {
            case PRE_CHECK:
                DialogUtils.createMessageDialog(this,
                        getString(R.string.net_error_title), "校验失败，请重新下单", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .show();
                break;
            case CREATE_ORDER:
                DialogUtils.createMessageDialog(this,
                        getString(R.string.net_error_title), "下单失败，请重新下单", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .show();
                break;
            case PAY_ORDER:

                Dialog errorDialog = DialogUtils.createMessageDialog(this,
                        getString(R.string.net_error_title), "支付失败，请重新支付", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                errorDialog.show();
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("start_tab", 2);
                        intent.setClass(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                });
                break;
            default:
                break;
        }
        payBtn.setEnabled(true);
    }

    /**
     * For the three booking services it shows the network toast. For every service it re-enables
     * the button, and the spinner is dismissed before the switch.
     */
    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {

        super.onNetworkInvalid(serviceMap, param);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        switch ((ServiceMap) serviceMap) {
            case PRE_CHECK:
            case CREATE_ORDER:
                showNetError();
                break;
            case PAY_ORDER:
                showNetError();
                break;
            default:
                break;
        }
        payBtn.setEnabled(true);
    }

    /**
     * PRE_CHECK shows the spinner. CREATE_ORDER hides it, so the spinner covers the check but not
     * the order creation that follows it.
     */
    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        switch ((ServiceMap) serviceMap) {
            case PRE_CHECK:
                if (!progressDialog.isShowing())
                    progressDialog.show();
                break;
            case CREATE_ORDER:
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Dispatches the three request kinds this screen chains: a ROOM_PRICE refresh rewrites
     * payInfo, PRE_CHECK decides between ordering and a correction dialog, and CREATE_ORDER
     * records the order number and opens payment.
     */
    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param,
                          RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case ROOM_PRICE: {
                RoomPrice mRoomPrice = (RoomPrice) result;
                // Applies the refresh only when a result exists, roomNum is not "0" and
                // partPriceZero is "1"; otherwise the displayed prices stay as they were.
                // priceChanged marks that payInfo no longer holds the values it arrived with.
                if (mRoomPrice != null && !"0".equals(mRoomPrice.roomNum) && "1".equals(mRoomPrice.partPriceZero)) {
                    payInfo.priceChanged = true;

                    if (isDefaultRoom()) {

                        payInfo.dailyPrice = mRoomPrice.yhhDailyPrice;
                        payInfo.yhhTotalPrice = mRoomPrice.yhhTotalPrice;

                        // The pay total is the discounted total times the room count, so "250"
                        // with 2 rooms gives "500". Only non-default sale types also take the new
                        // discount list.
                        payInfo.totalPayPrice = "" + Integer.parseInt(mRoomPrice.yhhTotalPrice) * Integer.parseInt(payInfo.roomNum);

                    } else {

                        payInfo.dailyPrice = mRoomPrice.yhhDailyPrice;
                        payInfo.yhhTotalPrice = mRoomPrice.yhhTotalPrice;
                        payInfo.yhInfoList = mRoomPrice.yhInfoList;

                        payInfo.totalPayPrice = "" + Integer.parseInt(mRoomPrice.yhhTotalPrice) * Integer.parseInt(payInfo.roomNum);

                    }
                    payInfo.oldPrice = mRoomPrice.jqTotalPrice;

                    payInfo.pricePlanCode = mRoomPrice.pricePlanCode;
                    payInfo.refundRuleId = mRoomPrice.refundRuleId;

                    payInfo.refundRuleString = mRoomPrice.refundRuleString;
                    updatePrice();
                }
            }

            break;
            case PRE_CHECK:
                PreCheckResult mPreCheckResult = (PreCheckResult) result;
                // Any flag other than "0", including a non-numeric one, hides the spinner and goes
                // to the error dialog. Order creation starts only from this branch.
                if ("0".equals(mPreCheckResult.flag)) {
                    createOrder();
                } else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showPreCheckErrorDialog(mPreCheckResult);
                }

                //下单
                break;
            case CREATE_ORDER:
                CreateOrderResult createOrderResult = (CreateOrderResult) result;
                payInfo.orderNo = createOrderResult.orderNo;

                // The "payNotice" flag is saved before the notice is shown, so the notice dialog
                // appears only on the first order while the flag stays stored. Later orders go
                // straight to PayActivity with request code 12.
                if (!DataStore.getInstance(this).getBooleanData("payNotice", false)) {
                    DataStore.getInstance(this).saveBooleanData("payNotice", true);
                    showPayDialog();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, PayActivity.class);
                    mIntent.putExtra("pay_tag", payInfo.orderNo);
                    mIntent.putExtra("from_type", true);
                    startActivityForResult(mIntent,12);
                }


                // Returns without re-enabling the submit button, so it stays disabled while the
                // user moves on to payment.
                return;

            default:
                break;
        }
    }


    /**
     * Turns a non-zero pre-check flag into a dialog. Its buttons and dismiss listeners either
     * rerun the check with updated payInfo or re-fetch prices through reQuestPrice. A flag that is
     * not an integer, or not between 1 and 5, leaves code at a value that falls to the default
     * branch and shows nothing.
     */
    private void showPreCheckErrorDialog(final PreCheckResult mPreCheckResult) {
        payInfo.priceChanged = true;
        int code = 0;
        try {
            code = Integer.parseInt(mPreCheckResult.flag);
        } catch (Exception mE) {
            mE.printStackTrace();
        }
        switch (code) {
            case 1:
                Dialog errorDialog = DialogUtils.createMessageDialog(this, getString(R.string.pay_error_title), "抱歉，房间信息已过期，请重新下单", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                errorDialog.show();
                errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Room data expired. Closing the dialog returns RESULT_FIRST_USER + 13 to
                        // the caller and finishes this screen.
                        setResult(Activity.RESULT_FIRST_USER + 13);
                        finish();
                        payBtn.setEnabled(true);
                    }
                });
                break;
            case 2:
                payInfo.priceChanged = true;
                // The new total is stored before the dialog appears, so the message already shows
                // it. Default rooms read newTotalPrice, others read yhhTotalPrice, and either is
                // multiplied by roomNum.
                payInfo.totalPayPrice = Integer.parseInt(isDefaultRoom() ? mPreCheckResult.newTotalPrice : mPreCheckResult.yhhTotalPrice) * Integer.parseInt(payInfo.roomNum) + "";
                int priceChange = Integer.parseInt(mPreCheckResult.totalPriceChanged);
                String message = "";
                // The sign of totalPriceChanged picks the rise or fall wording, and the fall case
                // negates the value so it reads as positive. For example, "-30" shows a drop of
                // ￥30.
                if (priceChange > 0) {
                    message = "您预订的房间总价上升了￥" + priceChange + "，您总计需要支付￥" + payInfo.totalPayPrice;
                } else {
                    message = "您预订的房间总价下降了￥" + -priceChange + "，您总计需要支付￥" + payInfo.totalPayPrice;
                }
                // Stays true until a button listener runs. If the dialog is dismissed without a
                // button, the dismiss listener re-fetches prices instead.
                autoCancelDialog = true;
                Dialog priceChangeDialog = DialogUtils.createConfirmDialog(this,
                        getString(R.string.pay_error_title),
                        message, null,
                        null,
                        new DialogInterface.OnClickListener() {
                            // First listener: adopts the new daily price, total and plan code
                            // (plus discounts and list price for non-default rooms), redraws, and
                            // reruns the pre-check.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                autoCancelDialog = false;
                                payInfo.dailyPrice = isDefaultRoom() ? mPreCheckResult.newDailyPrice : mPreCheckResult.yhhDailyPrice;
                                payInfo.yhhTotalPrice = isDefaultRoom() ? mPreCheckResult.newTotalPrice : mPreCheckResult.yhhTotalPrice;
                                if (!isDefaultRoom()) {
                                    payInfo.yhInfoList = mPreCheckResult.yhInfoList;
                                    payInfo.oldPrice = mPreCheckResult.jqTotalPrice;
                                }

                                payInfo.pricePlanCode = mPreCheckResult.newPricePlanCode;
                                updatePrice();
                                preCheckRequest();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            // Second listener: applies the same field updates but then re-fetches
                            // room prices instead of placing the order.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                autoCancelDialog = false;
                                payInfo.dailyPrice = isDefaultRoom() ? mPreCheckResult.newDailyPrice : mPreCheckResult.yhhDailyPrice;
                                payInfo.yhhTotalPrice = isDefaultRoom() ? mPreCheckResult.newTotalPrice : mPreCheckResult.yhhTotalPrice;
                                if (!isDefaultRoom()) {
                                    payInfo.yhInfoList = mPreCheckResult.yhInfoList;
                                    payInfo.oldPrice = mPreCheckResult.jqTotalPrice;
                                }

                                payInfo.pricePlanCode = mPreCheckResult.newPricePlanCode;
                                updatePrice();
                                reQuestPrice();
                            }
                        });
                priceChangeDialog.show();
                // The dismiss listener re-enables the submit button however the dialog closed,
                // because the pre-check left it disabled.
                priceChangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (autoCancelDialog) {
                            reQuestPrice();
                        }
                        payBtn.setEnabled(true);
                    }
                });
                break;
            case 3:
                autoCancelDialog = true;
                // Per-night prices changed but the total did not. The pay total is still
                // recomputed from the server total times roomNum before the dialog appears.
                payInfo.totalPayPrice = Integer.parseInt(isDefaultRoom() ? mPreCheckResult.newTotalPrice : mPreCheckResult.yhhTotalPrice) * Integer.parseInt(payInfo.roomNum) + "";
                Dialog mDialog = DialogUtils.createConfirmDialog(this,
                        getString(R.string.pay_error_title),
                        "您预订的房间部分日期房价有变化，但总价未变，已为您更新",
                        "确认下单", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                autoCancelDialog = false;
                                payInfo.dailyPrice = isDefaultRoom() ? mPreCheckResult.newDailyPrice : mPreCheckResult.yhhDailyPrice;
                                payInfo.yhhTotalPrice = isDefaultRoom() ? mPreCheckResult.newTotalPrice : mPreCheckResult.yhhTotalPrice;
                                if (!isDefaultRoom()) {
                                    payInfo.yhInfoList = mPreCheckResult.yhInfoList;
                                    payInfo.oldPrice = mPreCheckResult.jqTotalPrice;
                                }
                                payInfo.pricePlanCode = mPreCheckResult.newPricePlanCode;
                                preCheckRequest();

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            // Unlike the first listener, this one copies the yhh prices regardless
                            // of sale type and leaves the discount list and list price unchanged
                            // before re-fetching prices.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                autoCancelDialog = false;
                                payInfo.dailyPrice = mPreCheckResult.yhhDailyPrice;
                                payInfo.yhhTotalPrice = mPreCheckResult.yhhTotalPrice;
                                payInfo.pricePlanCode = mPreCheckResult.newPricePlanCode;
                                reQuestPrice();
                            }
                        });
                mDialog.show();

                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (autoCancelDialog) {
                            reQuestPrice();
                        }
                        payBtn.setEnabled(true);
                    }
                });
                break;

            case 4:
                autoCancelDialog = true;
                // The refund rule is replaced before the dialog is built, so the message and
                // getWithHold already use the new rule and deduct rate.
                payInfo.refundRuleId = mPreCheckResult.refundRuleId;
                payInfo.refundRuleString = mPreCheckResult.refundRuleString;
                payInfo.refundRule = mPreCheckResult.refundRule;
                Dialog refundDialog = DialogUtils.createConfirmDialog(this,
                        getString(R.string.pay_error_title),
                        "退款规则变化提示：该订单" + payInfo.refundRuleString.replace("{}", getWithHold()), "确认下单", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reruns the pre-check with the new refund rule id, then redraws
                                // so the refund text reflects the new withhold amount.
                                autoCancelDialog = false;

                                preCheckRequest();
                                updatePrice();

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                autoCancelDialog = false;
                                reQuestPrice();
                            }
                        });
                refundDialog.show();
                refundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (autoCancelDialog) {
                            reQuestPrice();
                        }
                        payBtn.setEnabled(true);
                    }
                });
                break;

            // Tapping the button clears the task and restarts MainActivity. A dismissal without
            // the tap falls back to re-fetching prices.
            case 5:
                //今夜特价房价格有调整
                autoCancelDialog = true;
                Dialog mspecialDialog = DialogUtils.createMessageDialog(this, getString(R.string.pay_error_title), "抱歉，今夜特价房甩卖已结束", mPreCheckResult.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        autoCancelDialog = false;
                        Intent mIntent = new Intent();
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mIntent.setClass(OrderConfirmActivity.this, MainActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                });
                mspecialDialog.show();
                mspecialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (autoCancelDialog) {
                            reQuestPrice();
                        }
                        payBtn.setEnabled(true);
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Shared between the pre-check dialogs and their dismiss listeners. Each case sets it true
     * before showing the dialog, every button listener sets it false, and the dismiss listener
     * re-fetches prices only while it is still true.
     */
    boolean autoCancelDialog = true;


    /**
     * Asks ROOM_PRICE for fresh prices using the room type, dates and sale type in payInfo. The
     * answer is applied in onSuccess and redrawn through updatePrice.
     */
    final void reQuestPrice() {

        DetailActivity.DetailPriceParam mParam = new DetailActivity.DetailPriceParam();
        mParam.saleType = payInfo.saleType;
        mParam.checkInTime = payInfo.checkInTime;
        mParam.checkOutTime = payInfo.checkOutTime;
        mParam.roomTypeNo = payInfo.roomTypeNo;

        RequestServer.request(mParam, ServiceMap.ROOM_PRICE, this, callBack);

    }

    /**
     * Only the submit button is handled. The button is disabled right after the pre-check is sent,
     * so extra taps cannot start another check until a callback or dialog re-enables it.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.book_next_btn:
                    preCheckRequest();
                    payBtn.setEnabled(false);
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Only request code 1001 is handled: the button is re-enabled, and the pre-check reruns only
     * if the user is now logged in; otherwise a login error dialog is shown. Results for code 12
     * from PayActivity fall through untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            payBtn.setEnabled(true);
            if (!UserInfo.hasLogin(this)) {
                showLoginErrorDialog();
                return;
            }
            preCheckRequest();//通过

        }

    }

    /**
     * Hands the possibly updated payInfo back to the caller with RESULT_FIRST_USER + 14 before the
     * normal back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        mIntent.putExtra("payInfo", payInfo);
        setResult(RESULT_FIRST_USER + 14, mIntent);
        super.onBackPressed();
    }

    /**
     * Restores the spinner and button state before deferring to the base login handling and
     * returning its answer.
     */
    @Override
    protected boolean loginError(IServiceMap serviceMap, RequestParam param) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        payBtn.setEnabled(true);
        return super.loginError(serviceMap, param);
    }

    private void showNetError() {
        DialogUtils.showNetErrorToast(this);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * Builds the one-off notice dialog. Its close text only dismisses it, and the dismiss listener
     * opens PayActivity with the order number, so any way of closing it leads to payment.
     */
    private void showPayDialog() {
        if (payDialog == null) {

            payDialog = new Dialog(this, R.style.dialog);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = mInflater.inflate(R.layout.dialog_layout_pay_notice, null);
            TextView closePayText = (TextView) contentView.findViewById(R.id.btn_close_pay);
            payDialog.setContentView(contentView);
            payDialog.show();

            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(OrderConfirmActivity.this, PayActivity.class);
                    mIntent.putExtra("pay_tag", payInfo.orderNo);
                    mIntent.putExtra("from_type", true);
                    startActivityForResult(mIntent,12);
                }
            });
            closePayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sale type 0 selects the new* price fields from pre-check results and keeps the existing
     * discount list; any other sale type uses the yhh* fields and discount data.
     */
    final boolean isDefaultRoom() {
        return (payInfo.saleType == 0);
    }


}
