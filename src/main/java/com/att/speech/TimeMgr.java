package com.att.speech;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: TimeMgr</p>
 *
 * Handles multiple timers
 */
public class TimeMgr{

	private Map timers = new HashMap();

	public TimeMgr(){
	}
	//start the timer with name
	public void start(String name)
	{
		getTimer(name).start();
	}

	//stop the timer with name
	public void stop(String name)
	{
		getTimer(name).stop();
	}

	private Timer getTimer(String name)
	{
		// Timers are created on first use by name, so stop on a name never started gets a fresh
		// timer.
		if( !timers.containsKey(name) ){
			timers.put(name,new Timer());
		}
		return (Timer)timers.get(name);
	}
}
