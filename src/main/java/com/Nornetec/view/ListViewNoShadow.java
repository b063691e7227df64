/*
 * A ListView that turns off the over-scroll glow on every constructor path.
 */
package com.Nornetec.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListViewNoShadow extends ListView {

    public ListViewNoShadow(Context context) {
        this(context, null);
    }

    public ListViewNoShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewNoShadow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // setOverScrollMode exists from API level 9, so it is called only at that level or above.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

}
