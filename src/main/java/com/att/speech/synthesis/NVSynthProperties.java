package com.att.speech.synthesis;

import com.att.speech.PropertyChangeEventDispatcher;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.speech.synthesis.SynthesizerProperties;
import javax.speech.synthesis.Voice;

/**
 * A class encapsulating the Synthesizer Properties Object.
 * <p>
 * Holds pitch, pitch range, speaking rate, volume and voice, and fires a
 * PropertyChangeEvent to the registered listeners whenever one of them is set.
 *
 */

public class NVSynthProperties implements SynthesizerProperties {

  /**
   * Pitch and pitch range are stored and announced, but NVSynth sends only voice, rate and volume
   * to the engine.
   */
  protected float m_fPitchRange, m_fPitch, m_fRate;
  protected float m_fVolume;
  protected Voice m_voice;
  protected PropertyChangeEventDispatcher m_propChangeDispatcher;

  /**
   * Constructor that sets up the object with reasonable defaults.
   */
  public NVSynthProperties() {
    // reset() runs before the dispatcher exists, which works only because reset() fires no events.
    reset();
    m_propChangeDispatcher = new PropertyChangeEventDispatcher();
  }

  /**
   * Reset properties values to their default values.
   */
  public void reset() {
    // Defaults are all 0 plus a fixed default voice. Since reset() fires no property change,
    // listeners such as NVSynth aren't told and don't recommit.
    m_fRate = 0;
    m_fPitchRange = 0;
    m_fPitch = 0;
    m_fVolume = 0;
    m_voice = new Voice("Mike", Voice.GENDER_MALE, 30, "business");
  }

  /**
   * Returns a synthesizer-supplied control Component
   */
  public Component getControlComponent() {
    // No control component is offered, so callers always get null.
    return null;
  }

  /**
   * Sets the current pitch range that the synthesizer will use to speak text.
   * @param fRange new value of the pitch range property
   */
  public void setPitchRange(float fRange) throws PropertyVetoException {
    // Events fire even when the new value equals the old one.
    Float oldValue = new Float(m_fPitchRange);
    m_fPitchRange = fRange;
    m_propChangeDispatcher.dispatch(
				    new PropertyChangeEvent(
							    this, "Pitch Range",
							    oldValue, new Float(fRange)));
  }

  /**
   * Returns the current pitch range that the synthesizer is using to speak text.
   */
  public float getPitchRange() {
    return m_fPitchRange;
  }

  /**
   * Sets the current pitch that the synthesizer will use to speak text.
   * @param fPitch new value of the pitch property
   */
  public void setPitch(float fPitch) throws PropertyVetoException {
    // Unlike the other setters, the event fires before the field changes, so a listener calling
    // getPitch() during dispatch still sees the old value.
    m_propChangeDispatcher.dispatch(
				    new PropertyChangeEvent(
							    this, "Pitch",
							    new Float(m_fPitch), new Float(fPitch)));
    m_fPitch = fPitch;
  }

  /** Returns the current pitch that the synthesizer is using to speak text. */
  public float getPitch() {
    return m_fPitch;
  }

  /** Sets the current speaking rate that the synthesizer will use to speak text. */
  public void setSpeakingRate(float fRate) throws PropertyVetoException {
    Float oldValue = new Float(m_fRate);
    m_fRate = fRate;
    m_propChangeDispatcher.dispatch(
				    new PropertyChangeEvent(
							    this, "Speaking Rate",
							    oldValue, new Float(fRate)));
  }

  /** Returns the current speaking rate that the synthesizer is using to speak text. */
  public float getSpeakingRate() {
    return m_fRate;
  }

  /**
   * Sets the current speaking volume that the synthesizer will use to speak text.
   * @param fVolume new value of the volume property
   */
  public void setVolume(float fVolume) throws PropertyVetoException {
    Float oldValue = new Float(m_fVolume);
    m_fVolume = fVolume;
    m_propChangeDispatcher.dispatch(
				    new PropertyChangeEvent(
							    this, "Volume",
							    oldValue, new Float(fVolume)));
  }

  /** Returns the current speaking volume that the synthesizer is using to speak text. */
  public float getVolume() {
    return m_fVolume;
  }

  /**
   * Sets the current voice of the synthesizer.
   * @param voice a voice that will be the new voice property of the synthesizer
   */
  public void setVoice(Voice voice) throws PropertyVetoException {
    // The field is set before dispatch, so a listener reading getVoice() during the event sees the
    // new voice.
    Voice oldVoice = m_voice;
    m_voice = voice;
    m_propChangeDispatcher.dispatch(
				    new PropertyChangeEvent(
							    this, "Voice",
							    oldVoice, voice));
  }

  /** Returns the current voice used by the synthesizer.
   * @return the current Voice used by the synthesizer
   */
  public Voice getVoice() {
    return m_voice;
  }

  /** Adds a listener for PropertyChangeEvents that are fired when a property is changed.
   * @param pcl the property change listener to add.
   * @see java.beans.PropertyChangeEvent */
  public void addPropertyChangeListener(PropertyChangeListener pcl) {
    m_propChangeDispatcher.addListener(pcl);
  }

  /** Removes a PropertyChangeListener.
   * @param pcl the property change listener to remove
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl) {
    m_propChangeDispatcher.removeListener(pcl);
  }
}
