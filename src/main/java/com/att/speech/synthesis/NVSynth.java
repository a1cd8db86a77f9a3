package com.att.speech.synthesis;

import com.att.speech.ATTAppLog;
import com.att.speech.ATTLog;
import com.att.speech.WavFile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.speech.Engine;
import javax.speech.EngineEvent;
import javax.speech.EngineException;
import javax.speech.EngineModeDesc;
import javax.speech.EngineStateError;
import javax.speech.synthesis.JSMLException;
import javax.speech.synthesis.Speakable;
import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.SpeakableListener;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerEvent;
import javax.speech.synthesis.Voice;

/**
 *
 * NVSynth encapsulates the Natural Voices TTS engine through native methods.
 * The native library loaded depends on the engine name of the mode description
 * ("Desktop", "ClientServer" or "Serverlite").
 *
 * Callbacks from the native engine:
 * <ul>
 * <li>onQueueEmpty : fires a SynthesizerEvent for the queue update and a
 * SpeakableEvent that the speech has finished.
 *
 * <li>onWordStarted : fires a SynthesizerEvent and a SpeakableEvent
 * that contains the current word being spoken, along with its
 * start and end index in the text.
 *
 * <li>onAudioData : the audio data; the first call fires a SpeakableEvent
 * that speaking has started. Subclasses send the data to its destination.
 * </ul>
 *
 * Changes of the synthesizer properties are committed to the engine
 * as soon as they happen.
 *
 **/
public class NVSynth extends NVBaseSynth implements PropertyChangeListener
{
  /**
   * Library-side encoding ids. mapTTSAudioEncoding and mapWAVAudioEncoding translate them for the
   * engine and for WAV files.
   */
  public static final int ENC_PCM			= 0;
  public static final int ENC_MULAW		= 1;
  public static final int ENC_ALAW		= 2;

  /**
   * Sample rates in Hz. setAudioFormat accepts only these two.
   */
  public static final int FREQ_LO		= 8000;
  public static final int FREQ_HI		= 16000;

  // Native Functions
  protected native int ttsCreateEngine(int logLevel, int port, String host);
  protected native void ttsDestroyEngine(int pEngine);
  protected native int ttsSpeakText(int pEngine, String text, int textType);
  protected native int ttsStop(int pEngine);
  protected native boolean ttsSetAudioFormat(int pEngine, int encType, int freq, int sampleWidth);
  protected native boolean ttsSetEngineProperties(int pEngine, String name, int age, int gender, float rate, float volume);

  /**
   * The engine name must match exactly to pick the native library. Any other name throws
   * PropertyVetoException after the base state is built, and a library that fails to load throws
   * UnsatisfiedLinkError.
   */
  public NVSynth(EngineModeDesc desc) throws PropertyVetoException {
    // The super constructor sets the first voice before this object registers as a property
    // listener, so that change is not committed. Properties reach the engine at allocate().
    super(desc);

    // load the native library for the requested engine
    if(desc.getEngineName().equals("Desktop"))
        System.loadLibrary("attjsapidt");
    else if(desc.getEngineName().equals("ClientServer"))
        System.loadLibrary("attjsapics");
    else if(desc.getEngineName().equals("Serverlite"))
        System.loadLibrary("attjsapisl");
    else
        throw new PropertyVetoException("Can't find an engine to load for: " + desc.getEngineName(), null);

    // Defaults are 16-bit PCM at 8000 Hz with the server on localhost port 7000. setAudioFormat
    // and setPortHost override them before allocate().
    m_priorityListener = null;
    m_nSampleWidth = 16;
    m_nSampleFreq = FREQ_LO;
    m_nEncType = ENC_PCM;
    m_nPort = 7000;
    m_strHost = "localhost";

    // register with the property change notification handler
    // of the synth properties so that we know when our props change.
    m_synthProperties.addPropertyChangeListener(this);
  }

