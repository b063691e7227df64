/*
 * Shows a full-screen dialog that lists cities and returns the one the user taps. On start it
 * requests the city list and builds one flat list: an optional located-city entry first, then the
 * hot cities, then the server's ordered groups. The side index is derived from the points where a
 * row's prefix changes. Typing in the search box sends a suggestion request on each change and
 * shows those results instead, and clearing the box restores the full list. Both requests share
 * one callback, and onSuccess dispatches on the service. showLocation must be set through
 * createFragment, and the location values are read from mBundle when the list arrives.
 */
package com.Nornetec.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.Nornetec.R;
import com.Nornetec.adapter.CityListAdapter;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.model.param.CitySuggestParam;
import com.Nornetec.model.result.CityListResult;
import com.Nornetec.model.result.CitySuggestResult;
import com.Nornetec.model.vo.CitySuggestVo;
import com.Nornetec.model.vo.CityVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.ViewStateHelper;
import com.Nornetec.view.CitySelectView;
import com.Nornetec.view.recyclerView.BaseRecyclerAdapter;
import com.Nornetec.view.recyclerView.StickyRecyclerHeadersDecoration;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

/**
 * 城市选择弹窗：当前定位城市、热门城市和按首字母分组的全部城市（右侧字母索引），
 * 输入文字时改为城市联想结果。选中后回调并关闭。
 * 参数：locationCityCode、locationCityName、locationName（定位所得）。
 */
public class CityListFragment extends BaseDialogFragment {

