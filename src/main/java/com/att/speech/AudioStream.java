/*
 * Plays raw audio bytes through a sound-device SourceDataLine opened for the current format, and
 * tracks how much has been played. setAudioFormat must open a line before anything is heard: while
 * m_line is null, write returns false, playedMillis returns 0 and the control calls do nothing.
 * begin starts the line and moves the time base so getTime counts from a chosen offset, and end
 * drains the line and then stops it. The volume is kept in a field and is also applied to the
 * line's master gain whenever the line has that control.
 */
package com.att.speech;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * <p>Title: AudioStream</p>
 * <p>Description: The provided implementation of AudioPlayer. It plays the
 * audio through a javax.sound.sampled SourceDataLine of the sound device.</p>
 */
public class AudioStream
    implements AudioPlayer
{
    protected AudioFormat m_audioFormat;
    protected SourceDataLine m_line;
    protected float m_fVolume;
    protected long m_lTimeBase;
    protected boolean m_bFirstSample;
    protected TimeMgr m_timeMgr = new TimeMgr();

    /**
     * Keep the format and open a line for it, closing a line of another format
     * @param audioFormat AudioFormat
     */
    public void setAudioFormat(AudioFormat audioFormat)
    {
        // A line already open for a matching format is kept, so repeated calls with the same
        // format do not close and reopen it.
        if (m_line != null && m_line.getFormat().matches(audioFormat))
            return;

        close();
        m_audioFormat = audioFormat;
        try
        {
            m_line = AudioSystem.getSourceDataLine(audioFormat);
            m_line.open(audioFormat);
        }
        catch (Exception e)
        {
            // On failure the line stays null, so later writes return false instead of throwing.
            m_line = null;
            ATTAppLog.log("No audio line for " + audioFormat + ": " + e, ATTLog.ERROR);
        }
    }

    public AudioFormat getAudioFormat()
    {
        return m_audioFormat;
    }

    public void pause()
    {
        if (m_line != null)
            m_line.stop();
    }

    public void resume()
    {
        if (m_line != null)
            m_line.start();
    }

    public void reset()
    {
        cancel();
        resume();
    }

    public boolean drain()
    {
        if (m_line != null)
            m_line.drain();
        return m_line != null;
    }

    /**
     * Start the line
     * @param nTime int Time in milliseconds where getTime() counts from
     */
    public void begin(int nTime)
    {
        resetTime();
        // Example: begin(500) sets the base to played minus 500, so getTime returns 500 right away
        // and then grows with playback.
        m_lTimeBase -= nTime;
        resume();
    }

    public boolean end()
    {
        boolean bDrained = drain();
        pause();
        return bDrained;
    }

    public void cancel()
    {
        if (m_line != null)
            m_line.flush();
    }

    public void close()
    {
        if (m_line != null)
            m_line.close();
        m_line = null;
    }

    public float getVolume()
    {
        FloatControl gain = getGainControl();
        // With no gain control, this returns the last value passed to setVolume, or 0 if none was
        // set.
        return (gain != null) ? gain.getValue() : m_fVolume;
    }

    public void setVolume(float fVolume)
    {
        FloatControl gain = getGainControl();
        if (gain != null)
            gain.setValue(fVolume);
        m_fVolume = fVolume;
    }

    /**
     * Milliseconds played since begin() or resetTime()
     * @return long
     */
    public long getTime()
    {
        return playedMillis() - m_lTimeBase;
    }

    public void resetTime()
    {
        m_lTimeBase = playedMillis();
    }

    public void startFirstSampleTimer()
    {
        m_bFirstSample = true;
        m_timeMgr.start("FirstSample");
    }

    public boolean write(byte[] bData)
    {
        return write(bData, 0, bData.length);
    }

    public boolean write(byte[] bData, int nOffset, int nLength)
    {
        if (m_bFirstSample)
        {
            // The timer stops on the first write after startFirstSampleTimer, even when there is
            // no line.
            m_bFirstSample = false;
            m_timeMgr.stop("FirstSample");
        }
        if (m_line == null)
            return false;
        // True only if the line accepted every one of the nLength bytes.
        return m_line.write(bData, nOffset, nLength) == nLength;
    }

    protected long playedMillis()
    {
        // The line reports microseconds, so dividing by 1000 gives milliseconds.
        return (m_line != null) ? m_line.getMicrosecondPosition() / 1000 : 0;
    }

    protected FloatControl getGainControl()
    {
        if (m_line != null && m_line.isControlSupported(FloatControl.Type.MASTER_GAIN))
            return (FloatControl)m_line.getControl(FloatControl.Type.MASTER_GAIN);
        return null;
    }
}
