/*
 * Reports a soft keyboard opening or closing by watching this layout's bottom edge move. The
 * two-argument constructor registers the view as its own layout-change listener. onLayoutChange
 * then calls onShown with the shrink amount, or onHidden, when the bottom moves by more than 200
 * pixels.
 */
package com.Nornetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardFrameLayout extends FrameLayout implements View.OnLayoutChangeListener {

    private Context context;
    public OnSoftKeyboardListener keyboardListener;

    public KeyboardFrameLayout(Context context) {
        super(context);
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addOnLayoutChangeListener(this);
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardListener(OnSoftKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on a first layout, are skipped. Example: a bottom going from 1800 to
        // 1000 calls onShown(800), while moves of 200 or less in either direction are ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 200) {
            if (keyboardListener != null)
                keyboardListener.onShown(oldBottom - bottom);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 200) {
            if (keyboardListener != null)
                keyboardListener.onHidden();
        }
    }

    public interface OnSoftKeyboardListener {
        void onShown(int keyboardHeight);

        void onHidden();
    }

}
