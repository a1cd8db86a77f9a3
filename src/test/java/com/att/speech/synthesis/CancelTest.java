/*
 * Cancels everything from inside the first word callback and checks that the request still ends
 * with a speakable-ended event, speaks no further words and leaves the queue empty.
 */
package com.att.speech.synthesis;

import static org.junit.Assert.*;

import com.att.speech.Speech;

import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.Synthesizer;

import org.junit.Test;

public class CancelTest
{
    @Test
    public void cancelAllAtTheFirstWordEndsTheRequest() throws Exception
    {
        final Synthesizer synth = Speech.create("general");
        synth.allocate();
        Speech.Recorder rec = new Speech.Recorder() {
            public void wordStarted(SpeakableEvent e)
            {
                super.wordStarted(e);
                // Cancelling after the first word has been recorded must leave two and three
                // unspoken.
                synth.cancelAll();
            }
        };
        synth.speakPlainText("one two three", rec);
        assertTrue(synth.testEngineState(Synthesizer.QUEUE_EMPTY));
        synth.deallocate();
        assertEquals("[top, started, one:0-2, ended]", rec.events.toString());
    }
}
