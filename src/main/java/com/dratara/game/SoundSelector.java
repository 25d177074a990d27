/*
 * Holds the menu's wave and band choice. selectBank copies one row of the owner's soundTable into
 * minFreq, maxFreq and duration, which MenuScene passes to setPositions.
 */
package com.dratara.game;

public final class SoundSelector {

    private MenuScene owner;
    public int waveIndex;
    public int bankIndex;
    public int minFreq;
    public int maxFreq;
    public int duration;

    public SoundSelector(MenuScene menu) {
        owner = menu;
    }

    // Only the values 0 to 3 change the wave selection.
    public final void selectWave(int value)
    {        
        if (value == 0) {
            waveIndex=0;
        }
        else if (value == 1) {
            waveIndex=1;
        }
        else if (value == 2) {
            waveIndex=2;
        }
        else if (value == 3) {
            waveIndex=3;
        }
    }
    
    /**
     * Value indexes soundTable rows 0 to 3, so 2 gives 25000, 60000, 200; other values throw
     * before any field changes.
     */
    public final void selectBank(int value){
        minFreq=owner.soundTable[value][0];
        maxFreq=owner.soundTable[value][1];
        duration=owner.soundTable[value][2];
        bankIndex=value;
    }
}
