package com.att.speech;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * <p>Title: WavFile.java</p>
 *
 * Creates wav files from audio sent from the TTS Engine. Currently only supports
 * one data channel, so that if multiple channels are used they will all be
 * mussed together in the final output file.
 */
public class WavFile {

	//Standard size for PCM WAV headers
	private static final int PCM_HEADERLEN = 44;
	//Standard size for NON-PCM WAV headers
	private static final int NONPCM_HEADERLEN = 58;
	//Audio encoding constants
	public static final int ENC_PCM = 1;
	public static final int ENC_ALAW = 6;
	public static final int ENC_MULAW = 7;

	protected int m_nSampleRate;
	protected int m_nSampleWidth;
	protected short m_nChannels;
	protected int m_nEncType;
	/**
	 * One buffer per channel. Channels are stored separately and written back to back, not
	 * interleaved.
	 */
	protected ByteArrayOutputStream[] m_data;

	/**
	 * Constructor
	 * @param nEncType int Wav file encoding type, must be one of ENC_PCM, ENC_ALAW,
	 * or ENC_MULAW
	 * @param nSampleRate int Wav file sample rate
	 * @param nSampleWidth int Wav file sample width (i.e. bits per sample)
	 * @param nChannels short Number of audio channels
	 * @throws IllegalArgumentException
	 */
	public WavFile(int nEncType, int nSampleRate, int nSampleWidth, short nChannels)
		throws IllegalArgumentException
	{
		m_nSampleRate = nSampleRate;
		m_nSampleWidth = nSampleWidth;
		m_nChannels = nChannels;

		if (nEncType != ENC_PCM && nEncType != ENC_ALAW && nEncType != ENC_MULAW)
			throw new IllegalArgumentException("Illegal audio encoding type: " + nEncType);

		m_nEncType = nEncType;
		// A negative nChannels throws NegativeArraySizeException here. With zero channels,
		// writeData throws ArrayIndexOutOfBoundsException.
		m_data = new ByteArrayOutputStream[nChannels];
		for (short i=0; i < nChannels; i++)
			m_data[i] = new ByteArrayOutputStream(1024);
	}

	/**
	 * Write audio data to the buffer for channel 0
	 * @param bData byte[] Audio data
	 */
	public void writeData(byte[] bData)
	{
		m_data[0].write(bData, 0, bData.length);
	}

	/**
	 * Writes audio data to the buffer for the given channel
	 * @param bData byte[] Audio data
	 * @param nChannel short Channel number to write data to
	 */
	public void writeData(byte[] bData, short nChannel)
	{
		// nChannel must be in 0..nChannels-1, or ArrayIndexOutOfBoundsException is thrown.
		m_data[nChannel].write(bData, 0, bData.length);
	}

	/**
	 * Output the wav file header to stdout
	 * @throws Exception
	 */
	public void outputHeader()
		throws Exception
	{
	   	// Output wav file header

		// Write chunk data size (file length not including other headers)
		writeString("RIFF");
		// Sends only the RIFF, fmt and optional fact parts to standard output, with no data chunk.
		// The size field is the fixed 44, not counting audio.
		write4Byte(PCM_HEADERLEN);  // 44 standard header length for PCM wav

		// Write format ("WAVE")
		writeString("WAVE");

	      // Write "fmt" chunk
		writeString("fmt ");
		write4Byte(18);  // PCM fmt info length is always 18
		write2Byte(m_nEncType);  // compression id 1 = PCM
		write2Byte(m_nChannels); // mono or stereo
		write4Byte(m_nSampleRate); // sample rate
		// Byte rate example: 8000 Hz, 1 channel and 16 bits give 8000*1*2 = 16000. The width uses
		// integer division by 8.
		write4Byte(m_nSampleRate * m_nChannels * (m_nSampleWidth/8));
								 // bytes per second
		write2Byte((m_nSampleWidth/8) * m_nChannels); // data frame size in bytes
		write2Byte(m_nSampleWidth * m_nChannels); // bits per sample
		write2Byte(0); // extra fmt bytes

		// A-law and mu-law get a fact chunk whose sample count is always written as 0.
		if (m_nEncType != ENC_PCM)
		{
			writeString("fact");
			write4Byte(0); // sample count for non-PCM = (dwDataLen*nCh*8) / (wBitsPerSam*nCh)
		}
	}

