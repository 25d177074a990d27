/*
 * Base class for the screens the game thread drives. init binds a scene to the canvas, its drawing
 * buffer bufferA and the button pool, and resets phase, active and initialized. Subclasses supply
 * update, release and the pause hooks. Touch events wait in commands until the game thread drains
 * them each frame.
 */
package com.dratara.game;

import java.util.ArrayList;

public abstract class Scene 
{
	public MainCanvas canvas;
	public Graphics resources; 
	public int phase;
	public boolean active; 
	public boolean initialized;
	public ArrayList<TouchEvent> commands = new ArrayList<>(); 
	public abstract void release(); 
	public abstract boolean update();
    public final void init(MainCanvas canvas)
	{
		initialized = false;
		this.canvas = canvas;  
		resources   = canvas.bufferA; 
		active = true;
		phase = 0;
		canvas.pool.scene  = this;
	}   
	public abstract void onPause();
	public abstract void onResume();
    public boolean checkTouch(SpriteEntry grid)
	{ 
		boolean r = false;
		if(canvas.inputState.keys[0].pressed && canvas.pool.touchLocked == false && grid.used)
	   {  
			// pressed
			KeySlot k = canvas.inputState.keys[0];
			// The touch x and y are compared against the cell's bounds inclusively.
			if( k.pressed==true &&
				k.x >= grid.left && 
				k.x <= grid.right && 
				k.y >= grid.top && 
				k.y <= grid.bottom)
			{
				 // Locking stops other cells from matching the same press until a scene clears
				 // touchLocked, as MenuScene2 does after handling a button.
				 canvas.pool.touchLocked = true;
				 grid.timer = 10; 
				 grid.sprite = grid.ownedSprite;
				 r = true;
			}
	   }
		return r;
	}
	public   abstract void handleTouch(SpriteEntry obj) ;
}
