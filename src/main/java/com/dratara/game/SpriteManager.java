/*
 * Keeps a table of 100 button slots, renders text labels and labelled buttons into new sprites,
 * and draws each slot with a fade after a touch. Slots are reused: clearEntry must run before
 * initEntry refills a slot, because initEntry skips any slot that is still active. drawButton asks
 * the scene to check each entry for a touch and, once the entry's timer runs out, to handle that
 * touch.
 */
package com.dratara.game;

import android.graphics.Color;
import android.graphics.Paint;

public final class SpriteManager {

    public boolean touchLocked;
	SpriteEntry buttons[];
	public Scene scene;
		
	public SpriteManager() {
		// Ids are indexes into this table, so any id outside 0 to 99 throws
		// ArrayIndexOutOfBoundsException.
		buttons =  new SpriteEntry[100];
		
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new SpriteEntry(this);
		}
		touchLocked = false;
	}
		
	private void initEntry(int id, int x, int y, int offsetX, int 
			offsetY, int flags, Sprite sprite) {
		if (buttons[id].active != 0) return;
		buttons[id].init(id, x, y, offsetX, offsetY, flags, sprite);
	}

	public final void clearEntry(int i) {
		SpriteEntry entry= buttons[i];
		
		if (entry == null) {
			return;
		} else if (entry.mode == SpriteEntry.MODE_TEXT) {
			if (entry.baseSprite != null)
				entry.baseSprite.recycle();
			if (entry.sprite != null)
				entry.sprite.recycle();
			if (entry.ownedSprite != null)
				entry.ownedSprite.recycle();
			entry.mode = 0;
		}
		// init with zeros and a null sprite empties the slot, and active 0 then marks it free for
		// initEntry.
		entry.init(i, 0, 0, 0, 0, 0, null);
		entry.active = 0;
	}

	public final void drawButton(Graphics g, int i) {
		SpriteEntry entry = buttons[i];
		
		scene.checkTouch(entry);
			
		if (entry.sprite != null) {
			
			// The timer counts down one per drawn frame and sets the alpha to timer*255/10, so
			// timer 5 draws at 127. When it reaches 0, the scene handles the touch and the slot
			// goes back to its base sprite.
			if (entry.timer > 0) {
				g.setAlpha(entry.timer * 255 / 10);
				g.drawSprite(entry.sprite, entry.x, entry.y, entry.flags);
				g.setAlpha(255);
				entry.timer--;
				if (entry.timer <= 0) {
					scene.handleTouch(entry);
					entry.sprite = entry.baseSprite;
				}
			} else if (!entry.enabled) {
				// A disabled button is drawn at alpha 100 out of 255.
				g.setAlpha(100);
				g.drawSprite(entry.sprite, entry.x, entry.y, entry.flags);
				g.setAlpha(255);
			} else {
				g.drawSprite(entry.sprite, entry.x, entry.y, entry.flags);
			}
			
		} else if (entry.timer > 0) {
			// A slot without a sprite still counts its timer down and still fires the touch.
			entry.timer--;
			if (entry.timer <= 0) {
				scene.handleTouch(entry);
				entry.sprite = entry.baseSprite;
			}
		}

	}

	public final boolean clear() {
		// Empties all 100 slots and unlocks touch; it always returns true.
		for (int i = 0; i < 100; i++) {
			clearEntry(i);
		}
		touchLocked = false;
		return true;
	}

	// Always fills slot 9, centred at y 680; flags 5 centres both axes.
	public final void setButtonImages(int id, Sprite sprite, Sprite ownedSprite, int x, int y, int offsetX, 
								int offsetY, int flags) {
		clearEntry(9);
		initEntry(9, x, 680, 0, 0, 5, sprite);
		buttons[9].ownedSprite = ownedSprite;
		buttons[9].id = 9;
		buttons[9].mode = SpriteEntry.MODE_NORMAL;
	}
	
    public final void addTextButton(MainCanvas gameEngine, int id, String 
            text, int focalChar, int size, int color, int x, int y, 
            int flags) {
        Graphics gc = gameEngine.bufferA;
        // Text size 40; the sprite is as wide as the measured text and as tall as descent minus
        // ascent.
        gc.setTextSize(40, 1);
        int w = (int) gc.paint.
            measureText(text);
        int h = (int) (gc.paint.descent() - gameEngine.
                bufferA.paint.ascent());

        // Clearing these references first means the clearEntry call below finds nothing to
        // recycle.
        buttons[id].ownedSprite = null;
        buttons[id].sprite = null;
        buttons[id].baseSprite = null;
        Sprite sprite = Graphics.createSprite(w, h);
        int actualHeight = sprite.bitmap.getHeight();
        // bufferA's canvas draws into the new sprite until it is pointed back at bufferA's own
        // bitmap below; anything else drawn through bufferA in between lands on the sprite.
        gameEngine.bufferA.getCanvas().setBitmap(sprite.bitmap);
        gameEngine.bufferA.canvas.drawColor(Color.TRANSPARENT);
        gameEngine.bufferA.setColor(Color.BLACK);
        // Half the descent is taken off the centre y to lift the text; the black shadow is offset
        // by 2 pixels.
        int dPos = (int) gameEngine.bufferA.paint.descent() / 2;
        // shadow first, then the white text on top
        gameEngine.bufferA.drawText(text, w / 2 + 2, actualHeight / 2 + 2 - dPos, 5);
        gameEngine.bufferA.setColor(Color.WHITE);
        gameEngine.bufferA.drawText(text, w / 2, actualHeight / 2 - dPos, 5);
        gameEngine.bufferA.getCanvas().setBitmap(gameEngine.bufferA.bitmap);

        clearEntry(id);
        // Flags 5 centres the sprite on (x, y); MODE_TEXT makes a later clearEntry recycle the
        // rendered sprite.
        initEntry(id, x, y, 0, 0, 5, sprite);
        buttons[id].ownedSprite = sprite;
        buttons[id].id = id;
        buttons[id].mode = SpriteEntry.MODE_TEXT;
    }

    /**
     * Works like addTextButton, but the new sprite takes ownedSprite's size, is drawn with
     * ownedSprite as its background, and carries centred text at size 35.
     */
    public final void addButton(MainCanvas gameEngine, int id, String text, 
            Sprite ownedSprite, int focalChar, int size, int color, int x, int y, 
            int flags) {
        Graphics gc = gameEngine.bufferA;
        gc.setTextSize(35, 1);
        int w = ownedSprite.width;
        int h = ownedSprite.height;

        buttons[id].ownedSprite = null;
        buttons[id].sprite = null;
        buttons[id].baseSprite = null;
        Paint paint = new Paint();
        Sprite sprite = Graphics.createSprite(w, h);
        gameEngine.bufferA.canvas.setBitmap(sprite.bitmap);
        gameEngine.bufferA.canvas.drawColor(Color.TRANSPARENT);
        gameEngine.bufferA.canvas.drawBitmap(ownedSprite.bitmap, 0, 0, paint);
        gameEngine.bufferA.setColor(Color.BLACK);
        gameEngine.bufferA.drawText(text, w / 2 + 2, h / 2 + 2, 5);
        gameEngine.bufferA.setColor(Color.WHITE);
        gameEngine.bufferA.drawText(text, w / 2, h / 2, 5);
        gameEngine.bufferA.canvas.setBitmap(gameEngine.bufferA.bitmap);

        clearEntry(id);
        initEntry(id, x, y, 0, 0, 5, sprite);
        buttons[id].ownedSprite = sprite;
        buttons[id].id = id;
        buttons[id].mode = SpriteEntry.MODE_TEXT;
    }

}
