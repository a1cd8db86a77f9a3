/*
 * Exercises the engine central that builds synthesizer mode descriptions from speech properties:
 * listing every mode, filtering by mode name, creating engines by mode and engine name, filling in
 * a country when only the language is given, and returning no list when there are no properties.
 */
package com.att.speech;

import static org.junit.Assert.*;

import com.att.speech.synthesis.NVAudibleSynth;
import com.att.speech.synthesis.NVSynthModeDesc;
import com.att.speech.synthesis.NVWavFileSynth;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.speech.Central;
import javax.speech.EngineList;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.Voice;

import org.junit.Test;

public class ATTEngineCentralTest
{
    @Test
    public void listsTheModesOfSpeechPropertiesWithLocaleAndVoices() throws Exception
    {
        Central.registerEngineCentral("com.att.speech.ATTEngineCentral");
        EngineList all = Central.availableSynthesizers(null);
        // Two modes are expected, general and file, each under the Desktop engine name with a US
        // locale and the same two voices.
        assertEquals(2, all.size());
        for (Object o : all)
        {
            SynthesizerModeDesc desc = (SynthesizerModeDesc)o;
            assertEquals("Desktop", desc.getEngineName());
            assertTrue(desc.getModeName().equals("general") || desc.getModeName().equals("file"));
            assertEquals(Locale.US, desc.getLocale());
            // Voices become a sorted set of name, gender, age and style strings, so their order in
            // the description does not matter.
            Set<String> voices = new TreeSet<String>();
            for (Voice v : desc.getVoices())
                voices.add(v.getName() + "," + v.getGender() + "," + v.getAge() + "," + v.getStyle());
            assertEquals(new TreeSet<String>(Arrays.asList(
                "crystal," + Voice.GENDER_FEMALE + "," + Voice.AGE_YOUNGER_ADULT + ",casual",
                "mike," + Voice.GENDER_MALE + "," + Voice.AGE_MIDDLE_ADULT + ",business")), voices);
        }

        // A required description with only the mode name set matches just the file mode.
        EngineList file = Central.availableSynthesizers(new SynthesizerModeDesc(null, "file", null, null, null));
        assertEquals(1, file.size());
        assertEquals("file", ((SynthesizerModeDesc)file.get(0)).getModeName());
    }

    @Test
    public void createEngineByModeAndEngineName() throws Exception
    {
        assertTrue(Speech.create("general") instanceof NVAudibleSynth);
        assertTrue(Speech.create("file") instanceof NVWavFileSynth);

        Voice[] voices = { new Voice("mike", Voice.GENDER_MALE, Voice.AGE_MIDDLE_ADULT, null) };
        // Engine name Other yields no engine, while Serverlite with the same mode and voices gives
        // an audible synth, so the engine name also decides what gets created.
        assertNull(new NVSynthModeDesc("Other", "general", Locale.US, Boolean.FALSE, voices).createEngine());
        assertTrue(new NVSynthModeDesc("Serverlite", "general", Locale.US, Boolean.FALSE, voices).createEngine() instanceof NVAudibleSynth);
    }

    @Test
    public void voiceGroupFollowsLanguageWhenCountryIsLeftOut()
    {
        Vector<Voice> pool = new Vector<Voice>();
        pool.add(new Voice("mike", Voice.GENDER_MALE, Voice.AGE_MIDDLE_ADULT, null));
        HashMap<String, Vector<Voice>> pools = new HashMap<String, Vector<Voice>>();
        pools.put("voices", pool);

        // The spec lists engine, mode, language and voice pool name; with no country the locale
        // comes out as en_US, and the pool's single voice is attached.
        NVSynthModeDesc desc = new ATTEngineCentral().createSynthModeDesc(pools, "Desktop,general,en,voices");
        assertEquals(new Locale("en", "US"), desc.getLocale());
        assertEquals(1, desc.getVoices().length);
    }

    @Test
    public void noSpeechPropertiesListsNoEngines()
    {
        // A properties source that returns null makes createEngineList return null, not an empty
        // list.
        ATTEngineCentral central = new ATTEngineCentral() {
            protected Properties getSpeechProperties() { return null; }
        };
        assertNull(central.createEngineList(null));
    }
}
