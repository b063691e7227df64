/*
 * Shows a full-screen, frameless dialog that hosts a recommendation list, optionally over a
 * blurred capture of the current screen. A factory sets the request info and blur flag on fields
 * before the dialog is shown. onCreateView then builds the background, and onActivityCreated
 * attaches or reuses the child list fragment and wires the close control.
 */
package com.Nornetec.activity.map;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.R;
import com.Nornetec.activity.main.RecommendListFragment;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.vo.RecommendRequestInfo;
import com.Nornetec.viewinject.annotation.Find;

public class NearByFragment extends BaseDialogFragment {


    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private final String NEAR_TAG = "near";
    private RecommendListFragment listFragment;

    @Find(R.id.tv_closed)
    private TextView mClosed;

    private RecommendRequestInfo mInfo;

    public boolean blur;


    /**
     * The values are kept only in plain fields, not in an arguments bundle, so they must be set
     * through this factory before showing.
     */
    public static NearByFragment createFragment(RecommendRequestInfo info,boolean blur){
        NearByFragment fragment = new NearByFragment();
        fragment.blur = blur;
        fragment.mInfo = info;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_list, container, false);
        // With blur on, the screen capture is blurred; if blurring returns null, the layout gets
        // the same translucent color value instead.
        if(blur){
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.rl_nearby_layout);;
            BlurCalculate calculate = new BlurCalculate(getActivity());
            Bitmap bitmap = calculate.blurBitmap(((QBaseActivity) getActivity()).getScreenBitmap(0xd8ffffff));
            if(bitmap != null) {
                // setBackground exists only from API 16, so older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    linearLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                } else {
                    linearLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                }
            }else{
                linearLayout.setBackgroundColor(0xd8ffffff);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looking up by tag first reuses a list fragment the child manager already holds, so a
        // recreated dialog does not add a second copy. Only when none exists is a new one created,
        // added and committed.
        listFragment = (RecommendListFragment) getChildFragmentManager().findFragmentByTag(NEAR_TAG);
        fragmentManager = getChildFragmentManager();
        ft = fragmentManager.beginTransaction();
        if(listFragment == null){
            listFragment = RecommendListFragment.initFragment(mInfo, 5);
            ft.add(R.id.fl_overlay_container, listFragment, NEAR_TAG);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Allowing state loss lets the commit run even after state was saved, though the
            // transaction may then be lost on restore.
            ft.commitAllowingStateLoss();
        }
        // Runs for both reused and newly created list fragments.
        listFragment.setBigImg(false);
        mClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setStatusColor(getResources().getColor(R.color.status_bar_color));
    }
}
