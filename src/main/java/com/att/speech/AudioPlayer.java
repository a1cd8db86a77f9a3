package com.att.speech;

import javax.sound.sampled.AudioFormat;

/**
 * <p>Title: AudioPlayer</p>
 * <p>Description: This is an interface specification for an audio play.  Target
 * systems can use a provided implementation or choose to provide their own implementation.</p>
 */

public interface AudioPlayer
{
    /**
     * This interface fixes no units or return meanings; time, volume and the boolean results are
     * defined by each implementation.
     */
    public void setAudioFormat(AudioFormat audioFormat);
    public AudioFormat getAudioFormat();
    public void pause();
    public void resume();
    public void reset();
    public boolean drain();
    public void begin(int nTime);
    public boolean end();
    public void cancel();
    public void close();
    public float getVolume();
    public void setVolume(float fVolume);
    public long getTime();
    public void resetTime();
    public void startFirstSampleTimer();
    public boolean write(byte[] bData);
    public boolean write(byte[] bData, int nOffset, int nLength);
}
