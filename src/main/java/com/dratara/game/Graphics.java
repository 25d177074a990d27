/*
 * Wraps an Android Canvas, one shared anti-aliased Paint and an RGB_565 back buffer bitmap to draw
 * text, sprites and rectangles. The constructor allocates the back buffer and, when a canvas is
 * given, points that canvas at it, so later draw calls land in the bitmap. All drawing methods
 * share the single Paint, so a style or color set by one call carries into the next. Text and
 * sprite calls take an anchor flag: its low two bits pick the horizontal anchor and the next two
 * bits the vertical one. Sprites come from createSprite, which makes an empty ARGB_8888 bitmap, or
 * from loadResource, which decodes a resource through the Context given to setContext.
 */
package com.dratara.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public final class Graphics extends Base
{

	public Canvas canvas;
	public Paint paint;

	public int width;
	public int height;

	public Bitmap bitmap;

	public   static final PorterDuffXfermode screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
	public  static final PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	public Graphics(Canvas c, int x, int y, int width, int height)
	{
		if (c != null)
		{
			canvas = c;
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		this.width = width;
		this.height = height;
		Log.d(toString(), 0 + " " + width + " " + height + " " + bitmap);
		if(bitmap != null) bitmap = null;
		System.gc();
		// RGB_565 stores two bytes per pixel and has no alpha, so a 480x800 buffer takes 768000
		// bytes.
		bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
		if (c != null)
		{
			canvas.setBitmap(bitmap);
		}
	}

	public final void setColor(int color)
	{
		paint.setColor(color);

	}

	public final void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}

	public final void setArgb(int alpha, int red, int green, int blue)
	{
		paint.setARGB(alpha, 255, 255, 255);
	}

	public final void drawRoundRect(int x, int y, int width, int height, float rx, float ry, Paint.Style style)
	{
		paint.setStyle(style);
		RectF rect = new RectF(x, y, x + 400, y + 500);
		getCanvas().drawRoundRect(rect, 10, 10, paint);
	}

	public final void fillRect(int left, int top, int width, int height)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, width, height, paint);
	}

	public final Canvas getCanvas()
	{
		return canvas;
	}

	public final void drawText(String string, int x, int y, int flag)
	{
		if (string == null)
		{
			return;
		}
		int textWidth = (int) paint.measureText(string);
		// Ascent is negative, so descent minus ascent is the full line height used for vertical
		// anchoring.
		int textHeight = (int) (paint.descent() - paint.ascent());

		// low two bits: horizontal anchor, next two bits: vertical anchor
		switch (flag & 3)
		{
			// Horizontal anchor 1 centers the text on x; for example, a text width of 60 shifts x
			// left by 30, and anchor 2 makes x the right edge.
			case 1:
				x -= (textWidth >> 1);
				break;
			case 2:
				x -= textWidth;
				break;
		}

		// Vertical anchor 0 treats y as the top and moves down a full line height to the baseline,
		// 1 moves down half, and 2 keeps y as the baseline; for example, height 20 with flag 4
		// draws at y + 10.
		switch ((flag >> 2) & 3)
		{
			case 0:
				y += textHeight;
				break;
			case 1:
				y += textHeight >> 1;
				break;
			case 2:

				break;
		}

		canvas.drawText(string, x, y, paint);
	}

	public final void setTextSize(float size, float ratio)
	{
		this.paint.setTextSize(size);
		paint.setTextScaleX(1.0f);
	}

	public Context context;

	/**
	 * Must be called before loadResource, which reads resources through this context.
	 */
	public final void setContext(Context c)
	{
		context = c;
	}

	/**
	 * Returns null instead of throwing when the bitmap can't be made, for example with a zero or
	 * negative size.
	 */
	public static Sprite createSprite(int width, int height)
	{
		Sprite sprite = new Sprite();
		try
		{
			sprite.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			sprite.width = width;
			sprite.height = height;
		}
		catch (Exception e)
		{
			sprite = null;
		}
		return sprite;
	}

	/**
	 * Without a BitmapManager, the resource is decoded straight into a new Sprite; with one, the
	 * bitmap is registered under the key "ID_" + id and the sprite at holders[count - 1] is
	 * returned. An exception while decoding or registering returns null.
	 */
	public final Sprite loadResource(int id, BitmapManager bitmapManager)
	{
		Sprite sprite = null;

		try
		{

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;

			if (null == bitmapManager)
			{
				return new Sprite(BitmapFactory.decodeResource(context.getResources(), id, options));
			}
			// 해당 스프라이트 등록
			bitmapManager.register(BitmapFactory.decodeResource(context.getResources(), id, options), "ID_" + id);
		}
		catch (Exception e)
		{
			return sprite;
		}
		sprite = bitmapManager.holders[bitmapManager.count - 1].sprite;

		return sprite;
	}


	public final void drawSprite(Sprite sprite, int x, int y, int flag)
	{
		// The scenes without images of their own pass null: nothing is drawn.
		if (sprite == null) return;
		// Anchors as in drawText horizontally; for example, a sprite width of 64 with flag 1
		// shifts x left by 32.
		switch (flag & 3)
		{
			case 1:
				x -= (sprite.width >> 1);
				break;
			case 2:
				x -= sprite.width;
				break;
		}

		// Unlike drawText, vertical anchor 0 leaves y as the top edge, 1 centers the sprite and 2
		// makes y the bottom edge.
		switch ((flag >> 2) & 3)
		{
			case 1:
				y -= sprite.height >> 1;
				break;
			case 2:
				y -= sprite.height;
				break;
		}
		// Source and destination rectangles have the same size, so the bitmap is drawn unscaled.
		Rect rect1 = new Rect(0, 0, sprite.width, sprite.height);
		Rect rect2 = new Rect(x, y, x + sprite.width, y + sprite.height);
		canvas.drawBitmap(sprite.bitmap, rect1, rect2, paint);
	}

	/**
	 * Uses the same anchoring as drawSprite but keeps float coordinates through a RectF
	 * destination; the half width is still an integer shift, so odd widths round down.
	 */
	public final void drawSpriteF(Sprite sprite, float x, float y, int flag)
	{
		if (sprite == null) return;
		switch (flag & 3)
		{
			case 1:
				x -= (sprite.width >> 1);
				break;
			case 2:
				x -= sprite.width;
				break;
		}

		switch ((flag >> 2) & 3)
		{
			case 1:
				y -= sprite.height >> 1;
				break;
			case 2:
				y -= sprite.height;
				break;
		}
		Rect rect1 = new Rect(0, 0, sprite.width, sprite.height);
		RectF rect2 = new RectF(x, y, x + sprite.width, y + sprite.height);
		canvas.drawBitmap(sprite.bitmap, rect1, rect2, paint);
	}

	public final void drawGraphics(Graphics graphics, int x, int y, int width, int height)
	{
		Rect rect1 = new Rect(0, 0, width, height);
		Rect rect2 = new Rect(0, 0, width, height);
		canvas.drawBitmap(graphics.bitmap, rect1, rect2, paint);
	}

	/**
	 * Recycles the back buffer; the canvas may still target it, so nothing should be drawn after
	 * this call.
	 */
	public final void release()
	{
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		bitmap = null;
		System.out.println("del graphics");
	}

}