  /**
   * Causes the engine to transition to the allocated state and creates
   * the native engine. Port, host and audio format are taken from
   * setPortHost and setAudioFormat.
   */
  public void allocate() throws EngineStateError, EngineException {
    super.allocate();

    // Port and host are read only here, so setPortHost after allocate() takes effect at the next
    // allocate. A zero handle means creation failed.
    m_pEngine = ttsCreateEngine(ATTAppLog.getLogLevel(), m_nPort, m_strHost);

    if(m_pEngine == 0)
      throw new EngineException("Unable to create Natural Voices TTS engine");

    // apply the current voice, rate and volume before setting the audio format
    commitEngineProperties();

    // Properties are committed before this because they need the handle from ttsCreateEngine. The
    // format is also read only here, and the encoding goes through mapTTSAudioEncoding because the
    // engine's codes differ from ENC_*.
    if(!ttsSetAudioFormat(m_pEngine, mapTTSAudioEncoding(m_nEncType), m_nSampleFreq, m_nSampleWidth))
      throw new EngineException("Couldn't set audio format.");

    // Reset so the first audio buffer of the next request fires SPEAKABLE_STARTED.
    m_bSpeakingStarted = false;

    // engine allocated event: from deallocated to allocated
    dispatchEvent(new EngineEvent(this, EngineEvent.ENGINE_ALLOCATED,
                                  Engine.DEALLOCATED, Engine.ALLOCATED));
  }

  /**
   * Commits the engine properties to the Natural Voice engine
   *
   */
  protected void commitEngineProperties() throws EngineException {
    Voice v = m_synthProperties.getVoice();
    float fRate = m_synthProperties.getSpeakingRate();
    float fVolume = m_synthProperties.getVolume();

    if(!ttsSetEngineProperties(m_pEngine, v.getName(),
			       mapAge(v.getAge()),
			       mapGender(v.getGender()), fRate, fVolume))
      throw new EngineException("Unable to set engine properties");
  }

  /**
   * Causes the engine to transition to the deallocated state.
   */
  public void deallocate() throws EngineStateError, EngineException {
    super.deallocate();

    // Called after the state bits change. The handle is then zeroed so the destroyed handle is not
    // passed again.
    ttsDestroyEngine(m_pEngine);
    m_pEngine = 0;

    // engine deallocated event: from allocated to deallocated
    dispatchEvent(new EngineEvent(this, EngineEvent.ENGINE_DEALLOCATED, Engine.ALLOCATED, Engine.DEALLOCATED));
  }

  /**
   * Passes the text to the TTS engine as plain text (text type 0).
   * @param s text to be spoken as plain text
   * @param sl handler to receive events for this request
   */
  public void speakPlainText(String s, SpeakableListener sl) throws EngineStateError {
    super.speakPlainText(s, sl);
    // Each request replaces the listener and text, so callbacks report only to the most recent
    // request.
    m_priorityListener = sl;
    m_lastText = s;

    // fire the first event once the engine has the text
    dispatchEvent(m_priorityListener, new SpeakableEvent(m_lastText, SpeakableEvent.TOP_OF_QUEUE));

    // Text type 0 is plain text, while the JSML overloads pass 1. TOP_OF_QUEUE fires before the
    // engine receives the text.
    ttsSpeakText(m_pEngine, s, 0);
  }

  public void cancelAll() {
    super.cancelAll();

    // Stops the native engine after the allocation check. The queue bits are not changed here.
    ttsStop(m_pEngine);
  }

  /**
   * Reads the JSML document at the supplied URL and passes it to the
   * TTS engine with text type 1.
   * @param JSMLurl the URL of the JSML text to speak
   * @param sl the handler to receive events for this request
   */
  public void speak(URL JSMLurl, SpeakableListener sl)
    throws EngineStateError, IOException, MalformedURLException, JSMLException
    {
      super.speak(JSMLurl, sl);
      m_priorityListener = sl;
      // The whole document is read before TOP_OF_QUEUE fires, so events carry the fetched JSML as
      // their source.
      m_lastText = getJSMLDoc(JSMLurl);

      // fire the first event once the engine has the text
      dispatchEvent(m_priorityListener, new SpeakableEvent(m_lastText, SpeakableEvent.TOP_OF_QUEUE));

      ttsSpeakText(m_pEngine, m_lastText, 1);
    }

