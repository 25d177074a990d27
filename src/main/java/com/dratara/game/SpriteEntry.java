/*
 * One slot of the sprite table kept by SpriteManager, holding a button's sprites, anchor point,
 * bounding box, fade timer and state; init fills the slot and derives the box from the anchor
 * flags.
 */
package com.dratara.game;

public final class SpriteEntry {

	public int id;
	public Sprite baseSprite;
	public Sprite sprite;
	public Sprite extra;
	public Sprite ownedSprite;
	public int top, left, bottom, right;
	public int x, y;
	public int flags;
	public int mode;
	public int timer;
	public int active;
	public boolean used;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_TEXT = 1;

	public boolean enabled = true;

	private int scratch[] = new int[4];

	public SpriteEntry(SpriteManager spriteManager) {	
	}
	
	public final void init(int id, int x, int y, int offsetX, int offsetY, 
			int flags, Sprite sprite) {
		this.id = id;
		used = true;
		baseSprite = sprite;
		
		// The box spans the sprite size plus the offsets; x and y keep the anchor point while the
		// box edges shift. Example: x 100, sprite width 60, offsetX 40 and flags 1 give offsetX
		// 100, left 50, right 150 and this.x 100.
		if (baseSprite != null) {
			offsetX += baseSprite.width;
			offsetY += baseSprite.height;
		}
		
		this.x = x;
		this.y = y;
		
		// low two bits: horizontal anchor, next two bits: vertical anchor (1 centre, 2 far edge)
		switch (flags & 3) {
			case 1:
				x -= offsetX / 2;
				this.x = x + offsetX / 2;
				break;
			case 2:
				x -= offsetX;
				break;
			default:
				break;
		}
		switch (flags >> 2 & 3) {
			case 1:
				y -= offsetY / 2;
				break;
			case 2:
				y -= offsetY;
				break;
			default:
				break;
		}

		this.flags = flags;
		
		left = x;
		top = y;
		right = x + offsetX;
		bottom = y + offsetY;
		
		active = 1;
		this.sprite = baseSprite;
		extra= null;

		ownedSprite = null;
		timer = 0;
		
		scratch[0] = scratch[1] = scratch[2] = scratch[3] = 0;
	}
}
