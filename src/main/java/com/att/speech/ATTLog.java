/*
 * Abstract leveled logger: a message passes only when its priority is at or below the current
 * level, so with ERROR (0) only errors pass, with INFO (2) all three priorities pass, and OFF
 * (-9999) passes none. Subclasses supply output and indentation.
 */
package com.att.speech;

/**
 * <p>Title: ATTLog</p>
 */

public abstract class ATTLog
{
    public static int ERROR = 0;
    public static int TRACE = 1;
    public static int INFO = 2;
    public static int OFF = -9999;

    protected int m_nLogLevel;
    protected int m_nIndentLevel;

    public ATTLog()
    {
        m_nLogLevel = OFF;
        m_nIndentLevel = 0;
    }

    public ATTLog(int nLogLevel)
    {
        setLogLevel(nLogLevel);
        m_nIndentLevel = 0;
    }

    public void setLogLevel(int nLogLevel)
    {
        // Any other value is ignored, so the int constructor then keeps the field default 0, which
        // is ERROR.
        if (nLogLevel >= ERROR && nLogLevel <= INFO || nLogLevel == OFF)
            m_nLogLevel = nLogLevel;
    }

    public int getLogLevel()
    {
        return m_nLogLevel;
    }

    protected boolean ignoreMsg(int nPriority)
    {
        // Example: with level TRACE (1), priorities 0 and 1 print and 2 is dropped.
        if (nPriority <= getLogLevel())
            return false;
        else
            return true;
    }

    public void incIndent()
    {
        m_nIndentLevel++;
    }

    public void decIndent()
    {
        m_nIndentLevel--;
    }

    public abstract void log(String sMsg, int nPriority);
    protected abstract void indent();
}
