package com.att.speech;

import java.util.Enumeration;
import java.util.EventObject;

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
        EngineEvent engEvt = (EngineEvent)evt;

        if (m_vListeners != null)
        {
            for (Enumeration e = m_vListeners.elements() ; e.hasMoreElements() ;)
            {
                EngineListener el = (EngineListener)e.nextElement();
                // ENGINE_ALLOCATED = allocated, ENGINE_DEALLOCATED = deallocated
                if (engEvt.getId() == EngineEvent.ENGINE_ALLOCATED)
                    el.engineAllocated(engEvt);
                else if (engEvt.getId() == EngineEvent.ENGINE_DEALLOCATED)
                    el.engineDeallocated(engEvt);
            }
        }
    }
}
