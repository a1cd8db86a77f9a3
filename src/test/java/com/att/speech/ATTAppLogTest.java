/*
 * Checks that the application log writes messages up to the set level to standard error and drops
 * the rest. Output is captured with a helper that other tests reuse.
 */
package com.att.speech;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ATTAppLogTest
{
    /** Runs the code and returns what it wrote to standard error. */
    static String stdErr(Runnable code)
    {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each line reach the buffer at once, and the finally block puts the real
        // stream back even if the code throws.
        System.setErr(new PrintStream(out, true));
        try
        {
            code.run();
        }
        finally
        {
            System.setErr(err);
        }
        return out.toString();
    }

    @Test
    public void dropsMessagesAboveTheLevel()
    {
        ATTAppLog.createNewInstance(ATTLog.INFO);
        ATTAppLog.setLogLevel(ATTLog.TRACE);
        assertEquals(ATTLog.TRACE, ATTAppLog.getLogLevel());

        String err = stdErr(() -> {
            ATTAppLog.log("an error", ATTLog.ERROR);
            ATTAppLog.log("a trace");
            ATTAppLog.log("some info", ATTLog.INFO);
        });
        // Only the error and the one-argument message may appear, each after a bracketed prefix;
        // the INFO line must be dropped.
        assertTrue(err, err.matches("(?s)\\[[^\\]]+\\] : an error\\R\\[[^\\]]+\\] : a trace\\R"));
    }
}
