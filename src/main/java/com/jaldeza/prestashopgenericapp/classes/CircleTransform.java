/*
 * Picasso transformation that crops an image to a circle, with a ring of the given width and
 * colour around it (colour 0 leaves the ring transparent).
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {

    private final int borderWidth;
    private final int borderColor;

    public CircleTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The square's side is the shorter edge, cut from the centre: a 300x200 source gives size
        // 200, x offset 50 and y offset 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap may hand back the source itself when the crop covers all of it, so the
        // source is recycled only when it differs from the square.
        if (square != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        float radius = size / 2f;
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(borderColor);
        // The border colour fills the whole disc first. The image circle drawn over it leaves a
        // ring of borderWidth showing.
        canvas.drawCircle(radius, radius, radius, border);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The radius is floored at 1, so a border as wide as the radius still leaves a dot of
        // image.
        canvas.drawCircle(radius, radius, Math.max(radius - borderWidth, 1f), paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        // The key holds both values, so circles with different borders are cached apart.
        return "circle(" + borderWidth + "," + borderColor + ")";
    }
}