    @Find(R.id.img_city_close)
    private ImageView closeImage;
    @Find(R.id.et_city_search)
    private EditText searchEdit;
    @Find(R.id.rv_city)
    private RecyclerView cityRecyclerView;
    @Find(R.id.city_select_view)
    private CitySelectView citySelectView;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.load_error_img)
    private ImageView refreshImage;

    /**
     * 是否在列表最前面放定位城市
     */
    private boolean showLocation;
    /**
     * May stay null; choose then only closes the dialog.
     */
    private CityChoiceCallback cityChoiceCallback;
    private CityListAdapter cityAdapter;
    private StickyRecyclerHeadersDecoration headersDecoration;
    private ViewStateHelper viewStateHelper;
    /**
     * Kept so that clearing the search can show the full list again without a new request; each
     * CITY_LIST success replaces it with a new list.
     */
    private ArrayList<CityVo> allCities = new ArrayList<CityVo>();
    /**
     * Parallel to indexPositions: entry i names a group, and indexPositions holds the adapter row
     * where that group starts. Example: a located city, three hot cities, then "a" cities give
     * names 当前, 热门, A at positions 0, 1, 4.
     */
    private ArrayList<String> indexNames = new ArrayList<String>();
    private ArrayList<Integer> indexPositions = new ArrayList<Integer>();
    /**
     * Holds the param of the newest search request, or null while the box is empty. CITY_SEARCH
     * replies are matched against it by identity, and CITY_LIST success checks it to decide
     * whether to show the full list.
     */
    private CitySuggestParam suggestParam;

    /**
     * 选城市的回调。首页只关心名称和编码，房型列表页关心全部参数。
     */
    public interface CityChoiceCallback {
        /**
         * Every method has an empty default body, so an implementer overrides only what it needs.
         * This fragment calls only onSelected and cityChoiced, both from choose.
         */
        default void onSelected(String name, String code) {
        }

        default void cityChoiced(String cityName, String airTicketCode, String cityCode, String lat, String lng,
                                 boolean isPreRegisterCity) {
        }

        default void onCityUpdated(boolean isUpdated) {
        }

        default void onChoiceHotelCity(boolean isPreRegisterCity) {
        }
    }

    public static CityListFragment createFragment(boolean showLocation) {
        CityListFragment fragment = new CityListFragment();
        // The flag is written to the instance field, not to the fragment arguments.
        fragment.showLocation = showLocation;
        return fragment;
    }

    public void setCityChoiceCallback(CityChoiceCallback callback) {
        this.cityChoiceCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is built, so the frameless no-title theme makes the
        // dialog fill the window like a page.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusColor(getResources().getColor(R.color.status_bar_color));
        viewStateHelper = new ViewStateHelper(cityRecyclerView, errorView, loadingView);
        // Starts empty; rows arrive later through showCities.
        cityAdapter = new CityListAdapter(new ArrayList<CityVo>());
        cityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                choose(cityAdapter.getCity(position));
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        cityRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cityRecyclerView.setAdapter(cityAdapter);
        headersDecoration = new StickyRecyclerHeadersDecoration(cityAdapter);
        cityRecyclerView.addItemDecoration(headersDecoration);
        citySelectView.setSelectListener(new CitySelectView.CityListSelectListener() {
            @Override
            public void onCityNameSelect(int position) {
                // Ignores an index position that has no group, for example while indexPositions is
                // still empty before the list loads.
                if (position >= 0 && position < indexPositions.size()) {
                    ((LinearLayoutManager) cityRecyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(indexPositions.get(position), 0);
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only the full list; a failed search has no error view.
                requestCityList();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty.
                String prefix = s.toString().trim();
                if (TextUtils.isEmpty(prefix)) {
                    // 清空输入时回到全部城市
                    suggestParam = null;
                    // Before the list has loaded this shows an empty list.
                    showCities(allCities);
                    citySelectView.setVisibility(View.VISIBLE);
                } else {
                    // Each change builds a new param object. Only the newest one is kept, so
                    // replies to earlier keystrokes fail the identity check in onSuccess.
                    suggestParam = new CitySuggestParam();
                    suggestParam.prefix = prefix;
                    RequestServer.request(suggestParam, ServiceMap.CITY_SEARCH, getActivity(), callBack);
                }
            }
        });
        // Runs after every listener is attached, so the reply finds the adapter and index view
        // ready.
        requestCityList();
    }

    private void requestCityList() {
        viewStateHelper.setState(ViewStateHelper.STATE_LOADING);
        RequestServer.request(new RequestParam(), ServiceMap.CITY_LIST, getActivity(), callBack);
    }

    private void showCities(ArrayList<CityVo> cities) {
        // Headers are invalidated before the rows change, so the group headers are rebuilt for the
        // new data.
        headersDecoration.invalidateHeaders();
        cityAdapter.setCities(cities);
    }

    private void choose(CityVo city) {
        // A row without a code is ignored and the dialog stays open.
        if (city == null || TextUtils.isEmpty(city.code)) {
            return;
        }
        // Prefers cityName and falls back to name, so a suggestion row and a list row both give a
        // label.
        String name = TextUtils.isEmpty(city.cityName) ? city.name : city.cityName;
        if (cityChoiceCallback != null) {
            // Both callbacks get the same name and code, in this order; lat and lng go out as
            // empty strings.
            cityChoiceCallback.onSelected(name, city.code);
            // 城市列表不带坐标，以空串传出
            cityChoiceCallback.cityChoiced(name, null, city.code, "", "", false);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onSuccess(IServiceMap map, RequestParam params, RequestResult result) {
        super.onSuccess(map, params, result);
        switch ((ServiceMap) map) {
            case CITY_LIST:
                viewStateHelper.setState(ViewStateHelper.STATE_SUCCESS);
                CityListResult cityListResult = (CityListResult) result;
                // A fresh list on every success means a retry does not add the rows twice.
                allCities = new ArrayList<CityVo>();
                String locationCityCode = mBundle.getString("locationCityCode");
                // The located city is added only when showLocation is set and a code came in the
                // extras; its "当前" prefix forms its own group at position 0.
                if (showLocation && !TextUtils.isEmpty(locationCityCode)) {
                    CityVo location = new CityVo();
                    location.prefix = "当前";
                    location.name = mBundle.getString("locationName");
                    location.cityName = mBundle.getString("locationCityName");
                    location.code = locationCityCode;
                    allCities.add(location);
                }
                if (cityListResult != null && cityListResult.hot != null) {
                    for (CityVo hot : cityListResult.hot) {
                        // Hot cities get their own group and showType 1.
                        hot.prefix = "热门";
                        hot.showType = 1;
                        allCities.add(hot);
                    }
                }
                if (cityListResult != null && cityListResult.order != null) {
                    // Ordered cities keep the prefixes the server gave them, and those prefixes
                    // form the letter groups.
                    allCities.addAll(cityListResult.order);
                }
                // 右侧索引：每组的名称与它在列表里的第一行
                indexNames.clear();
                indexPositions.clear();
                for (int i = 0; i < allCities.size(); i++) {
                    String prefix = allCities.get(i).prefix;
                    // A group starts at row 0 or wherever the prefix differs from the row above.
                    // Rows with an empty prefix never start one, and a prefix that comes back
                    // after another group gets a second index entry.
                    if (!TextUtils.isEmpty(prefix) && (i == 0 || !prefix.equals(allCities.get(i - 1).prefix))) {
                        // Letter prefixes show in upper case; Chinese prefixes are unchanged.
                        indexNames.add(prefix.toUpperCase());
                        indexPositions.add(i);
                    }
                }
                citySelectView.setCityListFirstName(indexNames);
                // While a search is active the suggestions stay on screen; the new list appears
                // once the box is cleared.
                if (suggestParam == null) {
                    showCities(allCities);
                }
                break;
            case CITY_SEARCH:
                // 只认最后一次输入的结果
                if (params != suggestParam) {
                    return;
                }
                CitySuggestResult suggestResult = (CitySuggestResult) result;
                // Suggestions are copied into CityVo so the same adapter can show them; cityTag
                // becomes code, which choose requires.
                ArrayList<CityVo> found = new ArrayList<CityVo>();
                if (suggestResult != null && suggestResult.entryList != null) {
                    for (CitySuggestVo vo : suggestResult.entryList) {
                        CityVo city = new CityVo();
                        city.showType = 1;
                        city.content = vo.content;
                        city.name = vo.name;
                        city.cityName = vo.cityName;
                        city.code = vo.cityTag;
                        found.add(city);
                    }
                }
                // The index is hidden because indexPositions points into the full list, not the
                // suggestions.
                citySelectView.setVisibility(View.GONE);
                showCities(found);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(IServiceMap map, RequestParam params, RequestResult result) {
        super.onError(map, params, result);
        failed(map);
    }

    @Override
    public void onResponseFailure(IServiceMap map, RequestParam params, String errorCode, String errorMsg) {
        super.onResponseFailure(map, params, errorCode, errorMsg);
        failed(map);
    }

    @Override
    public void onRequestFailure(IServiceMap map, RequestParam params) {
        super.onRequestFailure(map, params);
        failed(map);
    }

    @Override
    public void onNetworkInvalid(IServiceMap map, RequestParam params) {
        super.onNetworkInvalid(map, params);
        failed(map);
    }

    private void failed(IServiceMap map) {
        // Only a failed full-list load shows the error view; failed searches leave the current
        // rows.
        if (map == ServiceMap.CITY_LIST) {
            viewStateHelper.setState(ViewStateHelper.STATE_ERROR);
        }
    }
}
