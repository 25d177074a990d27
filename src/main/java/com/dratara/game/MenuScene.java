package com.dratara.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.gh.mosquito.R;

/** The MenuScene class manages the application main menu,
 * including handling user input related to menu selections. */
public final class MenuScene extends Scene
{
	/** Current wave and frequency band selection. */
     private SoundSelector selector = new SoundSelector(this);
     
     /** Frequency bands: {min frequency, max frequency, duration}. */
     int[][] soundTable = {
        {250, 400, 10},
        {300, 500, 10},
        {25000, 60000, 200},
        {250, 60000, 200}
    };
	
	
	/**
	 * Current phase of the menu state machine; update() switches on it every frame.
	 */
	public AppPhase state;
	
    /** Phase to return to when the pause dialog is closed. */
    private AppPhase returnState;
	/*frequency*/
	private int frequency = 300;

	private SoundManager soundPlayer;

	private Sprite backgroundBitmap;
	private Sprite backButtonBitmap;
	private Sprite mosquitoBitmap;
	private Sprite gameIconBitmap;
	private Sprite playButtonIcon;
	private Sprite stopButtonIcon;

	/**
	 * Checks touching the button sprites
	 *
	 * To check a touch event, we check that key slot 0 is pressed,
	 * that no button is busy, and that the touch position falls
	 * within the boundaries of the desired button.
	 *
	 * @param sprite The button sprite to check for touch events
	 *
	 * @return true if the current event was handled, false if not
	 */
	@Override
	public final boolean checkTouch(SpriteEntry sprite)
	{
		boolean trapped = false;

		// Slot 0 holds the raw touch position that the bounds test below reads.
		if (canvas.inputState.keys[0].pressed &&
		    canvas.pool.touchLocked == false)
		{
			if (sprite.used)
			{
				KeySlot ki = canvas.inputState.keys[0];
				if ((ki.pressed) &&
					(ki.x >= sprite.left) &&
					(ki.x <= sprite.right) &&
					(ki.y >= sprite.top) &&
					(ki.y <= sprite.bottom))
				{
					// mark the sprite as pressed
					sprite.timer = 3;
					// Showing the pressed frame gives visual feedback before handleTouch queues
					// the selection.
					sprite.sprite = sprite.ownedSprite;

					// Returning true stops the event from reaching any later sprite, so one touch
					// selects at most one button.
					trapped = true; // No other sprites get this event,
					// because we only want to check ONE sprite button.
				}
			}
		}

		return trapped;
	}

	/**
	 * Executes menu button selection
	 *
	 * This method simply stores the id of the selected menu button
	 * in key slot 4, unless a selection is already pending.
	 *
	 * @param sprite The sprite button being clicked.
	 */
	@Override
	public final void handleTouch(SpriteEntry sprite)
	{
		int press = sprite.id;

		// If there is no key press this frame, set one
		if (! canvas.inputState.keys[4].pressed)
		{
			// Clearing the touch slot keeps the same press from being hit-tested again on the next
			// frame.
			canvas.inputState.keys[0].pressed = false;

			canvas.inputState.keys[4].pressed = true;
			// code carries the button id; update() switches on it while slot 4 stays pressed.
			canvas.inputState.keys[4].code = press;
		}
	}

