/*
 * Stand-in for the Nokia UI API's Sound, which a Nokia phone brings and no registry serves. The
 * speaker is a device the emulator lacks, so nothing is heard: the sound only keeps its data, its
 * gain and whether it is playing, and refuses WAV data that has no RIFF header.
 */
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;
	public static final int FORMAT_WAV = 5;

	private byte[] data;
	private int gain = 0;
	private boolean playing = false;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		if (type == FORMAT_WAV && !new String(data, 0, Math.min(4, data.length)).equals("RIFF"))
			throw new IllegalArgumentException("not WAV data");
		this.data = data;
	}

	/** Plays the data; 0 loops forever. */
	public void play(int loop)
	{
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}

	public int getGain()
	{
		return gain;
	}

	public void setGain(int gain)
	{
		this.gain = gain;
	}
}
