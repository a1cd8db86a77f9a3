/*
 * Delivers an engine event to each registered listener in the order they were added, calling the
 * listener method that matches the event id; an id matching none of the seven cases reaches no
 * listener.
 */
package com.att.speech;

import java.util.Enumeration;
import java.util.EventObject;

import javax.speech.EngineErrorEvent;
import javax.speech.EngineEvent;
import javax.speech.EngineListener;

/**
 * <p>Title: EngineEventDispatcher</p>
 * <p>
 */

public class EngineEventDispatcher
    extends EventDispatcher
{
    /**
     * dispatch
     * @param evt EventObject
     */
    public void dispatch(EventObject evt)
    {
        // A non-EngineEvent argument throws ClassCastException here, before any listener runs.
        EngineEvent engEvt = (EngineEvent)evt;

        if (m_vListeners != null)
        {
            for (Enumeration e = m_vListeners.elements() ; e.hasMoreElements() ;)
            {
                EngineListener el = (EngineListener)e.nextElement();
                // The id is checked again for each listener. ENGINE_ERROR events are cast to
                // EngineErrorEvent, so they must be created as that subclass or the cast fails.
                if (engEvt.getId() == EngineEvent.ENGINE_ALLOCATED)
                    el.engineAllocated(engEvt);
                else if (engEvt.getId() == EngineEvent.ENGINE_DEALLOCATED)
                    el.engineDeallocated(engEvt);
                else if (engEvt.getId() == EngineEvent.ENGINE_ALLOCATING_RESOURCES)
                    el.engineAllocatingResources(engEvt);
                else if (engEvt.getId() == EngineEvent.ENGINE_DEALLOCATING_RESOURCES)
                    el.engineDeallocatingResources(engEvt);
                else if (engEvt.getId() == EngineEvent.ENGINE_PAUSED)
                    el.enginePaused(engEvt);
                else if (engEvt.getId() == EngineEvent.ENGINE_RESUMED)
                    el.engineResumed(engEvt);
                else if (engEvt.getId() == EngineErrorEvent.ENGINE_ERROR)
                    el.engineError((EngineErrorEvent)engEvt);
            }
        }
    }
}
