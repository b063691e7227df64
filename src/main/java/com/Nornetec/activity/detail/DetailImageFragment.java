/*
 * Shows a list of image URLs as a full-screen, swipeable dialog, with a page counter and a
 * per-image name. A caller builds it with init, which stores the URL list, the name list and the
 * start index in the arguments. The caller then uses the three-argument show, which blurs a
 * screenshot of the host activity into the background bitmap. onActivityCreated reads the
 * arguments, applies that background (or a translucent black fill when none was made) and wires
 * the pager to ImageAdapter. Closing by button or double tap dismisses the dialog, and onDismiss
 * reports the last page to the callback and recycles the background bitmap.
 */
package com.Nornetec.activity.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.R;
import com.Nornetec.base.BaseDialogFragment;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.view.DetailImageItem;
import com.Nornetec.view.ScaleViewPager;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 详细图片页面Fragment
 */
public class DetailImageFragment extends BaseDialogFragment{

	/**
	 * Receives the page index shown at dismissal; it is set through addListener and may stay null.
	 */
	private ImagePositionCallBack listener;
	private ArrayList<String> imageurllist;
	/**
	 * Count of URLs, used as the denominator of the page counter.
	 */
	private int previewnum;
	/**
	 * Indexed by page position, so it must hold at least as many names as imageurllist holds URLs.
	 */
	private ArrayList<String> imagenamelist;
	private ImageAdapter mImageAdapter;
	/**
	 * Blurred screenshot built in show; this fragment recycles it in onDismiss.
	 */
	private Bitmap background;
	protected Bundle myBundle;
	private ImageDetailDoubleClickListener mDoubleClickListener;
	@Find(R.id.image_content_layout)
	private RelativeLayout mainLayout;
	@Find(R.id.detail_img_viewpager)
	private ScaleViewPager viewpager;
	@Find(R.id.detail_img_flag_text)
	private TextView flagtext;
	@Find(R.id.pic_name_text)
	private TextView picnametext;
	@Find(R.id.iv_detail_close)
	private ImageView mDetailClose;
	/**
	 * 初始化DetailImageFragment
	 * @param position
	 * @param imageurllist
	 * @param imagenamelist
	 */
	public static DetailImageFragment init(int position,ArrayList<String> imageurllist,ArrayList<String> imagenamelist){
		// The keys "url", "name" and "position" must match those read back in onActivityCreated.
		DetailImageFragment detailimagefragment = new DetailImageFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("url", imageurllist);
		args.putStringArrayList("name", imagenamelist);
		args.putInt("position", position);
		detailimagefragment.setArguments(args);
		return detailimagefragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frameless translucent theme lets the blurred or tinted background show the screen
		// beneath.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//页面背景处理
		if(mainLayout != null && background != null){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				mainLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
			}else{
				mainLayout.setBackground(new BitmapDrawable(getResources(), background));
			}
		}else if(background == null){
			int mcolor = 0x99000000;
			mainLayout.setBackgroundColor(mcolor);
		}
		mainLayout.setPadding(0, statusBarHeight, 0, 0);
		
		// Both lists are required; if either is missing, the dialog closes before any view is
		// wired.
		myBundle = getArguments();
		if(myBundle != null){
			imageurllist = myBundle.getStringArrayList("url");
			imagenamelist = myBundle.getStringArrayList("name");
		}

		if(imageurllist == null || imagenamelist == null){
			dismiss();
			return;
		}
		mDetailClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//实体化监听器
		mDoubleClickListener = new ImageDetailDoubleClickListener();

