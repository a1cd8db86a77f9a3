package com.att.speech.synthesis;

import com.att.speech.ATTAppLog;
import com.att.speech.ATTLog;
import com.att.speech.WavFile;

import java.beans.PropertyVetoException;

import javax.speech.EngineModeDesc;

/**
 *
 * NVWavFileSynth is a wrapper around the NVSynth implementation that
 * writes the synthesized speech of each speak request into a WAV file,
 * in the audio format set with setAudioFormat.
 *
 **/
public class NVWavFileSynth extends NVSynth {
  protected WavFile m_wavFile;
  protected String m_strFileName;

  public NVWavFileSynth(EngineModeDesc desc) throws PropertyVetoException {
    super(desc);
    m_strFileName = "speech.wav";
  }

  /**
   * Sets the name of the WAV file that the next speak requests write
   * @param sFileName name of the WAV file
   */
  public void setFileName(String sFileName) {
    m_strFileName = sFileName;
  }

  /**
   * onAudioData writes the audio data into the WAV file of the request
   * @param pData the raw audio data
   */
  public void onAudioData(byte[] pData) {
    super.onAudioData(pData);

    if(m_wavFile == null)
      m_wavFile = new WavFile(mapWAVAudioEncoding(m_nEncType), m_nSampleFreq, m_nSampleWidth, (short)1);
    m_wavFile.writeData(pData);
  }

  /**
   * onQueueEmpty writes the WAV file and the parent does the rest
   */
  public void onQueueEmpty() {
    if(m_wavFile != null) {
      try {
        m_wavFile.writeWavFile(m_strFileName);
      } catch(Exception e) {
        ATTAppLog.log("Couldn't write " + m_strFileName + ": " + e, ATTLog.ERROR);
      }
      m_wavFile = null;
    }

    super.onQueueEmpty();
  }
}
