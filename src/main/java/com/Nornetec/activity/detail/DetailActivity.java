/*
 * Shows one room type's details and runs booking from that page. onCreate takes the request param
 * from the extras, gives it a one-night default stay if it has no dates, and requests DETAIL_INFO.
 * That success fills the header and images, then issues price, hotel-introduction, other-room and
 * favorite requests, all through one callback whose onSuccess switches on the service. The book
 * button is enabled only while a bookable price is held. Pressing it sends PRE_CHECK, whose result
 * either opens order filling or shows a dialog for an expired room, a changed price or refund
 * rule, or an ended sale. Leaving returns result 15, or 14 after an order, with the param, list
 * position and favorite-change flag.
 */
package com.Nornetec.activity.detail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.activity.pay.OrderFillActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.FavoriteCheckParam;
import com.Nornetec.model.param.PreCheckParam;
import com.Nornetec.model.param.RoomFavoriteParam;
import com.Nornetec.model.param.RoomInfoParam;
import com.Nornetec.model.result.DetailResult;
import com.Nornetec.model.result.FavoriteCheckResult;
import com.Nornetec.model.result.PreCheckResult;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.vo.DetailListParam;
import com.Nornetec.model.vo.FootprintVo;
import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.model.vo.PayInfo;
import com.Nornetec.model.vo.RoomInfo;
import com.Nornetec.model.vo.RoomPrice;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.FootprintTools;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.DetailImageItem;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 房型详情页：图片、房型信息、价格、设施、酒店介绍、保障、收藏、同酒店其他房型，预校验后进入订单填写
 */
public class DetailActivity extends QBaseActivity implements View.OnClickListener {

