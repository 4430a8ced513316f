/*
 * Produces a blurred copy of a view or bitmap. The view is drawn into a full-size bitmap, scaled
 * to 40% and blurred with the RenderScript blur intrinsic. Each step returns null instead of
 * throwing when memory, the platform or the input fails, so callers must handle null.
 */
package com.sydetix.beats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
    /**
     * The blur intrinsic accepts radii up to 25. Because it runs on the 40% image, the blur looks
     * about 2.5 times wider once shown at full size.
     */
    private static final float BLUR_RADIUS = 20.5f;
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Get image bitmap from View and apply blur
     * @param v
     * @return
     */
    public static Bitmap blur(View v){
        // The blur intrinsic exists only from API 17, so older devices get null without a
        // screenshot being taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return blur(v.getContext(), getScreenshot(v));
        } else {
            return null;
        }
    }

    /**
     * Apply blur on bitmap image
     * @param ctx
     * @param bitmap
     * @return
     */
    public static Bitmap blur(Context ctx, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // E.g. a 1080x1920 bitmap becomes 432x768. Passing filter false skips bilinear
                // filtering, and the blur smooths the result anyway.
                int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
                int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);
                Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

                RenderScript rs = RenderScript.create(ctx);
                // U8_4 matches the four 8-bit channels of an ARGB_8888 bitmap.
                ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);

                Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
                theIntrinsic.setRadius(BLUR_RADIUS);
                theIntrinsic.setInput(tmpIn);
                theIntrinsic.forEach(tmpOut);
                // The blurred pixels are copied back into outputBitmap, and the native
                // RenderScript objects are then destroyed.
                tmpOut.copyTo(outputBitmap);
                tmpIn.destroy();
                tmpOut.destroy();
                theIntrinsic.destroy();
                rs.destroy();

                return outputBitmap;
            }  catch (OutOfMemoryError e) {
                return null;
            } catch (NoClassDefFoundError e) {
                return null;
            } catch (NoSuchMethodError e) {
                return null;
            }catch (Exception e){
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Get bitmap from View
     * @param v
     * @return
     */
    private static Bitmap getScreenshot(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = null;
        // A view that has not been laid out has zero size and produces no screenshot.
        if (width > 0 && height > 0) {
            try {
                // ARGB_8888 takes 4 bytes a pixel, e.g. about 8.3 MB for 1080x1920. If that cannot
                // be allocated, null is returned.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
            }
            if (bitmap != null) {
                Canvas c = new Canvas(bitmap);
                v.draw(c);
            }

        }
        return bitmap;
    }
}
