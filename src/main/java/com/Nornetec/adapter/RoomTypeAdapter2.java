/*
 * Renders room types as cards in a pull-to-refresh recycler list: a screen-wide photo, a hotel
 * name, an info line built from layout, occupancy, rating and search-hit fields, status badges, a
 * price block and a favorite icon. The constructor and updateRoomTypes take a shallow copy of the
 * caller's list and read the login state, which decides whether the favorite icon appears.
 * onCreateViewHolder inflates a row, sizes its photo and records the parent RecyclerView, and
 * onBindViewHolder checks that record before loading photos. setHtmlText renders search-hit text
 * marked with <cite> in green. Favorite clicks go through RoomTypeClickListener to the
 * CollectListener set by setCollectListener.
 */
package com.Nornetec.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.vo.HeadImg;
import com.Nornetec.model.vo.RoomInfoHit;
import com.Nornetec.model.vo.RoomInfoHitField;
import com.Nornetec.model.vo.RoomType;
import com.Nornetec.model.vo.YhPriceInfo;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.view.RoomTypeScalePriceView;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerAdapter;
import com.Nornetec.view.recyclerView.PullToRefreshRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RoomTypeAdapter2 extends PullToRefreshRecyclerAdapter {

    /**
     * Shallow copy of the caller's list, so changes the caller makes afterwards are not seen until
     * updateRoomTypes is called again.
     */
    private ArrayList<RoomType> roomTypes;
    /**
     * Screen width in pixels, read once in the constructor; it picks both the requested photo cut
     * and the photo height.
     */
    private int screenWidth;
    /**
     * Snapshot of the login state, refreshed only in the constructor and updateRoomTypes; while it
     * is false no favorite icon is shown.
     */
    private boolean loggedIn;
    private Context context;
    private Typeface priceTypeface;
    /**
     * Only used by updateRoomTypes, which clears its observers when new data arrives.
     */
    private PullToRefreshRecyclerView.RecyclerViewScroolStateObservable scrollStateObservable;
    /**
     * Package-private so RoomTypeClickListener can read it at click time; while it is null,
     * favorite clicks do nothing.
     */
    CollectListener collectListener;
    /**
     * Set on the first onCreateViewHolder call; until then onBindViewHolder shows the error
     * placeholder instead of loading photos.
     */
    private RecyclerView recyclerView;

    public RoomTypeAdapter2(Context context, ArrayList<RoomType> roomTypes) {
        this.roomTypes = (ArrayList<RoomType>) roomTypes.clone();
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Failures are swallowed: if hasLogin throws, loggedIn stays false and the font is never
        // loaded; if only the font fails, priceTypeface stays null.
        try {
            loggedIn = UserInfo.hasLogin(context);
            priceTypeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/price.ttf");
        } catch (Exception e) {
        }
    }

    /**
     * 更新房型信息
     * @param roomTypes 房型信息
     */
    public void updateRoomTypes(ArrayList<RoomType> roomTypes) {
        // Replaces the list with a new shallow copy and re-reads the login state, so a login or
        // logout since construction changes which rows show the favorite icon.
        this.roomTypes = (ArrayList<RoomType>) roomTypes.clone();
        if (null != scrollStateObservable) {
            scrollStateObservable.deleteObservers();
        }
        loggedIn = UserInfo.hasLogin(context);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not follow a room when updates reorder or
        // insert rooms.
        return position;
    }

    /**
     * Holds each row's views, looked up once per inflated row; priceText gets the adapter's price
     * typeface when the holder is created.
     */
    public class RoomTypeViewHolder extends PullToRefreshRecyclerAdapter.PullToRefreshViewHolder {
        public TextView ensureText, realText, goldText, singleText;
        public SimpleDraweeView hotelImage;
        public TextView priceText;
        public TextView hotelNameText;
        public TextView hotelInfoText;
        public TextView locationText;
        public ImageView connectImage;
        public RoomTypeScalePriceView priceScaleView;
        public View spacerView;

        public RoomTypeViewHolder(View root) {
            super(root);
            hotelImage = (SimpleDraweeView) root.findViewById(R.id.img_hotel_head);
            locationText = (TextView) root.findViewById(R.id.tv_location);
            priceText = (TextView) root.findViewById(R.id.tv_price);
            hotelNameText = (TextView) root.findViewById(R.id.tv_hotelName);
            hotelInfoText = (TextView) root.findViewById(R.id.tv_hotelInfo);
            singleText = (TextView) root.findViewById(R.id.tv_single);
            ensureText = (TextView) root.findViewById(R.id.tv_ensure);
            realText = (TextView) root.findViewById(R.id.tv_real);
            goldText = (TextView) root.findViewById(R.id.tv_gold);
            connectImage = (ImageView) root.findViewById(R.id.img_connect);
            priceScaleView = (RoomTypeScalePriceView) root.findViewById(R.id.price_scale_view);
            spacerView = root.findViewById(R.id.fuck_null_view);
            // If the font failed to load, priceTypeface is null here; the try keeps holder
            // creation from failing over the font.
            try {
                priceText.setTypeface(priceTypeface);
            } catch (Exception e) {
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The row is inflated without a parent; the cast below relies on the parent passed in
        // being a RecyclerView.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_type_list, null);
        recyclerView = (RecyclerView)parent;
        ImageView imageView = (ImageView)root.findViewById(R.id.img_hotel_head);
        // The photo spans the screen width at a 3:2 height, e.g. 1080 px wide gives 1080*720/1080
        // = 720 px high; these params only fit if the photo's parent is a RelativeLayout.
        RelativeLayout.LayoutParams param =
                new RelativeLayout.LayoutParams(screenWidth, getImageHeight());
        imageView.setLayoutParams(param);
        return new RoomTypeViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs for every position, but the last position gets nothing more, so
        // room data fills only the positions before it.
        super.onBindViewHolder(holder, position);
        if (position == getItemCount() - 1) {
            return;
        }
        // A row whose roomInfo is null returns early and keeps whatever its recycled views last
        // showed.
        RoomType roomType = ListUtils.getClampedItem(roomTypes, position);
        RoomTypeViewHolder viewHolder = (RoomTypeViewHolder) holder;
        if (null == roomType.roomInfo) {
            return;
        }
        // Shows hotelName followed by roomTypeName, unless a specialHotelName exists and
        // queryMatchHotelName is not "1"; in that case specialHotelName is shown alone.
        if (TextUtils.isEmpty(roomType.roomInfo.specialHotelName) || "1".equals(roomType.roomInfo.queryMatchHotelName)) {
            setHtmlText(viewHolder.hotelNameText,roomType.roomInfo.hotelName
                    + roomType.roomInfo.roomTypeName);
        } else {
            setHtmlText(viewHolder.hotelNameText,roomType.roomInfo.specialHotelName);
        }

        // Made visible on each bind because a recycled holder may have hidden it; it is hidden
        // again below if the info line ends up empty.
        viewHolder.hotelInfoText.setVisibility(View.VISIBLE);
        // The info line starts with the layout, then " · 宜住N人" when personNum is set and not "0",
        // with the separator dropped if there is no layout. Layout "L" with personNum "4" gives "L
        // · 宜住4人"; with no layout it gives "宜住4人".
        String layoutRR = TextUtils.isEmpty(roomType.roomInfo.layout) ? "" : roomType.roomInfo.layout;
        String devide;
        if (TextUtils.isEmpty(layoutRR)) {
            devide = "";
        } else {
            devide = " · ";
        }
        String person = TextUtils.isEmpty(roomType.roomInfo.personNum) || "0".equals(roomType.roomInfo.personNum) ? "" : devide + "宜住"
                + roomType.roomInfo.personNum + "人";
        String others = TextUtils.isEmpty(layoutRR) ? person : layoutRR + person;
        // Rating and review count are added only when commentNumber is non-empty and not "0";
        // overallScore "4.8" with commentNumber "12" appends "4.8分 | 12条点评", preceded by " · " if
        // the line already has text.
        if (!TextUtils.isEmpty(roomType.commentNumber) && !"0".equals(roomType.commentNumber)) {
            if (TextUtils.isEmpty(others)) {
                others = roomType.overallScore + "分 | " + roomType.commentNumber + "条点评";
            } else {
                others = others + " · " + roomType.overallScore + "分 | " + roomType.commentNumber + "条点评";
            }
        }

        List<RoomInfoHit> hits;
        RoomInfoHit temp;
        // Each search hit with a field and a dictItemName may append its matching roomInfo text,
        // but only text carrying <cite> markup, so only highlighted matches reach the line;
        // STREET, POI, TRADING and AREA hits add nothing.
        if (null != roomType.roomInfo.hits && roomType.roomInfo.hits.size() > 0) {
            hits = roomType.roomInfo.hits;

            for (int i = 0; i < hits.size(); i++) {
                temp = hits.get(i);
                if (null != temp && !TextUtils.isEmpty(temp.hitField) && temp.hitItem != null && !TextUtils.isEmpty(temp.hitItem.dictItemName)) {
                    if (!TextUtils.isEmpty(temp.hitField))
                        switch (RoomInfoHitField.toHit(temp.hitField)) {
                            case HOTELTYPE:
                                // The whole hotelType is appended when it contains both <cite> and
                                // </cite>; the hit's dictItemName is not checked for this field.
                                if (!TextUtils.isEmpty(roomType.roomInfo.hotelType) && roomType.roomInfo.hotelType.contains("<cite>") && roomType.roomInfo.hotelType.contains("</cite>")) {
                                    if (TextUtils.isEmpty(others)) {
                                        others = roomType.roomInfo.hotelType;
                                    } else {
                                        others = others + " · " + roomType.roomInfo.hotelType;
                                    }
                                }

                                break;
                            case STREET:
                                break;
                            case POI:
                                break;
                            case TRADING:
                                break;
                            case AREA:
                                break;
                            case FACILITY:
                                // Each facility entry that has <cite> markup and contains the
                                // hit's dictItemName is appended with the prefix "有", so one hit
                                // can add several entries.
                                if (null != roomType.roomInfo.facilitiesAndServices && roomType.roomInfo.facilitiesAndServices.size() > 0) {
                                    List<String> facil = roomType.roomInfo.facilitiesAndServices;
                                    for (int j = 0; j < facil.size(); j++) {
                                        if (!TextUtils.isEmpty(facil.get(j)) && facil.get(j).contains("<cite>") && facil.get(j).contains("</cite>") && facil.get(j).contains(temp.hitItem.dictItemName)) {
                                            if (TextUtils.isEmpty(others)) {
                                                others = "有" + facil.get(j);
                                            } else {
                                                others = others + " · 有" + facil.get(j);
                                            }
                                        }
                                    }
                                }
                                break;
                            case ROOMVIEW:
                                // As with HOTELTYPE, the room view is appended whenever it carries
                                // <cite> markup, here prefixed with "属于".
                                if (!TextUtils.isEmpty(roomType.roomInfo.roomView) && roomType.roomInfo.roomView.contains("<cite>") && roomType.roomInfo.roomView.contains("</cite>")) {
                                    if (TextUtils.isEmpty(others)) {
                                        others = "属于" + roomType.roomInfo.roomView;
                                    } else {
                                        others = others + " · 属于" + roomType.roomInfo.roomView;
                                    }
                                }
                                break;
                            case BEDTYPE:
                                // Bed type entries are matched the way facilities are, by <cite>
                                // markup and the hit's dictItemName, but are appended without a
                                // prefix.
                                if (null != roomType.roomInfo.bedType && roomType.roomInfo.bedType.size() > 0) {
                                    List<String> strings = roomType.roomInfo.bedType;
                                    for (int j = 0; j < strings.size(); j++) {
                                        if (!TextUtils.isEmpty(strings.get(j)) && strings.get(j).contains("<cite>") && strings.get(j).contains("</cite>") && strings.get(j).contains(temp.hitItem.dictItemName)) {
                                            if (TextUtils.isEmpty(others)) {
                                                others = strings.get(j);
                                            } else {
                                                others = others + " · " + strings.get(j);
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                }
            }
        }

        // headerCopy may contain <cite> markup, so it goes through setHtmlText rather than plain
        // setText.
        if (TextUtils.isEmpty(roomType.headerCopy)) {
            viewHolder.locationText.setVisibility(View.GONE);
        } else {
            viewHolder.locationText.setVisibility(View.VISIBLE);
            setHtmlText(viewHolder.locationText,roomType.headerCopy);
        }

        // 设置价格
        viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.theme_color_6));
        // Color and size are reset on each bind because holders are reused; the spans set below
        // override them for parts of the text.
        viewHolder.priceText.setTextSize(14);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.spacerView.getLayoutParams();
        // The spacer margin starts at 0 and becomes 7dp only for the two-line price texts; the
        // params are written back after the branches.
        params.rightMargin = 0;
        if (roomType.roomPriceState != null) {
            //有价格状态信息
            if (TextUtils.isEmpty(roomType.roomPriceState.roomNum) || "0".equals(roomType.roomPriceState.roomNum)) {
                if (!"0".equals(roomType.roomPriceState.partPriceZero) && !"2".equals(roomType.roomPriceState.partPriceZero)) {
                    SpannableString price = new SpannableString("所选时间范围内已订完\n￥" + roomType.roomPriceState.yhhAvgPrice);
                    price.setSpan(new AbsoluteSizeSpan(14, true), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color_6)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setSpan(new AbsoluteSizeSpan(22, true), 11, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setSpan(new StyleSpan(Typeface.BOLD), 11, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.priceText.setText(price);
                    params.rightMargin = QTools.dip2px(context, 7);
                } else {
                    viewHolder.priceText.setText("所选时间范围内已订完");
                }
            } else {
                //有可预订房间
                if ("0".equals(roomType.roomPriceState.partPriceZero)) {
                    viewHolder.priceText.setText("暂无报价");
                } else if ("1".equals(roomType.roomPriceState.partPriceZero)) {
                    SpannableString price = new SpannableString("￥" + roomType.roomPriceState.yhhAvgPrice);
                    // The size and bold spans start at index 1, so the "￥" sign keeps the base
                    // size while the number is 25dp bold.
                    price.setSpan(new AbsoluteSizeSpan(25, true), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setSpan(new StyleSpan(Typeface.BOLD), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.priceText.setText(price);
                } else if ("2".equals(roomType.roomPriceState.partPriceZero)) {
                    // The first line is 7 characters and index 7 is the line break, so the second
                    // line starts at index 8 and gets the 22dp size.
                    SpannableString price = new SpannableString("所选时间范围内\n部分日期无报价");
                    price.setSpan(new AbsoluteSizeSpan(14, true), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color_6)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    price.setSpan(new AbsoluteSizeSpan(22, true), 8, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.priceText.setText(price);
                    params.rightMargin = QTools.dip2px(context, 7);
                } else {
                    viewHolder.priceText.setText("暂无报价");
                }
            }
        } else {
            //无价格状态信息
            viewHolder.priceText.setText("暂无报价");
        }
        // Setting the params again applies the margin chosen above.
        viewHolder.spacerView.setLayoutParams(params);
        if (TextUtils.isEmpty(others)) {
            viewHolder.hotelInfoText.setVisibility(View.GONE);
        } else {
            setHtmlText(viewHolder.hotelInfoText,others);
        }
        // Each badge is set to visible or gone on every bind, so recycled rows do not keep a
        // previous room's badges.
        if ("roomrent".equals(roomType.roomInfo.rentType)) {
            viewHolder.singleText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.singleText.setVisibility(View.GONE);
        }
        if ("1".equals(roomType.roomInfo.hasBookingGuarantee)) {
            viewHolder.ensureText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ensureText.setVisibility(View.GONE);
        }
        if ("1".equals(roomType.roomInfo.isVerifyHouse)) {
            viewHolder.realText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.realText.setVisibility(View.GONE);
        }
        if ("1".equals(roomType.roomInfo.isGoldenMerchant)) {
            viewHolder.goldText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.goldText.setVisibility(View.GONE);
        }

        // set pic

        if (null != roomType.headImg && null != roomType.headImg.imgCutList && recyclerView != null) {
            boolean flag = false;
            for (HeadImg.ImgCut imgCut : roomType.headImg.imgCutList) {
                if (getImageSize().equals(imgCut.size)) {
                    flag = true;
                    if (null == viewHolder.hotelImage.getTag(R.id.tag_main_pic)) {
                        viewHolder.hotelImage.setBackgroundColor(context.getResources().getColor(R.color.color_trans));
                        ImageLoad.getInstance(context).loadImage(imgCut.url).load(viewHolder.hotelImage);
                        viewHolder.hotelImage.setTag(R.id.tag_main_pic, imgCut.url);
                    } else if (!viewHolder.hotelImage.getTag(R.id.tag_main_pic).toString().equals(imgCut.url)) {
                        flag = true;
                        viewHolder.hotelImage.setBackgroundColor(context.getResources().getColor(R.color.color_trans));
                        ImageLoad.getInstance(context).loadImage(imgCut.url).load(viewHolder.hotelImage);
                        viewHolder.hotelImage.setTag(R.id.tag_main_pic, imgCut.url);
                    }
                    break;
                }
            }
            if (!flag) {
                // Reached only when no cut matched the wanted size.
                viewHolder.hotelImage.setTag(R.id.tag_main_pic, "");
                viewHolder.hotelImage.setImageResource(R.mipmap.ic_load_pic_error);
                viewHolder.hotelImage.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.hotelImage.setBackgroundColor(context.getResources().getColor(R.color.color_black_t5));
            }
        } else {
            viewHolder.hotelImage.setTag(R.id.tag_main_pic, "");
            viewHolder.hotelImage.setImageResource(R.mipmap.ic_load_pic_error);
            viewHolder.hotelImage.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.hotelImage.setBackgroundColor(context.getResources().getColor(R.color.color_black_t5));
        }

        // The icon is shown only when logged in and saleType is not 1; isFavorite "1" picks the
        // collected image.
        if (loggedIn && roomType.roomInfo.saleType != 1) {
            viewHolder.connectImage.setVisibility(View.VISIBLE);
            if ("1".equals(roomType.roomInfo.isFavorite)) {
                viewHolder.connectImage.setImageResource(R.mipmap.ic_list_collected);
            } else {
                viewHolder.connectImage.setImageResource(R.mipmap.ic_list_un_collected);
            }
        } else {
            viewHolder.connectImage.setVisibility(View.GONE);
        }
        // The listener captures the room and position at bind time, and it is attached even when
        // the icon is hidden.
        viewHolder.connectImage.setOnClickListener(new RoomTypeClickListener(this, roomType, position));

        // Hidden first, then shown for each discount entry with yhType 1; when several match, the
        // last one's text remains, e.g. discount 8 gives "8折甩卖".
        viewHolder.priceScaleView.setVisibility(View.GONE);
        if (null != roomType.roomPriceState && null != roomType.roomPriceState.yhInfoList && roomType.roomPriceState.yhInfoList.size() > 0) {
            for (YhPriceInfo info : roomType.roomPriceState.yhInfoList) {
                if (info.yhType == 1) {
                    viewHolder.priceScaleView.setVisibility(View.VISIBLE);
                    viewHolder.priceScaleView.setData(roomType.roomPriceState.jqAvgPrice, info.discount + "折甩卖");
                }
            }
        }
    }

    /**
     * 转换html文本
     */
    private void setHtmlText(TextView textView, String content) {
        //将<cite>转换为绿色
        content = content.replace("<cite>", "<font color=\"#54c963\">").replace("</cite>",
                "</font>");
        // Html.fromHtml parses the content after <cite> markers have been rewritten to a green
        // font tag, so highlighted search terms show green and any other markup in the text is
        // rendered too.
        textView.setText(Html.fromHtml(content));
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only rooms; a null list counts as zero.
        return roomTypes == null ? 0 : roomTypes.size();
    }

    /**
     * 根据屏幕宽度选择图片尺寸
     * @return 图片尺寸
     */
    public String getImageSize() {
        // The returned string must equal an ImgCut size exactly for onBindViewHolder to load that
        // cut; screens 900 px wide or wider ask for the larger cut.
        if (screenWidth >= 900) {
            return "1080*720";
        } else {
            return "720*480";
        }
    }


    private int getImageHeight() {
        // Uses the same 900 px threshold as getImageSize, and both branches give a 3:2 height,
        // e.g. 720 px wide gives 720*480/720 = 480 px.
        if (screenWidth >= 900) {
            return screenWidth * 720 / 1080;
        } else {
            return screenWidth * 480 / 720;
        }
    }

    public void setScrollStateObservable(PullToRefreshRecyclerView.RecyclerViewScroolStateObservable scrollStateObservable) {
        // Must be set before updateRoomTypes runs for its observers to be cleared there.
        this.scrollStateObservable = scrollStateObservable;
    }

    /**
     * 设置收藏按钮的点击回调
     */
    public void setCollectListener(CollectListener collectListener) {
        // Read at click time by RoomTypeClickListener, so it can be set after rows are bound.
        this.collectListener = collectListener;
    }

    /**
     * 收藏按钮的点击回调接口
     */
    public interface CollectListener {
        /**
         * Receives the room's current isFavorite value, its realHotelNo, its roomTypeNo and the
         * position captured when the row was bound.
         */
        public void collect(String isFavorite, String HotelNo, String roomTypeNo, int position);
    }
}
