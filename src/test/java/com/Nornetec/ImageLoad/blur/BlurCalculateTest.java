/*
 * Checks BlurCalculate on a 60 by 10 black bitmap with a white column at x = 30: the result keeps
 * its size, the source stays unchanged, light spreads evenly to both sides and fades with
 * distance, and black far from the line stays black. Radii above 25 must give the same pixels as
 * 25, and a null bitmap gives null.
 */
package com.Nornetec.ImageLoad.blur;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlurCalculateTest {

    /**
     * Reads every pixel row by row so two whole bitmaps can be compared as arrays.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] result = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(result, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return result;
    }

    @Test
    public void blurSpreadsALineAndKeepsFlatAreasAndTheSource() {
        Bitmap source = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int y = 0; y < 10; y++) {
            source.setPixel(30, y, Color.WHITE);
        }
        BlurCalculate blur = new BlurCalculate(RuntimeEnvironment.getApplication());
        blur.setRadius(10);
        Bitmap result = blur.blurBitmap(source);

        assertEquals(60, result.getWidth());
        assertEquals(10, result.getHeight());
        assertEquals(Color.WHITE, source.getPixel(30, 5));
        int centre = Color.red(result.getPixel(30, 5));
        int near = Color.red(result.getPixel(33, 5));
        // With radius 10 the centre drops below 255 while x = 33 gains some light, never brighter
        // than the centre.
        assertTrue(centre < 255 && near > 0 && near <= centre);
        assertEquals(Color.red(result.getPixel(27, 5)), near);
        // Far from the line, and at the edges (edge pixels repeat), black stays opaque black.
        assertEquals(Color.BLACK, result.getPixel(0, 0));
        assertEquals(Color.BLACK, result.getPixel(59, 9));

        // The radius is held to 25 at most.
        blur.setRadius(25);
        int[] max = pixels(blur.blurBitmap(source));
        // A radius of 100 is expected to be clamped to 25 and so give the same array as the run
        // above.
        blur.setRadius(100);
        assertArrayEquals(max, pixels(blur.blurBitmap(source)));
        assertNull(blur.blurBitmap(null));
    }
}
