/*
 * A custom view that paints its whole area dark red and draws a fixed sample string in black at
 * size 32, placed so its tallest glyphs start at the top edge. The stored count triggers a redraw
 * but is not drawn. determineTextSize is a standalone helper that shrinks a font size until its
 * line height fits.
 */
package com.ralrimex.bigant.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class MagicButton extends View
{
    private int mCount = 0;

    /**
     * Ascent is negative, so its absolute value plus descent gives the full glyph height; an
     * ascent of -30 and a descent of 8 give 38.
     */
    static public float calculateHeight(Paint.FontMetrics fm)
    {
        return Math.abs(fm.ascent) + fm.descent;
    }

    public static int determineTextSize(Typeface typeface, float allowableHeight)
    {
        Paint p = new Paint();
        int textSize = (int)allowableHeight;
        p.setTypeface(typeface);
        p.setTextSize(textSize);
        float height = calculateHeight(p.getFontMetrics());
        // Steps down one unit at a time. If even size 1 is too tall, the loop reaches 0 and the
        // method returns the truncated allowable height instead.
        while (textSize != 0 && height > allowableHeight)
        {
            textSize = textSize - 1;
            p.setTextSize(textSize);
            height = calculateHeight(p.getFontMetrics());
        }
        if (textSize == 0)
        {
            System.out.print("Using Allowable Height!!");
            textSize = (int)allowableHeight;
        }
        else
        {
            System.out.print("Using size " + textSize);
        }
        return textSize;
    }

    public MagicButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int getCount()
    {
        return mCount;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(0x80, 0x00, 0x00));
        textPaint.setTextSize(32);
        Rect r = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(r, textPaint);

        textPaint.setColor(0xff000000);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.ascent为负值
        float height = -fm.ascent + fm.descent;
        // The baseline sits at leading plus the full glyph height, which pushes the text down so
        // its ascenders are not clipped at the top.
        canvas.drawText("abgptj", 0, fm.leading + height, textPaint);
    }

    public void setCount(int count)
    {
        mCount = count;
        invalidate();
    }
}
