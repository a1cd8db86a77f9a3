/*
 * Checks the WAV file mode. Each request writes a file named by setFileName in the format set by
 * setAudioFormat. JSML given as a string, a Speakable or a URL gives the same word events, and
 * unsupported formats are refused.
 */
package com.att.speech.synthesis;

import static org.junit.Assert.*;

import com.att.speech.Speech;

import java.io.File;
import java.io.FileWriter;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.speech.synthesis.Speakable;

import org.junit.Test;

public class WavFileSynthTest
{
    static final String JSML = "<jsml><emp>Hello</emp> <break/>big world</jsml>";

    @Test
    public void eachRequestWritesAWavFileInTheFormatSet() throws Exception
    {
        NVWavFileSynth synth = (NVWavFileSynth)Speech.create("file");
        assertFormat(synth, "pcm.wav", AudioFormat.Encoding.PCM_SIGNED, 8000, 16);
        // The next file must come out as 16 kHz 8-bit mu-law.
        synth.setAudioFormat(NVSynth.ENC_MULAW, NVSynth.FREQ_HI, 8);
        assertFormat(synth, "mulaw.wav", AudioFormat.Encoding.ULAW, 16000, 8);
    }

    static void assertFormat(NVWavFileSynth synth, String name, AudioFormat.Encoding enc, int rate, int bits) throws Exception
    {
        synth.setFileName(name);
        synth.allocate();
        synth.speakPlainText("Hello world", null);
        // The file is written when the queue empties, so it is complete before it is read below.
        synth.deallocate();
        AudioInputStream in = AudioSystem.getAudioInputStream(new File(name));
        assertEquals(enc, in.getFormat().getEncoding());
        assertEquals(rate, (int)in.getFormat().getSampleRate());
        assertEquals(bits, in.getFormat().getSampleSizeInBits());
        // 2 pauses of 50 ms and 10 letters of 60 ms
        assertEquals(rate * 7 / 10, in.getFrameLength());
        in.close();
    }

    @Test
    public void jsmlMarkupIsNotSpoken() throws Exception
    {
        File doc = new File("doc.jsml");
        FileWriter w = new FileWriter(doc);
        w.write(JSML);
        w.close();

        NVWavFileSynth synth = (NVWavFileSynth)Speech.create("file");
        synth.allocate();
        Speech.Recorder fromString = new Speech.Recorder();
        Speech.Recorder fromSpeakable = new Speech.Recorder();
        Speech.Recorder fromUrl = new Speech.Recorder();
        synth.speak(JSML, fromString);
        // The lambda supplies the markup as the Speakable's JSML text.
        synth.speak((Speakable)() -> JSML, fromSpeakable);
        synth.speak(doc.toURI().toURL(), fromUrl);
        synth.deallocate();

        // Offsets count characters of the whole markup, tags included. Hello starts at 11, after
        // the six characters of the jsml tag and the five of the emp tag, and the break tag adds
        // no word.
        assertEquals("[top, started, Hello:11-15, big:31-33, world:35-39, ended]", fromString.events.toString());
        assertEquals(fromString.events, fromSpeakable.events);
        assertEquals(fromString.events, fromUrl.events);
    }

    @Test
    public void setAudioFormatRefusesWhatItDoesNotTake() throws Exception
    {
        NVSynth synth = (NVSynth)Speech.create("file");
        // Each row sets one field, encoding, rate or width, to a value that is not taken, so each
        // field's check is tested on its own.
        int[][] refused = { { 3, 8000, 16 }, { NVSynth.ENC_PCM, 11025, 16 }, { NVSynth.ENC_ALAW, 8000, 12 } };
        for (int[] f : refused)
        {
            try
            {
                synth.setAudioFormat(f[0], f[1], f[2]);
                fail("took " + f[0] + "," + f[1] + "," + f[2]);
            }
            catch (IllegalArgumentException expected)
            {
            }
        }
    }
}
