/*
 * Shows the room-type search filters and writes the chosen values back to the host
 * RoomTypeListActivity: a price range, room and guest counts, two on/off toggles, and per-city
 * grids of trading zones, areas and facilities loaded from the server. initData runs when the
 * activity is created and again in show(). It copies the host's RoomTypeParam into the fragment's
 * fields, and the pickers, grids and toggles then edit only those fields. Only the tv_sure click
 * copies them back into the param and calls toFilter. Each selected grid item appears as a chip in
 * two rows kept in step, llContainer and its sticky twin llContainerTop. Trading zone and area
 * exclude each other: choosing one disables the other grid.
 */
package com.Nornetec.activity.roomType;

import android.animation.LayoutTransition;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.BaseFilterFragment;
import com.Nornetec.collect.ListUtils;
import com.Nornetec.model.param.AreaTradingFacilitiesParam;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.model.result.AreaTradingFacilitiesResult;
import com.Nornetec.model.vo.SimpleVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.CustomGridLayout;
import com.Nornetec.view.DoubleNumChoiceView;
import com.Nornetec.view.NumChooseView;
import com.Nornetec.view.ObservableHorizontalScrollView;
import com.Nornetec.view.ObservableScrollView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 房型搜索筛选
 */
public class FilterFragment extends BaseFilterFragment implements View.OnClickListener {

	/**
	 * Its state is set by the request callbacks for the area/trading/facility request: 3 when the
	 * request starts, 1 on success and 2 on any of the three failure paths.
	 */
	private ViewStateHelper viewStateHelper;

	/** 保证实 */
	@Find(R.id.room_real)
	private TextView tvReal;

	/** 保证住 */
	@Find(R.id.room_ensure)
	private TextView tvEnsure;

	@Find(R.id.ll_loading)
	private LinearLayout llLoading;

	/**
	 * Vertical scrolling here decides whether the in-flow chip row or its sticky copy is shown.
	 */
	@Find(R.id.sv_filter)
	private ObservableScrollView scrollView;

	// BussinessZone公用一个区域分割线
	@Find(R.id.v_trading_line)
	private View tradingLine;

	// 公用的Title
	@Find(R.id.tv_trading_title)
	private TextView tvTradingTitle;

	/**
	 * Trading-zone grid; a single choice, and its clicks are disabled while an area is chosen.
	 */
	@Find(R.id.ll_trading)
	CustomGridLayout llTrading;

	// 公用的区域分割线
	@Find(R.id.v_area_line)
	private View areaLine;

	// 公用的Title
	@Find(R.id.tv_area_title)
	private TextView tvAreaTitle;

	/**
	 * Area grid; a single choice, and its clicks are disabled while a trading zone is chosen.
	 */
	@Find(R.id.ll_area)
	CustomGridLayout llArea;

	// 公用的区域分割线
	@Find(R.id.v_facilities_line)
	private View facilitiesLine;

	// 公用的Title
	@Find(R.id.tv_facilities_title)
	private TextView tvFacilitiesTitle;

	/**
	 * Horizontal scroller that holds llContainer in the normal flow of the page.
	 */
	@Find(R.id.hsv_container)
	ObservableHorizontalScrollView hsvContainer;

	/**
	 * Sticky copy of hsvContainer; the two listeners below mirror the horizontal offset between
	 * them in both directions.
	 */
	@Find(R.id.hsv_stikcy_top)
	ObservableHorizontalScrollView hsvStikcyTop;

	@Find(R.id.ll_facilities)
	CustomGridLayout llFacilities;

	/**
	 * Content area switched by viewStateHelper; its top is compared with the sticky row to decide
	 * which chip row shows.
	 */
	@Find(R.id.ll_datas)
	LinearLayout llDatas;

	/**
	 * Chip row for the current selections. Child i here and child i of llContainerTop always show
	 * the same item, so removals use one index on both rows.
	 */
	@Find(R.id.ll_container)
	LinearLayout llContainer;

	@Find(R.id.ll_container_top)
	private LinearLayout llContainerTop;

	/**
	 * Price range picker; its selection is kept as the string "num1,num2".
	 */
	@Find(R.id.dncv_price)
	private DoubleNumChoiceView nvvPrice;

	@Find(R.id.ncv_room_num)
	private NumChooseView nvvRoomNum;

