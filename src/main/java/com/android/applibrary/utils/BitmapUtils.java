package com.android.applibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, rendering and compression.
 */
public class BitmapUtils {
    /** JPEG quality is lowered in these steps, never below the minimum. */
    private static final int QUALITY_STEP = 10;
    private static final int MIN_QUALITY = 10;

    /**
     * Shows the bitmap in the image view scaled to width x height px.
     */
    public static void setScaledBitmap(Bitmap bitmap, ImageView imageView, int width, int height) {
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * Renders a view, attached or not, at its natural (unconstrained) size.
     */
    public static Bitmap createBitmapFromView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * JPEG bytes of the bitmap, first rotated by rotationDegree[0] degrees if given; the quality
     * is lowered step by step until the data fits in maxSizeKb (or the lowest quality is reached).
     * The given bitmap is left as it is.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxSizeKb, int... rotationDegree) throws IOException {
        Bitmap source = bitmap;
        if (rotationDegree != null && rotationDegree.length > 0 && rotationDegree[0] % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegree[0]);
            source = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxSizeKb * 1024 && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            out.reset();
            source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (source != bitmap) {
            source.recycle();
        }
        byte[] data = out.toByteArray();
        out.close();
        return data;
    }

    /**
     * A copy of the bitmap with corners rounded by radiusPx; outside the corners is transparent.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radiusPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radiusPx, radiusPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
