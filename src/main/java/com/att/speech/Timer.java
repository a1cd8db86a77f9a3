package com.att.speech;

/**
 * <p>Title: Timer</p>
 *
 * A single timer of TimeMgr; logs the time between start and stop
 */
public class Timer{

	private long m_lStart;

	//start the timer
	public void start()
	{
		m_lStart = System.currentTimeMillis();
	}

	//stop the timer and log the elapsed time
	public void stop()
	{
		ATTAppLog.log("Timer: " + (System.currentTimeMillis() - m_lStart) + " ms", ATTLog.INFO);
	}
}
