/*
 * Keeps a process-wide map from names to Drawables. Each access goes through a synchronized static
 * method, so calls from different threads run one at a time, and get returns null for unknown
 * names.
 */
package com.ralrimex.bigant.ui;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class BTImageCache {
	static HashMap mImages = new HashMap(10);
	
	public static synchronized void add(String name, Drawable drawable) { 
		try {
			mImages.put(name, drawable); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public static synchronized Drawable get(String name) { 
		return (Drawable) mImages.get(name); 
	}
	
	public static synchronized void remove(String name) {
		mImages.remove(name);
	}
}
