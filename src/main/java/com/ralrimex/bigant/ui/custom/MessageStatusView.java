/*
 * Shows the delivery state of a message either as a small indeterminate spinner or as a status
 * icon, both stacked in the same FrameLayout cell. setStatus maps each BTMessage status constant
 * to which child is visible and which drawable the image shows. Icons come from the shared
 * BTImageCache by string key and are loaded from resources only on a miss, so every view showing
 * the same status reuses one Drawable.
 */
package com.ralrimex.bigant.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.ui.BTImageCache;

public class MessageStatusView extends FrameLayout
{
    /**
     * Starts at -1, so the first setStatus with any other value takes effect; both children stay
     * invisible until then.
     */
    private int mStatus = -1;
    private ProgressBar mProgressBar;
    private ImageView mImageView;

    public MessageStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
        mProgressBar.setIndeterminate(true);

        mImageView = new ImageView(context);

        // The image is added first and the spinner second, so the spinner is drawn on top whenever
        // both are shown.
        addView(mImageView, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mProgressBar,
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mImageView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public int getStatus()
    {
        return mStatus;
    }

    /**
     * Does nothing when the status is unchanged. An unknown status is stored but leaves both
     * children as they were, so the previous icon or spinner stays on screen.
     */
    public void setStatus(int status)
    {
        if (mStatus != status)
        {
            mStatus = status;
            switch (mStatus)
            {
                // All three receive-side states share one icon, stored under the key
                // message_receved.
                case BTMessage.MESSAGE_STATUS_RECEIVING:
                case BTMessage.MESSAGE_STATUS_RECEIVED:
                case BTMessage.MESSAGE_STATUS_RECEIVED_ACKING:
                {
                    // GONE rather than INVISIBLE takes the hidden child out of the frame's
                    // measuring, so only the visible one sizes it.
                    mProgressBar.setVisibility(View.GONE);
                    Drawable d = null;
                    mImageView.setVisibility(View.VISIBLE);
                    String key = "message_receved";
                    d = BTImageCache.get(key);
                    // On a miss the drawable is loaded once and stored, so later views with this
                    // status share the cached instance.
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837525);
                        BTImageCache.add(key, d);
                    }
                    mImageView.setBackgroundDrawable(d);
                    break;
                }
                // Only this state shows the spinner; the image is removed from layout while the
                // send is in progress.
                case BTMessage.MESSAGE_STATUS_SENDING:
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    break;
                }
                case BTMessage.MESSAGE_STATUS_SENT:
                {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    Drawable d = null;
                    String key = "message_sent";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837527);
                        BTImageCache.add(key, d);
                    }
                    mImageView.setBackgroundDrawable(d);
                    break;
                }
                case BTMessage.MESSAGE_STATUS_SEND_FAILED:
                {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    Drawable d = null;
                    String key = "message_sent_failed";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837529);
                        BTImageCache.add(key, d);
                    }
                    mImageView.setBackgroundDrawable(d);
                    break;
                }
                case BTMessage.MESSAGE_STATUS_RECEIVED_ACKED:
                {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    Drawable d = null;
                    String key = "message_received_acked";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837524);
                        BTImageCache.add(key, d);
                    }
                    mImageView.setBackgroundDrawable(d);
                    break;
                }
                case BTMessage.MESSAGE_STATUS_RECEIVED_ACK_FAILED:
                {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    Drawable d = null;
                    String key = "message_received_ack_failed";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837523);
                        BTImageCache.add(key, d);
                    }
                    mImageView.setBackgroundDrawable(d);
                    break;
                }
                case BTMessage.MESSAGE_STATUS_SENT_ACKED:
                {
                    mProgressBar.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    Drawable d = null;
                    String key = "message_sent_acked";
                    d = BTImageCache.get(key);
                    if (d == null)
                    {
                        d = getResources().getDrawable(2130837528);
                        BTImageCache.add(key, d);
                    }
                    mImageView.setBackgroundDrawable(d);
                    break;
                }
                default:
                    break;
            }
            invalidate();
        }
    }
}
