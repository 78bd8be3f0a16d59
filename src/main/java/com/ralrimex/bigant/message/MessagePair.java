/*
 * Cache key for one conversation; equality needs both fields to match in order. hashCode
 * multiplies the two hashes, so (A, B) and (B, A) collide but stay unequal.
 */
package com.ralrimex.bigant.message;

public class MessagePair
{
	public String mTo = "";
	public String mFrom = "";

	public MessagePair(String to, String from)
	{
		mTo = to;
		mFrom = from;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null || !(o instanceof MessagePair))
			return false;

		MessagePair him = (MessagePair) o;

		return him.mFrom.equals(mFrom) && him.mTo.equals(mTo);
	}


	@Override
	public int hashCode()
	{
		return 37 * mFrom.hashCode() * mTo.hashCode();
	}
}
