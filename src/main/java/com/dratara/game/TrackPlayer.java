/*
 * Plays a track whose format is set from a byte buffer's header fields. run reads the bits per
 * sample and rate from the buffer, rebuilds the AudioTrack when the bit depth differs from the
 * track's encoding and stores the new one in trackHolder.tracks[index], then plays and polls every
 * 5 ms until active becomes 0 or running leaves 1. reset stops the track and clears both flags,
 * which ends that poll.
 */
package com.dratara.game;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 音源を再生するためのスレッド
 */
public final class TrackPlayer implements Runnable {

    /**
     * トラック番号
     */
    public int index = 0;
    SoundManager2 trackHolder;
    /**
     * 再生中のバッファ
     */
    private byte[] buffer;
    public volatile int running;//スレッドを稼働させている状態=1で　終了から=0　
    AudioTrack track;
    volatile int active;//0以外の間は再生を続ける

    /**
     * コンストラクタ
     */
    public TrackPlayer( SoundManager2 pool ) {
        AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);

    }

    public final void reset() {
        if (track != null) {
            track.stop();
        }
        // The flags are cleared outside the lock so a reset from another thread ends the poll even
        // while run holds the lock; clearing buffer then waits for run to finish.
        active = 0;
        running = 0;
        synchronized (this) {
            buffer = null;
        }
    }

    /**
     * スレッドを実行する。
     */
    @Override
    public final void run() {
        // running is set before taking the lock, so a reset made before the thread starts is
        // overridden here.
        running = 1;//ここでマークしておく
        synchronized (this) {

            short bitsPerSample=EndianReader.readShort(buffer,34);

            int freq=EndianReader.readInt(buffer, 24);
            // An 8-bit header on a 16-bit track, or a 16-bit header on an 8-bit one, gets a fresh
            // mono track at the header rate; a matching track only has its playback rate set.
            if(bitsPerSample==8&& track.getAudioFormat()==AudioFormat.ENCODING_PCM_16BIT ){
                int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_8BIT);
                track.release();
                track=null;
                track = new AudioTrack( AudioManager.STREAM_MUSIC, freq, AudioFormat.CHANNEL_CONFIGURATION_MONO,    AudioFormat.ENCODING_PCM_8BIT, bufferSize, AudioTrack.MODE_STREAM );
                trackHolder.tracks[index]=null;
                trackHolder.tracks[index]=track;
            }else
            if(bitsPerSample==16&& track.getAudioFormat()==AudioFormat.ENCODING_PCM_8BIT ){
                int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_8BIT);
                track.release();
                track=null;

                track = new AudioTrack( AudioManager.STREAM_MUSIC, freq, AudioFormat.CHANNEL_CONFIGURATION_MONO,    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM );
                trackHolder.tracks[index]=null;
                trackHolder.tracks[index]=track;
            }else{
                track.setPlaybackRate(freq);
            }

            try {
                track.play();
                do {
                    Thread.sleep(5);
                } while (active!=0 && running==1);

            } catch (Exception ex) {
                active=0;
                Logger.getLogger(SoundManager2.class.getName()).log(Level.SEVERE, null, ex);
            }
            reset();//停止したら後始末
        }
    }
    @Override
    protected final void finalize() throws Throwable
    {
        super.finalize();
        Log.d("track End","final");
    }

}
