/*
 * Holds a static helper that renders a Drawable into a new ARGB_8888 bitmap; the class cannot be
 * instantiated.
 */
package com.norneno.presentation.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Draws the drawable at its intrinsic size, so any tint set on it is kept in the bitmap.
     */
    public static Bitmap createBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds span the whole canvas so the drawable fills the bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