  /**
   * Passes the JSML text of the supplied Speakable to the TTS engine
   * with text type 1.
   * @param JSMLtext the text to speak
   * @param sl SpeakableListener associated with the source of text to speak
   */
  public void speak(Speakable JSMLtext, SpeakableListener sl) throws EngineStateError, JSMLException
  {
    super.speak(JSMLtext, sl);
    m_priorityListener = sl;
    // The Speakable's JSML is read once, and events carry this string as their source.
    m_lastText = JSMLtext.getJSMLText();

    // fire the first event once the engine has the text
    dispatchEvent(m_priorityListener, new SpeakableEvent(m_lastText, SpeakableEvent.TOP_OF_QUEUE));

    ttsSpeakText(m_pEngine, m_lastText, 1);
  }

  /**
   * Passes the supplied JSML text to the TTS engine with text type 1.
   * @param JSMLText the text to speak
   * @param sl SpeakableListener associated with the source of text to speak
   */
  public void speak(String JSMLText, SpeakableListener sl)
    throws EngineStateError, JSMLException
    {
      super.speak(JSMLText, sl);
      m_priorityListener = sl;
      m_lastText = JSMLText;

      // fire the first event once the engine has the text
      dispatchEvent(m_priorityListener, new SpeakableEvent(m_lastText, SpeakableEvent.TOP_OF_QUEUE));

      ttsSpeakText(m_pEngine, m_lastText, 1);
    }

  /**
   * Sets the properties for the format of the audio stream.
   * @param nEncType audio encoding format description, one of ENC_MULAW, ENC_PCM, ENC_ALAW
   * @param nSampleFreq sample frequency for the specified encoding, one of FREQ_LO or FREQ_HI
   * @param nSampleWidth width for each sample, currently supports only 8 and 16 bits
   */
  public void setAudioFormat(int nEncType, int nSampleFreq, int nSampleWidth)
    throws IllegalArgumentException, EngineException
    {
      // All three values are checked before any is stored, so a rejected call leaves the previous
      // format intact.
      if(nEncType != ENC_PCM && nEncType != ENC_MULAW && nEncType != ENC_ALAW)
	throw new IllegalArgumentException("Couldn't set encoding to type: " + nEncType);
      else if(nSampleFreq != FREQ_LO && nSampleFreq != FREQ_HI)
	throw new IllegalArgumentException("Couldn't set sample frequency to: " + nSampleFreq);
      else if(nSampleWidth != 8 && nSampleWidth != 16)
	throw new IllegalArgumentException("Natural voices supports only 8 and 16 bit sample widths");

      // Only stored here. The engine receives the format at the next allocate().
      m_nSampleWidth = nSampleWidth;
      m_nEncType = nEncType;
      m_nSampleFreq = nSampleFreq;
    }

  /**
   * Sets the port and host connection information for the Natural Voices server
   * @param nPort the port on which the TTS server is listening
   * @param sHost the host on which the TTS server is running
   */
  public void setPortHost(int nPort, String sHost) {
    // Not validated. Used at the next allocate().
    m_nPort = nPort;
    m_strHost = sHost;
  }

  // maps a JSAPI voice age to the engine's age value
  protected int mapAge(int jsapiAge) {
    // Maps JSAPI ages to engine age codes. Unknown values fall back to 6, the same as
    // AGE_DONT_CARE.
    if(jsapiAge == Voice.AGE_CHILD)
      return 2;
    else if(jsapiAge == Voice.AGE_DONT_CARE)
      return 6;
    else if(jsapiAge == Voice.AGE_MIDDLE_ADULT || jsapiAge == Voice.AGE_YOUNGER_ADULT || jsapiAge == Voice.AGE_NEUTRAL)
      return 4;
    else if(jsapiAge == Voice.AGE_OLDER_ADULT)
      return 5;
    else if(jsapiAge == Voice.AGE_TEENAGER)
      return 3;
    else
      return 6;
  }

  // maps a JSAPI voice gender to the engine's gender value
  protected int mapGender(int jsapiGender) {
    // Neutral, don't-care and unknown genders all map to 4.
    int matchedGender = 0;

    if(jsapiGender == Voice.GENDER_NEUTRAL || jsapiGender == Voice.GENDER_DONT_CARE)
      matchedGender = 4;
    else if(jsapiGender == Voice.GENDER_MALE)
      matchedGender = 2;
    else if(jsapiGender == Voice.GENDER_FEMALE)
      matchedGender = 3;
    else
      matchedGender = 4;

    return matchedGender;
  }

