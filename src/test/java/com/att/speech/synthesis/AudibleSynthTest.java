/*
 * Speaks plain text in the audible general mode and checks three things: the listener passed with
 * the request and a registered listener see the same events, queue listeners get updates and then
 * an emptied event, and audio reached speaker.wav.
 */
package com.att.speech.synthesis;

import static org.junit.Assert.*;

import com.att.speech.Speech;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerAdapter;
import javax.speech.synthesis.SynthesizerEvent;

import org.junit.Test;

public class AudibleSynthTest
{
    @Test
    public void speakPlainTextAloud() throws Exception
    {
        File speaker = new File("speaker.wav");
        // Deleting the old file makes the length check measure only this run.
        speaker.delete();
        Synthesizer synth = Speech.create("general");
        Speech.Recorder given = new Speech.Recorder();
        Speech.Recorder registered = new Speech.Recorder();
        final List<Integer> queue = new ArrayList<Integer>();
        synth.addSpeakableListener(registered);
        ((NVBaseSynth)synth).addSynthesizerListener(new SynthesizerAdapter() {
            public void queueUpdated(SynthesizerEvent e) { queue.add(e.getId()); }
            public void queueEmptied(SynthesizerEvent e) { queue.add(e.getId()); }
        });
        synth.allocate();
        synth.speakPlainText("Hello, big world", given);
        // No wait is made here; the queue is expected to be empty as soon as speakPlainText
        // returns.
        assertTrue(synth.testEngineState(Synthesizer.QUEUE_EMPTY));
        synth.deallocate();

        String expected = "[top, started, Hello:0-4, big:7-9, world:11-15, ended]";
        assertEquals(expected, given.events.toString());
        assertEquals(expected, registered.events.toString());
        int u = SynthesizerEvent.QUEUE_UPDATED;
        // Three queue updates are expected before the single emptied event.
        assertEquals("[" + u + ", " + u + ", " + u + ", " + SynthesizerEvent.QUEUE_EMPTIED + "]", queue.toString());
        // 8000 Hz, 16 bits: 4 pauses of 50 ms and 13 letters of 60 ms
        assertTrue(speaker.length() > 44 + 2 * 8000 * 0.9);
    }
}
