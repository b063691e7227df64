/*
 * Fragment that loads and shows a hotel's introduction text and its phone numbers. onCreateView
 * reads "mRealHotelNo" from the arguments and at once sends a ROOM_INTRODUCTION request with the
 * hosting activity and callBack. On success it hides the loading and error views and, through
 * setIntroductionData, fills the text and one dialable entry per phone number. On failure it shows
 * the error view, and tapping the error image resends the same request. RoomIntroductionParam
 * carries the hotel number for that request.
 */
package com.Nornetec.activity.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nornetec.R;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.model.result.DetailIntroductionResult;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.RequestServer;
import com.Nornetec.utils.DialogUtils;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.viewinject.annotation.Find;

/**
 * 详情页酒店介绍页面
 */
public class IntruduceFragment extends BaseFragment {

    /**
     * Tapping this image while the error view is shown retries the request.
     */
    @Find(R.id.load_error_img)
    private ImageView mLoadErrorImg;
    @Find(R.id.ll_error)
    private View errorView;
    @Find(R.id.tv_introduce)
    private TextView mRoomIntroduce;
    @Find(R.id.ll_loading)
    private View loadingView;
    @Find(R.id.phone_content_layout)
    private LinearLayout phoneContentLayout;
    /**
     * Hidden when the result has no phone number or the number string yields no entries.
     */
    @Find(R.id.ll_telephone)
    private View phoneLayout;
    /**
     * Kept so a retry can resend the request for the same hotel.
     */
    private String mRealHotelNo;
    private String telNo;

    private DetailIntroductionResult mDetailIntroductionResult;



    private RoomIntroductionParam mRoomIntroductionParam;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);

        // The fragment must be created with arguments that contain this key; getArguments() is
        // dereferenced directly.
        mRealHotelNo = getArguments().getString("mRealHotelNo");
        getRoomIntroduce(mRealHotelNo);

        return view;
    }

    private void getRoomIntroduce(String mRealHotelNo) {
        // A new param object is built for every request, including retries.
        mRoomIntroductionParam = new RoomIntroductionParam();
        mRoomIntroductionParam.realHotelNo = mRealHotelNo;
        RequestServer.request(mRoomIntroductionParam, ServiceMap.ROOM_INTRODUCTION, getActivity(), callBack);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoadErrorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // setOnClickListener keeps only the last listener, so taps on the error image reach
        // MyClickListener and not the empty listener set just above.
        MyClickListener callBack = new MyClickListener();
        mLoadErrorImg.setOnClickListener(callBack);
    }

    @Override
    public void onSuccess(IServiceMap tag, RequestParam requestParam, RequestResult requestResult) {
        super.onSuccess(tag, requestParam, requestResult);
        switch ((ServiceMap) tag) {
            case ROOM_INTRODUCTION:
                mDetailIntroductionResult = (DetailIntroductionResult) requestResult;

                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);

                // A null result still hides both the loading and error views but leaves the text
                // and phone list unchanged.
                if (mDetailIntroductionResult != null) {
                    setIntroductionData();
                }

                break;
            default:
                break;
        }

    }

    public void setIntroductionData() {
        // Cleared first so a second successful load, e.g. after a retry, does not add the numbers
        // twice.
        phoneContentLayout.removeAllViews();
        mRoomIntroduce.setText(mDetailIntroductionResult.hotelFeatures);
        if (TextUtils.isEmpty(mDetailIntroductionResult.phoneNumber)){
            phoneLayout.setVisibility(View.GONE);
        }else {
            // A null or empty array from the parser hides the phone section, the same as a missing
            // number.
            String[] phoneList = QTools.analysisPhone(mDetailIntroductionResult.phoneNumber);
            if (phoneList!=null && phoneList.length>0){
                for (int i=0;i<phoneList.length;i++){
                    TextView textView=new TextView(getActivity());
                    // setTextSize(float) uses scaled pixels, so each number is shown at 16sp,
                    // underlined and in the theme color.
                    textView.setTextSize(16);
                    textView.setText(phoneList[i]);
                    textView.setTextColor(getResources().getColor(R.color.theme_color_1));
                    textView.getPaint().setUnderlineText(true);
                    textView.getPaint().setAntiAlias(true);
                    phoneContentLayout.addView(textView);
                    // The number is stored as the view's tag so the click handler dials the number
                    // of the view that was tapped.
                    textView.setTag(phoneList[i]);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OperationLogs.addLog(getActivity(),OperationLogs.TogClkTel);
                            try {
                                String phoneNo=(String) v.getTag();
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call; if no app handles it, startActivity throws,
                                // and the catch shows a toast instead.
                                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                                startActivity(mIntent);
                            } catch(Exception e) {
                                Toast.makeText(getActivity(), "您还没有拨号应用", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }else{
                phoneLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResponseFailure(IServiceMap tag, RequestParam requestParam, final String code, final String userMsg) {
        super.onResponseFailure(tag, requestParam, code, userMsg);
        switch ((ServiceMap) tag) {
            // Only ROOM_INTRODUCTION failures switch to the error view. Other tags leave the views
            // unchanged.
            case ROOM_INTRODUCTION:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onError(IServiceMap tag, RequestParam requestParam, RequestResult result) {
        super.onError(tag, requestParam, result);
        switch ((ServiceMap) tag) {
            // Any error result for this request shows the error view, the same as a rejected
            // response or a failed request.
            case ROOM_INTRODUCTION:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRequestFailure(IServiceMap tag, RequestParam requestParam) {
        super.onRequestFailure(tag, requestParam);
        switch ((ServiceMap) tag) {
            case ROOM_INTRODUCTION:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFinish(IServiceMap tag, RequestParam requestParam) {
        super.onFinish(tag, requestParam);
    }

    @Override
    public void onNetworkInvalid(IServiceMap tag, RequestParam requestParam) {
        // Unlike the other callbacks this one neither checks the tag nor calls super; it shows the
        // network toast and the error view for every request.
        DialogUtils.showNetErrorToast(getActivity());
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart(IServiceMap tag, RequestParam requestParam) {
        super.onStart(tag, requestParam);
        // Only DETAIL_INFO shows the loading view here; for any other tag this method only calls
        // super.
        switch ((ServiceMap) tag) {
            case DETAIL_INFO:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
        }
    }


    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.load_error_img:
                    // Shows the loading view again before resending the request for the stored
                    // hotel number.
                    loadingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    getRoomIntroduce(mRealHotelNo);
                    break;
                case R.id.tv_room_phone:
                    try {
                        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNo));
                        startActivity(mIntent);
                    } catch(Exception e) {
                        // no dialer available; ignored
                    }

                    break;

            }
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to the fragment that created
     * it.
     */
    public class RoomIntroductionParam extends RequestParam {

        public String realHotelNo;


    }
}
