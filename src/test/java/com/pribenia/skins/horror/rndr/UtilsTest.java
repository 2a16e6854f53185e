/*
 * Checks legacy skin conversion and arm-width detection on bitmaps built pixel by pixel, with fill
 * painting square patches at known offsets.
 */
package com.pribenia.skins.horror.rndr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pribenia.skins.horror.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static void fill(Bitmap bitmap, int left, int top, int size, int color) {
        for (int x = left; x < left + size; x++) {
            for (int y = top; y < top + size; y++) bitmap.setPixel(x, y, color);
        }
    }

    @Test
    public void oldSkinGetsItsRightLegAndArmCopiedToTheLeftOnes() {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        old.eraseColor(Color.WHITE);
        // Red marks the 16x16 leg block at (0,16) and blue the arm block at (40,16), the two
        // blocks that convertOldSkin copies.
        fill(old, 0, 16, 16, Color.RED);
        fill(old, 40, 16, 16, Color.BLUE);
        assertTrue(Utils.isOldSkin(old));

        Bitmap skin = Utils.convertOldSkin(RuntimeEnvironment.getApplication(), old, R.drawable.empty);
        assertEquals(64, skin.getWidth());
        assertEquals(64, skin.getHeight());
        assertFalse(Utils.isOldSkin(skin));
        // The top half keeps the old pixels, (20,52) and (36,52) receive the copied leg and arm,
        // and (4,52) and (52,52) stay transparent because the copy never touches them.
        assertEquals(Color.WHITE, skin.getPixel(8, 8));
        assertEquals(Color.RED, skin.getPixel(4, 20));
        assertEquals(Color.RED, skin.getPixel(20, 52));
        assertEquals(Color.BLUE, skin.getPixel(36, 52));
        assertEquals(0, Color.alpha(skin.getPixel(4, 52)));
        assertEquals(0, Color.alpha(skin.getPixel(52, 52)));
    }

    @Test
    public void slimSkinsHaveTransparentArmColumnsAtAnyScale() {
        for (int scale = 1; scale <= 2; scale++) {
            // Scale 2 gives a 128x128 skin, where the checked columns become 108-111 and the rows
            // 40-63.
            Bitmap skin = Bitmap.createBitmap(64 * scale, 64 * scale, Bitmap.Config.ARGB_8888);
            skin.eraseColor(Color.GREEN);
            // The skin is fully green, so the arm columns are opaque and it counts as wide.
            assertTrue(Utils.isSteveSkin(skin));
            for (int x = 54 * scale; x < 56 * scale; x++) {
                for (int y = 20 * scale; y < 32 * scale; y++) skin.setPixel(x, y, Color.TRANSPARENT);
            }
            assertFalse(Utils.isSteveSkin(skin));
        }
    }
}
