package com.ralrimex.bigant.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrimex.bigant.ui.BTImageCache;

public class UserStatusImageView extends ImageView
{
    private int mStatus = 0;

    public UserStatusImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int getStatus()
    {
        return mStatus;
    }

    public void setStatus(int status)
    {
        if (mStatus != status)
        {
            mStatus = status;
            setBackgroundDrawable(null);
            setImageBitmap(null);
            switch (mStatus)
            {
                case 0:
                {
                    setBackgroundResource(0);
                    break;
                }
                case 1:
                {
                    Drawable d = null;
                    String key = "user_status_offline";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837543);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837543);
                    break;
                }
                case 4:
                {
                    Drawable d = null;
                    String key = "user_status_hiden";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837542);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837542);
                    break;
                }
                case 5:
                {
                    Drawable d = null;
                    String key = "user_status_away";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837539);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837539);
                    break;
                }
                case 6:
                {
                    Drawable d = null;
                    String key = "user_status_busy";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837540);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837540);
                    break;
                }
                case 7:
                {
                    Drawable d = null;
                    String key = "user_status_away";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837539);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837539);
                    break;
                }
                case 8:
                {
                    Drawable d = null;
                    String key = "user_status_donot_disturb";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837541);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837541);
                    break;
                }
                case 2:
                {
                    Drawable d = null;
                    String key = "user_status_online";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837544);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    break;
                }
                case 3:
                {
                    Drawable d = null;
                    String key = "user_status_online";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837544);
                        BTImageCache.add(key, d);
                    }
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837544);
                    break;
                }
                default:
                    break;
            }
            invalidate();
        }
    }
}
