/*
 * Builds a CountdownView from a hand-made attribute set and checks that the sizes reach its child
 * views, then starts a countdown of 2 and moves the main looper's clock on to see the end listener
 * fire only once the time is up.
 */
package com.Nornetec.view;

import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.Nornetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

    @Test
    public void readsItsLayoutAttributesAndEndsWhenTheTimeIsUp() {
        // AppResources' arrays must match attrs.xml index for index (density is 1 here).
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radius, "4")
                .addAttribute(R.attr.timeWidth, "30dp")
                .addAttribute(R.attr.timeHeight, "40dp")
                .addAttribute(R.attr.timePadding, "6")
                .build();
        CountdownView countdown = new CountdownView(RuntimeEnvironment.getApplication(), attrs);
        // Child 0 is a LinearLayout of digit views and child 1 is the colon after it.
        View digit = ((LinearLayout) countdown.getChildAt(0)).getChildAt(0);
        assertEquals(30, digit.getLayoutParams().width);
        assertEquals(40, digit.getLayoutParams().height);
        View colon = countdown.getChildAt(1);
        assertEquals(6, ((LinearLayout.LayoutParams) colon.getLayoutParams()).leftMargin);
        // A zero spec is UNSPECIFIED, so the measured height comes from the view itself: the 40 of
        // timeHeight.
        colon.measure(0, 0);
        assertEquals(40, colon.getMeasuredHeight());

        // An array so the anonymous listener can set it.
        final boolean[] ended = {false};
        countdown.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void end() {
                ended[0] = true;
            }
        });
        countdown.setCountdownTime(2);
        countdown.start();
        // 1500 ms in is short of the 2000 ms mark, so no end yet; the next 1000 ms brings the
        // clock to 2500 ms, past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ended[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ended[0]);
    }
}