	@Find(R.id.ncv_room_people_num)
	private NumChooseView nvvPeopleNum;

	@Find(R.id.tv_sure)
	private TextView tvSure;

	@Find(R.id.tv_reset)
	private TextView tvReset;

	// 取得搜索条件
	private RoomTypeParam roomTypeParam;

	// 记载当前保证实与保证住的当前状态，0代表不选，1代表选择
	private String customerProtection = "0";

	/**
	 * Same "0"/"1" rule as customerProtection, toggled by tvReal.
	 */
	private String certification = "0";

	/** 城市 */
	private String cityCode;

	/** 人数过滤 */
	String fitPersons;

	/** 房间数 */
	String roomNum;

	/** 商圈 */
	String tradingCode;

	/** 地区 */
	String areaCode;

	/** 价格 */
	String optionPrice;

	/** 设施 */
	List<SimpleVo> facilities;

	/** 商圈 */
	List<SimpleVo> businessZones;

	/** 区域 */
	List<SimpleVo> areas;

	/** 已选设施编码 */
	List<String> facilitiesCodes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_filter, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These values are restored here, but initData later overwrites every one of them from
		// roomTypeParam except cityCode. cityCode still feeds the same-city check.
		if (savedInstanceState != null) {
			cityCode = savedInstanceState.getString("cityCode");
			optionPrice = savedInstanceState.getString("optionPrice");
			roomNum = savedInstanceState.getString("roomNum");
			fitPersons = savedInstanceState.getString("fitPersons");
			tradingCode = savedInstanceState.getString("tradingCode");
			areaCode = savedInstanceState.getString("areaCode");
			customerProtection = savedInstanceState.getString("customerProtection");
			certification = savedInstanceState.getString("certification");
		}
		// Wraps llDatas as content and llLoading as the loading view, with no second view.
		viewStateHelper = new ViewStateHelper(llDatas, null, llLoading);
		LayoutTransition layoutTransition = new LayoutTransition();
		llDatas.setLayoutTransition(layoutTransition);
		// Created before the listeners and initData, because initData clears and refills it.
		facilitiesCodes = new ArrayList<String>();
		// Only the chip rows get transitions behind this SDK check; llDatas gets one
		// unconditionally above.
		if (Build.VERSION.SDK_INT > 11) {
			llContainer.setLayoutTransition(new LayoutTransition());
			llContainerTop.setLayoutTransition(new LayoutTransition());
		}
		// The lists start empty, so the first same-city check in initData always ends in a
		// request, even when a restored cityCode matches.
		businessZones = new ArrayList<>();
		areas = new ArrayList<>();
		facilities = new ArrayList<>();

		tvReset.setOnClickListener(this);
		tvSure.setOnClickListener(this);
		tvEnsure.setOnClickListener(this);

		tvReal.setOnClickListener(this);
		nvvPrice.setListener(new DoubleNumChoiceView.DoubleNumSelectedListener() {

			@Override
			public void onSelected(int num1, int num2, int position) {
				// Stored in the format initData parses back. For example, picks 1 and 4 give
				// "1,4", which later becomes setPosition(1, 4).
				optionPrice = num1 + "," + num2;
			}
		});
		nvvRoomNum.setListener(new NumChooseView.NumSelectedListener() {

			@Override
			public void onSelected(int num, int position) {
				// A count of 0 means no filter and is stored as null. tv_sure then sends no
				// roomNum, and initData maps an empty value back to setData(0).
				if (num == 0) {
					roomNum = null;
				} else {
					roomNum = String.valueOf(num);
				}
			}
		});
		nvvPeopleNum.setListener(new NumChooseView.NumSelectedListener() {

			@Override
			public void onSelected(int num, int position) {
				if (num == 0) {
					fitPersons = null;
				} else {
					fitPersons = String.valueOf(num);
				}
			}
		});

