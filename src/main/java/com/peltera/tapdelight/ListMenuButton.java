/*
 * Pairs a text label with a bitmap image for one menu entry.
 */
package com.peltera.tapdelight;

import android.graphics.Bitmap;

public class ListMenuButton{		
	
	
	String label;
	Bitmap image;	
		
	public ListMenuButton(String label, Bitmap image) {
		this.label = label;
		this.image = image;
	}
}
