/*
 * Holds a single StreamPlayer channel, its SampleFeeder and the sweep range shared with them.
 * setPositions fixes start and end and resets position to start; playChannel then restarts channel
 * 0, whose player thread moves position between the bounds while the feeder rebuilds the waveform
 * whenever position changes. channelCount is 1, so only index 0 exists.
 */
package com.dratara.game;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * 音声再生のプール
 */
public final class SoundManager {

    /**
     * 音のトラックの配列
     */
    StreamPlayer[] channels;
    public int position;
    AudioTrack tracks[];
    AudioManager audioManager;
    int channelCount = 1;
    /**
     * コンストラクタ
     */
    public SoundManager(Context context ) {
        this.context = context;

        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

        tracks=new AudioTrack[channelCount];
        channels=new StreamPlayer[channelCount];

        AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        for (int i=0;i<channelCount;i++){
                channels[i]=new StreamPlayer(this);
                channels[i].owner=this;
                channels[i].index=i;
        }
        feeder =new SampleFeeder(this);
        feeder.channel=channels[0];
        // The wave buffer size is set to 8000 here and back to 0 in finalize.
        WaveGenerator.setBufferSize(8000);
        muted=false;
    }

    @Override
    protected final void finalize() throws Throwable{
        super.finalize();
        if( audioManager != null ){
            audioManager.unloadSoundEffects();
        }
        audioManager = null;
        if( tracks != null ){
            for (int i=0;i<channelCount;i++){
                tracks[i]=null;
            }
        }
        tracks = null;
        WaveGenerator.setBufferSize(0);
        Log.d("snd end","ed");
    }

    /**
     * チャンネルの再生を停止する。
     */
    public final void stopChannel( int chnno ){
        if( channels[chnno] != null ){
            channels[chnno].stop();
        }
    }

    /**
     * The channel argument is not read; the mode always goes to channel 0 and picks the
     * WaveGenerator fill used by both the player and the feeder.
     */
    public final void setChannelType(int channel,int type){
        channels[0].mode=type;
    }

    /**
     * Only type is used: msec 0 disables the countdown and len -1 keeps remaining from reaching 0,
     * so the tone plays until stopChannel.
     */
    public final void playChannel( int old,int type,int wet,int fre){
        stopChannel( 0);
        channels[0].start(this.context, tracks[0],type,0,-1, MainCanvas.gameThread);
    }
    int start;
    int end;

    public final void setPositions(int up, int down, int center){
        start=up;
        position=up;
        end=down;
    }

    SampleFeeder feeder;
    private Context context;
    boolean muted;
}
