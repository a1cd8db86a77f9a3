package com.att.speech.synthesis;

import com.att.speech.ATTAppLog;
import com.att.speech.ATTLog;
import com.att.speech.EngineEventDispatcher;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

import javax.speech.AudioException;
import javax.speech.AudioManager;
import javax.speech.Engine;
import javax.speech.EngineEvent;
import javax.speech.EngineException;
import javax.speech.EngineListener;
import javax.speech.EngineModeDesc;
import javax.speech.EngineProperties;
import javax.speech.EngineStateError;
import javax.speech.VocabManager;
import javax.speech.synthesis.JSMLException;
import javax.speech.synthesis.Speakable;
import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.SpeakableListener;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerEvent;
import javax.speech.synthesis.SynthesizerListener;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.SynthesizerProperties;
import javax.speech.synthesis.Voice;

/**
 * NVBaseSynth implements the engine state bookkeeping and event dispatching
 * of javax.speech.synthesis.Synthesizer and javax.speech.Engine.
 * State bits used: Engine.ALLOCATED, Engine.DEALLOCATED, Engine.PAUSED,
 * Engine.RESUMED, Synthesizer.QUEUE_EMPTY, Synthesizer.QUEUE_NOT_EMPTY.
 *
 **/
public abstract class NVBaseSynth implements Engine, Synthesizer {

  protected EngineEventDispatcher m_engEvtDispatcher;
  protected SpeakableEventDispatcher m_speakableEvtDispatcher;
  protected SynthesizerEventDispatcher m_synthesizerEvtDispatcher;
  protected NVSynthProperties m_synthProperties;
  protected VocabManager m_vocabManager;
  protected AudioManager m_audioManager;
  protected EngineModeDesc m_modeDesc;
  protected long m_lEngineState;
  protected int m_pEngine;

  /**
   * Constructor that initializes the internal data structures
   * @param desc SynthesizerModeDesc for this Synthesizer
   */
  public NVBaseSynth(EngineModeDesc desc) throws PropertyVetoException {
    m_pEngine = 0;
    // desc must be a SynthesizerModeDesc, because it is cast below. Any other EngineModeDesc
    // throws ClassCastException.
    m_modeDesc = desc;
    m_audioManager = null;
    m_synthProperties = new NVSynthProperties();
    m_engEvtDispatcher = new EngineEventDispatcher();
    m_speakableEvtDispatcher = new SpeakableEventDispatcher();
    m_synthesizerEvtDispatcher = new SynthesizerEventDispatcher();

    // The state starts as DEALLOCATED, PAUSED and QUEUE_EMPTY, so a freshly allocated engine still
    // reports PAUSED until resume() is called.
    m_lEngineState = 0;
    // set the default state to deallocated, paused and queue empty
    setStateBit(Engine.DEALLOCATED);
    setStateBit(Engine.PAUSED);
    setStateBit(Synthesizer.QUEUE_EMPTY);

    // use the first voice of the mode description, if any
    SynthesizerModeDesc smd = (SynthesizerModeDesc)desc;
    Voice voices[] = smd.getVoices();
    // Only the first voice is applied. With an empty array the default voice of NVSynthProperties
    // stays. No property listener is registered yet, so this setVoice commits nothing to an
    // engine.
    if(voices.length != 0)
      m_synthProperties.setVoice(voices[0]);
  }

  /**
   * Utility function for setting an engine "flag" from the m_lEngineState field
   * NOTE: Doesn't fire an event
   * @param state state that is to be OR'd with m_lEngineState
   */
  protected void setStateBit(long state) {
    // Bits are only added here. Callers pair this with unsetStateBit of the opposite state
    // (ALLOCATED/DEALLOCATED, PAUSED/RESUMED, QUEUE_EMPTY/QUEUE_NOT_EMPTY) so exactly one of each
    // pair stays set.
    m_lEngineState |= state;
  }

  /**
   * Utility function for unsetting an engine "flag" from the m_lEngineState field
   * NOTE: Doesn't fire an event
   * @param state bits that are to be cleared in m_lEngineState
   */
  protected void unsetStateBit(long state) {
    // Clears only the given bits. For example, state 0b0110 with argument 0b0010 leaves 0b0100.
    m_lEngineState &= ~state;
  }

  /**
   * Adds the specified engine listener to start receiving engine events.
   * @param el listener to add
   */
  public void addEngineListener(EngineListener el) {
    m_engEvtDispatcher.addListener(el);
  }

  /**
   * Adds a synthesizer listener to receive synthesizer events from this synthesizer.
   * @param sl listener to add
   */
  public void addSynthesizerListener(SynthesizerListener sl) {
    m_synthesizerEvtDispatcher.addListener(sl);
  }

  /**
   * Causes the engine to transition to the allocated state.
   * Throws an EngineStateError if the engine is already allocated.
   */
  public void allocate()
    throws EngineStateError, EngineException {
      // The base class only flips state bits and fires no event. NVSynth creates the native engine
      // and fires ENGINE_ALLOCATED after this returns.
      if(testEngineState(Engine.ALLOCATED))
	throw new EngineStateError("Engine already allocated");
      
      // we're allocating so our engine state changes
      setStateBit(Engine.ALLOCATED);
      unsetStateBit(Engine.DEALLOCATED);
    }

