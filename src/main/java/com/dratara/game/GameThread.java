/*
 * Runs the game loop on its own thread. For a GameEvent it builds the current Scene, and each
 * frame it applies queued touch input, calls the scene's update and scales the buffer bitmap onto
 * the surface. The scene lives in gameCanvas.touchHandler, which the canvas and the scenes also
 * use. When a scene already exists, setEvent only queues the event and calls endScene; endScene
 * releases the old scene and calls setEvent again with the queued event, or stops the loop when
 * nothing is queued. phase gates the per-frame work, and paused skips it entirely.
 */
package com.dratara.game;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class GameThread extends Thread 
{
    private SurfaceHolder surfaceHolder;
    private MainCanvas gameCanvas; 
    public GameEvent currentEvent;
    private GameEvent pendingEvent;
    public Graphics renderer,buffer;
    // time global
    
    public static int frameDelay = 33;
    public volatile boolean running; 
    public volatile boolean paused;
    private long frameStart;
    private long frameEnd;
    /**
     * Sum of frameDelay values since the last scene was built, because setEvent resets it to zero.
     */
    public static long totalTime;
    public static void clearCaches()
    {
    }
    /**
     * Above zero only while a built scene is running and not paused; run does per-frame work only
     * in that case.
     */
    private int phase = 0;
    @Override 
    public final void finalize()
    {	
      System.out.println("------------end finally mem");  
    }
    public GameThread(SurfaceHolder holder  ,MainCanvas gameCanvas)    
    {
        // get handle to surface holder and gameCanvas
        this.gameCanvas = gameCanvas;
        surfaceHolder   = holder;
        currentEvent = GameEvent.EVT_GAME1;
        pendingEvent = GameEvent.EVT_NONE; 
        paused = false;
        // If a scene already exists when the thread is built, the thread starts paused with no
        // current event.
        if(gameCanvas.touchHandler!=null)
        {
	        currentEvent = GameEvent.EVT_NONE;
	        pendingEvent = GameEvent.EVT_NONE; 
	        paused = true;
        }
        super.setName(this.getClass().getName());       
                
    }
    

    public final void setEvent(GameEvent evt)
    {
    	// With a scene present, the request is queued and handled by endScene, which tears down
    	// the old scene and then calls back here with touchHandler null.
    	if(gameCanvas.touchHandler!=null)
    	{
    		phase = 0;
    		System.out.println( gameCanvas.touchHandler+" Running init-=--------------"+evt);	 
    		pendingEvent = evt; 
    		endScene();
    	}
    	else
    	{
    		if(evt==null)
    		{
    			 System.out.println( gameCanvas.touchHandler+" evt null-=--------------"+evt);	 
    			return;
    		}
    		System.out.println( gameCanvas.touchHandler+" Running init-=--------------"+evt+" max="+(Runtime.getRuntime().maxMemory()/(1024*1024)));	 
    	this.currentEvent = evt; 
    	 
    	switch(currentEvent)
    	{
    	case EVT_LOGO:
			gameCanvas.touchHandler = new LogoScene(gameCanvas,null);
			break;
    	case EVT_MAINMENU:
    		gameCanvas.touchHandler = new MenuScene2(gameCanvas,null);
    	    break;
   
        case EVT_GAME1: 
 		gameCanvas.touchHandler = new MenuScene(gameCanvas,null);  
 		  break;
    	case EVT_GAME2:
     		gameCanvas.touchHandler = new MenuScene(gameCanvas,null);  
    	    break; 
         }
		// Restarting the timer and setting phase to 1 lets run begin updating the new scene on its
		// next frame.
		totalTime = 0;
		phase = 1;
    	}
    }

    
    public final void pause()
	{
		// The flag means repeated calls invoke onPause only once; touchHandler must be non-null
		// here.
		if(!paused)
		{
			gameCanvas.touchHandler.onPause();
			phase = 0;
			paused = true;
		}
	
	}
    public final void resumeGame()
    {
    	if(paused)
    	{
    		gameCanvas.touchHandler.onResume();
    		phase = 1;
    		paused = false;
    	}
    }
    
    public final void endScene()
    {  	
     	// Errors from release are only logged, so the scene is dropped either way.
     	if(gameCanvas.touchHandler!=null)
    	{
     		try
     		{
    		gameCanvas. touchHandler.release();  
     		}
			catch(Exception e)
			{
				Log.d(gameCanvas. touchHandler+"End Scene error", "e ="+e);
			}
    	}
    	gameCanvas. touchHandler = null;
    	
    	// For example, setEvent(EVT_MAINMENU) while a logo scene runs queues EVT_MAINMENU; the
    	// logo scene is released above and MenuScene2 is built by the nested setEvent.
    	if(gameCanvas. touchHandler==null && pendingEvent!=null && pendingEvent!=GameEvent.EVT_NONE)
    	{
    		this.setEvent(pendingEvent);
    		// Clearing the queue after the switch means a later endScene with nothing queued stops
    		// the loop instead of repeating the switch.
    		this.pendingEvent = null;
    		System.gc();
    	}
    	else
    	{
    		this.running = false;
    	}
    }
 
    public final void setRunning(boolean run) 
    {
        running = run;
    }
 
    @SuppressWarnings("static-access")
	public final void run() 
    {
        Canvas canvas = null;
        // buffer must be assigned before the thread starts, because one surface canvas is locked,
        // bound to its bitmap and posted before the loop.
        canvas = surfaceHolder.lockCanvas();
        if (canvas != null)
        {    
	        canvas.setBitmap(buffer.bitmap); 
	        surfaceHolder.unlockCanvasAndPost(canvas);
        }
        while (running)
        {
            canvas = null;      
            try
            {
                canvas = surfaceHolder.lockCanvas(null);
                 
                synchronized (surfaceHolder) 
                {
                	frameStart = System.currentTimeMillis();
                	// A paused frame skips timing, but the finally block still posts the canvas
                	// locked above.
                	if(paused)
                	{  
                		Thread.yield(); 
                		// a paused frame is not timed
                		continue;
                	}
                	else if(phase>0)
                	{
                		Scene scene = gameCanvas.touchHandler;
                		// apply the queued touch commands to the input state
                		while(scene.commands.size()>0)
                		{
                			TouchEvent cmd = scene.commands.get(0);
                			int x = cmd.x;
                			int y = cmd.y;
                			scene.canvas.inputState.count++;
                			switch(cmd.action)
                			{
                			// A press: slot 0 records the tap and slot 1 tracks the drag position.
                			case MotionEvent.ACTION_DOWN:
                				scene.canvas.inputState.keys[0].x = x;
                				scene.canvas.inputState.keys[0].y = y;
                				scene.canvas.inputState.keys[0].pressed = true;
                				scene.canvas.inputState.keys[1].x = x;
                				scene.canvas.inputState.keys[1].y = y;
                				scene.canvas.inputState.touching = true;
                				scene.canvas.inputState.keys[1].pressed = true;
                				break;
                			// A release: slot 2 records where it ended and dragging stops.
                			case MotionEvent.ACTION_UP:
                				scene.canvas.inputState.keys[2].x = x;
                				scene.canvas.inputState.keys[2].y = y;
                				scene.canvas.inputState.keys[2].pressed = true;
                				scene.canvas.inputState.keys[1].pressed = false;
                				scene.canvas.inputState.touching = false;
                				break;
                			// Moves only update the drag position while a touch is held.
                			case MotionEvent.ACTION_MOVE:
                				if(scene.canvas.inputState.touching)
                				{
                					scene.canvas.inputState.keys[1].x = x;
                					scene.canvas.inputState.keys[1].y = y;
                					scene.canvas.inputState.keys[1].pressed = true;
                				}
                				break;
                			}
                			scene.commands.remove(cmd);
                		}
	                	 
	                	// A true result marks the frame for display; only then are the one-shot
	                	// tap and release slots cleared.
	                	if(gameCanvas.touchHandler.update())
	                    {
	                		
	                    	{
	                    		 gameCanvas.inputState.keys[0].pressed = false;
	                    		 gameCanvas.inputState.keys[2].pressed = false;
	                    		 
	                    		 
		                    	 
		                    	 // Once a scene has set initialized, the buffer is drawn into
		                    	 // renderer a single time and the flag is reset.
		                    	 if(gameCanvas.touchHandler.initialized)
		                    	 {
		                    		 Log.d(toString(), "save lcd");
		                    		 gameCanvas.touchHandler.initialized = false;
		                    		 renderer.drawGraphics(buffer,0,0,MainCanvas.gameWidth,MainCanvas.gameHeight);
		                    	 }
		                    	 
		                    	 // render view
		                    	 canvas.drawBitmap(buffer.bitmap, new Rect(0,0,MainCanvas.gameWidth,MainCanvas.gameHeight), new Rect(0,0,gameCanvas.viewWidth,gameCanvas.viewHeight), buffer.paint);
	                    	}
	                	      
	                    }
	            	
                	} 
                	frameEnd = System.currentTimeMillis();
                	
                    // The +1 keeps the value at least 1 ms; for example, a frame from 1000 to 1016
                    // ms gives 17, which is added to totalTime.
                    frameDelay = (int) (frameEnd-frameStart+1);
                    totalTime +=frameDelay;
                }
            }
            catch (Exception ex)
            {
            	 // Any exception in a frame stops the loop, and the surface is still posted in
            	 // finally.
            	 running = false;
            	Logger.getLogger(toString()).log(Level.SEVERE, null, ex);  
            } 
            finally 
            {  
            	// lockCanvas returns null when the surface is not ready, so only a real canvas is
            	// posted.
            	if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas); 
                
                canvas = null; 
            }   
             
            
        }
    }
  
}
