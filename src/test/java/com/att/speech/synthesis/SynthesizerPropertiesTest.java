/*
 * Checks that property changes reach property listeners with old and new values, and that the
 * mode's first voice is the initial voice. It also checks that the voice and rate change the audio
 * the file engine writes, measured as a tone frequency.
 */
package com.att.speech.synthesis;

import static org.junit.Assert.*;

import com.att.speech.Speech;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.SynthesizerProperties;
import javax.speech.synthesis.Voice;

import org.junit.Test;

public class SynthesizerPropertiesTest
{
    @Test
    public void changesReachListenersAndTheEngine() throws Exception
    {
        NVWavFileSynth synth = (NVWavFileSynth)Speech.create("file");
        SynthesizerProperties props = synth.getSynthesizerProperties();
        Voice[] voices = ((SynthesizerModeDesc)synth.getEngineModeDesc()).getVoices();
        // It must be the same instance, not just an equal voice.
        assertSame(voices[0], props.getVoice());

        final List<String> changes = new ArrayList<String>();
        props.addPropertyChangeListener((PropertyChangeEvent e) ->
            changes.add(e.getPropertyName() + ":" + e.getOldValue() + "->" + e.getNewValue()));
        props.setSpeakingRate(300);
        props.setPitch(120);
        props.setPitchRange(20);
        props.setVolume(0.8f);
        // Every old value is 0.0, so these properties start at zero.
        assertEquals("[Speaking Rate:0.0->300.0, Pitch:0.0->120.0, Pitch Range:0.0->20.0, Volume:0.0->0.8]", changes.toString());
        assertEquals(120, props.getPitch(), 0);
        assertEquals(20, props.getPitchRange(), 0);

        // the engine speaks a male voice lower than a female one; the rate sets the tone's length
        assertEquals(220, toneOf(synth, new Voice("m", Voice.GENDER_MALE, Voice.AGE_TEENAGER, null)), 15);
        // The female child voice gives twice the male teenager's tone, within 15 Hz.
        assertEquals(440, toneOf(synth, new Voice("f", Voice.GENDER_FEMALE, Voice.AGE_CHILD, null)), 15);
    }

    /** Speaks "hello" with the voice set and returns the frequency of the tone in the file. */
    static double toneOf(NVWavFileSynth synth, Voice voice) throws Exception
    {
        // The voice is set before allocate. The file name is set before speaking because the WAV
        // file is written under that name once the queue empties.
        synth.getSynthesizerProperties().setVoice(voice);
        synth.allocate();
        synth.setFileName("voice.wav");
        synth.speakPlainText("hello", null);
        synth.deallocate();

        AudioInputStream in = AudioSystem.getAudioInputStream(new File("voice.wav"));
        byte[] data = in.readAllBytes();
        in.close();
        // 50 ms of silence, then 5 letters at 9000 / 300 ms each
        assertEquals((int)(8000 * 0.2), data.length / 2);
        // Counts rising zero crossings between adjacent little-endian 16-bit samples, one for each
        // period of the tone.
        int crossings = 0;
        for (int i = 2; i + 1 < data.length; i += 2)
            if ((short)((data[i - 1] << 8) | (data[i - 2] & 0xFF)) < 0 && (short)((data[i + 1] << 8) | (data[i] & 0xFF)) >= 0)
                crossings++;
        // Dividing by 0.15 s, the letters after the silence, gives Hz; at 220 Hz that is about 33
        // crossings.
        return crossings / 0.15;
    }
}
