package com.dratara.game;

import android.util.Log;

/**
 * 再生位置の変化に合わせて波形を作り直すスレッド
 */
public final class SampleFeeder implements Runnable {

    StreamPlayer channel;
    /** The feeder thread that started last; an earlier one ends when it sees another here. */
    private volatile Thread current;
    /**
     * コンストラクタ
     */
    public SampleFeeder( SoundManager pool ) {
    }

    @Override
    public final void run() {
        Log.d("fq th"," new");
        // Loops until the channel's remaining count reaches 0, which stop() sets, until a new
        // start() replaces the player thread, or until a later feeder thread starts.
        Thread player = channel.thread;
        current = Thread.currentThread();
        while(channel.remaining!=0 && channel.thread==player && current==Thread.currentThread()){
            // Regenerates the waveform only when the shared position moved, so an unchanged
            // position costs no work.
            if(channel.position!=channel.owner.position){
                channel.position=channel.owner.position;
                channel.samples=WaveGenerator.createBuffer();
                // Modes outside 0 to 3 leave the new buffer unfilled.
                switch (channel.mode) {
                    case 0:
                        WaveGenerator.fillSine(channel.position, 8000);
                        break;
                    case 1:
                        WaveGenerator.fillSaw(channel.position, 8000);
                        break;
                    case 2:
                        WaveGenerator.fillSquare(channel.position, 8000);
                        break;
                    case 3:
                        WaveGenerator.fillTriangle(channel.position, 8000);
                        break;
                }

            }
            // Busy loop; yield gives the player thread time between checks.
            Thread.yield();
        }
        Log.d("fq th"," end");
    }
}