	/**
	 * Init the main menu
	 *
	 * @param m The parent canvas that owns this menu
	 * @param handler Handler passed by the caller; not used here.
	 */
	public MenuScene(MainCanvas m, Handler handler) {

		init(m);

		Context cn = canvas.context;

		// reset the scene to it's starting state..
		state = AppPhase.APP_INIT;
		active = true;
		
		backgroundBitmap= resources.loadResource(R.drawable.ms_back,canvas.bitmapManager);
		backButtonBitmap= resources.loadResource(R.drawable.ms_btback2,canvas.bitmapManager);
		mosquitoBitmap= resources.loadResource(R.drawable.ms_mosq,canvas.bitmapManager);
		gameIconBitmap= resources.loadResource(R.drawable.ci,canvas.bitmapManager);


		canvas.pool.addButton(canvas, 1, cn.getString(R.string.sine), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth-140, 140, 5);
		canvas.pool.addButton(canvas, 2, cn.getString(R.string.saw), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth+140, 140, 5);
		canvas.pool.addButton(canvas, 3, cn.getString(R.string.square), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth-140, 270, 5);
		canvas.pool.addButton(canvas, 4, cn.getString(R.string.triangle), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth+140, 270, 5);
		canvas.pool.addButton(canvas, 5, cn.getString(R.string.house), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth-140, 410, 5);
		canvas.pool.addButton(canvas, 6, cn.getString(R.string.mountain), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth+140, 410, 5);
		canvas.pool.addButton(canvas, 7, cn.getString(R.string.etc), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth-140, 540, 5);
		canvas.pool.addButton(canvas, 8, cn.getString(R.string.all), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth+140, 540, 5);
		canvas.pool.addButton(canvas, 10, cn.getString(R.string.play), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth-140, 690, 5);
		canvas.pool.addButton(canvas, 11, cn.getString(R.string.stop), backButtonBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth-140, 690, 5);
		canvas.pool.addButton(canvas, 12, "GAME", gameIconBitmap,35,Color.WHITE,Color.BLACK,
				MainCanvas.halfWidth+140, 690, 5);

		// Buttons 10 and 11 are created only to load the play and stop images; they sit at the
		// same spot and are never drawn, since update() draws ids 1 to 9 and 12.
		playButtonIcon=canvas.pool.buttons[10].baseSprite;
		stopButtonIcon=canvas.pool.buttons[11].baseSprite;
		// Button 9 is the play/stop toggle; its image tells the rest of the scene whether the tone
		// is meant to be playing.
		canvas.pool.setButtonImages(9,playButtonIcon, stopButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);

        soundPlayer = new SoundManager(resources.context);

		// Init Audio--
		//---import the settings--

		soundPlayer.position = frequency;
		Log.d("snd", "set fq" + soundPlayer.position);

        Log.d(null, 
"" + MainCanvas.settings.stage + " _ " +
        MainCanvas.settings.level);
        
        //wave menu
        selector.selectWave(MainCanvas.settings.stage);
        // Wave buttons are ids 1 to 4; the selected one is disabled so it reads as the current
        // choice.
        for(int i=0;i<4;i++)
        {
            if(selector.waveIndex==i)
            {
                canvas.pool.buttons[i+1].enabled=false;
                soundPlayer.setChannelType(0,selector.waveIndex);
            }
            else
            {
                canvas.pool.buttons[i+1].enabled=true;
            }
        }

        //bank menu
        selector.selectBank(MainCanvas.settings.level);
        // Bank buttons are ids 5 to 8, one per row of soundTable, so bankIndex i maps to button
        // i+5.
        for(int i=0;i<4;i++)
        {
            if(selector.bankIndex==i)
            {
                canvas.pool.buttons[i+5].enabled=false;
                // Loads the chosen band's frequency range and duration into the sound player.
                soundPlayer.setPositions(selector.minFreq, selector.maxFreq, selector.duration);
            }
            else
            {
                canvas.pool.buttons[i+5].enabled=true;
            }
        }
		canvas.netClient.connect("server.example",5060);
		canvas.netClient.setResolvedAddress(canvas.netClient.address);
	}


	@Override
	public final void onResume() {
        // Restarts the tone after a pause only if the toggle still shows the stop icon, i.e. the
        // tone was playing when paused.
        if(canvas.pool.buttons[9].baseSprite.equals(stopButtonIcon))
			soundPlayer.playChannel(0,selector.waveIndex,0,-1);
	}

	@Override
	public final void onPause() {
		// Stops the tone so it doesn't keep sounding while the app is in the background.
		soundPlayer.stopChannel(0);
	}


	/** Handles replies from the game server */
	private IntListener callback=new ReplyHandler(this);


