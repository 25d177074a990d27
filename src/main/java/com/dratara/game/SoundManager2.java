/*
 * Sets up five playback channels, each made of an AudioTrack, a TrackPlayer and an AudioConfig at
 * the same index. release and finalize both drop the sounds map, the sound pool and the audio
 * manager's loaded sound effects. Only release also resets every TrackPlayer and nulls the streams
 * array, so stopAll must not run after release.
 */
package com.dratara.game;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundManager2
{
	private Context context;

	private HashMap sounds;

	private SoundPool soundPool;

	private AudioManager audioManager;
	AudioTrack tracks[];
	private int channelCount = 5;
	private TrackPlayer streams[] = new TrackPlayer[channelCount];
	private AudioConfig effects[] = new AudioConfig[channelCount];

	public SoundManager2(Context context, GameThread owner)
	{
		this.context = context;
		this.sounds = new HashMap();
		this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		// sz is computed for 44100 Hz stereo 16-bit PCM and used as the buffer size of every track
		// below.
		int sz = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		tracks = new AudioTrack[channelCount];

		for (int i = 0; i < channelCount; i++)
		{
			// Each track streams 16-bit mono PCM at 11025 Hz to the music stream, so one second of
			// audio is 22050 bytes.
			tracks[i] = new AudioTrack(AudioManager.STREAM_MUSIC, 11025, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, sz, AudioTrack.MODE_STREAM);
			streams[i] = new TrackPlayer(this);
			streams[i].index = i;
			streams[i].trackHolder = this;
			effects[i] = new AudioConfig(this, i, false, 0, 0, 0);

		}
	}

	public final void release()
	{
		if (this.sounds != null) this.sounds.clear();
		this.sounds = null;
		this.soundPool = null;
		if (this.audioManager != null) this.audioManager.unloadSoundEffects();
		this.audioManager = null;
		for (int i = 0; i < channelCount; i++)
		{
			if (streams[i] != null) streams[i].reset();
			tracks[i] = null;
			streams[i] = null;
		}
		tracks = null;

		streams = null;
		if (effects != null) effects = null;

		Log.d("snd end", "del ed");
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		if (this.sounds != null) this.sounds.clear();
		this.sounds = null;
		this.soundPool = null;
		if (this.audioManager != null) this.audioManager.unloadSoundEffects();
		this.audioManager = null;
		if (tracks != null)
		{
			for (int i = 0; i < channelCount; i++)
			{
				tracks[i] = null;
			}
		}
		tracks = null;

	}

	/**
	 * A channel with no track is not stopped, but its active and running fields are still set to
	 * 0.
	 */
	public final void stopAll()
	{
		for (int i = 0; i < this.channelCount; i++)
		{
			if(this.streams[i].track!=null) this.streams[i].track.stop();
			this.streams[i].active = 0;
			this.streams[i].running = 0;
		}
	}
}
