package com.dratara.game;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

public final class LogoScene extends Scene
{
	/** Local cache of all images used in this scene */
	private Sprite skyBitmap, buttonBitmap , titleBitmap,logoBitmap;

	private float scrollOffset;
    private float scrollSpeed;

	private LogoState state;

	/** A touch event was captured that has been marked for this sprite
	 * Depending on what sprite was clicked, the event we enqueue is assigned
	 * a different ID to represent the mode transition the user wishes to follow
	 *
	 * @param sprite The sprite that was clicked on
	 */
	@Override
	public final void handleTouch(SpriteEntry sprite)
	{
		int press = sprite.id;
		// If there is no key press this frame, set one
		if (! canvas.inputState.keys[4].pressed)
		{
			canvas.inputState.keys[0].pressed = false;

			canvas.inputState.keys[4].pressed = true;
			canvas.inputState.keys[4].code = press;
		}
	}



	/**
	 * Sets up the three text buttons with ids 0 to 2, which match the cases in update().
	 */
	public LogoScene(MainCanvas m, Handler handler) {

		init(m);


		// reset the scene to it's starting state..
		state = LogoState.LOGO_INIT;
		active = true;


		canvas.pool.addTextButton(canvas, 0, "START", 40,Color.WHITE,Color.BLACK,MainCanvas.halfWidth, MainCanvas.gameHeight-230, 5);
		canvas.pool.addTextButton(canvas, 1, "RANKING", 40,Color.WHITE,Color.BLACK,MainCanvas.halfWidth, MainCanvas.gameHeight-150, 5);
		canvas.pool.addTextButton(canvas, 2, "EXIT", 40,Color.WHITE,Color.BLACK,MainCanvas.halfWidth, MainCanvas.gameHeight-70, 5);
	}

	@Override
	public final void onResume() {

	}

	@Override
	public final void onPause() {

	}

	/** Reclaim all memory used by this scene */
	@Override
	public final void release()
	{

        skyBitmap = null;
        buttonBitmap = null;
        titleBitmap = null;
        logoBitmap = null;

        canvas.resourcePool.clear();
        canvas.bitmapManager.clear();
        canvas.pool.clear();
        // The shared sound manager is released once and dropped, so a later LogoScene and
        // MainCanvas.release skip it.
        if (canvas.audio != null)
        {
            canvas.audio.release();
            canvas.audio = null;
        }
	}


	/** This method updates the logo display and animations.
	    This is the main 'execution' loop. */
	@Override
	public final boolean update()
	{
		switch(this.state)
		{

		case LOGO_INIT:
			resources.setColor(Color.WHITE);
					resources.fillRect(0, 0,MainCanvas.gameWidth,MainCanvas.gameHeight);

			if (active)
			{
				// Fades in over 2000 ms: phase 1000 gives alpha 127.
				resources.setAlpha(255*phase/2000);


				if (phase >= 2000)
				{
					// end the scene transition, and move
					// on to the logo title screen.
					active = false;
					phase = 0;
				}
				else
				{
					// elapse a bit of time,
					// and continue waiting...
					phase += GameThread.frameDelay;
				}
				resources.drawSprite(null, MainCanvas.halfWidth, MainCanvas.halfHeight,5);
				resources.setAlpha(255);
			}
			else
			{
				phase=0;
				state = LogoState.LOGO_TITLE;
				// Scrolling starts again at speed 1 and speeds up by a factor of 1.2 each frame.
				scrollOffset = 0;
   scrollSpeed = 1;
				resources.drawSprite(null, MainCanvas.halfWidth, MainCanvas.halfHeight,5);
				resources.setAlpha(255);
			}
			break;

      case LOGO_TITLE:
        
        scrollOffset += scrollSpeed;
       // The offset wraps at 110, the spacing of the repeated strip, so the scrolling loops
       // seamlessly.
       scrollOffset %= 110; 
        // The speed grows until it reaches 30 or more, then stays there.
        if(scrollSpeed<30)scrollSpeed *=1.2;
        
 resources.drawSpriteF(null,MainCanvas.halfWidth, -110f+scrollOffset, 1);
 resources.drawSpriteF(null,MainCanvas.halfWidth, 440f+scrollOffset, 1);
      
// until the logo has faded in..
			if (phase < 1000)
			{
				resources.setAlpha(255*phase/1000);
				// The logos rise by up to 127 pixels as phase nears 1000, ending where the else
				// branch draws them.
				resources.drawSprite(null, MainCanvas.halfWidth, MainCanvas.halfHeight-100-(255*phase/2000),5);
				resources.drawSprite(null, MainCanvas.halfWidth, MainCanvas.halfHeight+100-(255*phase/2000),5);
				resources.setAlpha(255);

				phase += GameThread.frameDelay;
			}
			else
			{
				// after drawing the logo, show the menu buttons..

				resources.drawSprite(null, MainCanvas.halfWidth, MainCanvas.halfHeight-100-127,5);
				resources.drawSprite(null, MainCanvas.halfWidth, MainCanvas.halfHeight+100-127,5);


				canvas.pool.drawButton(resources, 0);
				canvas.pool.drawButton(resources, 1);
				canvas.pool.drawButton(resources, 2);

				// test keys to respond to
				// menu command handling
				if (canvas.inputState.keys[4].pressed)
				{
					switch (canvas.inputState.keys[4].code) {
					case 0://start
					// Queues the game start event; the return below covers the case where this
					// scene is released.
					MainCanvas.gameThread.setEvent(GameEvent.EVT_GAME1);
						break;

					case 1:
							active=true;
							phase = 0;
		     state = LogoState.LOGO_RANK;
						break;

					case 2:
					canvas.game.finish();
						break;
					default:
						break;
					}

					canvas.pool.touchLocked = false;
					canvas.inputState.keys[4].pressed = false;

					// return here, in case selecting an option
					// above kills this canvas...
					return false;
				}
			}
resources.paint.setFakeBoldText(true);
resources.setTextSize(22f, 1f);
resources.setColor(Color.WHITE);
resources.drawText("www.studio.example",MainCanvas.halfWidth, MainCanvas.gameHeight-15,9);

// Draws the text a second time in blue, on top of the bold white copy.
resources.paint.setFakeBoldText(false);
resources.setColor(Color.BLUE);
resources.drawText("www.studio.example",MainCanvas.halfWidth, MainCanvas.gameHeight-15,9);
			break;
			
			
			
			case LOGO_RANK:
        
        scrollOffset += scrollSpeed;
       scrollOffset %= 110; 
        if(scrollSpeed<30)scrollSpeed *=1.2;
        
 resources.drawSpriteF(null,MainCanvas.halfWidth, -110f+scrollOffset, 1);
 resources.drawSpriteF(null,MainCanvas.halfWidth, 440f+scrollOffset, 1);
 
resources.setColor(0xCC000000);
resources.drawRoundRect(MainCanvas.halfWidth-200, MainCanvas.halfHeight-250, 400, 500, 10f, 10f, Paint.Style.FILL);

resources.setColor(Color.WHITE);
resources.setTextSize(40, 1f);
resources.drawText("RANK LIST", MainCanvas.halfWidth, MainCanvas.halfHeight-250, 1);
resources.setTextSize(25, 1f);

// Key slot 2 being pressed returns to the title with the logo already fully shown, since phase is
// 1000.
if(canvas.inputState.keys[2].pressed){
active=true;
phase=1000;
state=LogoState.LOGO_TITLE;
}
			break;


		case LOGO_MAX: break;
		}

		return true;
	}
}
