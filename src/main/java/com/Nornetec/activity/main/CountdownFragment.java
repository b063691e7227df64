/*
 * Shows a countdown to the start time in a FroConfigResult and reports to an optional listener
 * when it finishes. The result can arrive before or after the view exists, so setData,
 * onActivityCreated and onResume each repeat the same check: if result.startTime (milliseconds) is
 * later than NornetecApplication's current time, the view gets the target in seconds and starts.
 * onStop halts the view, and onResume restarts it from the stored result. The view's end callback
 * goes through MyCountdownListener to the CountdownFragmentEnd set by setEndListener.
 */
package com.Nornetec.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Nornetec.R;
import com.Nornetec.base.BaseFragment;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.model.result.FroConfigResult;
import com.Nornetec.view.CountdownView;
import com.Nornetec.viewinject.annotation.Find;

public class CountdownFragment extends BaseFragment
{
	@Find(R.id.countdownView)
	private CountdownView countdownView;
	private FroConfigResult result;
	private CountdownFragmentEnd endListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		countdownView.setCountdownListener(new MyCountdownListener());
		if (result != null)
		{
			// No countdown is started when the start time has already passed, so the view keeps
			// its previous state.
			long t = NornetecApplication.getCurrentTime().getTimeInMillis();
			if (result.startTime > t)
			{
				// The view takes seconds, so a startTime of 1,500,000 ms becomes a target of 1500.
				countdownView.setFinalDate(result.startTime / 1000);
				countdownView.start();
			}
		}
	}

	public void setData(FroConfigResult result)
	{
		this.result = result;
		// Before the view exists, the result is only stored, and onActivityCreated or onResume
		// starts the countdown later.
		if (countdownView != null)
		{
			long t = NornetecApplication.getCurrentTime().getTimeInMillis();
			if (this.result.startTime > t)
			{
				countdownView.setFinalDate(this.result.startTime / 1000);
				countdownView.start();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (result != null)
		{
			if (countdownView != null)
			{
				long t = NornetecApplication.getCurrentTime().getTimeInMillis();
				if (result.startTime > t)
				{
					countdownView.setFinalDate(result.startTime / 1000);
					countdownView.start();
				}
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (countdownView != null) countdownView.stop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_countdown_layout, null);
		return view;
	}
	
	public void setEndListener(CountdownFragmentEnd end)
	{
		this.endListener = end;
	}

	private class MyCountdownListener implements CountdownView.CountdownListener
	{
		@Override
		public void end()
		{
			// With no listener set, the end of the countdown is silently ignored.
			if (endListener != null) endListener.end();
		}
	}

	public interface CountdownFragmentEnd
	{
		public void end();
	}
}
