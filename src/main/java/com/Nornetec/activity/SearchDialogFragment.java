/*
 * Shows a full-screen search dialog over a blurred snapshot of the host activity and reports the
 * chosen keyword through OnDismissListener. It starts with the keyword and city code from its
 * arguments. It fetches hot landmarks once for the label panel, then asks for suggestions 300 ms
 * after the user stops typing. Stale suggestion replies are dropped by matching the reply's
 * parameter object against the latest one sent. A hot label, a suggestion row or the keyboard
 * search action each report a keyword before dismissing, and dismissing cancels pending lookups
 * and recycles the blurred bitmap.
 */
package com.Nornetec.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.R;
import com.Nornetec.adapter.SuggestAdapter;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.LandMarkParam;
import com.Nornetec.model.param.SuggestParam;
import com.Nornetec.model.result.LandMarkResult;
import com.Nornetec.model.result.SuggestResult;
import com.Nornetec.model.vo.SuggestVo;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.view.SearchLabelLayout;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索功能对话框
 **/
@SuppressWarnings("deprecation")
public class SearchDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    @Find(R.id.ll_search)
    private LinearLayout llSearch;
    @Find(R.id.ll_search_hot)
    LinearLayout rlSearchHot;
    @Find(R.id.layout_search_hot)
    private SearchLabelLayout layoutSearchHot;
    @Find(R.id.rl_search_hot_tips)
    private RelativeLayout rlSearchHotTips;
    @Find(R.id.et_search)
    EditText etSearch;
    @Find(R.id.img_search_close)
    ImageView imgClose;
    @Find(R.id.ll_search_title)
    private LinearLayout llSearchTitle;

    @Find(R.id.lv_search)
    ListView lvSearch;

    //地标关键字
    String oldKeyWord;
    /**
     * City code from the arguments; it goes into both the hot-landmark and suggestion requests,
     * and the dialog dismisses itself in onCreate when it is empty.
     */
    private String cityCode;

    /**
     * Handler and pending Runnable used to debounce suggestion lookups; only the latest typed text
     * is kept scheduled.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable;

    private SuggestAdapter suggestAdapter;

    /**
     * Entries from the last accepted suggestion reply; onItemClick indexes into this list by row
     * position.
     */
    private List<SuggestVo> suggestVoList;
    /**
     * The most recent suggestion request; onSuccess compares a reply's params to it by reference
     * to discard replies to older requests.
     */
    private SuggestParam suggestParam;

    /**
     * Blurred screen bitmap owned by this dialog; it is detached from the view and recycled in
     * onDismiss.
     */
    private Bitmap background;

    OnDismissListener mListener;

    /**
     * Receives the selected keyword; isSuggest is true for hot labels and suggestion rows, and
     * false for the keyboard search action or a cancel with empty input.
     */
    public interface OnDismissListener {
        /**
         * @param keyWord
         * @param isSuggest true:是联想词，false:不是联想词
         */
        public void onDismiss(String keyWord, boolean isSuggest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        // mBundle comes from the base class; keyWord may be absent, which leaves oldKeyWord null
        // and makes later equals checks against it false.
        oldKeyWord = mBundle.getString("keyWord");
        cityCode = mBundle.getString("cityCode");
        if (TextUtils.isEmpty(cityCode)) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_layout_search, container,
                false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets up the UI and then picks the first panel. With no previous keyword the hot panel
        // shows; otherwise a suggestion lookup for that keyword starts right away, without the 300
        // ms delay.
        setStatusColor(getResources().getColor(R.color.status_bar_color));
        QTools.showSoftInput(etSearch);
        blur();
        initTitle();
        lvSearch.setOnItemClickListener(this);
        lvSearch.setSelector(R.drawable.bg_shape_null);
        suggestAdapter = new SuggestAdapter(getActivity());
        lvSearch.setAdapter(suggestAdapter);
        getHot();

        if (TextUtils.isEmpty(oldKeyWord)) {
            rlSearchHot.setVisibility(View.VISIBLE);
            lvSearch.setVisibility(View.GONE);
        } else {
            getSearchKey(oldKeyWord);
        }
    }

    private void blur() {
        BlurCalculate blurCalculate = new BlurCalculate(getActivity());
        // Blurs a snapshot of the host activity with radius 25. If blurring returns null, the same
        // color value passed to getScreenBitmap fills the background instead. The version check
        // picks setBackgroundDrawable below API 16, where setBackground does not exist.
        blurCalculate.setRadius(25);

        background = blurCalculate.blurBitmap(((QBaseActivity) getActivity()).getScreenBitmap(0xd8ffffff));
        if (background != null) {
            if (Build.VERSION.SDK_INT < 16) {
                llSearch.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
            } else {
                llSearch.setBackground(new BitmapDrawable(getResources(), background));
            }
        } else {
            llSearch.setBackgroundColor(0xd8ffffff);
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
        llSearch.startAnimation(anim);

    }

    private void initTitle() {
        //给标题栏的顶部边界留出状态栏的位置
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llSearchTitle.getLayoutParams();
        // statusBarHeight comes from the base class; pushing the title down by it keeps the bar
        // clear of the translucent status bar.
        lp.topMargin = statusBarHeight;
        llSearchTitle.setLayoutParams(lp);

        try {
            if (!TextUtils.isEmpty(oldKeyWord)) {
                etSearch.setText(oldKeyWord);
                imgClose.setVisibility(View.VISIBLE);

                //光标最多放在第19个字符处
                etSearch.setSelection(oldKeyWord.length() >= 20 ? 19 : oldKeyWord.length());
            }
        } catch (Exception e) {
        }

        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also triggers afterTextChanged, which hides the close icon.
                etSearch.setText("");
                rlSearchHot.setVisibility(View.VISIBLE);
                lvSearch.setVisibility(View.GONE);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgClose.setVisibility(View.INVISIBLE);
                    rlSearchHot.setVisibility(View.VISIBLE);
                    lvSearch.setVisibility(View.GONE);
                } else {
                    //只有空格时清空输入
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        etSearch.setText("");
                    } else {
                        imgClose.setVisibility(View.VISIBLE);
                        // Each edit cancels the previously scheduled lookup. Typing "a" and then
                        // "ab" within 300 ms sends only one request, for "ab".
                        if (mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }

                        final String text = s.toString().trim();
                        mRunnable = new Runnable() {

                            public void run() {
                                getSearchKey(text);
                            }
                        };
                        mHandler.postDelayed(mRunnable, 300);
                    }
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and a hardware search key. The event is
                // consumed and the dialog closes even when no keyword is reported.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    //点击搜索按钮
                    if (mListener != null && !etSearch.getText().toString().trim().equals(oldKeyWord)) {
                        mListener.onDismiss(etSearch.getText().toString().trim(), false);
                    }
                    SearchDialogFragment.this.dismiss();
                    return true;
                }
                return false;
            }

        });
    }

    private void getHot() {
        LandMarkParam param = new LandMarkParam();
        param.cityCode = cityCode;
        // callBack is inherited; replies come back through onSuccess, onError, onRequestFailure
        // and onResponseFailure, keyed by ServiceMap.
        RequestServer.request(param, ServiceMap.HOT_LANDMARK, getActivity(), callBack);
    }

    /**
     * Empty prefixes are ignored. Each call replaces suggestParam, which marks every earlier
     * in-flight request as stale.
     */
    final void getSearchKey(String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            suggestParam = new SuggestParam();
            suggestParam.cityCode = cityCode;
            suggestParam.prefix = prefix;
            RequestServer.request(suggestParam, ServiceMap.QUERY_SUGGEST, getActivity(), callBack);
        }
    }

    @Override
    public void onRequestFailure(IServiceMap serviceMap, RequestParam params) {
        super.onRequestFailure(serviceMap, params);
        // All three failure callbacks share the same handling: a failed hot request hides the
        // labels and moves the tips down to 50 dp, and a failed suggestion request empties the
        // list.
        switch ((ServiceMap) serviceMap) {
            case HOT_LANDMARK:
                layoutSearchHot.setVisibility(View.GONE);
                setTipsMarginTop(50);
                break;
            case QUERY_SUGGEST:
                suggestAdapter.clear();
                break;
        }
    }

    @Override
    public void onResponseFailure(IServiceMap serviceMap, RequestParam params,
                                  String errorid, String msg) {
        super.onResponseFailure(serviceMap, params, errorid, msg);
        switch ((ServiceMap) serviceMap) {
            case HOT_LANDMARK:
                layoutSearchHot.setVisibility(View.GONE);
                setTipsMarginTop(50);
                break;
            case QUERY_SUGGEST:
                suggestAdapter.clear();
                break;
        }
    }

    private void setTipsMarginTop(int dp) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlSearchHotTips.getLayoutParams();
        // Takes the margin in dp and converts it to pixels for the current screen density.
        lp.topMargin = QTools.dip2px(getActivity(), dp);
        rlSearchHotTips.setLayoutParams(lp);

    }

    @Override
    public void onSuccess(IServiceMap serviceMap, RequestParam params,
                          RequestResult requestResult) {
        super.onSuccess(serviceMap, params, requestResult);
        switch ((ServiceMap) serviceMap) {
            case HOT_LANDMARK:
                LandMarkResult result = (LandMarkResult) requestResult;
                if (result != null && result.poiList != null) {
                    layoutSearchHot.setVisibility(View.VISIBLE);
                    // With labels shown, the tips sit 30 dp down, compared with 50 dp when the hot
                    // request fails.
                    setTipsMarginTop(30);
                    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                    for (String poi : result.poiList) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Each landmark name fills both the title and tag keys of its label entry.
                        map.put("title", poi);
                        map.put("tag", poi);
                        data.add(map);
                    }
                    layoutSearchHot.addLabels(data, R.layout.layout_search_label, new SearchLabelLayout.ItemLabelOnClickListener() {

                        @Override
                        public void itemClick(String title) {
                            // A label equal to the starting keyword is not reported, but the
                            // dialog still closes.
                            if (!TextUtils.isEmpty(title) && !title.equals(oldKeyWord) && mListener != null) {
                                mListener.onDismiss(title, true);
                            }
                            SearchDialogFragment.this.dismiss();
                        }
                    });

                }
                break;

            case QUERY_SUGGEST:
                // A reply is applied only if it answers the latest request and the trimmed field
                // still equals that request's prefix. If "ab" is sent and the user then types
                // "abc", the "ab" reply is dropped.
                if (params == suggestParam && etSearch.getText().toString()
                        .trim().equals(suggestParam.prefix)) {
                    rlSearchHot.setVisibility(View.GONE);
                    lvSearch.setVisibility(View.VISIBLE);
                    SuggestResult resultSug = (SuggestResult) requestResult;
                    // A reply without an entry list clears the adapter but leaves suggestVoList as
                    // it was.
                    if (resultSug != null && resultSug.entryList != null) {
                        //有联想词
                        suggestVoList = resultSug.entryList;
                        suggestAdapter.setSuggestions(resultSug.entryList);
                    } else {
                        suggestAdapter.clear();
                    }
                }
                break;

        }
    }

    @Override
    public void onError(IServiceMap serviceMap, RequestParam params,
                        RequestResult requestResult) {
        super.onError(serviceMap, params, requestResult);
        switch ((ServiceMap) serviceMap) {
            case HOT_LANDMARK:
                layoutSearchHot.setVisibility(View.GONE);
                setTipsMarginTop(50);
                break;
            case QUERY_SUGGEST:
                suggestAdapter.clear();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Guards against clicks with no stored suggestions or a position outside the stored list.
        if (suggestVoList == null || suggestVoList.size() <= 0 || position < 0 || position >= suggestVoList.size()) {
            return;
        }

        // The comparison with oldKeyWord uses the raw content. The reported keyword has the cite
        // tags stripped, so "<cite>ab</cite>" is reported as "ab".
        if (!suggestVoList.get(position).content.equals(oldKeyWord) && mListener != null) {
            mListener.onDismiss(suggestVoList.get(position).content.replace("<cite>", "").replace("</cite>", ""), true);
        }
        SearchDialogFragment.this.dismiss();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passing null removes every pending debounced lookup, so no request fires after the
        // dialog is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT < 16) {
            // The background is detached before recycle so the view never draws a recycled bitmap;
            // the version branch mirrors blur().
            llSearch.setBackgroundDrawable(null);
        } else {
            llSearch.setBackground(null);
        }

        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reports an empty keyword when the field is empty and the starting keyword is not itself
        // the empty string, for example when it was null or "park".
        if (mListener != null && TextUtils.isEmpty(etSearch.getText().toString().trim()) && !etSearch.getText().toString().trim().equals(oldKeyWord)) {
            mListener.onDismiss("", false);
        }
    }

}