		previewnum = imageurllist.size();
		// Seeded by hand because setCurrentItem below fires onPageSelected only when the index
		// differs from the pager's current item 0. With a start index of 3 and 5 URLs,
		// onPageSelected(3) then overwrites this with "4/5".
		flagtext.setText("1/" + previewnum);
		picnametext.setText(imagenamelist.get(0));
		//获取当前图片位置
		int position = myBundle.getInt("position",0);
		//实体化Adaptet并设置适配器
		mImageAdapter = new ImageAdapter(getActivity());
		viewpager.setAdapter(mImageAdapter);
		// The listener is attached before setCurrentItem so that the jump to the start page
		// updates the counter and the name.
		viewpager.setOnPageChangeListener(new PreViewPagerChangeListener());
		viewpager.setCurrentItem(position);
		Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha_in);
		mainLayout.startAnimation(mAnimation);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(listener != null){
			// Read before cleanup so the caller learns which image was last on screen.
			int previewposition = viewpager.getCurrentItem();
			listener.imagePosition(previewposition);
		}
		//清理Adaptet里面的逐条数据
		if(mImageAdapter != null)
			mImageAdapter.cleanData();
		//清理页面资源
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			// The drawable is detached before the bitmap is recycled below, so the layout never
			// draws a recycled bitmap.
			mainLayout.setBackgroundDrawable(null);
		}else{
			mainLayout.setBackground(null);
		}
		if(background != null){
			if(!background.isRecycled()){
				background.recycle();
			}
		}
		System.gc();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_layout_detail_img, container, false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mImageAdapter != null){
			mImageAdapter.cleanData();
		}
	}

	/**
	 * Must run before the dialog is created for the blur to appear, and mContext must be a
	 * QBaseActivity or the cast throws ClassCastException. The screenshot is blurred with radius
	 * 25. mainLayout is normally still null here, so the background is applied later in
	 * onActivityCreated.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void show(FragmentManager manager, String tag,Context mContext) {
		//对当前屏幕截图进行高斯模糊作为页面背景
		BlurCalculate mBlurCalculate = new BlurCalculate(mContext);
		mBlurCalculate.setRadius(25);
		background = mBlurCalculate.blurBitmap(((QBaseActivity)mContext).getScreenBitmap(0x99000000));
		if(mainLayout != null && background != null){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				mainLayout.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), background));
			}else{
				mainLayout.setBackground(new BitmapDrawable(mContext.getResources(), background));
			}
		}else if(mainLayout != null && background == null){
			int mcolor = 0x99000000;
			mainLayout.setBackgroundColor(mcolor);
		}
		show(manager, tag);
	}

	public void addListener(ImagePositionCallBack listener){
		this.listener = listener;
	}

	public interface ImagePositionCallBack{
		public void imagePosition(int position);
	}

	private class PreViewPagerChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so page 0 of 5 reads "1/5".
			flagtext.setText((position + 1) + "/" + previewnum);
			picnametext.setText(imagenamelist.get(position));
		}

	}

	private class ImageDetailDoubleClickListener implements 
		DetailImageItem.DetailImageDoubleListener{

		@Override
		public void onDoubleClick() {
			// A double tap on any image closes the dialog, the same as the close button.
			dismiss();
		}
	}	

	private class ImageAdapter extends PagerAdapter{

		private Context mContext;
		/**
		 * Records each URL that has been instantiated, once per distinct URL, with the URL as both
		 * key and value.
		 */
		private HashMap<String, String> mUrlMap;

		public ImageAdapter(Context context) {
			mContext = context;
			mUrlMap = new HashMap<String, String>();
		}

		@Override
		public int getCount() {

			return imageurllist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page builds a fresh DetailImageItem, and destroyItem clears its image when the
			// pager drops it.
			DetailImageItem imgitem = new DetailImageItem(mContext);
			imgitem.setDetailImageFlag(false);
			imgitem.setDoubleClickListener(mDoubleClickListener);
			imgitem.setImageUrl(imageurllist.get(position));
			imgitem.reLoadView();
			container.addView(imgitem);
			
			if(!mUrlMap.containsKey(imageurllist.get(position))){
				mUrlMap.put(imageurllist.get(position), imageurllist.get(position));
			}
			return imgitem;
		}

		//遍历已加载过的图片地址
		public void cleanData(){
			// Called from both onDismiss and onDestroy, so it can run twice for one dialog; any
			// exception during the walk is swallowed.
			try{
				Iterator<String> iterator = mUrlMap.keySet().iterator();
				while(iterator.hasNext()){
					String url = iterator.next();
					if(!TextUtils.isEmpty(url)){
					}
				}
			}catch(Exception e){}
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			DetailImageItem imageview = (DetailImageItem)object;
			// The image is released before the view is detached from the pager.
			imageview.clearImage();
			container.removeView(imageview);
		}
	}

}
