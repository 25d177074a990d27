/*
 * Runs the menu screens as a state machine. Each update clears the buffer to black, draws the
 * sprites and buttons for the current SceneState, and moves to another state when a button press
 * is latched in input slot 4. handleTouch latches that press once and stores the button id in the
 * slot's code; update consumes it by clearing the latch and touchLocked. On the game menu, button
 * 0 or 1 asks the game thread to switch to EVT_SELECTGAME. The title screen waits for a tap in
 * slot 0 before showing the main menu.
 */
package com.dratara.game;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

public final class MenuScene2 extends Scene
{
	private Sprite background,overlay;
	
	private Sprite popup;
	
	private SceneState state;
	
	public MenuScene2(MainCanvas canvas,Handler handler)
	{ 
		try{
		// Orientation is forced to portrait before init, and an exception from either step is
		// logged and skips the rest of this setup.
		canvas.game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		init( canvas);
		
		state = SceneState.S_TITLE;
		  }
          catch(Exception e)
          {
        	  Log.d(this.toString(),"rotate err?"+e);
          }
		
	}
	
 	@Override
	public void handleTouch(SpriteEntry obj) 
 	{
 		// Only the first touched button is kept until update clears keys[4].pressed; keys[0] is
 		// cleared so the same tap is not reused.
 		if(!canvas.inputState.keys[4].pressed)
		{
			canvas.inputState.keys[0].pressed = false;
			canvas.inputState.keys[4].pressed = true;
			// code carries the touched button id.
			canvas.inputState.keys[4].code = obj.id;
 		}
	}
 	
 	 
 	
  
	@Override
	public  void onResume() {
		 
		
	}
	@Override
	public  void onPause() {
		 
		
	}
	
	@Override
	public  void release() 
	{      
		overlay= null;
		background = null; 
		// These are canvas-wide pools shared with other scenes, not only this scene's own sprites.
		canvas.resourcePool.clear();
		canvas.bitmapManager.clear();
		canvas.pool.clear();
	}
	@Override
	public  boolean update() 
	{ 
		resources.canvas.drawColor(Color.BLACK);
		
		switch(state)
		{
		case S_MAINMENU:
			if(active)active = false;  
			resources.drawSprite(null, MainCanvas.halfWidth,MainCanvas.halfHeight, 5);  
			resources.drawSprite(null, MainCanvas.halfWidth,50, 1); 
			canvas.pool.drawButton(resources,0);
			canvas.pool.drawButton(resources,1);
			canvas.pool.drawButton(resources,2);
			canvas.pool.drawButton(resources,11);
			// For example, tapping button 2 latches code 2, which switches to the option menu on
			// this frame; the option menu is drawn on the next frame.
			if(canvas.inputState.keys[4].pressed)
			{
				switch(canvas.inputState.keys[4].code)
				{
				case 0:
					state = SceneState.S_GAMEMENU;
					break;
				case 1:
					state = SceneState.S_RANKMENU;
					break;
				case 2:
					state = SceneState.S_OPTIONMENU;
					break;
				case 11:
					state = SceneState.S_TITLE;
					break;
				}
				// Setting active after each handled press lets the next state's first frame run
				// its one-time reset, as S_GAMEMENU and S_RANKMENU do for popup.
				active = true;
				canvas.inputState.keys[4].pressed = false;
				canvas.pool.touchLocked = false;
			}
			break;
		case S_GAMEMENU:
			if(active)
			{
				popup = null;
				active = false;  
				
			}
			resources.drawSprite(null, MainCanvas.halfWidth,MainCanvas.halfHeight, 5);  
			canvas.pool.drawButton(resources,0);
			canvas.pool.drawButton(resources,1);
			canvas.pool.drawButton(resources,10);
			canvas.pool.drawButton(resources,11);
			if(canvas.inputState.keys[4].pressed)
			{
				switch(canvas.inputState.keys[4].code)
				{
				// Buttons 1 and 0 both fall through to the same scene change.
				case 1: 
				case 0: 
					MainCanvas.gameThread.setEvent(GameEvent.EVT_SELECTGAME);
					break;
				case 10:
					state = SceneState.S_MAINMENU; 
					break;
				case 11:
					state = SceneState.S_TITLE;
					break;
				}
				active = true;
				canvas.inputState.keys[4].pressed = false;
				canvas.pool.touchLocked = false;
			}
			break;
		case S_RANKMENU:
			if(active)
			{
				popup = null;
				active = false;  
				
			}
			resources.drawSprite(null, MainCanvas.halfWidth,MainCanvas.halfHeight, 5);  
			canvas.pool.drawButton(resources,0);
			canvas.pool.drawButton(resources,1);
			canvas.pool.drawButton(resources,10);
			canvas.pool.drawButton(resources,11);
			if(canvas.inputState.keys[4].pressed)
			{
				switch(canvas.inputState.keys[4].code)
				{
				case 10: 
					state = SceneState.S_MAINMENU; 
					break;
				case 11:
					state = SceneState.S_TITLE;
					break;
				}
				active = true;
				canvas.inputState.keys[4].pressed = false;
				canvas.pool.touchLocked = false;
			}
			break;
		case S_OPTIONMENU:
			if(active)active = false;  
			resources.drawSprite(null, MainCanvas.halfWidth,MainCanvas.halfHeight, 5);  
			canvas.pool.drawButton(resources,0);
			canvas.pool.drawButton(resources,1);
			canvas.pool.drawButton(resources,10);
			canvas.pool.drawButton(resources,11);
			if(canvas.inputState.keys[4].pressed )
			{
				switch(canvas.inputState.keys[4].code)
				{ 
				case 10: 
					state = SceneState.S_MAINMENU; 
					break;
				case 11:
					state = SceneState.S_TITLE;
					break;
				}
				active = true;
				canvas.inputState.keys[4].pressed = false;
				canvas.pool.touchLocked = false;
			}
			break; 
		case S_TITLE:
			resources.drawSprite(null, MainCanvas.halfWidth,MainCanvas.halfHeight, 5); 
			resources.drawSprite(null, MainCanvas.halfWidth,MainCanvas.halfHeight, 5);   
			if(canvas.inputState.keys[0].pressed)
			{
				state = SceneState.S_MAINMENU;
			}
			break;
			
		}
		
		// Always returning true makes the game thread clear the tap slots and present the buffer
		// every frame.
		return true;
	}
}