  protected int mapTTSAudioEncoding(int audioEncFormat) {
    // Engine codes differ from ENC_*; for example, ENC_PCM (0) becomes 2. Unknown values are
    // treated as PCM.
    if(audioEncFormat == ENC_PCM)
      return 2;
    else if(audioEncFormat == ENC_MULAW)
      return 1;
    else if(audioEncFormat == ENC_ALAW)
      return 3;
    else
      return 2;
  }

  protected int mapWAVAudioEncoding(int audioEncFormat) {
    // Unknown encodings fall back to WAV PCM.
    if(audioEncFormat == ENC_PCM)
      return WavFile.ENC_PCM;
    else if(audioEncFormat == ENC_MULAW)
      return WavFile.ENC_MULAW;
    else if(audioEncFormat == ENC_ALAW)
      return WavFile.ENC_ALAW;
    else
      return WavFile.ENC_PCM;
  }

  /**
   * onAudioData receives the audio data from the native engine. Here it only
   * fires the speaking-started event on the first call; subclasses such as
   * NVWavFileSynth and NVAudibleSynth send the data to its destination.
   * @param pData the raw audio data
   */
  public void onAudioData(byte[] pData) {
    // Fires once per request, because the flag is cleared in allocate() and in onQueueEmpty.
    if(!m_bSpeakingStarted) {
      dispatchEvent(m_priorityListener, new SpeakableEvent(m_lastText, SpeakableEvent.SPEAKABLE_STARTED));
      m_bSpeakingStarted = true;
    }
  }

  public void onStarted() {}

  /**
   * onQueueEmpty fires the SynthesizerEvent for the queue update (with the
   * queue empty bit set in the new state) and the SpeakableEvent that the
   * speech has ended, then marks the queue as empty.
   */
  public void onQueueEmpty() {
    // The new state is the current state with QUEUE_EMPTY OR'd in. The stored bits change only at
    // setQueueFlag, after both events are delivered.
    dispatchEvent(new SynthesizerEvent(this, SynthesizerEvent.QUEUE_EMPTIED, false, getEngineState(), Synthesizer.QUEUE_EMPTY |getEngineState()));
    dispatchEvent(m_priorityListener, new SpeakableEvent(m_lastText, SpeakableEvent.SPEAKABLE_ENDED));
    m_bSpeakingStarted = false;
    // Throws EngineStateError if the engine was deallocated before this callback.
    setQueueFlag(true);
  }

  /**
   * onWordStarted fires a SynthesizerEvent and a SpeakableEvent that contains the
   * word being spoken, along with its start and end index in the text.
   */
  public void onWordStarted(String sWord, int startIdx, int endIdx) {
    // Old and new state are the same because a word boundary changes no state bits. The indices
    // are passed on as the engine gives them.
    dispatchEvent(new SynthesizerEvent(this,
                                       SynthesizerEvent.QUEUE_UPDATED,
                                       false,
                                       getEngineState(),
                                       getEngineState()));
    dispatchEvent(m_priorityListener,
                  new SpeakableEvent(m_lastText, SpeakableEvent.WORD_STARTED, sWord, startIdx, endIdx));
  }

  /**
   * Commits the engine properties whenever a property of the synth
   * changes; any error is logged.
   * @param evt the event containing the old and new values of the property.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    try {
      // Every property change recommits voice, rate and volume, including changes to pitch, which
      // is not sent. Exceptions are only logged because this listener method can't throw them.
      commitEngineProperties();
    } catch(Exception e) {
      ATTAppLog.log(e.toString(), ATTLog.ERROR);
    }
  }

  protected SpeakableListener m_priorityListener;
  protected String m_lastText;
  protected int m_nEncType, m_nSampleWidth, m_nSampleFreq, m_nPort;
  protected String m_strHost;

  // whether the speaking-started event was already fired
  protected boolean m_bSpeakingStarted;
}