	/** This method updates the menu display and animations.
	 * This is the main 'execution' loop. */
	@Override
	public final boolean update() {

		// reset the clear color of the rendering engine
		resources.setColor(Color.BLACK);
		// Clears the whole screen each frame before the background is drawn over it.
		resources.fillRect(0,0,MainCanvas.gameWidth,MainCanvas.gameHeight);
		resources.drawSprite(backgroundBitmap, MainCanvas.halfWidth, MainCanvas.halfHeight,5);

		switch(state)
		{

		// Runs once: contacts the server, then always moves on to GAME_TITLE whether or not the
		// connection opened.
		case APP_INIT:
			
			// contact the game server
			if(!canvas.netClient.open())
			{
				//set default admob id.
				canvas.postParam(null,"ca-app-pub-0000000000000000/0000000000");
				
			}
			else
			{
				QueryBuilder qb=new QueryBuilder();

				qb.setCommand("NOT");
				qb.setParam("GID", "gh_mosquito");
				qb.setParam("NID", canvas.context.getResources().getConfiguration().locale.getISO3Country());
				qb.setParam("TID", canvas.context.getString(R.string.app_name));
				qb.setParam("PAY", canvas.context.getString(R.string.pay));
				qb.setParam("FROM",canvas.context.getString(R.string.market));
				qb.setParam("VER",canvas.version);

				// The reply comes back later through ReplyHandler, which can change state and
				// active.
				canvas.netClient.send(qb, callback);


				qb.clear();
				qb.bytes = null;

				// reset the scene to it's starting state..
				phase = 0;
				active = true;
			}
			state = AppPhase.GAME_TITLE;
			
			break;
		case GAME_INIT:

			// fade in from white over 1000 ms
			if (active)
			{
				// Alpha falls from 255 to 0 as phase goes from 0 to 1000; e.g. phase 500 gives
				// 255-127 = 128.
				resources.setArgb((255-(255*phase/1000)), 255, 255, 255);
				resources.fillRect(0, 0, resources.width, resources.height);
				resources.setAlpha(255);



				if (phase >= 1000)
				{
					// end the scene transition
					active = false;
					phase = 0;
				}
				else
				{
					// elapse a bit of time,
					// and continue waiting...
					phase += GameThread.frameDelay;
				}
			}
			else
			{
				// The second pass with active false starts the next phase with active set again.
				active = true;
				state = AppPhase.GAME_START;
			}
			break;


		// Takes two frames: the first clears active, the second moves to GAME_TITLE.
		case GAME_START:

			if (active)
			{
				active = false;
			}
			else
			{
				state=AppPhase.GAME_TITLE;
			}
			break;

		case GAME_MAIN:
			break;

		case GAME_TITLE:

            /*game stage start**********/
			resources.setAlpha(200);
			resources.drawSpriteF(mosquitoBitmap, MainCanvas.halfWidth, 300, 5);


			if (canvas.inputState.keys[0].pressed)
			{
				int x = canvas.inputState.keys[0].x;
				int y = canvas.inputState.keys[0].y;

				// a touch in the top-left corner opens the pause dialog
				if ((x<50)&&(y<50))
				{
					initialized=true;

					// Dialogs must be shown on the UI thread, not the game loop thread.
					canvas.game.runOnUiThread(new DialogShower(this));

					// Remembered so that Continue returns to the title phase.
					returnState = state;
					state = AppPhase.GAME_PAUSE;
				}
			}

			//Draw title buttons
			resources.setAlpha(255);
			//Draw all game button
			for (int i = 1; i < 10;i++)
				canvas.pool.drawButton(resources,i);
            canvas.pool.drawButton(resources,12);

			if (canvas.inputState.keys[4].pressed)
			{

				// Each case handles one button id stored by handleTouch.
				switch (canvas.inputState.keys[4].code) {
				case 1://sine

                    // State 1 is taken to mean the channel is playing; the tone is stopped and the
                    // toggle reset to play before the wave changes.
                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }

                    canvas.pool.buttons[1].enabled=false;
                    canvas.pool.buttons[2].enabled=true;
                    canvas.pool.buttons[3].enabled=true;
                    canvas.pool.buttons[4].enabled=true;

                    selector.selectWave(0);
                    soundPlayer.setChannelType(0,selector.waveIndex);

					break;

				case 2://saw

                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }

                    canvas.pool.buttons[2].enabled=false;
                    canvas.pool.buttons[1].enabled=true;
                    canvas.pool.buttons[3].enabled=true;
                    canvas.pool.buttons[4].enabled=true;

                    selector.selectWave(1);
                    soundPlayer.setChannelType(0,selector.waveIndex);

					break;

				case 3://square

                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }
                    canvas.pool.buttons[3].enabled=false;
                    canvas.pool.buttons[2].enabled=true;
                    canvas.pool.buttons[1].enabled=true;
                    canvas.pool.buttons[4].enabled=true;

                    selector.selectWave(2);
                    soundPlayer.setChannelType(0,selector.waveIndex);

					break;

				case 4://triangle

                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }

                    canvas.pool.buttons[4].enabled=false;
                    canvas.pool.buttons[2].enabled=true;
                    canvas.pool.buttons[3].enabled=true;
                    canvas.pool.buttons[1].enabled=true;

                    selector.selectWave(3);
                    soundPlayer.setChannelType(0,selector.waveIndex);

					break;

				case 5://house

