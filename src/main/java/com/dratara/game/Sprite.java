/*
 * Wraps a bitmap with its position and size, and frees the bitmap on recycle or finalization.
 */
package com.dratara.game;

import android.graphics.Bitmap;

public final class Sprite
{
	public Bitmap  bitmap; 
	public int x, y,width,height; 
  
    public Sprite(Bitmap image) 
	{ 
		   this.bitmap = image;
		   this.x = 0;
		   this.y = 0; 
		   // Width and height are read from the bitmap, so a null image throws here.
		   width = image.getWidth();
		   height =  image.getHeight();
	   }      

    Sprite() {}
	
 	public final void recycle() { 
 		if(bitmap!=null)
 		{
 			bitmap.recycle();
 		}
 		bitmap = null;
 		
 	}
 	@Override
 	protected final void finalize()throws Throwable
 	{ 
 		super.finalize();
 		if(bitmap!=null)bitmap.recycle();
 		bitmap=null;
 		 
 	}
}