  /**
   * Causes the engine to transition to the deallocated state.
   * Throws an EngineStateError if the engine is already deallocated.
   */
  public void deallocate()
    throws EngineStateError, EngineException {
      // Same pairing in reverse. A second deallocate without an allocate in between throws
      // EngineStateError.
      if(testEngineState(Engine.DEALLOCATED))
	throw new EngineStateError("Engine already deallocated");

      setStateBit(Engine.DEALLOCATED);
      unsetStateBit(Engine.ALLOCATED);
    }

  /**
   * Returns the AudioManager for dealing with player and recorder objects.
   * @return AudioManager
   */
  public AudioManager getAudioManager() {
    return m_audioManager;
  }

  /**
   * Returns the mode description this engine was created with.
   * @return javax.speech.EngineModeDesc
   */
  public EngineModeDesc getEngineModeDesc() throws SecurityException {
    return m_modeDesc;
  }

  /**
   * Gets the properties of this engine.
   */
  public EngineProperties getEngineProperties() {
    return m_synthProperties;
  }

  /**
   * Returns the current state of the engine.
   * @return long bitfield with set bits in the positions corresponding to the associated states
   */
  public long getEngineState() {
    return m_lEngineState;
  }

  /**
   * Returns the javax.speech.VocabManager for this engine.
   * @return javax.speech.VocabManager for the current speech engine
   */
  public VocabManager getVocabManager() throws EngineStateError {
    verifyAllocated();
    return m_vocabManager;
  }

  /**
   * Marks the engine as paused. Throws an EngineStateError if the
   * engine is not allocated.
   */
  public void pause() throws EngineStateError {
    // Pausing and resuming only change state bits here. No event is fired and no output is
    // stopped.
    verifyAllocated();
    // we need to set the paused state and unset the resumed state
    setStateBit(Engine.PAUSED);
    unsetStateBit(Engine.RESUMED);
  }

  /**
   * Removes the specified engine listener
   * @param el listener to remove
   */
  public void removeEngineListener(EngineListener el) {
    m_engEvtDispatcher.removeListener(el);
  }

  /**
   * Marks the engine as resumed. Throws an EngineStateError if the
   * engine is not allocated.
   */
  public void resume() throws EngineStateError, AudioException {
    verifyAllocated();
    // we need to set the resumed state and unset the paused state
    setStateBit(Engine.RESUMED);
    unsetStateBit(Engine.PAUSED);
  }

  /**
   * Blocks the current thread until the engine is in the desired state.
   * @param state bitfield with selected state set
   */
  public void waitEngineState(long state) throws IllegalArgumentException, InterruptedException {
    // Polls every 5 ms with no timeout, and only InterruptedException ends the wait early. All
    // requested bits must be set at once, and a state of 0 returns immediately.
    while((getEngineState() & state) != state) {
      Thread.sleep(5);
    }
  }

  /**
   * Tests whether the engine state corresponding to the set bits specified by state are all set.
   */
  public boolean testEngineState(long state) throws IllegalArgumentException {
    // Every bit in state must be set, so one matching bit out of several is not enough. A state of
    // 0 always tests true.
    if((getEngineState() & state) == state)
      return true;
    else
      return false;
  }

  /**
   * Adds a SpeakableListener to this Synthesizer
   * @param sl the SpeakableListener object to add
   */
  public void addSpeakableListener(SpeakableListener sl) {
    m_speakableEvtDispatcher.addListener(sl);
  }

  /**
   * Cancels the current output and removes all queued requests for this engine.
   * Here it only checks that the engine is allocated.
   */
  public void cancelAll() throws EngineStateError {
    verifyAllocated();
  }

  /**
   * Cancels current output and continues on to the next item in the queue for this engine.
   * Here it only checks that the engine is allocated.
   */
  public void cancel() throws EngineStateError {
    verifyAllocated();
  }

  /**
   * Cancels the indicated source (set of text) in this Synthesizer
   * @param source the source object from a SpeakableEvent
   *
   * <B> IMPLEMENTATION NOTE: </B>
   * This function only checks that the engine is allocated.
   */
  public void cancel(Object source) throws EngineStateError, IllegalArgumentException {
    verifyAllocated();
  }

  /**
   * Queue enumeration isn't supported; always returns null.
   */
  public Enumeration enumerateQueue() throws EngineStateError {
    verifyAllocated();
    // Callers get null even on an allocated engine.
    return null;
  }

  /**
   * Gets the SynthesizerProperties of this Synthesizer
   * @return SynthesizerProperties associated with this engine
   */
  public SynthesizerProperties getSynthesizerProperties() {
    return m_synthProperties;
  }

