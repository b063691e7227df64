/*
 * Runs a search panel that collects a search city, check-in and check-out dates, a keyword, a
 * guest count and facility labels, and packs them into a RoomTypeParam that it passes to
 * RoomTypeListActivity. onActivityCreated wires one click listener to every control, then runs
 * initParam, initDate and initCity in that order; initCity restores the stored city and sends a
 * ROOM_TYPE_LIST request. The static locationInfo holds both the searched city and the device's
 * located city. location() starts a LOCATION_CITY request, and onSuccess may switch the search
 * city to the located one. onActivityResult restores the panel from the list screen's result, and
 * isFragmentLive gates clicks and keyword cleanup to the span between onResume and onPause.
 */
package com.Nornetec.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.activity.CityListFragment;
import com.Nornetec.activity.MainActivity;
import com.Nornetec.activity.SearchDialogFragment;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.base.BaseCardFragment;
import com.Nornetec.base.DateChoiceDialog;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.param.LocationCityParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.result.LocationCityResult;
import com.Nornetec.model.result.RoomTypeListResult;
import com.Nornetec.model.vo.LocationVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.SearchLabelLayout;
import com.Nornetec.view.date.DateChoiceCallback;
import com.Nornetec.viewinject.annotation.Find;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class SearchPanelFragment extends BaseCardFragment {

    /**
     * Read by initDate as "yyyy-MM-dd" strings. When defaultBegin is non-empty, both are parsed;
     * if either parse throws, neither setTime runs, so both calendars keep what
     * NornetecApplication.getCurrentTime returned.
     */
    public static String defaultBegin, defaultEnd;
    @Find(R.id.add_equip_btn)
    private AppCompatButton addEquipBtn;
    @Find(R.id.choice_people_btn)
    private AppCompatButton choicePeopleBtn;
    @Find(R.id.choice_city_layout)
    private View choiceCityLayout;
    @Find(R.id.choice_city_text)
    private TextView choice_city_text;
    @Find(R.id.choice_date_layout)
    private View choiceDateLayout;
    @Find(R.id.choice_equip_layout)
    private SearchLabelLayout choiceEquipView;
    @Find(R.id.choice_people_layout)
    private View choicePeopleView;
    @Find(R.id.choice_people_line)
    private View choicePeopleLine;
    @Find(R.id.search_date_text)
    private TextView dateText;
    @Find(R.id.search_keyword_layout)
    private View keywordLayout;
    @Find(R.id.btn_search)
    private Button btnSearch;
    @Find(R.id.add_people_btn)
    private ImageView addPeopleBtn;
    @Find(R.id.subtract_people_btn)
    private ImageView subtractPeopleBtn;
    @Find(R.id.search_people_num_text)
    private TextView peopleNumText;
    @Find(R.id.close_people_btn)
    private ImageView closePeopleBtn;
    @Find(R.id.add_content_layout)
    private LinearLayout addContentLayout;
    @Find(R.id.location_image)
    private ImageView locationImage;

    /**
     * A single param object that is built up across clicks. The people buttons set fitPersons,
     * setEquipData sets facilities, and setParam sets city, location and keyword. The search
     * button then sends it as the "searchKey" extra.
     */
    RoomTypeParam hotelListParam;
    /**
     * Null until initDate runs. setParam, getSearchDate, setTime, the date click and DateChoice
     * each take a different path when beginCalendar is null.
     */
    private Calendar beginCalendar, endCalendar;
    private SearchDialogFragment searchDialogFragment;
    /**
     * useList and useListFlag are parallel lists: the label text at index i belongs to the
     * facility flag at index i. Removal must hit the same index in both lists to keep them
     * aligned.
     */
    private ArrayList<String> useList;
    private ArrayList<String> defaultLabels;
    private ArrayList<String> defaultlabelsFlag;
    private ArrayList<String> useListFlag;
    private CityListFragment cityListFragment;
    /**
     * Starts true and turns false once the date dialog is opened from this panel. After that,
     * DateChoice no longer fires searchCallBack.search.
     */
    private boolean searchKey = true;
    /**
     * Set true in onResume and false in onPause. Clicks and the delayed keyword check do nothing
     * while it is false.
     */
    private boolean isFragmentLive = false;
    private String showFormatter = "MM-dd"; // 显示时间格式
    private String formatter = "yyyy-MM-dd"; // 搜索时间格式
    private final String CITY_NAME_KEY = "city_name"; // 城市名称key
    private final String CITY_CODE_KEY = "city_code"; // 城市编码key
    private final String NAME_KEY = "name"; // 名称key
    /**
     * Stored as "1" once the user picks a city by hand. While it reads the default "0", a located
     * city replaces the search city in onSuccess.
     */
    private final String HAS_HISTORY_CITY = "history_city";
    /**
     * Duration value shared by both QTools.setTransAnim calls: the panel entrance and the
     * facility-label area.
     */
    private int defaultDuring = 300;

    /**
     * Static, so every holder of this fragment class sees the same instance. It is replaced by a
     * fresh LocationVo on every onActivityCreated.
     */
    public static LocationVo locationInfo;
    @Find(R.id.tv_search)
    TextView keywordText;
    /**
     * Also checked by the search button, so a search cannot start while a date dialog is attached.
     */
    DateChoiceDialog dialog;

    /**
     * locationInfo must exist before initParam, because setParam reads it. initParam also runs
     * before initDate, so beginCalendar is still null there and setParam takes its fallback date
     * branch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationInfo = new LocationVo();
        MyClickListener clickListener = new MyClickListener();
        addEquipBtn.setOnClickListener(clickListener);
        choicePeopleBtn.setOnClickListener(clickListener);
        choiceCityLayout.setOnClickListener(clickListener);
        choiceDateLayout.setOnClickListener(clickListener);
        keywordLayout.setOnClickListener(clickListener);
        btnSearch.setOnClickListener(clickListener);
        addPeopleBtn.setOnClickListener(clickListener);
        subtractPeopleBtn.setOnClickListener(clickListener);
        choiceEquipView.setBackgroudId(R.drawable.bg_blue_stroke_null);
        initParam();
        initDate();
        initCity();

        keywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit posts its own delayed check, so fast typing queues several; each one
                // reads the box's current text, not s. When run() calls setText, the watcher fires
                // again and posts one more check, which finds the text unchanged and stops.
                MainActivity.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after NornetecApplication.delayTime and skips the update if the
                        // fragment has paused in the meantime. Text failing QTools.checkString is
                        // cleared rather than trimmed; the box is set only when that changes it.
                        if (isFragmentLive && !TextUtils.isEmpty(keywordText.getText())) {
                            String content = keywordText.getText().toString().trim();
                            if (!QTools.checkString(content)) {
                                content = "";
                            }
                            if (!content.equals(keywordText.getText().toString())) {
                                keywordText.setText(content);
                            }
                        }
                    }
                }, NornetecApplication.delayTime);
            }
        });

        closePeopleBtn.setOnClickListener(clickListener);
    }

    /**
     * Returns the shared static object, not a copy, so callers see later updates to it.
     */
    public LocationVo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 每次选择设施后添加Label
     */
    private void initEquipLabel() {
        // Both base lists are built only once. Every call then resets useList and useListFlag to
        // fresh copies, so reopening the facility area restores all eight labels.
        if (defaultLabels == null) {
            defaultLabels = new ArrayList<String>();
            defaultLabels.add("有客厅");
            defaultLabels.add("可做饭");
            defaultLabels.add("无线Wi-Fi");
            defaultLabels.add("冰箱");
            defaultLabels.add("空调");
            defaultLabels.add("24小时热水");
            defaultLabels.add("洗衣机");
            defaultLabels.add("洗漱用品");

        }
        if (defaultlabelsFlag == null) {
            defaultlabelsFlag = new ArrayList<String>();
            defaultlabelsFlag.add("livingRoom");
            defaultlabelsFlag.add("isCooking");
            defaultlabelsFlag.add("hasWifi");
            defaultlabelsFlag.add("hasRefrigerator");
            defaultlabelsFlag.add("hasAirCondition");
            defaultlabelsFlag.add("hasHeatWater");
            defaultlabelsFlag.add("hasWasher");
            defaultlabelsFlag.add("hasWashtool");
        }
        // clone() gives shallow copies, so removing labels from useList never shrinks
        // defaultLabels or defaultlabelsFlag.
        useList = (ArrayList<String>) defaultLabels.clone();
        useListFlag = (ArrayList<String>) defaultlabelsFlag.clone();

        // Each label map uses the display text as both title and tag. Flags are never put in the
        // map and are matched to labels only by position in the lists.
        ArrayList<HashMap<String, String>> labels = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < useList.size(); i++) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("title", ListUtils.getClampedItem(useList, i));
            data.put("tag", ListUtils.getClampedItem(useList, i));
            labels.add(data);
        }

        choiceEquipView.addLabels(labels);
        choiceEquipView.setRemoveListener(new MyLabelClickListener());
        QTools.setTransAnim(addContentLayout, defaultDuring, 0, defaultDuring, defaultDuring, 0);
    }

    /**
     * With no default dates, the stay runs from today to tomorrow in GMT+8; for example, begin on
     * the 10th gives end on the 11th, shown as one night. Both branches finish by refreshing the
     * date text.
     */
    private void initDate() {
        if (!TextUtils.isEmpty(defaultBegin)) {
            try {
                beginCalendar = NornetecApplication.getCurrentTime();
                endCalendar = NornetecApplication.getCurrentTime();
                Date b = QTools.parseDate(formatter, defaultBegin);
                Date e = QTools.parseDate(formatter, defaultEnd);
                beginCalendar.setTime(b);
                endCalendar.setTime(e);
            } catch (Exception e) {
            }
        } else {
            // 默认起始时间是当天与明天
            beginCalendar = NornetecApplication.getCurrentTime();
            beginCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            endCalendar = NornetecApplication.getCurrentTime();
            endCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Copying begin's instant first means the two calendars differ by exactly one calendar
            // day. This holds even though the two getCurrentTime calls are separate.
            endCalendar.setTimeInMillis(beginCalendar.getTimeInMillis());
            endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        showChoiceDate();
    }

    /**
     * Restores the city last chosen through MyCityCallback, falling back to "北京"/"beijing_city"
     * when nothing is stored. It then checks whether that city has listings.
     */
    private void initCity() {
        locationInfo.searchCityName = DataStore.getInstance(getActivity()).getStringData(CITY_NAME_KEY, "北京");
        locationInfo.searchCityCode = DataStore.getInstance(getActivity()).getStringData(CITY_CODE_KEY, "beijing_city");
        locationInfo.name = DataStore.getInstance(getActivity()).getStringData(NAME_KEY, "北京");
        choice_city_text.setText(locationInfo.searchCityName);
        querySelectCityHasFro();
    }

    /**
     * Builds text of the form "MM-dd 入住\nMM-dd 离店   共N晚", where N comes from QTools.diffDay. Index
     * 0–4 holds the first date, 5 a space, 6–7 the check-in word, 8 the newline and 9–13 the
     * second date. The span 6–8 therefore greys the check-in word, and 14 to the end greys
     * everything after the checkout date. These offsets assume showFormatter yields exactly five
     * characters.
     */
    private void showChoiceDate() {
        String beginString = QTools.formatDate(showFormatter, beginCalendar);
        String endString = QTools.formatDate(showFormatter, endCalendar);

        String textSource = beginString + " 入住" + "\n" + endString + " 离店   共"
                + QTools.diffDay(beginCalendar, endCalendar) + "晚";
        SpannableString spStr = new SpannableString(textSource);
        spStr.setSpan(new AbsoluteSizeSpan(14, true), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new AbsoluteSizeSpan(14, true), 14, textSource.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_hint)), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_hint)), 14, textSource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateText.setText(spStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters from the container are not applied. It
        // also sets the inherited needLocation flag before returning.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_layout_search_panel, null);
        QTools.setTransAnim(layout, defaultDuring, 0, defaultDuring, defaultDuring, defaultDuring);
        needLocation = true;
        return layout;
    }

    /**
     * Joins the remaining facility flags with commas, in list order; for example, after the first
     * two labels are removed it starts "hasWifi,hasRefrigerator,…". When the label area is hidden,
     * or no flags are left, facilities becomes null so no facility filter is sent.
     */
    final void setEquipData() {

        if (choiceEquipView.getVisibility() == View.VISIBLE && useListFlag != null && useListFlag.size() > 0) {
            for (int i = 0; i < useListFlag.size(); i++) {
                if (i == 0) {
                    hotelListParam.facilities = ListUtils.getClampedItem(useListFlag, i);
                } else {
                    hotelListParam.facilities += "," + ListUtils.getClampedItem(useListFlag, i);
                }
            }
        } else {
            hotelListParam.facilities = null;
        }
    }

    /**
     * fitPersons starts null, meaning no guest filter, until the choose-people button sets it.
     */
    private void initParam() {
        hotelListParam = new RoomTypeParam();
        // 初始化人数搜索字段
        hotelListParam.fitPersons = null;
        setParam(hotelListParam, 0);

    }

    /**
     * A null or empty count leaves the text untouched. The value "6" is shown with the "5+" label;
     * any other value is shown as its number.
     */
    private void setPeopleNumText() {
        boolean isNull = TextUtils.isEmpty(hotelListParam.fitPersons);
        try {
            if (!isNull) {
                if ("6".equals(hotelListParam.fitPersons)) {
                    peopleNumText.setText("入住5+人");
                } else {
                    peopleNumText.setText("入住" + hotelListParam.fitPersons + "人");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dates are written into the given param, but city, location, coordinates and keyword are
     * always written into hotelListParam, whatever param is. Without calendars, check-in is now
     * plus one day and check-out now plus three; for example, on the 10th it gives the 11th and
     * the 13th.
     */
    @Override
    public void setParam(RoomTypeParam param, int type) {
        super.setParam(param, type);
        if (param != null) {
            if (beginCalendar == null) {
                Calendar in = NornetecApplication.getCurrentTime();
                Calendar out = NornetecApplication.getCurrentTime();
                // out copies in's instant before in is moved, so both offsets count from the same
                // moment.
                out.setTimeInMillis(in.getTimeInMillis());
                in.add(Calendar.DAY_OF_MONTH, 1);
                out.add(Calendar.DAY_OF_MONTH, 3);
                param.checkInTime = QTools.formatDate(formatter, in.getTime());
                param.checkOutTime = QTools.formatDate(formatter, out.getTime());
            } else {
                param.checkInTime = QTools.formatDate(formatter, beginCalendar.getTime());
                param.checkOutTime = QTools.formatDate(formatter, endCalendar.getTime());
            }
            hotelListParam.cityCode = locationInfo.searchCityCode;
            hotelListParam.cityName = locationInfo.searchCityName;
            hotelListParam.locationCityCode = locationInfo.cityCode;
            hotelListParam.locationCityName = locationInfo.cityName;
            hotelListParam.locationName = locationInfo.name;
            hotelListParam.lat = locationInfo.lat;
            hotelListParam.lng = locationInfo.lng;
            // An empty keyword becomes null rather than an empty string.
            hotelListParam.searchQuery = TextUtils.isEmpty(keywordText.getText().toString()) ? null : keywordText.getText().toString();
        }

    }

    /**
     * 获取搜索条件
     */
    public RoomTypeParam getSearchParam() {
        RoomTypeParam param = new RoomTypeParam();
        param.cityCode = locationInfo.searchCityCode;
        param.cityName = locationInfo.searchCityName;
        param.locationCityCode = locationInfo.cityCode;
        param.locationCityName = locationInfo.cityName;
        param.lat = locationInfo.lat;
        param.lng = locationInfo.lng;
        setParam(param, 0);
        return param;
    }

    /**
     * Clears hasSelectCityFroRoom, then requests the first page of a one-night stay in the search
     * city. onSuccess sets the flag back to true if results come back. Before 06:00 the stay is
     * taken as the previous night: at 03:00 on the 10th it is the 9th to the 10th, while at 14:00
     * it is the 10th to the 11th.
     */
    private void querySelectCityHasFro() {
        locationInfo.hasSelectCityFroRoom = false;
        RoomTypeParam param = new RoomTypeParam();
        param.cityCode = locationInfo.searchCityCode;
        param.cityName = locationInfo.searchCityName;
        param.pageNum = "0";
        Calendar c = NornetecApplication.getCurrentTime();
        if (c.get(Calendar.HOUR_OF_DAY) >= 6) {
            param.checkInTime = QTools.formatDate(c);
            c.add(Calendar.DATE, 1);
            param.checkOutTime = QTools.formatDate(c);
        } else {
            param.checkOutTime = QTools.formatDate(c);
            c.add(Calendar.DATE, -1);
            param.checkInTime = QTools.formatDate(c);
        }
        RequestServer.request(param, ServiceMap.ROOM_TYPE_LIST, getActivity(), callBack);
    }

    /**
     * Both entries stay null when no calendars exist yet.
     */
    public String[] getSearchDate() {
        String[] date = new String[2];
        if (beginCalendar != null) {
            date[0] = QTools.formatDate(formatter, beginCalendar.getTime());
            date[1] = QTools.formatDate(formatter, endCalendar.getTime());
        }
        return date;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list screen hands back its current search as the "detail_time" extra under result
        // code 1001.
        if (resultCode == 1001 && data != null) {
            RoomTypeParam param = data.getParcelableExtra("detail_time");
            if (param != null && locationInfo != null) {
                boolean cityChanged = false;
                // The city is replaced only when the result carries both a code and a name.
                // cityChanged compares codes, so a new name with the same code does not re-query.
                if (!TextUtils.isEmpty(param.cityCode) && !TextUtils.isEmpty(param.cityName)) {
                    cityChanged = !param.cityCode.equals(locationInfo.searchCityCode);
                    locationInfo.searchCityName = param.cityName;
                    locationInfo.searchCityCode = param.cityCode;
                }

                // The location marker shows only when the located city is also the searched city.
                if (!TextUtils.isEmpty(locationInfo.cityCode) && locationInfo.cityCode.equals(locationInfo.searchCityCode)) {
                    locationImage.setVisibility(View.VISIBLE);
                } else {
                    locationImage.setVisibility(View.GONE);
                }
                // For saleType 1, only the city is applied. Otherwise dates, keyword and guest
                // count are also restored.
                if (param.saleType != 1) {
                    setTime(param.checkInTime, param.checkOutTime);

                    if (cityChanged) {
                        querySelectCityHasFro();
                    }
                    keywordText.setText(param.searchQuery == null ? "" : param.searchQuery);
                    if (!TextUtils.isEmpty(param.fitPersons)) {
                        hotelListParam.fitPersons = param.fitPersons;
                        setPeopleNumText();
                        // The buttons follow the restored count: "6" disables add and enables
                        // subtract, "1" disables subtract and enables add, and values from 2 to 5
                        // enable both.
                        if (Integer.parseInt(hotelListParam.fitPersons) == 6) {
                            addPeopleBtn.setEnabled(false);
                        }
                        if (Integer.parseInt(hotelListParam.fitPersons) >= 2) {
                            subtractPeopleBtn.setEnabled(true);
                        }
                        if (Integer.parseInt(hotelListParam.fitPersons) == 1) {
                            subtractPeopleBtn.setEnabled(false);
                        }
                        if (Integer.parseInt(hotelListParam.fitPersons) < 6) {
                            addPeopleBtn.setEnabled(true);
                        }
                    }

                }
            }
            // Runs even when the extra was missing, so the city label always reflects locationInfo
            // after a 1001 result.
            if (choice_city_text != null && locationInfo != null) {
                choice_city_text.setText(locationInfo.searchCityName);
            }
        }
    }

    /**
     * If either string fails to parse, the exception is ignored and the getCurrentTime values are
     * applied instead. When beginCalendar is null, nothing is stored or shown.
     */
    public void setTime(String b, String e) {
        Calendar bc = NornetecApplication.getCurrentTime();
        Calendar ec = NornetecApplication.getCurrentTime();
        try {
            Date bd = QTools.parseDate(formatter, b);
            Date ed = QTools.parseDate(formatter, e);
            bc.setTime(bd);
            ec.setTime(ed);
        } catch (Exception e1) {
        }
        if (beginCalendar != null) {
            beginCalendar.setTime(bc.getTime());
            endCalendar.setTime(ec.getTime());
            showChoiceDate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables clicks and the delayed keyword check until onPause turns them off again.
        isFragmentLive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentLive = false;
    }

    /**
     * Stores the coordinates as strings on the shared locationInfo, then asks the server which
     * city they fall in.
     */
    @Override
    public void location(BDLocation location) {
        super.location(location);

        locationInfo.lat = "" + location.getLatitude();
        locationInfo.lng = "" + location.getLongitude();
        requestCity(location);
    }

    // 根据经纬度请求城市编码
    private void requestCity(BDLocation location) {
        LocationCityParam locationParam = new LocationCityParam();
        locationParam.lat = "" + location.getLatitude();
        locationParam.lng = "" + location.getLongitude();
        RequestServer.request(locationParam, ServiceMap.LOCATION_CITY, getActivity(), callBack);
    }

    @Override
    public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
        super.onSuccess(map, params, result);
        switch ((ServiceMap) map) {
            // locationSuccess is set as soon as any LOCATION_CITY response arrives, even if the
            // result lacks a city.
            case LOCATION_CITY:
                locationInfo.locationSuccess = true;
                LocationCityResult location = (LocationCityResult) result;
                if (location != null) {
                    locationInfo.hasLocationCityFro = location.hasFroRoom;
                }
                if (location != null && !TextUtils.isEmpty(location.cityCode) && !TextUtils.isEmpty(location.cityName)) {
                    locationInfo.cityCode = location.cityCode;
                    locationInfo.cityName = location.cityName;
                    locationInfo.name = location.name;
                    // Only without a hand-picked city does the located city become the search
                    // city, followed by a new listing check.
                    String h = DataStore.getInstance(getActivity()).getStringData(HAS_HISTORY_CITY, "0");
                    if ("0".equals(h)) { // 如果没有首页的选择城市记录
                        choice_city_text.setText(locationInfo.cityName);
                        locationInfo.searchCityCode = locationInfo.cityCode;
                        locationInfo.searchCityName = locationInfo.cityName;
                        querySelectCityHasFro();
                    }
                    if (locationInfo.cityCode.equals(locationInfo.searchCityCode)) {
                        locationImage.setVisibility(View.VISIBLE);
                    } else {
                        locationImage.setVisibility(View.GONE);
                    }
                    // When the searched city is the located one, the located response's hasFroRoom
                    // becomes the search-city flag.
                    if (location.cityCode.equals(locationInfo.searchCityCode)) {
                        locationInfo.hasSelectCityFroRoom = location.hasFroRoom;
                    }
                }
                break;
            case ROOM_TYPE_LIST:
                RoomTypeListResult roomTypeListResult = (RoomTypeListResult) result;
                RoomTypeParam lParam = (RoomTypeParam) params;
                // The check on lParam.cityCode ignores responses for a city that is no longer
                // selected. This branch only ever sets the flag to true; it is reset to false in
                // querySelectCityHasFro.
                if (roomTypeListResult != null && lParam.cityCode.equals(locationInfo.searchCityCode) && roomTypeListResult.roomTypeList != null &&
                        roomTypeListResult.roomTypeList.size() > 0) {
                    locationInfo.hasSelectCityFroRoom = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies only city and coordinates, with no dates. Unlike getSearchParam, it leaves
     * hotelListParam untouched.
     */
    public RoomTypeParam getSimpleParam() {
        RoomTypeParam param = new RoomTypeParam();
        param.cityCode = locationInfo.searchCityCode;
        param.cityName = locationInfo.searchCityName;
        param.locationCityCode = locationInfo.cityCode;
        param.locationCityName = locationInfo.cityName;
        param.lat = locationInfo.lat;
        param.lng = locationInfo.lng;
        return param;
    }

    /**
     * 点击事件
     */
    class MyClickListener implements View.OnClickListener {

        private MyClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Clicks arriving while the fragment is paused are dropped entirely.
            if (isFragmentLive) {
                switch (v.getId()) {
                    case R.id.btn_search:
                        if (dialog != null && dialog.isAdded()) {
                            return;
                        }
                        OperationLogs.addLog(getActivity(), OperationLogs.MainClkSearch);
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        // Facilities and the other fields are written into hotelListParam just
                        // before it is sent. Request code 1001 pairs with the result code checked
                        // in onActivityResult.
                        setEquipData();
                        hotelListParam.saleType = 0;
                        setParam(hotelListParam, 0);
                        b.putParcelable("searchKey", hotelListParam);
                        b.putParcelable("location", locationInfo);
                        b.putInt("fromType", 0);
                        intent.putExtras(b);
                        intent.setClass(getActivity(), RoomTypeListActivity.class);
                        startActivityForResult(intent, 1001);

                        break;
                    case R.id.choice_city_layout:
                        // Only one city list can be open at a time. It receives the located city
                        // so it can offer that city as a choice.
                        if (cityListFragment != null && cityListFragment.isAdded()) {
                            return;
                        }
                        cityListFragment = CityListFragment.createFragment(true);

                        MyCityCallback callBack = new MyCityCallback();
                        cityListFragment.setCityChoiceCallback(callBack);
                        Bundle arg = new Bundle();
                        arg.putString("locationCityCode", locationInfo.cityCode);
                        arg.putString("locationCityName", locationInfo.cityName);
                        arg.putString("locationName", locationInfo.name);
                        cityListFragment.setArguments(arg);
                        cityListFragment.show(getFragmentManager(), "");
                        // BI 统计 主页-选择城市
                        OperationLogs.addQLogs(getActivity(), OperationLogs.QCityList_Home);
                        break;
                    case R.id.choice_date_layout:
                        if (dialog != null && dialog.isAdded()) {
                            return;
                        }
                        OperationLogs.addLog(getActivity(), OperationLogs.MainClkDate);
                        // Opening the dialog here stops DateChoice from triggering searchCallBack.
                        // Without calendars, the dialog is given placeholder calendars moved to
                        // the years 1900 and 1901.
                        searchKey = false;
                        dialog = new DateChoiceDialog();
                        if (beginCalendar == null) {
                            Calendar start = NornetecApplication.getCurrentTime();
                            Calendar end = NornetecApplication.getCurrentTime();
                            start.set(Calendar.YEAR, 1900);
                            end.set(Calendar.YEAR, 1901);

                            dialog.setDate(start, end);
                        } else {
                            dialog.setDate(beginCalendar, endCalendar);
                        }
                        dialog.setDateChangeListener(new DateChoice());

                        dialog.show(getChildFragmentManager(), "", getActivity());
                        // BI 统计 主页-选择日期
                        OperationLogs.addQLogs(getActivity(), OperationLogs.QCalendar_Home);
                        break;
                    case R.id.search_keyword_layout:
                        // Passes the current search city and keyword, or null for an empty box. On
                        // dismiss, the chosen keyword is written back, which also runs the keyword
                        // watcher.
                        if (searchDialogFragment != null && searchDialogFragment.isAdded()) {
                            return;
                        }
                        searchDialogFragment = new SearchDialogFragment();
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("cityCode", locationInfo == null ? null : locationInfo.searchCityCode);
                        dataBundle.putString("keyWord", TextUtils.isEmpty(keywordText.getText().toString()) ? null : keywordText.getText().toString());
                        searchDialogFragment.setArguments(dataBundle);
                        searchDialogFragment.show(getFragmentManager(), null);
                        searchDialogFragment.setOnDismissListener(new SearchDialogFragment.OnDismissListener() {
                            @Override
                            public void onDismiss(String keyWord, boolean isSuggest) {
                                keywordText.setText(keyWord);
                            }
                        });
                        // BI 统计 主页-关键字搜索/快速定位
                        OperationLogs.addQLogs(getActivity(), OperationLogs.QSearch_Home);
                        break;
                    case R.id.subtract_people_btn:
                        try {
                            // "5+" is read as 6, and the count never drops below 1; for example,
                            // "2" becomes 1, which disables subtract and enables add. A null count
                            // makes parseInt throw, the exception is caught, and nothing changes.
                            int peopleNum = Integer.parseInt("5+".equals(hotelListParam.fitPersons) ? "6" : hotelListParam.fitPersons);
                            if (peopleNum > 1) {
                                peopleNum--;
                            }
                            hotelListParam.fitPersons = "" + peopleNum;
                            setPeopleNumText();
                            if (peopleNum == 1) {
                                // 如果等于1 的时候不能往下减了
                                subtractPeopleBtn.setEnabled(false);
                            }
                            if (peopleNum < 6) {
                                addPeopleBtn.setEnabled(true);
                            }

                        } catch (Exception e) {
                        }
                        break;
                    case R.id.add_people_btn:
                        try {
                            // The count is capped at 6; for example, "5" becomes "6", which shows
                            // the "5+" label and disables add.
                            int peopleNum = Integer.parseInt("5+".equals(hotelListParam.fitPersons) ? "6" : hotelListParam.fitPersons);
                            if (peopleNum < 6) {
                                peopleNum++;
                            }
                            hotelListParam.fitPersons = "" + peopleNum;
                            setPeopleNumText();
                            if (peopleNum == 6) {
                                addPeopleBtn.setEnabled(false);
                            }
                            if (peopleNum >= 2) {
                                subtractPeopleBtn.setEnabled(true);
                            }

                        } catch (Exception e) {
                        }
                        break;
                    case R.id.close_people_btn:
                        choicePeopleView.setVisibility(View.GONE);
                        choicePeopleBtn.setVisibility(View.VISIBLE);
                        // Hides the guest controls and clears fitPersons, so no guest filter is
                        // sent.
                        hotelListParam.fitPersons = null;
                        choicePeopleLine.setVisibility(View.GONE);
                        break;
                    case R.id.choice_people_btn:
                        OperationLogs.addLog(getActivity(), OperationLogs.MainClkMember);
                        // Opening the guest controls starts at 2 guests, with both buttons
                        // enabled.
                        hotelListParam.fitPersons = "2";
                        choicePeopleLine.setVisibility(View.VISIBLE);
                        choicePeopleView.setVisibility(View.VISIBLE);
                        choicePeopleBtn.setVisibility(View.GONE);
                        choicePeopleLine.setVisibility(View.VISIBLE);

                        setPeopleNumText();
                        addPeopleBtn.setEnabled(true);
                        subtractPeopleBtn.setEnabled(true);
                        break;
                    case R.id.add_equip_btn:
                        OperationLogs.addLog(getActivity(), OperationLogs.MainClkFacility);
                        // Refills the labels with all eight facilities, then swaps the add button
                        // for the label area.
                        initEquipLabel();
                        choiceEquipView.setVisibility(View.VISIBLE);
                        addEquipBtn.setVisibility(View.GONE);

                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class MyLabelClickListener implements SearchLabelLayout.LabelRemoveListener {
        @Override
        public void remove(int index) {

            useList.remove(index);
            useListFlag.remove(index);
            if (useList.size() == 0) {
                choiceEquipView.setVisibility(View.GONE);
                addEquipBtn.setVisibility(View.VISIBLE);
            }

        }
    }

    private class MyCityCallback implements CityListFragment.CityChoiceCallback {

        @Override
        public void onSelected(String name, String code) {
            // Records that a city was chosen by hand, so later location results no longer replace
            // the search city.
            DataStore.getInstance(getActivity()).saveStringData(HAS_HISTORY_CITY, "1");
            // Re-queries listings only when the code actually changes. The selection is then saved
            // to DataStore for initCity to restore.
            if (!locationInfo.searchCityCode.equals(code)) {
                locationInfo.searchCityCode = code;
                locationInfo.searchCityName = name;
                querySelectCityHasFro();
            }
            locationInfo.searchCityCode = code;
            locationInfo.searchCityName = name;
            DataStore.getInstance(getActivity()).saveStringData(CITY_NAME_KEY, name);
            DataStore.getInstance(getActivity()).saveStringData(CITY_CODE_KEY, code);
            choice_city_text.setText(name);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("CityName", name);
            map.put("CityCode", code);
            OperationLogs.addLog(getActivity(), OperationLogs.MainSwitchCity, map);

            if (locationInfo.cityCode.equals(locationInfo.searchCityCode)) {
                locationImage.setVisibility(View.VISIBLE);
            } else {
                locationImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies instants from the dialog's calendars instead of keeping them, so later changes in the
     * dialog do not leak back.
     */
    private class DateChoice implements DateChoiceCallback {
        @Override
        public void choiceDate(DialogFragment dialog, Calendar start, Calendar end) {
            // On the first pick, calendars are created here. If searchKey is still true and the
            // inherited searchCallBack is set, the dialog is dismissed and search(-1) runs.
            if (beginCalendar == null) {
                beginCalendar = NornetecApplication.getCurrentTime();
                endCalendar = NornetecApplication.getCurrentTime();
                beginCalendar.setTime(start.getTime());
                endCalendar.setTime(end.getTime());
                if (searchCallBack != null && searchKey) {
                    dialog.dismissAllowingStateLoss();
                    searchCallBack.search(-1);
                }
            } else {
                beginCalendar.setTime(start.getTime());
                endCalendar.setTime(end.getTime());
            }
            showChoiceDate();
        }

        /**
         * The string overload is a no-op; only the Calendar overload updates the panel.
         */
        @Override
        public void choiceDate(DialogFragment dialog, String start, String end) {
        }
    }
}
