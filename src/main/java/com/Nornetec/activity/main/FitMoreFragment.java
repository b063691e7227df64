/*
 * Shows a translucent dialog, backed by a blurred bitmap from the host activity, where the user
 * picks a guest count or a room count and toggles living-room and cooking switches, then searches
 * for room types. setSearchFragment picks the mode before the dialog is shown, and
 * onActivityCreated resets the filter for that mode and plays the entry animations. Close, back
 * and search all go through backAnim, which plays the exit animations and then dismisses. Only if
 * search is true when the fade ends does it log the choice, build a RoomTypeParam through setParam
 * and open RoomTypeListActivity. The blurred bitmap is released on dismiss or destroy.
 */
package com.Nornetec.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.R;
import com.Nornetec.activity.roomType.RoomTypeListActivity;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.view.NumChooseView;
import com.Nornetec.viewinject.annotation.Find;

import java.util.HashMap;

public class FitMoreFragment extends BaseDialogFragment {

    private View fitMoreView;
    @Find(R.id.fit_more_num_filter)
    private NumChooseView numChooseView;
    @Find(R.id.fit_more_search_bth)
    private TextView searchBtn;
    @Find(R.id.need_parlor_switch)
    private SwitchCompat parlorSwitch;
    @Find(R.id.need_cook_switch)
    private SwitchCompat cookSwitch;
    private SearchFragment searchFragment;
    /**
     * Snapshot of mode taken in onActivityCreated; setParam and the search log read this, not
     * mode.
     */
    int searchMode = 0;
    /**
     * Display text of the chosen guest entry, used only in the log; peoplePosition is what drives
     * the search parameter.
     */
    String personNum = "3";
    private int peoplePosition = 1;
    String roomNum = "2";
    private int roomPosition = 1;
    @Find(R.id.close_btn)
    private View closeBtn;
    @Find(R.id.more_card_layout)
    private View cardView;
    @Find(R.id.fit_more_filter_title)
    private TextView filterTitleText;

    /**
     * 1 means guest-count filtering and any other value means room count; it defaults to 1 unless
     * setSearchFragment runs before onActivityCreated.
     */
    private int mode = 1;
    @Find(R.id.fit_more_filter_layout)
    private View filterLayout;
    /**
     * Read when the exit fade ends to decide between a plain dismiss and launching the search.
     */
    boolean search = false;
    /**
     * Blocks a second exit run while one is playing, so repeated back presses or clicks start no
     * duplicate animations.
     */
    boolean backAnimRunning = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        search = false;
        backAnimRunning = false;
        ClickListener clickListener = new ClickListener();
        searchBtn.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        // Controls start disabled here; changeMode re-enables them once the mode defaults are set.
        initView(true);
        numChooseView.setListener(new NumSetListener());
        changeMode(mode);
        searchMode = mode;

