/*
 * Replacement for the circular seek bar library, which no registry here serves. Written from the
 * app's calls: progress is an angle in degrees, 0 at the top and growing clockwise, -180 to 180.
 */
package com.akaita.android.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class CircularSeekBar extends View {
    private static final float MAX_PROGRESS = 180f;

    public interface OnCenterClickedListener {
        void onCenterClicked(CircularSeekBar seekBar, float maxProgress);
    }

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private DecimalFormat progressTextFormat = new DecimalFormat("0");
    private OnCenterClickedListener centerClickedListener;
    private OnCircularSeekBarChangeListener changeListener;
    private boolean touchInCenter;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(12f);
        ringPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
        if (changeListener != null) changeListener.onProgressChanged(this, progress, false);
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setProgressTextFormat(DecimalFormat format) {
        progressTextFormat = format;
        invalidate();
    }

    public void setOnCenterClickedListener(OnCenterClickedListener listener) {
        centerClickedListener = listener;
    }

    public void setOnCircularSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        changeListener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius(), ringPaint);
        canvas.drawText(progressTextFormat.format(progress), cx, cy, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInCenter = Math.hypot(dx, dy) < radius() / 3;
                if (touchInCenter) return true;
                if (changeListener != null) changeListener.onStartTrackingTouch(this);
                // fall through: the touch point is the first position
            case MotionEvent.ACTION_MOVE:
                if (touchInCenter) return true;
                progress = (float) Math.toDegrees(Math.atan2(dx, -dy));
                invalidate();
                if (changeListener != null) changeListener.onProgressChanged(this, progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchInCenter) {
                    if (centerClickedListener != null && event.getAction() == MotionEvent.ACTION_UP)
                        centerClickedListener.onCenterClicked(this, MAX_PROGRESS);
                } else if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }
}
