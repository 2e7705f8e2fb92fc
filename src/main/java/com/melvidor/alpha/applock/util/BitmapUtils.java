/*
 * Decodes images from a content Uri or an asset, scaled down toward a requested size to limit
 * memory. Each decode reads the source twice: once for dimensions only, then again with the sample
 * size computed from them. Failures return null.
 */
package com.melvidor.alpha.applock.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public final class BitmapUtils {

   /**
    * Picks a power-of-two sample size from the bounds in options. For a 4000x3000 image requested
    * at 400x300, the estimate is 3000/300 = 10, and 12,000,000/100 is within the cap of 240,000,
    * so rounding down gives 8. When the image is larger, both requested sizes must be nonzero
    * because they are divisors.
    */
   public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight
                || width > reqWidth) {
            int sample;

            if (width > height) {
                // The operands are ints, so the division truncates before Math.round sees it; the
                // shorter side sets the first estimate.
                sample = Math.round(height / reqHeight);
            } else {
                sample = Math.round(width / reqWidth);
            }

            inSampleSize = sample == 0 ? 1 : sample;

            final int totalPixels = width * height;

            final int totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the factor until the sampled pixel count is no more than twice the requested
            // area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        // Round down to a power of two, at most 32
        for (int i = 5; i > 0; i--) {
            if (Math.pow(2, i) <= inSampleSize) {
                inSampleSize = (int) (Math.pow(2, i));
                break;
            }
        }

        // A factor of 1 has no power of two from 2 to 32 at or below it, so it is returned
        // unchanged.
        return inSampleSize;
    }

    public static Bitmap decodeSampledFromUri(Context ctx, Uri uri, int width, int height) {
        Bitmap b = null;

        InputStream in = null;
        InputStream ins = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            in = ctx.getContentResolver().openInputStream(uri);
            // A second stream is needed because the bounds-only pass consumes the one it reads.
            ins = ctx.getContentResolver().openInputStream(uri);

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ins, null, options);

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            b = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any failure, including an unreadable Uri, leaves b null.
            Log.d("avatar", "return null: " + e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception ignored) {
                }
            }

            if (in != null) {
                try {
                    in.close();

                } catch (Exception ignored) {
                }
            }
        }

        return b;
    }

    public static Bitmap decodeSampledFromAsset(Context ctx, String uri, int width, int height) {
        Bitmap b = null;

        InputStream in = null;
        InputStream ins = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            AssetManager am = ctx.getAssets();

            in = am.open(uri);
            ins = am.open(uri);

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ins, null, options);

            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;

            b = BitmapFactory.decodeStream(in, null, options);

        } catch (Exception ignored) {
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception ignored) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }

        return b;
    }
}
