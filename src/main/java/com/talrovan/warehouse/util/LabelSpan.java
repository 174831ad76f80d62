/*
 * Draws a text range on a rounded background box in one color, with the text in another color.
 * getSize measures the text, adds mPaddingLR times mRadius of width and caches the result in
 * mSize, which draw then reuses, so draw relies on getSize having run for the same text.
 */
package com.talrovan.warehouse.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 标签Span
 */
public class LabelSpan extends ReplacementSpan {

    // size(宽) 为字符的宽度+paddingLR*圆角半径,paddingTB为上下的padding，paddingLR为左右的padding
    private float mSize;

    private int mPaddingTB = 3;
    private int mPaddingLR = 4;
    private int mBackgroundColor;

    private int mTextColor;
    // 圆角半径
    private int mRadius;

    /**
     * 标签
     *
     * @param backgroundColor 设置背景色
     * @param textColor       设置文字颜色
     * @param radius          圆角的半径
     */
    public LabelSpan(int backgroundColor, int textColor, int radius) {
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mRadius = radius;
    }

    /**
     * Example: 40 px of text with padding 4 and radius 6 gives 64; the int return truncates the
     * width, while draw uses the float in mSize.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mSize = paint.measureText(text, start, end) + mPaddingLR * mRadius;
        return (int) mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 画标签背景色
        paint.setColor(mBackgroundColor);
        paint.setAntiAlias(true);
        // The box runs from the ascent above baseline y to the descent plus mPaddingTB below it;
        // the text starts half the added width in from x (12 px in the example), with its baseline
        // lowered by mPaddingTB / 2.
        RectF rectF = new RectF(x, y + paint.ascent(), x + mSize, y + paint.descent() + mPaddingTB);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        // 设置说图字体颜色
        paint.setColor(mTextColor);
        // 画标签文字
        canvas.drawText(text, start, end, x + (float) mRadius * mPaddingLR / 2f, y + mPaddingTB / 2f, paint);
    }

    public int getPaddingTB() {
        return mPaddingTB;
    }

    public void setPaddingTB(int mPaddingTB) {
        this.mPaddingTB = mPaddingTB;
    }

    public int getPaddingLR() {
        return mPaddingLR;
    }

    public void setPaddingLR(int mPaddingLR) {
        this.mPaddingLR = mPaddingLR;
    }
}
