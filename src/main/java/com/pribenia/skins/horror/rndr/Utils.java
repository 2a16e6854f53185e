package com.pribenia.skins.horror.rndr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Rules for skin files: the legacy 64x32 format and its conversion to 64x64, and the arm width.
 */
public class Utils {

    /** The legacy format is half as high as it is wide. */
    public static boolean isOldSkin(Bitmap skin) {
        return skin.getHeight() * 2 == skin.getWidth();
    }

    /**
     * A slim (Alex) skin has 3-pixel arms, which leaves the back columns of the right arm
     * (x 54-55, rows 20-31 at 64 wide) transparent.
     */
    public static boolean isSteveSkin(Bitmap skin) {
        int scale = skin.getWidth() / 64;
        for (int x = 54 * scale; x < 56 * scale; x++) {
            for (int y = 20 * scale; y < 32 * scale; y++) {
                if (Color.alpha(skin.getPixel(x, y)) != 0) return true;
            }
        }
        return false;
    }

    /**
     * Converts a legacy skin to 64x64: the old skin fills the top half of the empty drawable, and
     * the right leg and right arm serve as the left leg and left arm too.
     */
    public static Bitmap convertOldSkin(Context context, Bitmap oldSkin, int emptyId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap skin = BitmapFactory.decodeResource(context.getResources(), emptyId, options)
                .copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(skin).drawBitmap(oldSkin, 0, 0, null);
        int[] part = new int[16 * 16];
        skin.getPixels(part, 0, 16, 0, 16, 16, 16);
        skin.setPixels(part, 0, 16, 16, 48, 16, 16);
        skin.getPixels(part, 0, 16, 40, 16, 16, 16);
        skin.setPixels(part, 0, 16, 32, 48, 16, 16);
        return skin;
    }
}
