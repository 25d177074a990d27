package com.dratara.game;

import android.graphics.Bitmap;

public final class ImageHolder 
{
	public Sprite sprite;
	/**
	 * Only the bitmap is used; the manager and filename arguments are ignored.
	 */
	public ImageHolder(BitmapManager manager, Bitmap bitmap,String filename) 
	{	     
		 
		this.sprite = new Sprite(bitmap); 
	} 
  
}
