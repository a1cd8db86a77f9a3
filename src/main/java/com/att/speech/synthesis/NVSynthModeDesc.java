package com.att.speech.synthesis;

import java.util.Locale;

import javax.speech.Engine;
import javax.speech.EngineCreate;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.Voice;

/**
 * NVSynthModeDesc is a subclass of SynthesizerModeDesc which
 * implements the EngineCreate interface.
 **/
public class NVSynthModeDesc extends SynthesizerModeDesc implements EngineCreate
{

  /**
   * Constructs a SynthesizerModeDesc, and sets all of the engine fields
   * to null and all of the synthesizer fields to their default values.
   */
  public NVSynthModeDesc()
  {
    super();
  }

  /**
   * Constructs a SynthesizerModeDesc specifying the locale,
   * setting all of the fields not set by the locale
   * to null and all of the booleans to false.
   * @param l the Locale to be set for this mode description.
   */
  public NVSynthModeDesc(Locale l)
  {
    super(l);
  }

  /**
   * Constructs a SynthesizerModeDesc using all of the parameters supplied.
   * @param engineName the string corresponding to a vendor's name.
   * @param modeName the name associated with one mode of a speech synthesis engine.
   * @param locale a locale for the mode of operation.
   * @param running a value that will be compared with the engine property running.
   * @param voices the voices of this mode.
   */
  public NVSynthModeDesc(String engineName, String modeName, Locale locale, Boolean running, Voice[] voices)
  {
    super(engineName, modeName, locale, running, voices);
  }

  /**
   * createEngine creates an Engine based on values in a mode descriptor.
   * @return an NVWavFileSynth for mode "file", an NVAudibleSynth otherwise,
   * or null if the engine couldn't be created
   */
  public Engine createEngine()
  {
    try
      {
        // The mode name must be exactly "file" to get WAV output; any other name gives audible
        // output. A null mode name throws NullPointerException, which is caught below.
        if(getModeName().equals("file"))
          return new NVWavFileSynth(this);
        else
          return new NVAudibleSynth(this);
      }
    catch(Exception e)
      {
        // Any Exception, including a PropertyVetoException for an unknown engine name, yields
        // null. Errors, such as a failed native library load, propagate.
        return null;
      }
  }
}
