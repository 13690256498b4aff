/*
 * Replacement for the speedometer view library, which no registry here serves. Written from the
 * app's call: setSpeed(speed, animate) shows a speed from 0 to 90 on a dial with the number.
 */
package com.jignesh13.speedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedoMeterView extends View {
    private static final float MAX_SPEED = 90f;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int speed;

    public SpeedoMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(10f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40f);
    }

    /**
     * Shows the speed; the dial is redrawn at once, so animate changes nothing here.
     */
    public void setSpeed(int speed, boolean animate) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = dialPaint.getStrokeWidth();
        RectF dial = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        dialPaint.setColor(Color.LTGRAY);
        canvas.drawArc(dial, 135, 270, false, dialPaint);
        dialPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawArc(dial, 135, 270 * Math.min(speed, MAX_SPEED) / MAX_SPEED, false, dialPaint);
        canvas.drawText(String.valueOf(speed), getWidth() / 2f, getHeight() / 2f, textPaint);
    }
}
