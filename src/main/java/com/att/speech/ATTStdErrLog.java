/*
 * Writes each accepted message to standard error as indent spaces, then a US long-format time in
 * brackets, then the text.
 */
package com.att.speech;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>Title: ATTStdErrLog</p>
 */

public class ATTStdErrLog extends ATTLog
{
    public ATTStdErrLog()
    {
    }

    public ATTStdErrLog(int nLogLevel)
    {
        super(nLogLevel);
    }

    public void log(String sMsg, int nPriority)
    {
        Date          date = new Date();
        DateFormat    df = DateFormat.getTimeInstance(DateFormat.LONG, Locale.US);

        if (!ignoreMsg(nPriority))
        {
            indent();
            System.err.println("[" + df.format(date) + "] : " + sMsg);
        }
    }

    protected void indent()
    {
        // One space per indent level; a negative level prints none.
        for (int i=0; i < m_nIndentLevel; i++)
            System.err.print(' ');
    }
}
