/*
 * Exercises engine states and events. It covers allocate, resume, pause, two speak requests and
 * deallocate with their listener events; direct dispatch of each other engine event id to its
 * listener method; and the EngineStateError thrown by calls made in the wrong state.
 */
package com.att.speech.synthesis;

import static org.junit.Assert.*;

import com.att.speech.Speech;

import java.util.ArrayList;
import java.util.List;

import javax.speech.Engine;
import javax.speech.EngineAdapter;
import javax.speech.EngineErrorEvent;
import javax.speech.EngineEvent;
import javax.speech.EngineStateError;
import javax.speech.synthesis.Synthesizer;

import org.junit.Test;

public class EngineLifeCycleTest
{
    /**
     * The timeout ends the run if a wait for QUEUE_EMPTY does not return.
     */
    @Test(timeout = 20000)
    public void allocateSpeakDeallocate() throws Exception
    {
        Synthesizer synth = Speech.create("general");
        final List<Integer> ids = new ArrayList<Integer>();
        synth.addEngineListener(new EngineAdapter() {
            public void engineAllocated(EngineEvent e) { ids.add(e.getId()); }
            public void engineDeallocated(EngineEvent e) { ids.add(e.getId()); }
        });
        // A new engine is deallocated with an empty queue; testEngineState needs every given bit
        // to be set.
        assertTrue(synth.testEngineState(Engine.DEALLOCATED | Synthesizer.QUEUE_EMPTY));
        assertFalse(synth.testEngineState(Engine.ALLOCATED));

        synth.allocate();
        // Masking with both bits shows that allocate sets ALLOCATED and clears DEALLOCATED.
        assertEquals(Engine.ALLOCATED, synth.getEngineState() & (Engine.ALLOCATED | Engine.DEALLOCATED));
        synth.resume();
        assertTrue(synth.testEngineState(Engine.RESUMED));
        // The engine stays paused, yet both requests below still finish.
        synth.pause();
        assertTrue(synth.testEngineState(Engine.PAUSED));

        Speech.Recorder first = new Speech.Recorder();
        Speech.Recorder second = new Speech.Recorder();
        synth.speakPlainText("one", first);
        // Waiting between requests gives each recorder its own top, started and ended events.
        synth.waitEngineState(Synthesizer.QUEUE_EMPTY);
        synth.speakPlainText("two", second);
        synth.waitEngineState(Synthesizer.QUEUE_EMPTY);
        assertEquals("[top, started, one:0-2, ended]", first.events.toString());
        assertEquals("[top, started, two:0-2, ended]", second.events.toString());

        synth.deallocate();
        assertTrue(synth.testEngineState(Engine.DEALLOCATED));
        // Only allocation and deallocation are listened for here, so pause and resume events are
        // not recorded.
        assertEquals("[" + EngineEvent.ENGINE_ALLOCATED + ", " + EngineEvent.ENGINE_DEALLOCATED + "]", ids.toString());
    }

    @Test
    public void everyEngineEventReachesItsListenerMethod() throws Exception
    {
        NVBaseSynth synth = (NVBaseSynth)Speech.create("file");
        final List<Integer> ids = new ArrayList<Integer>();
        synth.addEngineListener(new EngineAdapter() {
            public void enginePaused(EngineEvent e) { ids.add(e.getId()); }
            public void engineResumed(EngineEvent e) { ids.add(e.getId()); }
            public void engineAllocatingResources(EngineEvent e) { ids.add(e.getId()); }
            public void engineDeallocatingResources(EngineEvent e) { ids.add(e.getId()); }
            public void engineError(EngineErrorEvent e) { ids.add(e.getId()); }
        });
        int[] sent = { EngineEvent.ENGINE_PAUSED, EngineEvent.ENGINE_RESUMED, EngineEvent.ENGINE_ALLOCATING_RESOURCES,
                       EngineEvent.ENGINE_DEALLOCATING_RESOURCES };
        // Events are dispatched directly without changing the engine's state; the old and new
        // states passed are arbitrary.
        for (int id : sent)
            synth.dispatchEvent(new EngineEvent(synth, id, Engine.PAUSED, Engine.RESUMED));
        // The order of ids shows that each event reached exactly one listener method.
        synth.dispatchEvent(new EngineErrorEvent(synth, EngineErrorEvent.ENGINE_ERROR, new Error("native"), 0, 0));
        assertEquals("[" + EngineEvent.ENGINE_PAUSED + ", " + EngineEvent.ENGINE_RESUMED + ", "
                     + EngineEvent.ENGINE_ALLOCATING_RESOURCES + ", " + EngineEvent.ENGINE_DEALLOCATING_RESOURCES + ", "
                     + EngineErrorEvent.ENGINE_ERROR + "]", ids.toString());
    }

    @Test
    public void stateErrors() throws Exception
    {
        Synthesizer synth = Speech.create("file");
        // Each call here needs an allocated engine, so each must throw EngineStateError before
        // allocate.
        assertStateError(() -> synth.speakPlainText("early", null));
        assertStateError(() -> synth.deallocate());
        assertStateError(() -> synth.pause());
        assertStateError(() -> synth.cancel());
        assertStateError(() -> synth.cancel("source"));
        assertStateError(() -> synth.enumerateQueue());
        assertStateError(() -> synth.phoneme("text"));
        assertStateError(() -> synth.getVocabManager());
        synth.allocate();
        try
        {
            // A second allocate is also refused; the finally block still deallocates the engine.
            assertStateError(() -> synth.allocate());
        }
        finally
        {
            synth.deallocate();
        }
    }

    interface Call { void run() throws Exception; }

    /**
     * Passes only on EngineStateError; any other exception propagates and fails the test, and a
     * normal return fails with a message.
     */
    static void assertStateError(Call call) throws Exception
    {
        try
        {
            call.run();
            fail("no EngineStateError");
        }
        catch (EngineStateError expected)
        {
        }
    }
}
