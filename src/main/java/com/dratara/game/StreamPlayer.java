/*
 * One tone channel played on its own thread. start records the mode, countdown and length, copies
 * the owner's position, then starts this object on a new player thread and the manager's
 * SampleFeeder on another. run builds a mono 16-bit 8000 Hz streaming AudioTrack, fills samples
 * through WaveGenerator for the current mode, and keeps writing that buffer while stepping
 * owner.position up and down between owner.start and owner.end. The thread field marks which
 * player owns the channel; stop clears it along with remaining, which ends both the player and the
 * feeder loops.
 */
package com.dratara.game;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 音源を再生するためのスレッド
 */
public final class StreamPlayer implements Runnable {

    /**
     * トラック番号
     */
    int index;

    /**
     * 再生中のバッファ
     */
    byte[] samples;
    int mode;
    SoundManager owner;
    /**
     * Set by start to the new player thread and cleared by stop; each loop keeps running only
     * while this still names its own thread.
     */
    volatile Thread thread;
    private AudioTrack track;
    private SoundManager soundManager;
    int position;
    public int state;
    int remaining;
    private int sampleCount;
    private int countdown;
    public StreamPlayer( SoundManager snd ) {
        soundManager=snd;
        state=0;
        AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public final void stop() {
        if (track != null){
            Log.d("s stop",track.getState()+"d"+track.getPlayState());
            track.stop();
        }
        // The channel drops its track here; the player thread that made it releases it when it ends.
        track=null;
        remaining=0;
        samples=null;
        thread=null;
        state=0;
    }

    public final void start(Context cnx,AudioTrack trk, int type, int msec,int len,GameThread gameThread){
        track=trk;
        mode=type;
        countdown=msec;
        // thread is cleared before the new values are set, and the new thread is assigned before
        // it starts, so an older player sees a different thread and leaves its loop.
        thread=null;
        remaining=len;
        position=owner.position;
        thread = new Thread( this );
        thread.start();
        new Thread(soundManager.feeder).start();
    }


    @Override
    public final void run() {
        int sampleRate = 8000;
        int bufferSize=AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // Any track handed to start is released and replaced by one this thread creates.
        if (track != null){
            track.release();
        }
        track=null;
        track = new AudioTrack( AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM );
        // This thread's own track: stop() or a new start() may replace the field while it plays.
        AudioTrack own = track;

        own.setPlaybackRate(sampleRate);

        float vol=AudioTrack.getMaxVolume();
        own.setStereoVolume(vol, vol);

        samples=WaveGenerator.createBuffer();
        switch(mode){
            case 0:
                WaveGenerator.fillSine(position, sampleRate);
                break;
            case 1:
                WaveGenerator.fillSaw(position, sampleRate);
                break;
            case 2:
                WaveGenerator.fillSquare(position, sampleRate) ;
                break;
            case 3:
                WaveGenerator.fillTriangle(position, sampleRate) ;
                break;
        }
        sampleCount = samples.length;
        state=1;

        Log.d("tt b","size"+sampleCount);
        own.stop();
        own.play();

        do{
            own.write(samples,0,sampleCount);
            // remaining counts down only while positive, e.g. len 3 ends the loop after the third
            // write; -1 plays until stop.
            if (remaining > 0)	remaining--;
            // countdown is msec minus GameThread.frameDelay per write, e.g. msec 100 with
            // frameDelay 40 goes 60, 20, -20 and ends after the third write; msec 0 never counts.
            if (countdown > 0)
            {
                countdown -= GameThread.frameDelay;
                if (countdown <= 0) remaining=0;
            }
            //タイマー
            if( soundManager.muted==false ){
                if( owner.position<=owner.end){
                    owner.position++;
                    if( owner.position>owner.end ){
                        soundManager.muted=!soundManager.muted;
                    }
                }
            }
            else{
                if( owner.position>=owner.start ){
                    owner.position--;
                    if( owner.position<owner.start ){
                        soundManager.muted=!soundManager.muted;
                    }
                }
            }
            Thread.yield();
        }while( remaining!=0 && owner!=null && thread==Thread.currentThread());


        // Clears state so the feeder thread also stops, unless stop() or a new start() already
        // took the channel from this thread; the channel keeps no reference to the released track.
        if (thread==Thread.currentThread()) this.stop();
        if (track==own) track=null;
        own.release();
        Log.d("tt b","end+++++++"+sampleCount);
    }
    @Override
    protected final void finalize() throws Throwable
    {
        super.finalize();
        Log.d("track End","final="+remaining);
    }
}
