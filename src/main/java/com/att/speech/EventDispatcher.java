/*
 * Keeps an ordered listener list without duplicates, which subclasses walk in dispatch.
 */
package com.att.speech;

import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

/**
 * <p>Title: EventDispatcher</p>
 * <p>
 */

public abstract class EventDispatcher
{
    protected Vector m_vListeners = new Vector();

    public void addListener(EventListener el)
    {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (m_vListeners.indexOf(el) == -1)
            m_vListeners.add(el);
    }

    public void removeListener(EventListener el)
    {
        m_vListeners.remove(el);
    }

    abstract public void dispatch(EventObject evt);
}
