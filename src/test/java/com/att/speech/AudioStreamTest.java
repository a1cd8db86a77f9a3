/*
 * Starts the first-sample timer, then writes twice, and checks that exactly one timer line is
 * logged, so only the first write stops the timer.
 */
package com.att.speech;

import static org.junit.Assert.*;

import javax.sound.sampled.AudioFormat;

import org.junit.Test;

public class AudioStreamTest
{
    @Test
    public void firstWriteStopsTheFirstSampleTimer()
    {
        ATTAppLog.createNewInstance(ATTLog.INFO);
        ATTAppLog.setLogLevel(ATTLog.INFO);
        AudioStream stream = new AudioStream();
        stream.setAudioFormat(new AudioFormat(8000, 16, 1, true, false));
        stream.startFirstSampleTimer();

        String err = ATTAppLogTest.stdErr(() -> {
            // 160 bytes are 80 samples of 16-bit mono audio, which is 10 ms at 8 kHz.
            assertTrue(stream.write(new byte[160]));
            stream.write(new byte[160]);
        });
        stream.close();
        assertTrue(err, err.matches("\\[[^\\]]+\\] : Timer: \\d+ ms\\R"));
    }
}
