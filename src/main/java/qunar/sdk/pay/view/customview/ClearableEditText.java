package qunar.sdk.pay.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import qunar.sdk.pay.utils.BitmapUtils;
import qunar.sdk.pay.utils.ColorPalette;
import qunar.sdk.pay.utils.ResourceLoader;
import qunar.sdk.pay.utils.ViewUtils;

// 内容编辑框
public class ClearableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable[] originalDrawables;
	private boolean clearTouched;
	private boolean hasFocus;
	Drawable clearIcon;
	private int textStyle, emptyStyle;
	private boolean styleEnabled;
	
	public ClearableEditText(Context context) {
		super(context);
		
		// A right-hand compound drawable already set when the view is built becomes the clear
		// icon; the bundled delete images are loaded only when there is none.
		clearIcon = getCompoundDrawables()[2];
		
		if (!isInEditMode()) {
			if (clearIcon == null) {
				Bitmap btn_delete = BitmapUtils.decodeStream(ResourceLoader.getInstance().getStream("btn_delete.png"));
				Bitmap btn_delete_press = BitmapUtils.decodeStream(ResourceLoader.getInstance().getStream("btn_delete_press.png"));
				int size = BitmapUtils.dpToPx(context, 18.0F); 
				
				clearIcon = ViewUtils.createStateDrawable(
						new BitmapDrawable(BitmapUtils.scaleAndCrop(btn_delete, size, size)), 
						new BitmapDrawable(BitmapUtils.scaleAndCrop(btn_delete_press, size, size)));
			}
		
			// In edit mode nothing is loaded, so clearIcon can stay null; onTouchEvent checks for
			// that.
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		}
		
		setHintTextColor(ColorPalette.borderColor);
		
		addTextChangedListener(this);
		setOnFocusChangeListener(this);
	}
	
	public void setStyle(int textStyle, int emptyStyle) {
		styleEnabled = true;
		this.textStyle = textStyle;
		this.emptyStyle = emptyStyle;
	}
	
	private void refreshClearIcon() {
		setClearIconVisible(getText().length() > 0);
	}
	
	private void setClearIconVisible(boolean visible) {
		// The drawables are captured once, on the first toggle, so hiding the icon later restores
		// the original right-hand drawable and not the clear icon.
		if (originalDrawables == null) {
			originalDrawables = getCompoundDrawables();
		}
		
		if (visible) {
			setCompoundDrawablesWithIntrinsicBounds(originalDrawables[0], originalDrawables[1], 
					clearIcon, originalDrawables[3]);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(originalDrawables[0], originalDrawables[1], 
					originalDrawables[2], originalDrawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A press hits the icon when it lands within the icon's width left of the right
			// padding, e.g. width 300, padding 10 and icon 54 give x > 236.
			clearTouched = clearIcon != null
					&& event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
			break;

		case MotionEvent.ACTION_UP:
			// Clearing waits for ACTION_UP. The event still goes to super afterwards so normal
			// cursor and focus handling run.
			if (clearTouched) {
				setText("");
				setClearIconVisible(false);
			}
			
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		
		// The icon is shown only while the field has focus and holds text.
		if (hasFocus) {
			refreshClearIcon();
		} else {
			setClearIconVisible(false);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			refreshClearIcon();
		}
		
		if (styleEnabled) {
			// The typeface changes only after setStyle has been called, with one style for empty
			// text and another for non-empty text.
			setTypeface(null, getText().length() > 0 ? textStyle : emptyStyle);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
