package com.ralrimex.bigant.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the chat board. The soft keyboard resizes it: a shrinking height reports
 * KEYBOARD_STATE_SHOW, growing back reports KEYBOARD_STATE_HIDE.
 */
public class KeyboardLinearLayout extends LinearLayout
{
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface onKybdsChangeListener
    {
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener mListener;

    public KeyboardLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) is no keyboard change.
        if (mListener != null && oldh != 0 && h != oldh)
        {
            mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }
}
