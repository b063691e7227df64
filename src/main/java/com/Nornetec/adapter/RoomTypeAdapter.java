/*
 * Binds room types into rows in one of two modes fixed at construction: the recommend layout
 * (full-width image two thirds as tall, location, rating, badges, favorite icon) or a smaller list
 * layout. The constructor reads the screen width to size images, and getImageSize turns that width
 * into the image cut size to load. getView inflates or reuses a row through a holder in the view
 * tag, then fills text, a styled price label, the image and, in recommend mode, the favorite icon.
 * notifyDataSetChanged re-reads the login state before each redraw so the favorite icon follows
 * it. Favorite clicks go through FavoriteClickListener to the listener given to
 * setFavoriteListener.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.utils.UserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RoomTypeAdapter extends BaseAdapter {
    private Context context;
    private Context appContext;
    private LayoutInflater inflater;
    private ArrayList<RoomType> roomTypes;
    /**
     * Starting values only; the constructor replaces both from the real display width.
     */
    private int imageHeight = 720;
    private int screenWidth = 1080;
    /**
     * Filled lazily by getImageSize and kept afterwards, so the chosen size stays fixed for the
     * adapter's life.
     */
    private String imageSize;
    private boolean recommend = false;//区别是列表页还是推荐页面
    private RoomTypeViewHolder holder;
    private boolean loggedIn;
    /**
     * Stays null if loading the font asset throws in the constructor.
     */
    private Typeface priceTypeface;
    /**
     * Package-private so FavoriteClickListener can read it at click time rather than at bind time.
     */
    RoomTypeAdapter2.CollectListener favoriteListener;

    public RoomTypeAdapter(Context context, int pageType, boolean recommend) {
        this.context = context;
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Image height is two thirds of the width. For example, a 1080px wide screen gives 720px
        // and a 720px one gives 480px.
        imageHeight = screenWidth * 2 / 3;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        roomTypes = new ArrayList<>();
        appContext = context;
        this.recommend = recommend;
        // A failure here is swallowed. loggedIn then stays false, which hides the favorite icon,
        // and priceTypeface stays null.
        try {
            loggedIn = UserInfo.hasLogin(context);
            priceTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/price.ttf");
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        return roomTypes == null ? 0 : roomTypes.size();
    }

    public void setRoomTypes(ArrayList<RoomType> roomTypes) {
        // Stores the caller's list itself, so addRoomTypes later appends into the caller's list
        // too.
        this.roomTypes = roomTypes;
        notifyDataSetChanged();
    }

    public void addRoomTypes(ArrayList<RoomType> roomTypes) {
        this.roomTypes.addAll(roomTypes);
        notifyDataSetChanged();
    }

    public RoomType getRoomType(int position) {
        return ListUtils.getClampedItem(roomTypes, position);
    }

    @Override
    public Object getItem(int position) {

        return getRoomType(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        if (convertView == null) {
            // The layout is picked only when inflating. Because recommend never changes after
            // construction, every recycled row already has the right layout.
            if ( recommend ) {
                currentView = inflater.inflate(R.layout.item_room_type_recommend, null);
            } else {
                currentView = inflater.inflate(R.layout.item_room_type_recommend_small, null);
            }
            holder = new RoomTypeViewHolder();
            holder.roomImage = (SimpleDraweeView) currentView.findViewById(R.id.room_type_image);
            holder.locationText = (TextView) currentView.findViewById(R.id.location_text);
            holder.priceText = (TextView) currentView.findViewById(R.id.price_text);
            holder.nameText = (TextView) currentView.findViewById(R.id.room_type_text);
            holder.infoText = (TextView) currentView.findViewById(R.id.room_info_text);
            // The image is given full screen width and the computed height. The badge and favorite
            // views are looked up only in recommend mode, so they stay null in list mode and are
            // touched only under recommend.
            if ( recommend ) {
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
                holder.roomImage.setLayoutParams(mParams);
                holder.singleText = (TextView) currentView.findViewById(R.id.tv_single);
                holder.realText = (TextView) currentView.findViewById(R.id.tv_real);
                holder.ensureText = (TextView) currentView.findViewById(R.id.tv_ensure);
                holder.goldText = (TextView) currentView.findViewById(R.id.tv_gold);
                holder.connectImage = (ImageView)currentView.findViewById(R.id.img_connect);
            }
            // priceTypeface may be null here, which leaves the default font.
            try {
                holder.priceText.setTypeface(priceTypeface);
                holder.scaleFlagImage = (ImageView) currentView
                        .findViewById(R.id.scale_flag_img);
            } catch (Exception e) {

            }
            currentView.setTag(holder);
        } else {
            holder = (RoomTypeViewHolder) convertView.getTag();
            currentView = convertView;
        }
        // Reset to visible on every bind, because an earlier bind of this recycled row may have
        // hidden it when its info string was empty.
        holder.infoText.setVisibility(View.VISIBLE);
        RoomType roomType = getRoomType(position);
        if (roomType != null && roomType.roomInfo != null) {
            // Location is shown only in recommend mode and only when distance or tradingArea is
            // non-empty. For example, distance "1.2" and tradingArea "X" give "距您1.2km X".
            if (!(TextUtils.isEmpty(roomType.roomInfo.distance) && TextUtils.isEmpty(roomType.roomInfo.tradingArea)) && recommend) {
                holder.locationText.setVisibility(View.VISIBLE);
                holder.locationText.setText((TextUtils.isEmpty(roomType.roomInfo.distance) ? "" : "距您" + roomType.roomInfo.distance + "km")
                        + (TextUtils.isEmpty(roomType.roomInfo.tradingArea) ? "" : " " + roomType.roomInfo.tradingArea));
            } else {
                holder.locationText.setVisibility(View.GONE);
            }
            String string;
            if (roomType.roomInfo.layout == null) {
                string = "";
            } else {
                string = roomType.roomInfo.layout;
            }
            // Layout and guest count are joined with " · "; personNum "0" or null adds nothing.
            string = (TextUtils.isEmpty(string) ? "" : string)
                    + ((roomType.roomInfo.personNum == null || "0".equals(roomType.roomInfo.personNum)) ? ""
                    : (TextUtils.isEmpty(string) ? "" : " · ") + "宜住" + roomType.roomInfo.personNum + "人");
            // In recommend mode a non-empty, non-"0" commentNumber appends the score and count.
            // For example, layout "L", personNum "2", overallScore "4.8" and commentNumber "15"
            // give "L · 宜住2人 · 4.8分 | 15条点评".
            if (!TextUtils.isEmpty(roomType.commentNumber) && !"0".equals(roomType.commentNumber) && recommend) {
                string = string + (TextUtils.isEmpty(string) ? "" : " · ") + roomType.overallScore + "分"
                        + " | " + roomType.commentNumber + "条点评";
            }
            if (TextUtils.isEmpty(string)) {
                holder.infoText.setVisibility(View.GONE);
            } else {
                holder.infoText.setText(string);
            }
            // In list mode a non-empty specialHotelName replaces the hotel plus room type name,
            // and saleType 1 shows the scale flag image.
            if (!recommend) {
                holder.nameText.setText(roomType.roomInfo.hotelName
                        + roomType.roomInfo.roomTypeName);
                if (TextUtils.isEmpty(roomType.roomInfo.specialHotelName)) {
                    holder.nameText.setText(roomType.roomInfo.hotelName
                            + roomType.roomInfo.roomTypeName);
                } else {
                    holder.nameText.setText(roomType.roomInfo.specialHotelName);
                }
                if (roomType.roomInfo.saleType == 1) {
                    holder.scaleFlagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.scaleFlagImage.setVisibility(View.GONE);
                }
            } else {
                // In recommend mode the name starts as hotel plus room type and is replaced
                // further down by a non-empty specialHotelName. Each badge's visibility is set on
                // every bind so recycled rows do not keep old badges.
                holder.nameText.setText(roomType.roomInfo.hotelName
                        + roomType.roomInfo.roomTypeName);
                if ("roomrent".equals(roomType.roomInfo.rentType)) {
                    holder.singleText.setVisibility(View.VISIBLE);
                } else {
                    holder.singleText.setVisibility(View.GONE);
                }
                if ("1".equals(roomType.roomInfo.hasBookingGuarantee)) {
                    holder.ensureText.setVisibility(View.VISIBLE);
                } else {
                    holder.ensureText.setVisibility(View.GONE);
                }
                if ("1".equals(roomType.roomInfo.isVerifyHouse)) {
                    holder.realText.setVisibility(View.VISIBLE);
                } else {
                    holder.realText.setVisibility(View.GONE);
                }
                if (!recommend) {
                    if (TextUtils.isEmpty(roomType.roomInfo.specialHotelName)) {
                        holder.nameText.setText(roomType.roomInfo.hotelName
                                + roomType.roomInfo.roomTypeName);
                    } else {
                        holder.nameText.setText(roomType.roomInfo.specialHotelName);
                    }
                } else {
                    if (TextUtils.isEmpty(roomType.roomInfo.specialHotelName)) {
                        holder.nameText.setText(roomType.roomInfo.hotelName
                                + roomType.roomInfo.roomTypeName);
                    } else {
                        holder.nameText.setText(roomType.roomInfo.specialHotelName);
                    }
                    if ("roomrent".equals(roomType.roomInfo.rentType)) {
                        holder.singleText.setVisibility(View.VISIBLE);
                    } else {
                        holder.singleText.setVisibility(View.GONE);
                    }
                    if ("1".equals(roomType.roomInfo.hasBookingGuarantee)) {
                        holder.ensureText.setVisibility(View.VISIBLE);
                    } else {
                        holder.ensureText.setVisibility(View.GONE);
                    }
                    if ("1".equals(roomType.roomInfo.isVerifyHouse)) {
                        holder.realText.setVisibility(View.VISIBLE);
                    } else {
                        holder.realText.setVisibility(View.GONE);
                    }
                    // The gold badge is shown only when isGoldenMerchant is exactly "1".
                    if ("1".equals(roomType.roomInfo.isGoldenMerchant)) {
                        holder.goldText.setVisibility(View.VISIBLE);
                    } else {
                        holder.goldText.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Base size of the price view. The spans below set their own sizes for parts of the text.
        if ( recommend ) {
            holder.priceText.setTextSize(14);
        } else {
            holder.priceText.setTextSize(13);
        }

        if(recommend){
            holder.priceText.setTextColor(context.getResources().getColor(R.color.theme_color_6));
            if(roomType.roomPriceState!=null){
                // With rooms available (roomNum non-empty and not "0"), partPriceZero picks the
                // label: "0" means no quote, "1" a price, "2" a two-line partial notice, and
                // anything else no quote.
                if(!TextUtils.isEmpty(roomType.roomPriceState.roomNum)&&!"0".equals(roomType.roomPriceState.roomNum)){
                    if("0".equals(roomType.roomPriceState.partPriceZero)){
                        holder.priceText.setText("暂无报价");
                    }else if("1".equals(roomType.roomPriceState.partPriceZero)){
                        // Only the digits after the "￥" sign get the 22dp bold spans, which start
                        // at index 1, so the sign keeps the base 14sp size.
                        String strPrice = "￥"+roomType.roomPriceState.yhhAvgPrice;
                        SpannableString msp = new SpannableString(
                                strPrice);
                        msp.setSpan(new AbsoluteSizeSpan(22, true), 1,
                                msp.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        msp.setSpan(new StyleSpan(Typeface.BOLD), 1,
                                msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.priceText.setText(msp);
                    }else if("2".equals(roomType.roomPriceState.partPriceZero)){
                        // The first line "所选时间范围内" is 7 characters, so index 7 is the newline and
                        // the second line starts at 8. The 14dp span covers 0–6, the color span
                        // covers 0–9 (up to the second line's first two characters), and the 22dp
                        // span covers 8 to the end.
                        SpannableString msp = new SpannableString("所选时间范围内\n部分日期无报价");
                        msp.setSpan(new AbsoluteSizeSpan(14, true), 0, 7,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp.setSpan(
                                new ForegroundColorSpan(context.getResources()
                                        .getColor(R.color.theme_color_6)), 0, 10,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msp.setSpan(new AbsoluteSizeSpan(22, true), 8,
                                msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.priceText.setText(msp);
                    }else{
                        holder.priceText.setText("暂无报价");
                    }
                }else if((!"0".equals(roomType.roomPriceState.partPriceZero))&&(!"2".equals(roomType.roomPriceState.partPriceZero))){
                    // temp1 is 11 characters including its trailing newline. The 14dp size and
                    // color spans stop at index 10, just before the newline, and the 22dp bold
                    // spans run from 11 to the end, covering "￥" and the price. With yhhAvgPrice
                    // "300" the full text has length 15.
                    String temp1 = "所选时间范围内已订完\n";
                    String temp2 = "￥"+roomType.roomPriceState.yhhAvgPrice;
                    SpannableString msp = new SpannableString(temp1+temp2);
                    msp.setSpan(new AbsoluteSizeSpan(14, true), 0,
                            temp1.length()-1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(
                            new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.theme_color_6)), 0, temp1.length()-1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    msp.setSpan(new AbsoluteSizeSpan(22, true),
                            temp1.length(), msp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    msp.setSpan(new StyleSpan(Typeface.BOLD), temp1.length(),
                            msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.priceText.setText(msp);
                }else{
                    holder.priceText.setText("所选时间范围内已订完");
                }
            }else{
                holder.priceText.setText("暂无报价");
            }
        }else{
            if(roomType!=null&&roomType.roomPriceState!=null){
                // List mode checks availability first, exactly as RoomListAdapter does, but shows
                // yhhAvgPrice instead of jhAvgPrice.
                if(TextUtils.isEmpty(roomType.roomPriceState.roomNum)||"0".equals(roomType.roomPriceState.roomNum)){
                    holder.priceText.setText("已订完");
                }else if("0".equals(roomType.roomPriceState.partPriceZero)){
                    holder.priceText.setText("暂无报价");
                }else if("2".equals(roomType.roomPriceState.partPriceZero)){
                    holder.priceText.setText("部分日期无报价");
                }else if("1".equals(roomType.roomPriceState.partPriceZero)){
                    // Spans are placed from the price length. With yhhAvgPrice "300", "￥300/晚" has
                    // the 16dp bold spans on indices 1–3 and the gray span on 4–5 ("/晚").
                    // SPAN_EXCLUSIVE_INCLUSIVE also lets the gray span grow over text inserted at
                    // its end.
                    String strPrice = "￥"+roomType.roomPriceState.yhhAvgPrice+"/晚";
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(strPrice);
                    holder.priceText.setTextSize(13);
                    ssBuilder.setSpan(new AbsoluteSizeSpan(16, true), 1,
                            roomType.roomPriceState.yhhAvgPrice.length()+1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssBuilder.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#999999")), roomType.roomPriceState.yhhAvgPrice.length()+1, roomType.roomPriceState.yhhAvgPrice.length()+3,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), 1,
                            roomType.roomPriceState.yhhAvgPrice.length()+1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.priceText.setText(ssBuilder);
                }else{
                    holder.priceText.setText("暂无报价");
                }
            }else{
                holder.priceText.setText("暂无报价");
            }
        }

        // Loads the first cut whose size string equals getImageSize(). The image is cleared first,
        // so with no match the row shows no image.
        holder.roomImage.setImageURI((Uri) null);
        if (roomType != null && roomType.headImg != null && roomType.headImg.imgCutList != null) {
            for (HeadImg.ImgCut imgCut : roomType.headImg.imgCutList) {
                if (this.getImageSize().equals(imgCut.size)) {
                    if ( recommend ) {
                        ImageLoad.getInstance(appContext).loadImage(imgCut.url).load(holder.roomImage);
                    } else {
                        ImageLoad.getInstance(appContext).loadImage(imgCut.url).load(holder.roomImage);
                    }
                    break;
                }
            }
        }
        // The favorite icon is shown only when logged in, using the collected icon when isFavorite
        // is "1".
        if ( recommend ) {
            if ( loggedIn ) {
                holder.connectImage.setVisibility(View.VISIBLE);
                if ( roomType != null && roomType.roomInfo != null && "1".equals(roomType.roomInfo.isFavorite) ) {
                    holder.connectImage.setImageResource(R.mipmap.ic_list_collected);
                } else {
                    holder.connectImage.setImageResource(R.mipmap.ic_list_un_collected);
                }
            } else {
                holder.connectImage.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, even while the icon is hidden. It replaces
            // the recycled view's old one, so a click always reports the currently bound item and
            // position.
            holder.connectImage.setOnClickListener(new FavoriteClickListener(this,roomType,position));
        }
        return currentView;
    }

    /**
     * Computed once and cached. Recommend mode uses "1080*720" when the screen is at least 900px
     * wide and "720*480" otherwise, while list mode always uses "242*182". For example, a 720px
     * screen in recommend mode gives "720*480". The result is compared with each cut's size
     * string.
     */
    public String getImageSize() {
        if (TextUtils.isEmpty(imageSize)) {
            if ( recommend ) {
                if (screenWidth >= 900) {
                    imageSize = "1080*720";
                } else {
                    imageSize = "720*480";
                }
            } else {
                imageSize = "242*182";
            }
        }
        return imageSize;
    }

    /**
     * The public badge and favorite fields are filled only in recommend mode. scaleFlagImage is
     * looked up in both modes but used only in list mode.
     */
    private class RoomTypeViewHolder {
        SimpleDraweeView roomImage;
        TextView locationText;
        TextView nameText;
        TextView infoText;
        TextView priceText;
        ImageView scaleFlagImage;
        public TextView singleText;
        public TextView ensureText;
        public TextView realText;
        public TextView goldText;
        public ImageView connectImage;
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes the login state before the redraw, so setRoomTypes, addRoomTypes and any
        // outside call all update the favorite icon. Unlike the constructor, no exception is
        // caught here.
        loggedIn = UserInfo.hasLogin(context);
        super.notifyDataSetChanged();
    }

    /**
     * May be called at any time. FavoriteClickListener reads this field when clicked, so existing
     * rows use the new listener, and a null listener makes clicks do nothing.
     */
    public void setFavoriteListener(RoomTypeAdapter2.CollectListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }
}
