/*
 * Runs the SpeakText example's main through reflection, since a class in the default package
 * cannot be named from a package, and checks that each word of a JSML request is printed on its
 * own line.
 */
package com.att.speech;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SpeakTextExampleTest
{
    @Test
    public void printsEachWordAsItIsSpoken() throws Exception
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            Class.forName("SpeakText").getMethod("main", String[].class)
                .invoke(null, (Object)new String[] { "file", "<jsml>Hello <emp>there</emp></jsml>" });
        }
        finally
        {
            System.setOut(stdout);
        }
        // %n gives the platform line separator that println writes.
        assertEquals(String.format("Hello%nthere%n"), out.toString());
    }
}
