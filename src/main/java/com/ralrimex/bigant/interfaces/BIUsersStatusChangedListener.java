/*
 * Single callback notified with a user item whose status changed.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.data.BTUserItem;

public interface BIUsersStatusChangedListener
{
	public boolean onUserStatusChanged(BTUserItem user);
}
