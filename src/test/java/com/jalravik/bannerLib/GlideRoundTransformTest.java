/*
 * Checks GlideRoundTransform on a solid red 200×200 bitmap under Robolectric's native graphics.
 * The one-argument transform clears both left corners and keeps the centre. The two-argument one
 * clears only the top-left corner, leaving the top edge's middle and the bottom-left corner red.
 */
package com.jalravik.bannerLib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideRoundTransformTest {

    @Test
    public void roundKeepsItsFourCornersWhileTopRoundsOnlyTheTop() {
        // Both are built before any image is drawn; 10 dp is 10 px at the test's density.
        GlideRoundTransform round = new GlideRoundTransform(10);
        GlideRoundTransform top = new GlideRoundTransform(10, 1);
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);

        // A corner pixel outside the 10 px radius comes back fully transparent (0), while the
        // centre keeps the source colour.
        Bitmap rounded = round.transform(new BitmapPoolAdapter(), source, 200, 200);
        assertEquals(0, rounded.getPixel(0, 0));
        assertEquals(0, rounded.getPixel(0, 199));
        assertEquals(Color.RED, rounded.getPixel(100, 100));

        // The same source goes through the top-only transform. Only its top corners are cut, so
        // the bottom-left pixel stays red.
        Bitmap topRounded = top.transform(new BitmapPoolAdapter(), source, 200, 200);
        assertEquals(0, topRounded.getPixel(0, 0));
        assertEquals(Color.RED, topRounded.getPixel(100, 0));
        assertEquals(Color.RED, topRounded.getPixel(0, 199));
    }
}