        BlurCalculate blurCalculate = new BlurCalculate(getActivity());
        blurCalculate.setRadius(10);
        // The activity's bitmap is taken with the filter blur colour and blurred at radius 10
        // before it becomes the dialog background.
        background = ((QBaseActivity)getActivity()).getScreenBitmap(getResources().getColor(R.color.main_filter_blur_color));
        background = blurCalculate.blurBitmap(background);
        if(background != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                fitMoreView.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
            } else {
                fitMoreView.setBackground(new BitmapDrawable(getResources(), background));
            }
        }else{
            // Fallback when no bitmap could be made: a fixed translucent colour instead of the
            // blur.
            fitMoreView.setBackgroundColor(0xd8FFFFFF);
        }
        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
        fitMoreView.startAnimation(alphaAnimation);
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in_from_bottom_by_parent);
        // Staggered entry: the background fades in first, the card slides up after 400 ms and the
        // close button fades in after 800 ms.
        inAnimation.setStartOffset(400l);
        cardView.startAnimation(inAnimation);
        Animation btnAlphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
        btnAlphaAnim.setStartOffset(800l);
        closeBtn.startAnimation(btnAlphaAnim);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed; while an exit is already running the press is
                // swallowed with no effect.
                boolean hasIntercept = keyCode == KeyEvent.KEYCODE_BACK;
                if(hasIntercept){
                    if(!backAnimRunning) {
                        search = false;
                        backAnim();
                    }
                }
                return hasIntercept;
            }
        });
    }

    private Bitmap background;
    /**
     * Detaches the bitmap from the view before recycling it; onDestroy repeats this, so the
     * isRecycled check keeps the bitmap from being recycled twice.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            fitMoreView.setBackgroundDrawable(null);
        } else {
            fitMoreView.setBackground(null);
        }
        if(background != null && !background.isRecycled()){
            background.recycle();
        }
    }

    /**
     * Returns at once if an exit is running or search is already true; the search click relies on
     * calling this before setting search.
     */
    final void backAnim(){
        if(search || backAnimRunning){
            return;
        }
        backAnimRunning = true;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out_to_bottom_by_parent);
        cardView.startAnimation(animation);
        // One animation instance drives both the card and the close button, so they slide out
        // together.
        closeBtn.startAnimation(animation);
        animation.setFillAfter(true);

        Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_out);
        // The background fade starts only after the slide-out duration, so the card leaves before
        // the backdrop goes.
        fadeAnimation.setStartOffset(animation.getDuration());
        fadeAnimation.setFillAfter(true);
        fitMoreView.startAnimation(fadeAnimation);

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismisses first in every case; the search branch below still uses getActivity to
                // log and to start the list screen with request code 1001.
                dismiss();
                if(search) {
                    HashMap<String, String> logsParamMap = new HashMap<String, String>();
                    // The log records the displayed guest or room text, while setParam derives the
                    // request values from positions.
                    if (searchMode == 1) {
                        logsParamMap.put("PersonNum", personNum);
                        logsParamMap.put("type", "人数");
                    } else {
                        logsParamMap.put("type", "房间");
                        logsParamMap.put("RoomNum", roomNum);
                    }
                    OperationLogs.addLog(getActivity(), OperationLogs.CardClkTogSearch, logsParamMap);
                    RoomTypeParam roomTypeParam = new RoomTypeParam();
                    setParam(roomTypeParam);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("searchKey", roomTypeParam);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), RoomTypeListActivity.class);
                    startActivityForResult(intent, 1001);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, android.R.style.Theme_Translucent);
    }

    /**
     * Must be called before the dialog reaches onActivityCreated for the mode to be applied.
     */
    public void setSearchFragment(SearchFragment searchFragment, int mode) {
        this.searchFragment = searchFragment;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fitMoreView = inflater.inflate(R.layout.card_layout_fit_more, container, false);
        // consumes clicks on the background
        fitMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return fitMoreView;
    }


    /**
     * Passing true disables the two switches and the search button; false enables them.
     */
    private void initView(boolean clicked) {
        parlorSwitch.setEnabled(!clicked);
        cookSwitch.setEnabled(!clicked);
        searchBtn.setEnabled(!clicked);
    }

    /**
     * Resets the chooser to position 1 of the mode's array, the cooking switch to off and the
     * living-room switch to on, then enables the controls.
     */
    private void changeMode(int mode){
        if(mode == 1){
            personNum = "3";
            peoplePosition = 1;
            filterTitleText.setText(R.string.people_num);
            numChooseView.setData(R.array.fit_more_filter_people_data,peoplePosition, mode);
        }else{
            roomNum = "2";
            roomPosition = 1;
            filterTitleText.setText(R.string.bed_num);
            numChooseView.setData(R.array.fit_more_filter_bed_data,roomPosition, mode);
        }
        cookSwitch.setChecked(false);
        parlorSwitch.setChecked(true);
        initView(false);
    }

    /**
     * Fills exactly one of fitPersons and roomNum by searchMode and clears the other. Guest
     * position 1 gives 1 + 2 = "3" and room position 1 gives 1 + 1 = "2", matching the defaults
     * set in changeMode.
     */
    final RoomTypeParam setParam(RoomTypeParam roomTypeParam){
        if (searchMode == 1) {
            // The integer addition runs before the string concatenation, so position 0 yields "2",
            // not "02".
            roomTypeParam.fitPersons = peoplePosition + 2 + "";
            roomTypeParam.roomNum = null;
        } else {
            roomTypeParam.roomNum = roomPosition + 1 + "";
            roomTypeParam.fitPersons = null;
        }
        // Facilities are joined with commas: both switches on gives "livingRoom,isCooking";
        // neither gives null rather than an empty string.
        roomTypeParam.facilities = "";
        if (parlorSwitch.isChecked()) {
            if ("".equals(roomTypeParam.facilities)) {
                roomTypeParam.facilities += "livingRoom";
            } else {
                roomTypeParam.facilities += ",livingRoom";
            }
        }
        if (cookSwitch.isChecked()) {
            if ("".equals(roomTypeParam.facilities)) {
                roomTypeParam.facilities += "isCooking";
            } else {
                roomTypeParam.facilities += ",isCooking";
            }
        }
        if ("".equals(roomTypeParam.facilities)) {
            roomTypeParam.facilities = null;
        }
        return roomTypeParam;
    }

    @Override
    public boolean hasBack() {
        // Same exit path as the close button: clear search so the dialog only dismisses. It
        // reports the back press as handled.
        search = false;
        backAnim();
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            fitMoreView.setBackgroundDrawable(null);
        } else {
            fitMoreView.setBackground(null);
        }
        if(background != null && !background.isRecycled()){
            background.recycle();
        }
    }

    private class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // For search, backAnim runs while search is still false so its guard passes, then
            // search = true is seen when the fade ends; swapping these two lines would make
            // backAnim return without doing anything.
            switch (v.getId()){
                case R.id.fit_more_search_bth:
                    backAnim();
                    search = true;
                    break;
                case R.id.close_btn:
                    search = false;
                    backAnim();
                    break;
            }
        }
    }

    private class NumSetListener implements NumChooseView.NumSelectedListener{

        @Override
        public void onSelected(int position, int data) {
            // A data value of 1 updates the guest selection, as mode 1 does; any other value
            // updates the room selection. Both the position and its array text are stored.
            if(data == 1){
                peoplePosition = position;
                personNum = getResources().getStringArray(R.array.fit_more_filter_people_data)[position];
            }else{
                roomPosition = position;
                roomNum = getResources().getStringArray(R.array.fit_more_filter_bed_data)[position];
            }
        }
    }
}
