/*
 * Displays a user's presence as the background image of an ImageView, chosen by the BTUserItem
 * online-status constant passed to setStatus. Each change first clears both the background and the
 * bitmap, then sets the icon for the new state. The icon is drawn from the shared BTImageCache
 * under a string key and loaded from resources only when the cache has none. Away and auto-away
 * share one icon, as do login and online.
 */
package com.ralrimex.bigant.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.ui.BTImageCache;

public class UserStatusImageView extends ImageView
{
    /**
     * Starts at 0, so a first call with 0 is ignored and the view keeps whatever background its
     * layout gave it.
     */
    private int mStatus = 0;

    public UserStatusImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public int getStatus()
    {
        return mStatus;
    }

    /**
     * Repeated calls with the current status do nothing. ONLINESTATUS_NONE, and any status with no
     * case below, end up blank because of the clearing done first.
     */
    public void setStatus(int status)
    {
        if (mStatus != status)
        {
            mStatus = status;
            // Clearing here means a status whose case sets nothing shows no icon, rather than the
            // previous one.
            setBackgroundDrawable(null);
            setImageBitmap(null);
            switch (mStatus)
            {
                case BTUserItem.ONLINESTATUS_NONE:
                {
                    // A zero id sets no background, so this state stays empty.
                    setBackgroundResource(0);
                    break;
                }
                case BTUserItem.ONLINESTATUS_OFFLINE:
                {
                    Drawable d = null;
                    String key = "user_status_offline";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837543);
                        BTImageCache.add(key, d);
                    }
                    // The cached drawable is set first, and setBackgroundResource with the same id
                    // then sets the background again from that id, so the same icon is shown
                    // either way.
                    setBackgroundDrawable(d);
                    setBackgroundResource(2130837543);
                    break;
                }
                case BTUserItem.ONLINESTATUS_HIDE:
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
                case BTUserItem.ONLINESTATUS_AWAY:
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
                case BTUserItem.ONLINESTATUS_BUSY:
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
                // Auto-away reuses the away key and the away icon, so the two states look
                // identical.
                case BTUserItem.ONLINESTATUS_AUTOAWAY:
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
                case BTUserItem.ONLINESTATUS_NO_DISTURB:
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
                // Login shows the same online icon but, unlike the other states, sets only the
                // cached drawable.
                case BTUserItem.ONLINSTATUS_LOGIN:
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
                case BTUserItem.ONLINESTATUS_ONLINE:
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