                    // Changing band while playing also stops the tone and resets the toggle.
                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }
                    canvas.pool.buttons[5].enabled=false;
                    canvas.pool.buttons[6].enabled=true;
                    canvas.pool.buttons[7].enabled=true;
                    canvas.pool.buttons[8].enabled=true;

                    selector.selectBank(0);
                    soundPlayer.setPositions(selector.minFreq, selector.maxFreq, selector.duration);
					break;

				case 6://mountain

                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }
                    canvas.pool.buttons[6].enabled=false;
                    canvas.pool.buttons[5].enabled=true;
                    canvas.pool.buttons[7].enabled=true;
                    canvas.pool.buttons[8].enabled=true;

                    selector.selectBank(1);
                            soundPlayer.setPositions(selector.minFreq, selector.maxFreq, selector.duration);
					break;

				case 7://etc

                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }
                    canvas.pool.buttons[7].enabled=false;
                    canvas.pool.buttons[6].enabled=true;
                    canvas.pool.buttons[5].enabled=true;
                    canvas.pool.buttons[8].enabled=true;

                    selector.selectBank(2);
                            soundPlayer.setPositions(selector.minFreq, selector.maxFreq, selector.duration);
					break;

				case 8://all

                    if(soundPlayer.channels[0].state==1 ){
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }

                    canvas.pool.buttons[8].enabled=false;
                    canvas.pool.buttons[6].enabled=true;
                    canvas.pool.buttons[7].enabled=true;
                    canvas.pool.buttons[5].enabled=true;

                    selector.selectBank(3);
                    soundPlayer.setPositions(selector.minFreq, selector.maxFreq, selector.duration);
					break;

				case 9://play-stop

                    // Toggles playback, and the button image, with the stop icon showing while the
                    // tone plays.
                    if(soundPlayer.channels[0].state==1 )
                    {
                        canvas.pool.setButtonImages(9,playButtonIcon, playButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.stopChannel(0);
                    }
                    else
                    {
						canvas.pool.setButtonImages(9, stopButtonIcon, stopButtonIcon,MainCanvas.halfWidth-140, 680, 0, 0, 5);
                        soundPlayer.playChannel(0,selector.waveIndex,0,-1);
                    }
					break;

				default://other;
                    // Any other id, such as the GAME button 12, opens the web page.
                    canvas.game.OpenHeroWeb("");
					break;
				}

				// Clearing the touch lock and the slot-4 press allows the next button selection.
				canvas.pool.touchLocked = false;
				canvas.inputState.keys[4].pressed = false;
				// Returns at once after a selection, skipping the rest of this frame.
				return false;
			}
			else
			{
				phase += GameThread.frameDelay;
				// phase cycles between 0 and 4999 while idling on the title.
				phase %= 5000;
			}
			/*game stage end*************/
			break;


		case GAME_PAUSE:

			if (canvas.inputState.keys[4].pressed)
			{
				// Handle the choice made in the pause dialog.
				switch (canvas.inputState.keys[4].code) {
				// Ids 1000 and 1001 are the choices reported by the pause dialog.
				case 1000://Quit
					canvas.game.finish();
					break;

				case 1001://Continue
					state = returnState;
					break;
				}
				// The dialog is removed whatever the choice was, including an unknown id.
				canvas.game.removeDialog(MainGame.DIALOG_PAUSE);
				canvas.inputState.keys[4].pressed = false;
				canvas.pool.touchLocked = false;
			}
			break;

		}

		return true;
	}
	@Override
	public final void release() {

		Log.d(this.toString(), "apple end");

        // Sound effects are unloaded before the manager reference is dropped.
        if (soundPlayer.audioManager != null) {
            soundPlayer.audioManager.unloadSoundEffects();
        }
        soundPlayer.audioManager = null;
        // Every channel is stopped before its track and channel objects are dropped.
        for (int i = 0; i < soundPlayer.channelCount; i++) {
            soundPlayer.stopChannel(i);
            soundPlayer.tracks[i] = null;
            soundPlayer.channels[i] = null;
        }
        soundPlayer.tracks = null;
        soundPlayer.channels = null;

        Log.d("snd end", "del ed" + "-------------------" + soundPlayer.channelCount);
		soundPlayer=null;
        canvas.resourcePool.clear();
        canvas.bitmapManager.clear();
        canvas.pool.clear();

        backgroundBitmap =null;
        backButtonBitmap=null;
        mosquitoBitmap=null;
        playButtonIcon=null;
        stopButtonIcon=null;
        gameIconBitmap=null;

		//Save gamedata;
        MainCanvas.dbHelper.open();
        // The selected wave and bank are saved so the constructor restores them next time.
        MainCanvas.settings.stage=selector.waveIndex;
        MainCanvas.settings.level=selector.bankIndex;

        MainCanvas.dbHelper.writeSave(MainCanvas.settings);
        MainCanvas.dbHelper.database.close();
	}

}
