/*
 * Holds input state as five KeySlot entries created in the constructor, plus a count and a
 * touching flag; finalize drops the slot array and logs when the object is collected.
 */
package com.dratara.game;

import android.util.Log;

/**
 * Holds five key slots created up front; touching starts false.
 */
public final class KeyBoard  implements Cloneable {
    
    public KeySlot[] keys = new KeySlot[5];
    public int count;
    public boolean touching;
    
    public KeyBoard(){
        
        for(int i = 0 ; i < 5 ; i++)
            keys[i] = new KeySlot(this);
        touching = false;
    }    
    
    @Override
    protected final void finalize() throws Throwable{
        super.finalize();
        keys = null;
        
        Log.d("keym", "del~~~~");
        
    }
    
}
