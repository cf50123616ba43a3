/*
 * Attributes read once in the constructor fix the stroke width, colour, shadow offset and speed.
 * onSizeChanged sizes both rectangles from those values. onDraw draws into the rectangles and then
 * advances the angle and the sweep. Nothing appears until start(), and the rectangles stay empty
 * until the view has been sized.
 */
package com.welretia.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：两段对称的圆弧旋转并伸缩，下方各有一道偏移 shadow_position 像素的阴影。
 * start() 后每帧重绘，stop() 后不再绘制。
 */
public class RotateLoading extends View {
    /**
     * The sweep in degrees bounces between these bounds.
     */
    private static final int MIN_ARC = 10;
    private static final int MAX_ARC = 160;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final RectF shadowRect = new RectF();
    private int width;
    private int color;
    private int shadowPosition;
    private int speed;
    private float topDegree = 10;
    private float arc = MIN_ARC;
    private boolean growing = true;
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading, defStyleAttr, 0);
        // The default stroke is 6 dp in pixels, for example 18 px at density 3.
        width = a.getDimensionPixelSize(R.styleable.RotateLoading_loading_width, (int) (6 * density));
        color = a.getColor(R.styleable.RotateLoading_loading_color, Color.DKGRAY);
        shadowPosition = a.getInt(R.styleable.RotateLoading_shadow_position, 2);
        speed = a.getInt(R.styleable.RotateLoading_loading_speed, 10);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each side is inset by the stroke width, and the right and bottom by shadowPosition more,
        // to leave room for the shifted shadow; a 100x100 view with width 6 and shadow 2 gives 6,6
        // to 92,92.
        arcRect.set(width, width, w - width - shadowPosition, h - width - shadowPosition);
        shadowRect.set(arcRect);
        shadowRect.offset(shadowPosition, shadowPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        // The shadows are drawn first in translucent black so the coloured arcs lie over them; the
        // second arc of each pair starts 180 degrees on.
        paint.setColor(0x33000000);
        canvas.drawArc(shadowRect, topDegree, arc, false, paint);
        canvas.drawArc(shadowRect, topDegree + 180, arc, false, paint);
        paint.setColor(color);
        canvas.drawArc(arcRect, topDegree, arc, false, paint);
        canvas.drawArc(arcRect, topDegree + 180, arc, false, paint);

        // With speed 10 the angle moves 10 degrees and the sweep 5 per frame: from 10 the sweep
        // reaches 160 after 30 frames, growing turns false, and at 10 it turns true again.
        topDegree = (topDegree + speed) % 360;
        arc += growing ? speed / 2f : -speed / 2f;
        if (arc >= MAX_ARC || arc <= MIN_ARC) {
            growing = arc <= MIN_ARC;
        }
        // Requesting the next frame here keeps the animation going; after stop() onDraw returns
        // early and requests none.
        invalidate();
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    public boolean isStart() {
        return started;
    }
}