		// The rows swap only while chips exist. For example, llDatas.getTop()=300 and scrollY=280
		// leave 20; if the sticky row's top is 40, the sticky copy shows. The in-flow row goes
		// INVISIBLE rather than GONE, so it keeps its layout space and the content below does not
		// shift.
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(int scrollY) {
				if (llContainer.getChildCount() > 0) {
					hsvContainer.setVisibility(View.VISIBLE);
					if (llDatas.getTop() - scrollY < hsvStikcyTop.getTop()) {
						hsvContainer.setVisibility(View.INVISIBLE);
						hsvStikcyTop.setVisibility(View.VISIBLE);
					} else {
						hsvStikcyTop.setVisibility(View.GONE);
						hsvContainer.setVisibility(View.VISIBLE);
					}
				} else {
					hsvContainer.setVisibility(View.GONE);
				}
			}
		});

		// Mirrors the offset only from the visible row. The scrollTo on the hidden twin fires that
		// twin's listener, which then does nothing, so the two never echo each other.
		hsvContainer.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(int l) {
				if (hsvContainer.getVisibility() == View.VISIBLE) {
					hsvStikcyTop.scrollTo(l, 0);
				}
			}
		});
		hsvStikcyTop.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(int l) {
				if (hsvStikcyTop.getVisibility() == View.VISIBLE) {
					hsvContainer.scrollTo(l, 0);
				}
			}
		});
		// Toggles one zone. On select, the chip goes to position 0, where addView replaces an
		// existing zone or area chip. The other zones are cleared and the area grid is locked.
		// setDatas then redraws the grid from the isSelected flags.
		llTrading.setOnItemClickListener(new CustomGridLayout.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				SimpleVo svo = ListUtils.getClampedItem(businessZones, position);
				if (svo.isSelected) {
					removeView(svo);
					svo.isSelected = false;
					view.setSelected(false);
					tradingCode = null;
					llArea.setClickEnable(true);
				} else {
					view.setSelected(true);
					svo.isSelected = true;
					addView(0, svo);
					tradingCode = svo.code;
					llArea.setClickEnable(false);
					// 单选：取消其他项的选中状态
					for (SimpleVo vo : businessZones) {
						if (!vo.code.equals(svo.code)) {
							vo.isSelected = false;
						}
					}
				}
				llTrading.setDatas(businessZones);
			}
		});
		// Same as the trading handler with the roles swapped: it sets areaCode and locks the
		// trading grid.
		llArea.setOnItemClickListener(new CustomGridLayout.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				SimpleVo svo = ListUtils.getClampedItem(areas, position);
				if (svo.isSelected) {
					removeView(svo);
					svo.isSelected = false;
					view.setSelected(false);
					areaCode = null;
					llTrading.setClickEnable(true);
				} else {
					view.setSelected(true);
					svo.isSelected = true;
					addView(0, svo);
					areaCode = svo.code;
					llTrading.setClickEnable(false);
					// 单选：取消其他项的选中状态
					for (SimpleVo vo : areas) {
						if (!vo.code.equals(svo.code)) {
							vo.isSelected = false;
						}
					}
				}
				llArea.setDatas(areas);
			}
		});
		// Facilities are multi-select: chips are appended at the end, and codes are added to or
		// removed from facilitiesCodes with no limit.
		llFacilities.setOnItemClickListener(new CustomGridLayout.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				SimpleVo svo = ListUtils.getClampedItem(facilities, position);
				if (svo.isSelected) {
					removeView(svo);
					svo.isSelected = false;
					view.setSelected(false);
					if (facilitiesCodes.contains(svo.code)) {
						facilitiesCodes.remove(svo.code);
					}
				} else {
					view.setSelected(true);
					svo.isSelected = true;
					addView(svo);
					facilitiesCodes.add(svo.code);
				}
				llFacilities.setDatas(facilities);
			}
		});
		// Called last, after the listeners and lists exist, because initData and the response
		// handling rely on both.
		initData();

	}

	/**
	 * If the host is not a RoomTypeListActivity, the cast throws. Any earlier roomTypeParam is
	 * then kept, or a new empty one is made.
	 */
	private void initData() {
		try {
			roomTypeParam = ((RoomTypeListActivity) getActivity()).getRoomTypeParam();
		} catch (Exception e) {
			e.printStackTrace();
			if (roomTypeParam == null) {
				roomTypeParam = new RoomTypeParam();
			}
		}
		// An empty price means the full range, from 0 to the last index of the array; a 7-entry
		// array gives (0, 6).
		String[] priceArray = getResources().getStringArray(R.array.array_price);
		if (TextUtils.isEmpty(roomTypeParam.optionPrice)) {// 全选
			nvvPrice.setPosition(0, priceArray.length - 1);
		} else {
			try {
				// A value without a comma, or with non-numeric parts, throws while indexing or
				// parsing and falls back to the full range.
				String[] prices = roomTypeParam.optionPrice.split(",");
				nvvPrice.setPosition(Integer.parseInt(prices[0]), Integer.parseInt(prices[1]));
			} catch (Exception e) {
				e.printStackTrace();
				nvvPrice.setPosition(0, priceArray.length - 1);
			}
		}
		// An unparsable count leaves the picker as it was, but roomNum is still copied from the
		// param below.
		if (TextUtils.isEmpty(roomTypeParam.roomNum)) {
			nvvRoomNum.setData(0);
		} else {
			try {
				nvvRoomNum.setData(Integer.parseInt(roomTypeParam.roomNum));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(roomTypeParam.fitPersons)) {
			nvvPeopleNum.setData(0);
		} else {
			try {
				nvvPeopleNum.setData(Integer.parseInt(roomTypeParam.fitPersons));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The toggles are normalized to "0" inside roomTypeParam itself, so the fields copied
		// below are never empty.
		if (TextUtils.isEmpty(roomTypeParam.certification)) {
			roomTypeParam.certification = "0";
		}
		if (TextUtils.isEmpty(roomTypeParam.customerProtection)) {
			roomTypeParam.customerProtection = "0";
		}
		// "0" gets the border style and anything else the filled style, the same styles onClick
		// uses.
		if ("0".equals(roomTypeParam.customerProtection)) {
			tvEnsure.setBackgroundResource(R.drawable.bg_blue_border);
			tvEnsure.setTextColor(getResources().getColor(R.color.theme_color_1));
		} else {
			tvEnsure.setBackgroundResource(R.drawable.bg_blue_corner_normal);
			tvEnsure.setTextColor(getResources().getColor(R.color.theme_color_6));
		}
		if ("0".equals(roomTypeParam.certification)) {
			tvReal.setBackgroundResource(R.drawable.bg_blue_border);
			tvReal.setTextColor(getResources().getColor(R.color.theme_color_1));
		} else {
			tvReal.setBackgroundResource(R.drawable.bg_blue_corner_normal);
			tvReal.setTextColor(getResources().getColor(R.color.theme_color_6));
		}
		// Every initData call resets the fields from the param. Edits not confirmed with tv_sure
		// during an earlier showing are discarded here.
		areaCode = roomTypeParam.areaCode;
		tradingCode = roomTypeParam.tradingCode;
		optionPrice = roomTypeParam.optionPrice;
		roomNum = roomTypeParam.roomNum;
		fitPersons = roomTypeParam.fitPersons;
		certification = roomTypeParam.certification;
		customerProtection = roomTypeParam.customerProtection;

		// Rebuilt from the comma-joined string; for example, "3,7" becomes ["3", "7"].
		facilitiesCodes.clear();
		if (!TextUtils.isEmpty(roomTypeParam.facilities)) {
			String[] facilities = null;
			try {
				facilities = roomTypeParam.facilities.split(",");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (facilities != null) {
				for (int i = 0; i < facilities.length; i++) {
					facilitiesCodes.add(facilities[i]);
				}
			}
		}
		// Trading, area and facility lists are fetched per city. The same city as last time reuses
		// the loaded lists, when any are loaded, and only rebuilds the chips; anything else fetches
		// again. cityCode is updated after the check so the next call compares against this city.
		if (cityCode != null && cityCode.equals(roomTypeParam.cityCode)
				&& !(businessZones.isEmpty() && areas.isEmpty() && facilities.isEmpty())) {
			initDatas();
		} else {
			requestDatas();
		}
		cityCode = roomTypeParam.cityCode;
	}

	/**
	 * Without a city code, no request is made and the loading state is never entered.
	 */
	private void requestDatas() {
		if (roomTypeParam == null || TextUtils.isEmpty(roomTypeParam.cityCode)) {
			return;
		}
		AreaTradingFacilitiesParam areaTradingParam = new AreaTradingFacilitiesParam();
		areaTradingParam.cityCode = roomTypeParam.cityCode;
		RequestServer.request(areaTradingParam, ServiceMap.AREA_TRADING_FACILITY, getActivity(), callBack);
	}

	/**
	 * Position -1 means append to the end of both rows.
	 */
	final void addView(SimpleVo vo) {
		addView(-1, vo);
	}

	/**
	 * Only with pos 0 is the first chip checked: it is removed if its tag or text matches any zone
	 * or area. This keeps at most one zone or area chip at the front. For example, if a facility
	 * chip is first, it stays and the new chip goes in front of it.
	 */
	final void addView(int pos, SimpleVo vo) {
		boolean needRemove = false;
		if (llContainer.getChildCount() > 0 && pos == 0) {
			TextView tv = (TextView) llContainer.getChildAt(0).findViewById(R.id.tv_filter_selected);
			for (SimpleVo v : businessZones) {
				if (tv.getTag() != null && tv.getTag().toString().equals(v.code)) {
					needRemove = true;
					break;
				} else {
					if (tv.getText().toString().equals(v.name)) {
						needRemove = true;
						break;
					}
				}
			}
			for (SimpleVo v : areas) {
				if (tv.getTag() != null && tv.getTag().toString().equals(v.code)) {
					needRemove = true;
					break;
				} else {
					if (tv.getText().toString().equals(v.name)) {
						needRemove = true;
						break;
					}
				}
			}
			if (needRemove) {
				llContainer.removeViewAt(0);
				llContainerTop.removeViewAt(0);
			}
		}
		// Two separate views are inflated because a view can have only one parent. Both carry the
		// same text and code tag, so removeView and onClick can match either one.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter_selected, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_filter_selected);
		tv.setText(vo.name);
		tv.setTag(vo.code);
		view.setOnClickListener(this);
		if (pos == -1) {
			llContainer.addView(view);
			// Delayed so that the scroll to the right end runs after the new chip is laid out; an
			// immediate fullScroll could still see the old width.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hsvContainer.fullScroll(View.FOCUS_RIGHT);
				}
			}, 550);
		} else {
			llContainer.addView(view, pos);
		}
		View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_filter_selected, null);
		TextView tv1 = (TextView) view1.findViewById(R.id.tv_filter_selected);
		tv1.setText(vo.name);
		tv1.setTag(vo.code);
		view1.setOnClickListener(this);
		if (pos == -1) {
			llContainerTop.addView(view1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hsvStikcyTop.fullScroll(View.FOCUS_RIGHT);
				}
			}, 550);
		} else {
			llContainerTop.addView(view1, pos);
		}
		// The chip row and tradingLine follow the chip count; tradingLine is also toggled by
		// updateTradingData.
		if (llContainer.getChildCount() > 0) {
			hsvContainer.setVisibility(View.VISIBLE);
			tradingLine.setVisibility(View.VISIBLE);
		} else {
			hsvContainer.setVisibility(View.GONE);
			tradingLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the first chip whose tag equals the code or whose text equals the name, and removes
	 * that index from both rows. With no match, nothing is removed, but visibility is still
	 * refreshed.
	 */
	final void removeView(SimpleVo vo) {
		if (llContainer.getChildCount() == 0) {
			return;
		} else {
			int pos = -1;
			for (int i = 0; i < llContainer.getChildCount(); i++) {
				TextView tv = (TextView) llContainer.getChildAt(i).findViewById(R.id.tv_filter_selected);
				if ((tv.getTag() != null && tv.getTag().toString().equals(vo.code)) || tv.getText().toString().equals(vo.name)) {
					pos = i;
					break;
				}
			}
			if (pos != -1) {
				llContainer.removeViewAt(pos);
				llContainerTop.removeViewAt(pos);
			}
			if (llContainer.getChildCount() > 0) {
				hsvContainer.setVisibility(View.VISIBLE);
				tradingLine.setVisibility(View.VISIBLE);
			} else {
				hsvContainer.setVisibility(View.GONE);
				tradingLine.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The chips have no dedicated case, so a click on one falls through to default.
		switch (v.getId()) {
		case R.id.room_ensure:
			// Flips between "1" and "0"; only tv_sure copies the value into roomTypeParam.
			if ("1".equals(customerProtection)) {
				customerProtection = "0";
				tvEnsure.setBackgroundResource(R.drawable.bg_blue_border);
				tvEnsure.setTextColor(getResources().getColor(R.color.theme_color_1));
			} else {
				customerProtection = "1";
				tvEnsure.setBackgroundResource(R.drawable.bg_blue_corner_normal);
				tvEnsure.setTextColor(getResources().getColor(R.color.theme_color_6));
			}
			break;
		case R.id.room_real:
			if ("1".equals(certification)) {
				certification = "0";
				tvReal.setBackgroundResource(R.drawable.bg_blue_border);
				tvReal.setTextColor(getResources().getColor(R.color.theme_color_1));
			} else {
				certification = "1";
				tvReal.setBackgroundResource(R.drawable.bg_blue_corner_normal);
				tvReal.setTextColor(getResources().getColor(R.color.theme_color_6));
			}
			break;
		case R.id.tv_reset:
			reset();
			break;
		// Copies the working fields into the param. An empty facility list becomes null rather
		// than an empty string, and ["3", "7"] becomes "3,7".
		case R.id.tv_sure:
			if (roomTypeParam == null) {
				roomTypeParam = new RoomTypeParam();
			}
			roomTypeParam.optionPrice = optionPrice;
			roomTypeParam.roomNum = roomNum;
			roomTypeParam.fitPersons = fitPersons;
			roomTypeParam.areaCode = areaCode;
			roomTypeParam.tradingCode = tradingCode;
			roomTypeParam.customerProtection = customerProtection;
			roomTypeParam.certification = certification;
			if (facilitiesCodes == null || facilitiesCodes.size() == 0) {
				roomTypeParam.facilities = null;
			} else {
				roomTypeParam.facilities = TextUtils.join(",", facilitiesCodes);
			}
			((RoomTypeListActivity) getActivity()).toFilter(roomTypeParam);
			break;
		default:
			// The chip's tag and text rebuild a SimpleVo for removeView. Then the first matching
			// zone, area or facility is unselected, and the opposite grid is unlocked for a zone
			// or area.
			TextView tv = (TextView) v.findViewById(R.id.tv_filter_selected);
			if (tv != null) {
				SimpleVo vo = new SimpleVo();
				vo.code = tv.getTag().toString();
				vo.name = tv.getText().toString();
				removeView(vo);
				for (SimpleVo svo : businessZones) {
					if (tv.getTag() != null && tv.getTag().toString().equals(svo.code)) {
						svo.isSelected = false;
						tradingCode = null;
						llArea.setClickEnable(true);
						break;
					} else {
						if (tv.getText().toString().equals(svo.name)) {
							svo.isSelected = false;
							tradingCode = null;
							llArea.setClickEnable(true);
							break;
						}
					}
				}
				for (SimpleVo svo : areas) {
					if (tv.getTag() != null && tv.getTag().toString().equals(svo.code)) {
						svo.isSelected = false;
						areaCode = null;
						llTrading.setClickEnable(true);
						break;
					} else {
						if (tv.getText().toString().equals(svo.name)) {
							svo.isSelected = false;
							areaCode = null;
							llTrading.setClickEnable(true);
							break;
						}
					}
				}
				for (SimpleVo fvo : facilities) {
					if (tv.getTag() != null && tv.getTag().toString().equals(fvo.code)) {
						fvo.isSelected = false;
						facilitiesCodes.remove(fvo.code);
						break;
					} else {
						if (tv.getText().toString().equals(fvo.name)) {
							fvo.isSelected = false;
							facilitiesCodes.remove(fvo.code);
							break;
						}
					}
				}
			}
			// Redraws the three grids from their flags without touching the chips; this runs even
			// when the view had no chip text.
			setDatas();
			break;
		}
	}

	/**
	 * 重置
	 */
	private void reset() {
		// Clears all selections and chips locally without touching roomTypeParam. The reset takes
		// effect only when tv_sure is pressed, and a later show() restores the param's values.
		if (businessZones != null) {
			for (SimpleVo vo : businessZones) {
				vo.isSelected = false;
			}
		}
		if (areas != null) {
			for (SimpleVo vo : areas) {
				vo.isSelected = false;
			}
		}
		if (facilities != null) {
			for (SimpleVo vo : facilities) {
				vo.isSelected = false;
			}
		}
		setDatas();
		llContainer.removeAllViews();
		llContainerTop.removeAllViews();
		nvvPrice.setPosition(0, 6);
		nvvRoomNum.setData(0);
		nvvPeopleNum.setData(0);
		tradingCode = null;
		areaCode = null;
		llTrading.setClickEnable(true);
		llArea.setClickEnable(true);
		if (facilitiesCodes != null) {
			facilitiesCodes.clear();
		}
		if ("1".equals(customerProtection)) {
			customerProtection = "0";
			tvEnsure.setBackgroundResource(R.drawable.bg_blue_border);
			tvEnsure.setTextColor(getResources().getColor(R.color.theme_color_1));
		}
		if ("1".equals(certification)) {
			certification = "0";
			tvReal.setBackgroundResource(R.drawable.bg_blue_border);
			tvReal.setTextColor(getResources().getColor(R.color.theme_color_1));
		}
		if (llContainer.getChildCount() > 0) {
			hsvContainer.setVisibility(View.VISIBLE);
		} else {
			hsvContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the area/trading/facility request switches the view state; other services just reach
	 * the base class.
	 */
	@Override
	public void onStart(IServiceMap serviceMap, RequestParam param) {
		super.onStart(serviceMap, param);
		switch ((ServiceMap) serviceMap) {
		case AREA_TRADING_FACILITY:
			viewStateHelper.setState(3);
			break;
		default:
			break;
		}
	}

	/**
	 * A transport failure, a failure response and onError each put this request's view into state
	 * 2.
	 */
	@Override
	public void onRequestFailure(IServiceMap serviceMap, RequestParam param) {
		super.onRequestFailure(serviceMap, param);
		switch ((ServiceMap) serviceMap) {
		case AREA_TRADING_FACILITY:
			viewStateHelper.setState(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponseFailure(IServiceMap serviceMap, RequestParam param, String errorCode, String errorMsg) {
		super.onResponseFailure(serviceMap, param, errorCode, errorMsg);
		switch ((ServiceMap) serviceMap) {
		case AREA_TRADING_FACILITY:
			viewStateHelper.setState(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(IServiceMap serviceMap, RequestParam param, RequestResult result) {
		super.onError(serviceMap, param, result);
		switch ((ServiceMap) serviceMap) {
		case AREA_TRADING_FACILITY:
			viewStateHelper.setState(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result) {
		// State 1 is set before the null check, so a null result still leaves the loading state.
		super.onSuccess(serviceMap, param, result);
		switch ((ServiceMap) serviceMap) {
		case AREA_TRADING_FACILITY:
			viewStateHelper.setState(1);
			AreaTradingFacilitiesResult areaTradingResult = (AreaTradingFacilitiesResult) result;
			if (areaTradingResult == null) {
				return;
			}
			// These locals shadow the fields, which is why the assignments below use this.
			List<SimpleVo> svos = areaTradingResult.tradingList;
			List<SimpleVo> areas = areaTradingResult.areaList;
			List<SimpleVo> facilities = areaTradingResult.facilityList;
			this.businessZones = svos;
			this.areas = areas;
			this.facilities = facilities;
			// Null lists are replaced with empty ones, so the later isEmpty checks and loops never
			// see null.
			if (this.businessZones == null) {
				this.businessZones = new ArrayList<>();
			}
			if (this.areas == null) {
				this.areas = new ArrayList<>();
			}
			if (this.facilities == null) {
				this.facilities = new ArrayList<>();
			}
			initDatas();
			break;
		default:
			break;
		}
	}

	/**
	 * 成功后重新初始化数据
	 */
	private void initDatas() {
		// Both chip rows are cleared first, and the update calls then re-add chips from
		// roomTypeParam. Zones and areas are inserted at position 0 and facilities are appended.
		llContainer.removeAllViews();
		llContainerTop.removeAllViews();
		updateTradingData(true);
		updateAreaData(true);
		updateFacilitiesData(true);
		// The grid locks come from roomTypeParam rather than the fields; initData copied the
		// fields from the same values.
		if (!TextUtils.isEmpty(roomTypeParam.tradingCode)) {
			llArea.setClickEnable(false);
		} else {
			llArea.setClickEnable(true);
		}
		if (!TextUtils.isEmpty(roomTypeParam.areaCode)) {
			llTrading.setClickEnable(false);
		} else {
			llTrading.setClickEnable(true);
		}
	}

	/**
	 * Redraws the grids from the isSelected flags only; chips are handled by the callers.
	 */
	private void setDatas() {
		updateTradingData(false);
		updateAreaData(false);
		updateFacilitiesData(false);
	}

	private void updateChoiceData(boolean flag) {

	}

	private void updateTradingData(boolean isInit) {
		// With no zones, the zone line, title and grid are hidden.
		if (businessZones == null || businessZones.size() == 0) {
			tradingLine.setVisibility(View.GONE);
			tvTradingTitle.setVisibility(View.GONE);
			llTrading.setVisibility(View.GONE);
		} else {
			// 初始化的时候判断是否选中
			if (isInit) {
				// Only the zone whose code equals tradingCode is selected and placed at the front.
				// A null tradingCode leaves every zone unselected, and each one gets a removeView
				// call.
				for (SimpleVo vo : businessZones) {
					if (vo.code.equals(roomTypeParam.tradingCode)) {
						vo.isSelected = true;
						addView(0, vo);
					} else {
						vo.isSelected = false;
						removeView(vo);
					}
				}
			}
			tvTradingTitle.setVisibility(View.VISIBLE);
			llTrading.setVisibility(View.VISIBLE);
			llTrading.setDatas(businessZones);
			tradingLine.setVisibility(View.VISIBLE);
		}
	}

	private void updateAreaData(boolean isInit) {
		if (areas == null || areas.size() == 0) {
			areaLine.setVisibility(View.GONE);
			tvAreaTitle.setVisibility(View.GONE);
			llArea.setVisibility(View.GONE);
		} else {
			// 初始化的时候判断是否选中
			if (isInit) {
				// Runs after the zones; an area chip inserted at position 0 here would replace a
				// zone chip at the front through addView's rule.
				for (SimpleVo vo : areas) {
					if (vo.code.equals(roomTypeParam.areaCode)) {
						vo.isSelected = true;
						addView(0, vo);
					} else {
						vo.isSelected = false;
						removeView(vo);
					}
				}
			}
			areaLine.setVisibility(View.VISIBLE);
			tvAreaTitle.setVisibility(View.VISIBLE);
			llArea.setVisibility(View.VISIBLE);
			llArea.setDatas(areas);
		}
	}

	private void updateFacilitiesData(boolean isInit) {
		if (facilities == null || facilities.size() == 0) {
			facilitiesLine.setVisibility(View.GONE);
			tvFacilitiesTitle.setVisibility(View.GONE);
			llFacilities.setVisibility(View.GONE);
		} else {
			// 初始化的时候判断是否选中
			if (isInit) {
				// With no facility string in the param, every facility is unselected and its chip
				// removed.
				if (!TextUtils.isEmpty(roomTypeParam.facilities)) {
					for (SimpleVo vo : facilities) {
						// A facility counts as selected when its code equals one of the entries
						// of the comma-joined string. Chips are appended in list order.
						if (Arrays.asList(roomTypeParam.facilities.split(",")).contains(vo.code)) {
							vo.isSelected = true;
							addView(vo);
						} else {
							vo.isSelected = false;
							removeView(vo);
						}
					}
				} else {
					for (SimpleVo vo : facilities) {
						vo.isSelected = false;
						removeView(vo);
					}
				}
			}
			facilitiesLine.setVisibility(View.VISIBLE);
			tvFacilitiesTitle.setVisibility(View.VISIBLE);
			llFacilities.setVisibility(View.VISIBLE);
			llFacilities.setDatas(facilities);
		}
	}

	@Override
	protected void show() {
		// Re-runs initData each time the panel is shown. Unconfirmed edits are dropped, and the
		// lists are fetched again when the city differs or none are loaded.
		super.show();
		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only these string fields go into the bundle; after a restore, initData replaces all of
		// them except cityCode from roomTypeParam.
		outState.putString("cityCode", cityCode);
		outState.putString("optionPrice", optionPrice);
		outState.putString("roomNum", roomNum);
		outState.putString("fitPersons", fitPersons);
		outState.putString("tradingCode", tradingCode);
		outState.putString("areaCode", areaCode);
		outState.putString("customerProtection", customerProtection);
		outState.putString("certification", certification);
		super.onSaveInstanceState(outState);
	}
}