    @Find(R.id.preview_viewpager)
    ViewPager preview_viewpager;
    @Find(R.id.detail_img_flag_text)
    private TextView imageFlagText;
    @Find(R.id.detail_room_name)
    private TextView roomNameText;
    @Find(R.id.detail_room_info)
    private TextView roomInfoText;
    @Find(R.id.detail_address_text)
    private TextView addressText;
    @Find(R.id.detail_date_text)
    private TextView dateText;
    @Find(R.id.detail_price_text)
    private TextView priceText;
    @Find(R.id.detail_favorite_img)
    private ImageView favoriteImage;
    @Find(R.id.detail_equip_layout)
    private View equipLayout;
    @Find(R.id.detail_ensure_layout)
    private View ensureLayout;
    @Find(R.id.detail_other_room_title)
    private TextView otherRoomTitle;
    @Find(R.id.detail_other_room_layout)
    private LinearLayout otherRoomLayout;
    @Find(R.id.detail_pay_btn)
    Button payBtn;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.detail_content_layout)
    private View contentView;
    @Find(R.id.load_error_img)
    private ImageView loadErrorImg;
    @Find(R.id.load_error_text)
    private TextView loadErrorText;

    /**
     * Switches between content, error and loading views, driven only by DETAIL_INFO.
     */
    private ViewStateHelper viewStateHelper;

    /** 请求参数，来自列表、收藏、足迹或同酒店的其他房型 */
    RoomInfoParam mInfoParam;
    /** 0 普通列表 1 今夜甩卖 2 附近 3 专题 */
    int fromType;
    private LocationVo locationVo;
    /**
     * Null until DETAIL_INFO succeeds. setDetailData, getOtherRooms and the first checkFavorite
     * read its roomInfo only on the success path, after roomInfo is checked.
     */
    private DetailResult mDetailResult;
    /** 当前日期的房价 */
    RoomPrice mDetailPriceResult;
    /** 同酒店的其他房型 */
    RoomTypeListResult mDetailListResult;
    DetailImageFragment imageFragment;
    /**
     * One URL per preview image; it backs PreviewAdapter and the page counter. mBitImageNameList
     * holds the tag name at the same index.
     */
    ArrayList<String> mBigImageUrlList = new ArrayList<String>();
    ArrayList<String> mBitImageNameList = new ArrayList<String>();
    /** 分享用的图片地址和图片 */
    String sinaUrl;
    Bitmap shareBitmap;
    /**
     * 预校验弹窗共用：弹窗未经按钮关闭时（返回键）为true，关闭监听据此重新获取价格
     */
    boolean autoCancelDialog = true;
    /**
     * Last favorite state known from CHECK_FAVORITE or a successful add or remove; it picks which
     * of the two requests changeFavorite sends.
     */
    private boolean isFavorite;
    /**
     * Flips on each successful add or remove, so adding and then removing reports false to the
     * caller.
     */
    private boolean isFavoriteChanged;
    /**
     * True from onStart to onFinish of a favorite request, so taps in between send nothing.
     */
    private boolean isFavoriting;
    /**
     * Shown while PRE_CHECK runs; every PRE_CHECK outcome path dismisses it.
     */
    private Dialog progressDialog;
    private String format = "yyyy-MM-dd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("房型详情");
        setContentView(R.layout.activity_layout_detail);
        // The room can arrive under either of two extra keys; "detail" is tried first.
        mInfoParam = mBundle.getParcelable("detail");
        if (mInfoParam == null) {
            // 列表页以detail_time传入
            mInfoParam = mBundle.getParcelable("detail_time");
        }
        // Without a room type number nothing can be requested, so the page closes before any view
        // is set up.
        if (mInfoParam == null || TextUtils.isEmpty(mInfoParam.mRoomTypeNo)) {
            finish();
            return;
        }
        fromType = mBundle.getInt("fromType", 0);
        locationVo = mBundle.getParcelable("location");
        // If either date is missing, both are replaced by a one-night stay starting on the app's
        // current time, formatted as yyyy-MM-dd.
        if (TextUtils.isEmpty(mInfoParam.mCheckIntime) || TextUtils.isEmpty(mInfoParam.mCheckOuttime)) {
            Calendar calendar = NornetecApplication.getCurrentTime();
            mInfoParam.mCheckIntime = QTools.formatDate(format, calendar.getTime());
            calendar.add(Calendar.DATE, 1);
            mInfoParam.mCheckOuttime = QTools.formatDate(format, calendar.getTime());
        }
        // Logs where the page was opened from; any unknown fromType goes to QDetail_FromOthers.
        switch (fromType) {
            case 0:
                OperationLogs.addQLogs(this, OperationLogs.QDetail_FromNormal);
                break;
            case 1:
                OperationLogs.addQLogs(this, OperationLogs.QDetail_FromSale);
                break;
            case 2:
                OperationLogs.addQLogs(this, OperationLogs.QDetail_FromNearby);
                break;
            case 3:
                OperationLogs.addQLogs(this, OperationLogs.QDetail_FromTopic);
                break;
            default:
                OperationLogs.addQLogs(this, OperationLogs.QDetail_FromOthers);
                break;
        }
        viewStateHelper = new ViewStateHelper(contentView, errorView, loadingView);
        progressDialog = DialogUtils.createProgressBar(this);
        // Stays disabled until setPriceData finds a bookable price.
        payBtn.setEnabled(false);
        payBtn.setOnClickListener(this);
        favoriteImage.setOnClickListener(this);
        equipLayout.setOnClickListener(this);
        ensureLayout.setOnClickListener(this);
        loadErrorImg.setOnClickListener(this);
        preview_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 2 of 5 images shows "3/5".
                imageFlagText.setText((position + 1) + "/" + mBigImageUrlList.size());
            }
        });
        dateText.setText("住 " + mInfoParam.mCheckIntime + "  离 " + mInfoParam.mCheckOuttime);
        // Only the detail is requested here; the other requests are chained from its success.
        getDetailInfo();
    }

    /**
     * Reuses DetailPriceParam with the same four fields as the price request; the error view's
     * retry also calls it.
     */
    final void getDetailInfo() {
        DetailPriceParam param = new DetailPriceParam();
        param.roomTypeNo = mInfoParam.mRoomTypeNo;
        param.checkInTime = mInfoParam.mCheckIntime;
        param.checkOutTime = mInfoParam.mCheckOuttime;
        param.saleType = mInfoParam.saleType;
        RequestServer.request(param, ServiceMap.DETAIL_INFO, this, callBack);
    }

    /**
     * 获取所选日期的房价，拿到价格之前不能预订
     */
    final void getRoomPrice() {
        // Disabled first, so the old price cannot be booked while the new one loads.
        payBtn.setEnabled(false);
        DetailPriceParam param = new DetailPriceParam();
        param.roomTypeNo = mInfoParam.mRoomTypeNo;
        param.checkInTime = mInfoParam.mCheckIntime;
        param.checkOutTime = mInfoParam.mCheckOuttime;
        param.saleType = mInfoParam.saleType;
        RequestServer.request(param, ServiceMap.ROOM_PRICE, this, callBack);
    }

    /**
     * 酒店介绍（含电话），由IntruduceFragment自己请求
     */
    final void getRoomIntroduce() {
        // Skips the fragment work when there is no detail yet or the page is closing.
        if (mDetailResult == null || isFinishing()) {
            return;
        }
        IntruduceFragment fragment = new IntruduceFragment();
        Bundle args = new Bundle();
        args.putString("mRealHotelNo", mDetailResult.roomInfo.realHotelNo);
        fragment.setArguments(args);
        // replace keeps a reload from stacking a second introduction, and commitAllowingStateLoss
        // lets a late reply commit after state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_introduce_content, fragment).commitAllowingStateLoss();
    }

    private void getOtherRooms() {
        DetailListParam param = new DetailListParam();
        param.cityCode = mDetailResult.roomInfo.cityCode;
        param.realHotelNo = mDetailResult.roomInfo.realHotelNo;
        // The current room type is sent with the query; setOtherRooms drops it from the reply.
        param.roomTypeNo = mInfoParam.mRoomTypeNo;
        param.checkInTime = mInfoParam.mCheckIntime;
        param.checkOutTime = mInfoParam.mCheckOuttime;
        param.lat = mInfoParam.lat;
        param.lng = mInfoParam.lng;
        param.imgSize = "242*182";
        RequestServer.request(param, ServiceMap.ROOM_LIST, this, callBack);
    }

    private void checkFavorite() {
        // Nothing is asked when logged out or when saleType is 1, the same case that hides the
        // favorite icon in setDetailData.
        if (!UserInfo.hasLogin(this) || mInfoParam.saleType == 1) {
            return;
        }
        FavoriteCheckParam param = new FavoriteCheckParam();
        param.userId = UserInfo.getUserId(this);
        param.accessTicket = UserInfo.getToken(this);
        param.roomTypeNo = mInfoParam.mRoomTypeNo;
        param.realHotelNo = mDetailResult.roomInfo.realHotelNo;
        RequestServer.request(param, ServiceMap.CHECK_FAVORITE, this, callBack);
    }

    private void changeFavorite() {
        // Login is checked first, so a logged-out tap shows the login dialog even while a request
        // is in flight.
        if (!UserInfo.hasLogin(this)) {
            showLoginErrorDialog();
            return;
        }
        if (isFavoriting || mDetailResult == null) {
            return;
        }
        OperationLogs.addLog(this, OperationLogs.DetailCollect);
        RoomFavoriteParam param = new RoomFavoriteParam();
        param.userId = UserInfo.getUserId(this);
        param.accessTicket = UserInfo.getToken(this);
        param.roomTypeNo = mInfoParam.mRoomTypeNo;
        param.realHotelNo = mDetailResult.roomInfo.realHotelNo;
        // The current state picks the request: a favorited room is removed, otherwise it is added.
        RequestServer.request(param, isFavorite ? ServiceMap.REMOVE_FAVORITE : ServiceMap.ADD_FAVORITE, this, callBack);
    }

    /**
     * 下单前的校验
     */
    final void preCheckPay(String total, String daily) {
        // A press before any price has loaded sends nothing.
        if (mDetailPriceResult == null) {
            return;
        }
        // Disabled until the PRE_CHECK reply or failure decides whether to enable it again.
        payBtn.setEnabled(false);
        PreCheckParam param = new PreCheckParam();
        param.roomTypeNo = mInfoParam.mRoomTypeNo;
        param.checkInTime = mInfoParam.mCheckIntime;
        param.checkOutTime = mInfoParam.mCheckOuttime;
        // Always checks a single room; the per-room total is carried on to order filling.
        param.roomNum = "1";
        param.saleType = mInfoParam.saleType;
        param.totalPrice = total;
        param.dailyPrice = daily;
        // Uses the current refund rule, which a flag-4 dialog may already have replaced with the
        // server's new one.
        param.refundRuleId = mDetailPriceResult.refundRuleId;
        RequestServer.request(param, ServiceMap.PRE_CHECK, this, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_pay_btn:
                OperationLogs.addLog(this, OperationLogs.DetailClkBooking);
                // Sends the prices currently held, which showPreCheckDialog updates after a flag 2
                // or 3 reply.
                preCheckPay(mDetailPriceResult.yhhTotalPrice, mDetailPriceResult.yhhDailyPrice);
                break;
            case R.id.detail_favorite_img:
                changeFavorite();
                break;
            case R.id.detail_equip_layout:
                OperationLogs.addLog(this, OperationLogs.DetailClkDevice);
                Intent equipIntent = new Intent(this, EquipmentActivity.class);
                // listOf turns a missing list into an empty one, so every extra is a list.
                equipIntent.putParcelableArrayListExtra("BathEquip", listOf(mDetailResult.bathEquip));
                equipIntent.putParcelableArrayListExtra("NetEquip", listOf(mDetailResult.netEquip));
                equipIntent.putParcelableArrayListExtra("RoomServiceEquip", listOf(mDetailResult.roomServiceEquip));
                equipIntent.putParcelableArrayListExtra("RoomHotelEquip", listOf(mDetailResult.hotelEquip));
                startActivity(equipIntent);
                break;
            case R.id.detail_ensure_layout:
                startActivity(new Intent(this, EnsureActivity.class));
                break;
            // Retry restarts the whole chain from DETAIL_INFO.
            case R.id.load_error_img:
                getDetailInfo();
                break;
        }
    }

    private static <T extends android.os.Parcelable> ArrayList<T> listOf(ArrayList<T> list) {
        // A non-null list is returned as the same instance.
        return list == null ? new ArrayList<T>() : list;
    }

    private void setDetailData() {
        RoomInfo d = mDetailResult.roomInfo;
        // Copies the hotel number and name into the param so they go back to the caller in
        // resultIntent; the city code is filled only when the param has none.
        mInfoParam.mHotelNo = d.hotelNo;
        mInfoParam.hotelName = d.hotelName;
        if (TextUtils.isEmpty(mInfoParam.mCityCode)) {
            mInfoParam.mCityCode = d.cityCode;
        }
        roomNameText.setText(d.hotelName + " " + d.roomTypeName);
        // Builds a line joined by " · " that skips empty parts and a person count of "0". Example:
        // layout "一室", personNum "2", area "30", beds [大床] gives "一室 · 宜住2人 · 30㎡ · 大床".
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(d.layout)) {
            info.append(d.layout);
        }
        if (!TextUtils.isEmpty(d.personNum) && !"0".equals(d.personNum)) {
            info.append(info.length() > 0 ? " · " : "").append("宜住").append(d.personNum).append("人");
        }
        if (!TextUtils.isEmpty(d.area)) {
            info.append(info.length() > 0 ? " · " : "").append(d.area).append("㎡");
        }
        if (d.bedType != null && d.bedType.size() > 0) {
            info.append(info.length() > 0 ? " · " : "").append(TextUtils.join(",", d.bedType));
        }
        roomInfoText.setText(info.toString());
        addressText.setText(d.address);
        // The guarantee row shows only when hasBookingGuarantee is "1".
        ensureLayout.setVisibility("1".equals(d.hasBookingGuarantee) ? View.VISIBLE : View.GONE);
        // 今夜甩卖的房间不能收藏
        favoriteImage.setVisibility(UserInfo.hasLogin(this) && mInfoParam.saleType != 1 ? View.VISIBLE : View.GONE);
        mBigImageUrlList.clear();
        mBitImageNameList.clear();
        if (mDetailResult.imgList != null) {
            for (HeadImg img : mDetailResult.imgList) {
                // An image with no cuts adds neither a URL nor a name, which keeps the two lists
                // aligned by index.
                if (img.imgCutList == null || img.imgCutList.size() == 0) {
                    continue;
                }
                // 取最大的一张
                HeadImg.ImgCut big = img.imgCutList.get(0);
                for (HeadImg.ImgCut cut : img.imgCutList) {
                    if ("1080*720".equals(cut.size)) {
                        big = cut;
                    }
                }
                mBigImageUrlList.add(big.url);
                mBitImageNameList.add(img.tagName == null ? "" : img.tagName);
            }
        }
        sinaUrl = mBigImageUrlList.size() > 0 ? mBigImageUrlList.get(0) : null;
        // With no images the counter is blank instead of "1/0".
        imageFlagText.setText(mBigImageUrlList.size() > 0 ? "1/" + mBigImageUrlList.size() : "");
        // A new adapter is set after the lists are filled, so getCount matches the refreshed data.
        preview_viewpager.setAdapter(new PreviewAdapter());
        // A footprint entry is recorded on each successful detail load, including reloads.
        addFootprint();
    }

    /**
     * 记入浏览足迹
     */
    private void addFootprint() {
        FootprintVo vo = new FootprintVo();
        vo.roomTypeNo = mInfoParam.mRoomTypeNo;
        vo.hotelNo = mDetailResult.roomInfo.hotelNo;
        vo.hotelName = mDetailResult.roomInfo.hotelName;
        vo.roomTypeName = mDetailResult.roomInfo.roomTypeName;
        vo.layout = mDetailResult.roomInfo.layout;
        vo.personNum = mDetailResult.roomInfo.personNum;
        // Takes the city code from the param, which the lines above fill from roomInfo when it was
        // empty.
        vo.cityCode = mInfoParam.mCityCode;
        vo.headImg = mBigImageUrlList.size() > 0 ? mBigImageUrlList.get(0) : null;
        FootprintTools.addFootprint(this, vo);
    }

    private void setPriceData() {
        // Cases in order: no price, then rooms empty or "0" as sold out, then partPriceZero "1" as
        // bookable, "2" as partly unpriced, and anything else as no price; only the "1" case
        // enables booking.
        RoomPrice p = mDetailPriceResult;
        boolean canBook = false;
        if (p == null) {
            priceText.setText("暂无报价");
        } else if (TextUtils.isEmpty(p.roomNum) || "0".equals(p.roomNum)) {
            priceText.setText("所选时间范围内已订完");
        } else if ("1".equals(p.partPriceZero)) {
            // Example: average 200, 2 days, total 400 shows "￥200/晚  共2晚 ￥400".
            priceText.setText("￥" + p.yhhAvgPrice + "/晚  共" + p.days + "晚 ￥" + p.yhhTotalPrice);
            canBook = true;
        } else if ("2".equals(p.partPriceZero)) {
            priceText.setText("所选时间范围内部分日期无报价");
        } else {
            priceText.setText("暂无报价");
        }
        payBtn.setEnabled(canBook);
    }

    private void setOtherRooms() {
        // Rows are rebuilt from scratch on each ROOM_LIST reply.
        otherRoomLayout.removeAllViews();
        int count = 0;
        if (mDetailListResult != null && mDetailListResult.roomTypeList != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < mDetailListResult.roomTypeList.size(); i++) {
                RoomType roomType = mDetailListResult.roomTypeList.get(i);
                // Skips entries without roomInfo and the room type this page already shows.
                if (roomType.roomInfo == null || mInfoParam.mRoomTypeNo.equals(roomType.roomInfo.roomTypeNo)) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_detail_other_room, otherRoomLayout, false);
                ((TextView) row.findViewById(R.id.other_room_name)).setText(roomType.roomInfo.roomTypeName);
                TextView price = (TextView) row.findViewById(R.id.other_room_price);
                // A price is shown only when partPriceZero is "1" and rooms are not "0", the same
                // test setPriceData uses for booking.
                if (roomType.roomPriceState != null && "1".equals(roomType.roomPriceState.partPriceZero)
                        && !"0".equals(roomType.roomPriceState.roomNum)) {
                    price.setText("￥" + roomType.roomPriceState.yhhAvgPrice);
                } else {
                    price.setText("暂无报价");
                }
                // The tag is the index in roomTypeList, not the row's place in the layout, since
                // skipped entries leave gaps.
                row.setTag(i);
                row.setOnClickListener(new RoomClickListener(this));
                otherRoomLayout.addView(row);
                count++;
            }
        }
        // The section title hides when no other room produced a row.
        otherRoomTitle.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void toOrderFill(PreCheckResult result) {
        // Combines room details from the detail reply with the prices, days and refund rule the
        // pre-check returned; dates and sale type come from the param.
        RoomInfo d = mDetailResult.roomInfo;
        PayInfo payInfo = new PayInfo();
        payInfo.hotelName = d.hotelName;
        payInfo.roomTypeName = d.roomTypeName;
        payInfo.layout = d.layout;
        payInfo.fitPerson = d.personNum;
        payInfo.address = d.address;
        payInfo.bookNotice = mDetailResult.bookNotice == null ? "" : mDetailResult.bookNotice;
        if (d.bedType != null) {
            // The bed list becomes an array only when present; otherwise bedType is not set here.
            payInfo.bedType = d.bedType.toArray(new String[d.bedType.size()]);
        }
        payInfo.roomTypeNo = mInfoParam.mRoomTypeNo;
        payInfo.checkInTime = mInfoParam.mCheckIntime;
        payInfo.checkOutTime = mInfoParam.mCheckOuttime;
        payInfo.saleType = mInfoParam.saleType;
        payInfo.days = result.days;
        payInfo.maxRoomNum = result.roomNum;
        payInfo.dailyPrice = result.yhhDailyPrice;
        payInfo.yhhTotalPrice = result.yhhTotalPrice;
        // 单间总价，订单填写页再乘以房间数
        payInfo.totalPayPrice = result.yhhTotalPrice;
        payInfo.oldPrice = result.jqTotalPrice;
        payInfo.yhInfoList = result.yhInfoList;
        payInfo.pricePlanCode = result.pricePlanCode;
        payInfo.refundRuleId = result.refundRuleId;
        payInfo.refundRuleString = result.refundRuleString;
        payInfo.refundRule = result.refundRule;
        Intent intent = new Intent(this, OrderFillActivity.class);
        intent.putExtra(OrderFillActivity.EXTRA_TAG, payInfo);
        intent.putExtra("fromType", fromType);
        // Request code 12 is matched in onActivityResult.
        startActivityForResult(intent, 12);
    }

    private void showPreCheckDialog(PreCheckResult result) {
        int code = 0;
        try {
            // An unparsable flag leaves code 0, which falls to the default branch and simply
            // enables booking again.
            code = Integer.parseInt(result.flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isDefaultRoom = mInfoParam.saleType == 0;
        // Prices are updated before the dialog opens, so "继续预订" sends the new amounts. saleType 0
        // takes the new* fields and other sale types take the yhh* ones.
        if (code == 2 || code == 3) {
            // 价格有变化：以校验返回的价格为准
            mDetailPriceResult.yhhTotalPrice = isDefaultRoom ? result.newTotalPrice : result.yhhTotalPrice;
            mDetailPriceResult.yhhDailyPrice = isDefaultRoom ? result.newDailyPrice : result.yhhDailyPrice;
            mDetailPriceResult.pricePlanCode = result.newPricePlanCode;
        } else if (code == 4) {
            mDetailPriceResult.refundRuleId = result.refundRuleId;
            mDetailPriceResult.refundRuleString = result.refundRuleString;
            mDetailPriceResult.refundRule = result.refundRule;
        }
        autoCancelDialog = true;
        Dialog dialog;
        switch (code) {
            case 1:
                dialog = DialogUtils.createMessageDialog(this, getString(R.string.pay_error_title),
                        "抱歉，房间信息已过期，请重新预订", null, new DismissClickListener(this));
                dialog.setOnDismissListener(new RoomDialogDismissListener(this));
                break;
            case 2:
                int change = 0;
                try {
                    change = Integer.parseInt(result.totalPriceChanged);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // totalPriceChanged "50" reads as a rise of ￥50, and "-30" as a drop of ￥30.
                String message = change > 0 ? "您预订的房间总价上升了￥" + change : "您预订的房间总价下降了￥" + -change;
                dialog = DialogUtils.createConfirmDialog(this, getString(R.string.pay_error_title),
                        message + "，现价￥" + mDetailPriceResult.yhhTotalPrice, "继续预订", "刷新价格",
                        new ConfirmPayClickListener(this), new RefreshPriceClickListener(this));
                dialog.setOnDismissListener(new ConfirmDialogDismissListener(this));
                break;
            case 3:
                dialog = DialogUtils.createConfirmDialog(this, getString(R.string.pay_error_title),
                        "您预订的房间部分日期房价有变化，但总价未变，已为您更新", "继续预订", "刷新价格",
                        new PayConfirmClickListener(this), new RetryPriceClickListener(this));
                dialog.setOnDismissListener(new PayDialogDismissListener(this));
                break;
            case 4:
                dialog = DialogUtils.createConfirmDialog(this, getString(R.string.pay_error_title),
                        "退款规则变化提示：" + mDetailPriceResult.refundRuleString, "继续预订", "刷新价格",
                        new PreCheckPayClickListener(this), new PriceRetryClickListener(this));
                dialog.setOnDismissListener(new DetailDialogDismissListener(this));
                break;
            case 5:
                dialog = DialogUtils.createMessageDialog(this, getString(R.string.pay_error_title),
                        "抱歉，今夜特价房甩卖已结束", null, new ExitToMainClickListener(this));
                dialog.setOnDismissListener(new RoomDialogDismissListener(this));
                break;
            // Flag 0 never reaches here (onSuccess handles it first); any other unknown flag shows
            // nothing.
            default:
                payBtn.setEnabled(true);
                return;
        }
        dialog.show();
    }

    private Intent resultIntent() {
        Intent intent = new Intent();
        intent.putExtra("detail_time", mInfoParam);
        // The list position defaults to -1 when the opener passed none. Both favorite keys carry
        // the same flag.
        intent.putExtra("position", mBundle.getInt("position", -1));
        intent.putExtra("isChanged", isFavoriteChanged);
        intent.putExtra("hasRoomTypeFavourChange", isFavoriteChanged);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // After the early finish in onCreate the param is null and no result is set.
        if (mInfoParam != null) {
            setResult(15, resultIntent());
        }
        super.onBackPressed();
    }

    @Override
    protected void homeBack() {
        if (mInfoParam != null) {
            setResult(15, resultIntent());
        }
        super.homeBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 14 from order filling means the order went through: it is passed up unchanged and
        // this page closes.
        if (requestCode == 12 && resultCode == 14) {
            // 订单已提交
            setResult(14, resultIntent());
            finish();
        } else if (requestCode == 12 && data != null) {
            PayInfo payInfo = data.getParcelableExtra("payInfo");
            // Order filling can report that the price changed, and the price is then fetched
            // again.
            if (payInfo != null && payInfo.priceChanged) {
                getRoomPrice();
            }
        } else if (requestCode == 1001 && UserInfo.hasLogin(this) && mDetailResult != null) {
            favoriteImage.setVisibility(mInfoParam.saleType != 1 ? View.VISIBLE : View.GONE);
            checkFavorite();
        }
    }

    @Override
    protected boolean loginError(IServiceMap serviceMap, RequestParam param) {
        // 登录失效（预订、收藏需要登录）：恢复预订按钮，登录页返回后可再次预订
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Recomputes the same bookable test as setPriceData, since PRE_CHECK had disabled the
        // button.
        payBtn.setEnabled(mDetailPriceResult != null && !TextUtils.isEmpty(mDetailPriceResult.roomNum)
                && !"0".equals(mDetailPriceResult.roomNum) && "1".equals(mDetailPriceResult.partPriceZero));
        return super.loginError(serviceMap, param);
    }

    @Override
    public void onStart(IServiceMap serviceMap, RequestParam param) {
        super.onStart(serviceMap, param);
        // Only DETAIL_INFO switches the page to loading; PRE_CHECK shows the progress dialog, and
        // favorites set the in-flight flag.
        switch ((ServiceMap) serviceMap) {
            case DETAIL_INFO:
                viewStateHelper.setState(ViewStateHelper.STATE_LOADING);
                break;
            case PRE_CHECK:
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                break;
            case ADD_FAVORITE:
            case REMOVE_FAVORITE:
                isFavoriting = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onSuccess(serviceMap, param, result);
        switch ((ServiceMap) serviceMap) {
            case DETAIL_INFO:
                mDetailResult = (DetailResult) result;
                // A reply without roomInfo shows the error view and starts none of the follow-up
                // requests.
                if (mDetailResult == null || mDetailResult.roomInfo == null) {
                    viewStateHelper.setState(ViewStateHelper.STATE_ERROR);
                    return;
                }
                viewStateHelper.setState(ViewStateHelper.STATE_SUCCESS);
                // The header is filled first, then four follow-up requests are issued; each reply
                // is handled by its own case below.
                setDetailData();
                getRoomPrice();
                getRoomIntroduce();
                getOtherRooms();
                checkFavorite();
                break;
            case ROOM_PRICE:
                mDetailPriceResult = (RoomPrice) result;
                setPriceData();
                break;
            case ROOM_LIST:
                mDetailListResult = (RoomTypeListResult) result;
                setOtherRooms();
                break;
            case CHECK_FAVORITE:
                isFavorite = ((FavoriteCheckResult) result).state;
                favoriteImage.setImageResource(isFavorite ? R.mipmap.ic_list_collected : R.mipmap.ic_list_un_collected);
                break;
            case ADD_FAVORITE:
            case REMOVE_FAVORITE:
                // The new state comes from which request succeeded, not from the reply body.
                isFavorite = serviceMap == ServiceMap.ADD_FAVORITE;
                isFavoriteChanged = !isFavoriteChanged;
                favoriteImage.setImageResource(isFavorite ? R.mipmap.ic_list_collected : R.mipmap.ic_list_un_collected);
                Toast.makeText(this, isFavorite ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
                break;
            case PRE_CHECK:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                PreCheckResult preCheckResult = (PreCheckResult) result;
                // Flag "0" means the price and room still hold, so order filling opens directly.
                if ("0".equals(preCheckResult.flag)) {
                    payBtn.setEnabled(true);
                    toOrderFill(preCheckResult);
                } else {
                    showPreCheckDialog(preCheckResult);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the failure callbacks; each service clears its own state, and CHECK_FAVORITE and
     * ROOM_LIST failures change nothing.
     */
    private void onFailed(IServiceMap serviceMap, String message) {
        switch ((ServiceMap) serviceMap) {
            case DETAIL_INFO:
                loadErrorText.setText(message);
                viewStateHelper.setState(ViewStateHelper.STATE_ERROR);
                break;
            case ROOM_PRICE:
                priceText.setText("暂无报价");
                break;
            case PRE_CHECK:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Booking is enabled again whenever a price is held, without rechecking the room
                // count.
                payBtn.setEnabled(mDetailPriceResult != null);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case ADD_FAVORITE:
            case REMOVE_FAVORITE:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String message) {
        super.onResponseFailure(serviceMap, param, errorCode, message);
        onFailed(serviceMap, message);
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
        super.onError(serviceMap, param, result);
        onFailed(serviceMap, getString(R.string.server_error));
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
        super.onRequestFailure(serviceMap, param);
        onFailed(serviceMap, getString(R.string.server_error));
    }

    @Override
    public void onNetworkInvalid(IServiceMap serviceMap, RequestParam param) {
        super.onNetworkInvalid(serviceMap, param);
        // A lost network on the price request opens a reload dialog; any other service gets the
        // generic error text through onFailed.
        if (serviceMap == ServiceMap.ROOM_PRICE) {
            // 网络恢复后关闭弹窗，重新加载酒店介绍和价格
            Dialog dialog = DialogUtils.createMessageDialog(this, getString(R.string.net_error_title),
                    getString(R.string.net_error_message), "重新加载", null);
            dialog.setOnDismissListener(new IntroduceDismissListener(this));
            dialog.show();
        } else {
            onFailed(serviceMap, getString(R.string.error));
        }
    }

    @Override
    public void onFinish(IServiceMap serviceMap, RequestParam param) {
        super.onFinish(serviceMap, param);
        // Cleared in onFinish so the guard is released on success and on failure alike.
        if (serviceMap == ServiceMap.ADD_FAVORITE || serviceMap == ServiceMap.REMOVE_FAVORITE) {
            isFavoriting = false;
        }
    }

    /**
     * 预览图，双击打开全屏大图
     */
    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Follows the list; a new adapter is set each time the list is refilled.
            return mBigImageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the DetailImageItem view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DetailImageItem item = new DetailImageItem(DetailActivity.this);
            item.setDetailImageFlag(true);
            // Every page gets its own item, marked as a detail image, with its URL loaded right
            // away.
            item.setDoubleClickListener(new PreviewDoubleClickListener(DetailActivity.this));
            item.setImageUrl(mBigImageUrlList.get(position));
            item.reLoadView();
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DetailImageItem item = (DetailImageItem) object;
            // The image is cleared before the page leaves the pager.
            item.clearImage();
            container.removeView(item);
        }
    }

    /**
     * 房价查询参数（详情页与订单确认页共用）
     */
    public static class DetailPriceParam extends RequestParam {
        /**
         * saleType defaults to 0, the value showPreCheckDialog treats as the default room when
         * choosing the new* prices.
         */
        public int saleType = 0;
        public String checkInTime;
        public String checkOutTime;
        public String roomTypeNo;
    }
}
