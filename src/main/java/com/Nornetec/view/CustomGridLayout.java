/*
 * Arranges its children in a grid of columnNum columns, filling the grid row by row. setDatas
 * inflates one item_simple view per SimpleVo, marks its text selected as the data says, and wires
 * clicks to the item listener with the child's index. onMeasure sizes the grid from the tallest
 * child, and onLayout then forces every child to exactly one cell.
 */
package com.Nornetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.model.vo.SimpleVo;

import java.util.List;

public class CustomGridLayout extends ViewGroup {

	/**
	 * Both values are fixed here: no method changes them, so the grid always has three columns and
	 * every margin term below is zero.
	 */
	private int				columnNum	= 3;
	private int				margin		= 0;
	OnItemClickListener	onItemClickListener;

	public CustomGridLayout(Context context) {
		this(context, null);
	}

	public CustomGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);

		// Rounds up so that a partial last row still counts; for example, 7 children in 3 columns
		// give 3 rows.
		int rowNum = getChildCount() % columnNum == 0 ? getChildCount() / columnNum : getChildCount() / columnNum + 1;

		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			// Each child gets an exact width of one column of the padded width, for example
			// (330-15-15)/3 = 100, together with the parent's height spec.
			measureChild(view, MeasureSpec.makeMeasureSpec((sizeWidth - getPaddingLeft() - getPaddingRight()) / columnNum, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, view.getMeasuredHeight() + margin * 2);
		}

		// If the height is not exact, it is rows times the tallest child plus margins; for
		// example, 3 rows with 40 px children give 120.
		setMeasuredDimension(sizeWidth, mode == MeasureSpec.EXACTLY ? sizeHeight : rowNum * height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int ct = b - t;
		int cl = r - l;

		if (getChildCount() == 0) return;

		int rowNum = getChildCount() % columnNum == 0 ? getChildCount() / columnNum : getChildCount() / columnNum + 1;

		// Cells are computed from the full bounds, with no padding subtracted; for example, a
		// width of 300 with no margin gives cells 100 wide.
		int cellWidth = (cl - margin * (columnNum - 1)) / columnNum;
		int cellHeight = (ct - margin * rowNum) / rowNum;

		int currentCellTop = margin;
		for (int row = 0; row < rowNum; row++) {
			for (int column = 0; column < columnNum; column++) {
				int position = row * columnNum + column;
				View child = getChildAt(position);
				// A missing child means the last row is partial, so layout stops there.
				if (child == null) {
					return;
				}
				int currentCellLeft = column * cellWidth + margin * column;
				// Children are measured again only when their size differs from the cell, so each
				// one ends up exactly cell-sized.
				if (cellWidth != child.getMeasuredWidth() || cellHeight != child.getMeasuredHeight()) {
					child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
				}
				child.layout(currentCellLeft, currentCellTop, currentCellLeft + cellWidth, currentCellTop + cellHeight);
			}
			currentCellTop += margin + cellHeight;
		}
	}

	public void setDatas(List<SimpleVo> datas) {
		// Old items are removed first, so a null or empty list leaves the grid empty, with no
		// listeners to wire.
		removeAllViews();
		if (null != datas && datas.size() > 0) {
			for (SimpleVo data : datas) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.item_simple, null);
				TextView tvSimple = (TextView) view.findViewById(R.id.tv_simple);
				tvSimple.setText(data.name);
				if (data.isSelected) {
					tvSimple.setSelected(true);
				} else {
					tvSimple.setSelected(false);
				}
				addView(view);
			}
			addListener();
		}
	}

	/**
	 * Installs a fresh click listener on each child's tv_simple, which replaces any earlier one;
	 * the position is the child index captured when this method runs.
	 */
	private void addListener() {
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			TextView tvSimple = (TextView) getChildAt(i).findViewById(R.id.tv_simple);
			tvSimple.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position);
					}
				}
			});
		}
	}

	/**
	 * A null argument is ignored, so the previous listener stays in place and cannot be cleared
	 * this way.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		if (null != onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
			addListener();
		}
	}

	/**
	 * Applies only to the children present now; views built by a later setDatas call are not
	 * touched.
	 */
	public void setClickEnable(boolean enable) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tvSimple = (TextView) getChildAt(i).findViewById(R.id.tv_simple);
			tvSimple.setEnabled(enable);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
