/*
 * Timer task that asks the activity to drain the native command queue, on the timer's own thread,
 * each time it fires.
 */
package com.garvilin.chat;

import java.util.TimerTask;

class FifoPollTask extends TimerTask
{
	final MyActivity activity;

	FifoPollTask(MyActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.pollFifo();
	}
}
