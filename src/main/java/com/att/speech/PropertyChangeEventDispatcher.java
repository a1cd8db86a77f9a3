/*
 * Forwards each property change event, unchanged, to every registered listener in the order they
 * were added.
 */
package com.att.speech;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;

/**
 * <p>Title: PropertyChangeEventDispatcher</p>
 * <p>
 */

public class PropertyChangeEventDispatcher
    extends EventDispatcher
{
    /**
     * dispatch
     * @param evt EventObject
     */
    public void dispatch(EventObject evt)
    {
        PropertyChangeEvent pcevt = (PropertyChangeEvent)evt;

        if (m_vListeners != null)
        {
            for (Enumeration e = m_vListeners.elements() ; e.hasMoreElements() ;)
            {
                // Each listener must implement PropertyChangeListener; any other type added
                // through the base class throws ClassCastException here.
                PropertyChangeListener pcl = (PropertyChangeListener)e.nextElement();
                pcl.propertyChange(pcevt);
            }
        }
    }
}
