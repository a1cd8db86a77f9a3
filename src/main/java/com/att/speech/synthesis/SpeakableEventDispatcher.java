package com.att.speech.synthesis;

import com.att.speech.EventDispatcher;

import java.util.Enumeration;
import java.util.EventObject;

import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.SpeakableListener;

/**
 * <p>Title: SpeakableEventDispatcher</p>
 * <p>
 */

public class SpeakableEventDispatcher
    extends EventDispatcher
{
    /**
     * dispatch
     * @param evt EventObject
     */
    public void dispatch(EventObject evt)
    {
        SpeakableEvent spkEvt = (SpeakableEvent)evt;

        if (m_vListeners != null)
        {
            for (Enumeration e = m_vListeners.elements() ; e.hasMoreElements() ;)
                fire((SpeakableListener)e.nextElement(), spkEvt);
        }
    }

    /**
     * dispatch the event to the listener given with the speak request first,
     * then to the registered listeners
     * @param priorityListener SpeakableListener, may be null
     * @param evt SpeakableEvent
     */
    public void dispatch(SpeakableListener priorityListener, SpeakableEvent evt)
    {
        if (priorityListener != null)
            fire(priorityListener, evt);
        dispatch(evt);
    }

    /**
     * hand the event to the listener method that matches its id
     * @param sl SpeakableListener
     * @param evt SpeakableEvent
     */
    protected void fire(SpeakableListener sl, SpeakableEvent evt)
    {
        if (evt.getId() == SpeakableEvent.TOP_OF_QUEUE)
            sl.topOfQueue(evt);
        else if (evt.getId() == SpeakableEvent.SPEAKABLE_STARTED)
            sl.speakableStarted(evt);
        else if (evt.getId() == SpeakableEvent.WORD_STARTED)
            sl.wordStarted(evt);
        else if (evt.getId() == SpeakableEvent.SPEAKABLE_ENDED)
            sl.speakableEnded(evt);
    }
}