  /**
   * Converts the text supplied to a phonemic representation
   * @param text text to convert to a phonemic representation
   *
   * <p><b>IMPLEMENTATION NOTE:</b>
   * Not supported; always returns null.
   */
  public String phoneme(String text) throws EngineStateError {
    verifyAllocated();
    return null;
  }

  /**
   * Removes a SpeakableListener from this Synthesizer
   * @param sl the SpeakableListener object to remove
   */
  public void removeSpeakableListener(SpeakableListener sl) {
    m_speakableEvtDispatcher.removeListener(sl);
  }

  /**
   * Checks that the engine is allocated and marks the queue as not empty.
   * @param text to be spoken as plain text
   * @param listener handler to receive events for this request
   */
  public void speakPlainText(String text, SpeakableListener listener) throws EngineStateError {
    verifyAllocated();
    // Runs before subclasses hand text to the engine, so the QUEUE_EMPTY set by a later
    // onQueueEmpty callback is not overwritten by this call.
    setQueueFlag(false);
  }

  /**
   * Checks that the engine is allocated and marks the queue as not empty.
   * @param JSMLtext specifes the text to speak
   * @param listener SpeakableListener associated with the source of text to speak
   */
  public void speak(Speakable JSMLtext, SpeakableListener listener) throws EngineStateError, JSMLException {
    verifyAllocated();
    setQueueFlag(false);
  }

  /**
   * Checks that the engine is allocated and marks the queue as not empty.
   * @param JSMLurl specifes the URL of the text to speak
   * @param listener SpeakableListener associated with the source of text to speak
   *
   */
  public void speak(URL JSMLurl, SpeakableListener listener)
    throws EngineStateError, IOException, MalformedURLException, JSMLException {
    verifyAllocated();
    setQueueFlag(false);
  }

  /**
   * Checks that the engine is allocated and marks the queue as not empty.
   * @param JSMLText the text to speak
   * @param listener SpeakableListener associated with the source of text to speak
   */
  public void speak(String JSMLText, SpeakableListener listener) throws EngineStateError, JSMLException
  {
    verifyAllocated();
    setQueueFlag(false);
  }

  protected void verifyAllocated() throws EngineStateError {
    // Shared guard for most operations. Listener add/remove, property getters and event dispatch
    // work in any state.
    if(!testEngineState(Engine.ALLOCATED))
      throw new EngineStateError("Engine not allocated");
  }

  /**
   * Utility function for toggling between the queue empty
   * and queue not empty state bits
   * @param bEmpty whether or not the queue is currently empty
   */
  public void setQueueFlag(boolean bEmpty) throws EngineStateError {
    // Also requires allocation, so a queue update arriving after deallocate throws
    // EngineStateError.
    verifyAllocated();

    if(bEmpty) {
      // queue is empty
      setStateBit(Synthesizer.QUEUE_EMPTY);
      unsetStateBit(Synthesizer.QUEUE_NOT_EMPTY);
    } else {
      // queue isn't empty
      unsetStateBit(Synthesizer.QUEUE_EMPTY);
      setStateBit(Synthesizer.QUEUE_NOT_EMPTY);
    }
  }

  public void dispatchEvent(EngineEvent evt) {
    // The dispatchEvent overloads only forward to the dispatcher for that event type. They change
    // no engine state.
    m_engEvtDispatcher.dispatch(evt);
  }

  public void dispatchEvent(SpeakableEvent evt) {
    m_speakableEvtDispatcher.dispatch(evt);
  }

  public void dispatchEvent(SynthesizerEvent evt) {
    m_synthesizerEvtDispatcher.dispatch(evt);
  }

  public void dispatchEvent(SpeakableListener priorityListener, SpeakableEvent evt) {
    // priorityListener is the listener given with the most recent speak call, passed alongside the
    // event.
    m_speakableEvtDispatcher.dispatch(priorityListener, evt);
  }

  /**
   * Utility function for retrieving the JSML doc in the URL
   * passed in to the speak method.
   * @param JSMLurl the URL where the JSML is located
   */
  protected String getJSMLDoc(URL JSMLurl) throws IOException {
    // Open a connection to the URL
    URLConnection urlCon = JSMLurl.openConnection();
    // Host, protocol and path are logged at INFO before any data is read.
    ATTAppLog.log("Connected to: " + JSMLurl.getHost(), ATTLog.INFO);
    ATTAppLog.log("\tProtocol: " + JSMLurl.getProtocol(), ATTLog.INFO);
    ATTAppLog.log("\tDocument:" + JSMLurl.getPath(), ATTLog.INFO);

    // Get an input stream to read from the URL connection
    StringBuffer b = new StringBuffer("");
    // Reads to the end of the stream in one call, so this blocks until the connection delivers all
    // data.
    InputStream input = urlCon.getInputStream();

    // Read all of the data from the URL, one byte per char
    int c = 0;
    // Each byte becomes one char of the same value (0-255), with no charset decoding. For example,
    // byte 0x41 becomes 'A'.
    while((c = input.read()) != -1){
      b.append((char) c);
    }

    // return the jsml doc
    return b.toString();
  }
}
