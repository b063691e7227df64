/*
 * Stacks a struck-through price above a smaller tag text with a drawable background, both
 * left-aligned. setData fills both texts and requests layout. onMeasure sizes each child within
 * 200 dp and takes the wider width and the summed height. onLayout then places the tag directly
 * under the price.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.utils.QTools;

public class RoomTypeScalePriceView extends ViewGroup {
	private TextView priceText;
	private TextView scaleTypeText;

	public RoomTypeScalePriceView(Context context) {
		this(context, null);
	}

	public RoomTypeScalePriceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	} 

	public RoomTypeScalePriceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		priceText = new TextView(context);
		// Strike-through is set as a paint flag, so the price is crossed out whatever text it
		// holds.
		priceText.getPaint()
				.setFlags(
						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		priceText.getPaint().setAntiAlias(true);
		scaleTypeText = new TextView(context);
		priceText.setTextColor(getResources().getColor(R.color.theme_color_6));
		priceText.setTextSize(12);
		scaleTypeText = new TextView(context);
		scaleTypeText.setTextColor(getResources()
				.getColor(R.color.theme_color_6));
		scaleTypeText.setTextSize(11);
		scaleTypeText.setBackgroundResource(R.drawable.bg_purple_radius);
		scaleTypeText.setPadding(QTools.dip2px(getContext(), 2), 0,
				QTools.dip2px(getContext(), 2), 0);
		addView(priceText);
		addView(scaleTypeText);
	}

	public void setData(String price, String scaleType) {
		// The currency sign is added here, so callers pass the bare amount.
		priceText.setText("￥" + price);
		scaleTypeText.setText(scaleType);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The children are measured against a fixed 200 dp limit in each direction, and the final
		// size ignores the parent's spec. Example: a 60 px price and a 40 px tag give a width of
		// 60.
		measureChildren(MeasureSpec.makeMeasureSpec(QTools.dip2px(getContext(), 200), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(QTools.dip2px(getContext(), 200), MeasureSpec.AT_MOST));
		setMeasuredDimension(
				Math.max(priceText.getMeasuredWidth(),
						scaleTypeText.getMeasuredWidth()), priceText
						.getMeasuredHeight() + scaleTypeText.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 
		priceText.layout(0, 0, priceText.getMeasuredWidth(),
				priceText.getMeasuredHeight());
		// The tag starts at the price's measured height, so the two rows never overlap.
		scaleTypeText.layout(0, priceText.getMeasuredHeight(),
				scaleTypeText.getMeasuredWidth(), priceText.getMeasuredHeight()
						+ scaleTypeText.getMeasuredHeight());
	}

}
