/*
 * An image view that keeps an anti-aliased Paint with a LIGHTEN transfer mode in a public field,
 * while AppCompatImageView does all the drawing.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.fenvaro.lib.photos.editor.R;

public class DualExposureCoverView extends AppCompatImageView {
    /**
     * With LIGHTEN, drawing through this paint keeps the lighter of source and destination in each
     * channel.
     */
    public  Paint paint;

    public DualExposureCoverView(Context context) {
        this(context,null);
    }

    public DualExposureCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paint is built here, before any draw, so the field is never null once the view exists.
     */
    public DualExposureCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RectF rectF = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
        paint.setXfermode(xfermode);
        paint.setAntiAlias(true);
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_replace_picture);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Only delegates, so the view renders its drawable like a plain image view.
        super.onDraw(canvas);
    }
}