	/**
	 * Writes a wav file to disk, consisting of a standard header prepended to
	 * this class's audio data.
	 * @param sWaveFile String Name of the file to write to
	 * @throws Exception
	 */
	public void writeWavFile(String sWaveFile)
		throws Exception
	{
	   	// Write wav file

		FileOutputStream out = new FileOutputStream(sWaveFile);

		// This is the sum of all channel buffers. It is used for both the RIFF size and the data
		// chunk length.
		int totalSize=0;
		for (int cnt=0; cnt < m_nChannels; cnt++)
			totalSize += m_data[cnt].size();

		// Write chunk data size (file length not including other headers)
		writeString("RIFF", out);
		write4Byte(PCM_HEADERLEN+totalSize, out);  // 44 standard header length for PCM wav

		// Write format ("WAVE")
		writeString("WAVE", out);

		// Write "fmt" chunk
		writeString("fmt ", out);
		write4Byte(18, out);  		// PCM fmt info length is always 18
		write2Byte(m_nEncType, out);  	// compression id 1 = PCM
		write2Byte(m_nChannels, out); 	// mono or stereo
		write4Byte(m_nSampleRate, out); // sample rate
		write4Byte(m_nSampleRate * m_nChannels * (m_nSampleWidth/8), out);
					// bytes per second
		write2Byte((m_nSampleWidth/8) * m_nChannels, out); 	// data frame size in bytes
		write2Byte(m_nSampleWidth * m_nChannels, out); 	// bits per sample
		write2Byte(0, out); // extra fmt bytes

		 // Write "fact" chunk if type is not PCM
		if (m_nEncType != ENC_PCM)
		{
			writeString("fact", out);
			write4Byte(0, out); // sample count for non-PCM = (dwDataLen*nCh*8) / (wBitsPerSam*nCh)
		}

		// Write "data" chunk
		writeString("data", out);
		write4Byte(totalSize, out);
		// Channel 0's bytes come first, then channel 1's, and so on, so multi-channel output is
		// not interleaved.
		for (int cnt=0; cnt < m_nChannels; cnt++)
		    out.write(m_data[cnt].toByteArray(), 0, m_data[cnt].size());

		out.flush();
		out.close();
	}

	/**
	 * Output a string to a wav file
	 * @param s String
	 * @param out FileOutputStream
	 * @throws Exception
	 */
	protected void writeString(String s, FileOutputStream out)
		throws Exception
	{
		// Writes only the low byte of each char, so tags must be ASCII.
		for (int i=0; i < s.length(); i++)
			out.write(s.charAt(i));
	}

	/**
	 * Output a string to stdout
	 * @param s String
	 * @throws Exception
	 */
	protected void writeString(String s)
		throws Exception
	{
		for (int i=0; i < s.length(); i++)
			System.out.write(s.charAt(i));
	}

	/**
	 * Writes 4 bytes to a wav file
	 * @param n int Value to write
	 * @param out FileOutputStream
	 * @throws Exception
	 */
	protected void write4Byte(int n, FileOutputStream out)
		throws Exception
	{
		// b holds the most significant byte at index 0. Writing from index 3 down gives the
		// little-endian order WAV uses: 44100 is 0xAC44, written as 44 AC 00 00.
		byte[] b = intTo4Bytes(n);
		for (int i=3; i >= 0; i--)
			out.write(b[i]);



	}

	/**
	 * Writes 4 bytes to stdout
	 * @param n int value to write
	 */
	protected void write4Byte(int n)
	{
		byte[] b = intTo4Bytes(n);
		for (int i=3; i >= 0; i--){

			System.out.write(b[i]);
		}
	}

	/**
	 * Writes 2 bytes to a wav file
	 * @param n int Value to write
	 * @param out FileOutputStream
	 * @throws Exception
	 */
	protected void write2Byte(int n, FileOutputStream out)
		throws Exception
	{
		byte[] b = intTo2Bytes(n);
		// Same reversal for 2 bytes: 1 is written as 01 00.
		for (int i=1; i >= 0; i--)
			out.write(b[i]);
	}

	/**
	 * Writes 2 bytes to stdout
	 * @param n int
	 * @throws Exception
	 */
	protected void write2Byte(int n)
		throws Exception
	{
		byte[] b = intTo2Bytes(n);
		for (int i=1; i >= 0; i--)

			System.out.write(b[i]);
	}

	/**
	 * Convert integer to 4 byte array
	 * @param n int
	 * @return byte[]
	 */
	protected byte[] intTo4Bytes(int n)
	{
	   byte[] b = new byte[4];
	   int posn = 0;
	   int ans = n;
	   int resid = 0;

	   for (int i=0; i < 4; i++)
	   	   b[i] = 0;

	  // Fills from the low end and stops once the value is used up, leaving the leading bytes at
	  // 0.
	  posn = 3;
	  while (  (ans !=0) && (posn>=0) )
	  {
	  	resid = ans % 256;
	  	ans = ans / 256;
	  	b[posn--] = (byte)resid;
	  }
	  return b;
	}

	/**
	 * Convert integer to 2 byte array
	 * @param n int
	 * @return byte[]
	 */
	protected byte[] intTo2Bytes(int n)
	{
	   byte[] b = new byte[2];
	   int posn = 0;
	   int ans = n;
	   int resid = 0;

	   for (int i=0; i < 2; i++)
	   	   b[i] = 0;

	  // Only two bytes are filled, so values above 65535 keep their low 16 bits: 0x12345 gives b =
	  // {0x23, 0x45}.
	  posn = 1;
	  while (  (ans !=0) && (posn>=0) )
	  {
	  	resid = ans % 256;
	  	ans = ans / 256;
	  	b[posn--] = (byte)resid;
	  }
	  return b;
	}
}
