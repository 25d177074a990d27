package com.dratara.game;

import android.graphics.Bitmap;

public final class ImageHolder 
{
	public Sprite sprite;
	/**
	 * Only the bitmap is used; the context and filename arguments are ignored.
	 */
	public ImageHolder(com.google.android.gms.maps.d context, Bitmap bitmap,String filename) 
	{	     
		 
		this.sprite = new Sprite(bitmap); 
	} 
  
}
