/*
 * Delivers each synthesizer event to every registered listener, calling queueEmptied or
 * queueUpdated according to the event id; any other id reaches no listener method.
 */
package com.att.speech.synthesis;

import com.att.speech.EventDispatcher;

import java.util.Enumeration;
import java.util.EventObject;

import javax.speech.synthesis.SynthesizerEvent;
import javax.speech.synthesis.SynthesizerListener;

/**
 * <p>Title: SynthesizerEventDispatcher</p>
 * <p>
 */

public class SynthesizerEventDispatcher
    extends EventDispatcher
{
    /**
     * dispatch
     * @param evt EventObject
     */
    public void dispatch(EventObject evt)
    {
        // The cast throws ClassCastException for any event that is not a SynthesizerEvent.
        SynthesizerEvent synEvt = (SynthesizerEvent)evt;

        // With no listener vector, the event is dropped.
        if (m_vListeners != null)
        {
            for (Enumeration e = m_vListeners.elements() ; e.hasMoreElements() ;)
            {
                SynthesizerListener sl = (SynthesizerListener)e.nextElement();
                if (synEvt.getId() == SynthesizerEvent.QUEUE_EMPTIED)
                    sl.queueEmptied(synEvt);
                else if (synEvt.getId() == SynthesizerEvent.QUEUE_UPDATED)
                    sl.queueUpdated(synEvt);
            }
        }
    }
}
