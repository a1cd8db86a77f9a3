/*
 * Registers the engine central before each lookup and takes the first mode whose name matches, so
 * create expects at least one match.
 */
package com.att.speech;

import java.util.ArrayList;
import java.util.List;

import javax.speech.Central;
import javax.speech.EngineModeDesc;
import javax.speech.synthesis.SpeakableAdapter;
import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;

/** Test helper: a Synthesizer of a mode through Central, and a listener that records its events. */
public class Speech
{
    public static Synthesizer create(String mode) throws Exception
    {
        Central.registerEngineCentral("com.att.speech.ATTEngineCentral");
        EngineModeDesc desc = (EngineModeDesc)Central.availableSynthesizers(
            new SynthesizerModeDesc(null, mode, null, null, null)).get(0);
        return Central.createSynthesizer(desc);
    }

    /**
     * Records what a speak request reports, so tests can compare whole event sequences as strings.
     */
    public static class Recorder extends SpeakableAdapter
    {
        /**
         * Each word entry holds its text and inclusive character offsets: in "Hello, big world",
         * big is 7-9, from b at 7 to g at 9.
         */
        public final List<String> events = new ArrayList<String>();
        /**
         * Holds only the word texts, in the order they were spoken.
         */
        public final List<String> words = new ArrayList<String>();

        public void topOfQueue(SpeakableEvent e) { events.add("top"); }
        public void speakableStarted(SpeakableEvent e) { events.add("started"); }
        public void speakableEnded(SpeakableEvent e) { events.add("ended"); }
        public void wordStarted(SpeakableEvent e)
        {
            events.add(e.getText() + ":" + e.getWordStart() + "-" + e.getWordEnd());
            words.add(e.getText());
        }
    }
}
