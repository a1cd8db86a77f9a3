/*
 * Checks WavFile in three ways: an A-law file it writes reads back through Java Sound with the
 * same encoding, rate and frame count; outputHeader prints a RIFF/WAVE header to standard output;
 * and an unknown encoding code is refused.
 */
package com.att.speech;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class WavFileTest
{
    @Test
    public void writesAHeaderAndTheData() throws Exception
    {
        WavFile wav = new WavFile(WavFile.ENC_ALAW, 8000, 8, (short)1);
        wav.writeData(new byte[800]);
        wav.writeWavFile("alaw.wav");
        AudioInputStream in = AudioSystem.getAudioInputStream(new File("alaw.wav"));
        assertEquals(AudioFormat.Encoding.ALAW, in.getFormat().getEncoding());
        assertEquals(8000, (int)in.getFormat().getSampleRate());
        // A-law uses one byte per sample, so 800 bytes are 800 frames, which is 100 ms at 8 kHz.
        assertEquals(800, in.getFrameLength());
        in.close();

        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            new WavFile(WavFile.ENC_PCM, 16000, 16, (short)1).outputHeader();
        }
        finally
        {
            System.setOut(stdout);
        }
        byte[] header = out.toByteArray();
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVEfmt ", new String(header, 8, 8, "US-ASCII"));
        // Bytes 24 and 25 are the low half of the little-endian sample rate field, and 16000 fits
        // in them.
        assertEquals(16000, (header[24] & 0xFF) | (header[25] & 0xFF) << 8);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnotherEncoding()
    {
        new WavFile(2, 8000, 8, (short)1);
    }
}
