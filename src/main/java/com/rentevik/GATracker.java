/*
 * Moves Google Analytics tracker calls onto one background thread. Each public tracking method
 * wraps its call in a Runnable and queues it. TrackerThread, started in the private constructor,
 * takes and runs those tasks in queue order. The instance* methods forward to the lazily created
 * singleton, and instanceStartNewSession supplies UnityPlayerExtended.activity as the context.
 */
package com.rentevik;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.peltera.tapdelight.UnityPlayerExtended;

import java.util.concurrent.LinkedBlockingQueue;

public class GATracker
{
	private static GATracker _instance = null;
	/**
	 * Unbounded, so add never blocks or fails on capacity; tasks run in the order they were added.
	 */
	private final LinkedBlockingQueue<Runnable>	_trackerQueue = new LinkedBlockingQueue<Runnable>();
	private Object								_lockObject	= new Object();
	private GoogleAnalyticsTracker				_tracker;
	private TrackerThread						_thread;
	private GATracker() 
	{
		_tracker = GoogleAnalyticsTracker.getInstance();
		_thread  = new TrackerThread();
		_thread.start();
	}
	public static GATracker getInstance()
	{
		if(_instance == null)
		{
			_instance = new GATracker();
		}
		
		return _instance;
	}
	public void instanceDispatch()
	{
		getInstance().dispatch();
	}
	public void instanceStopSession()
	{
		getInstance().stopSession();
	}
	public void instanceStartNewSession(String analyticsId)
	{
		getInstance().startNewSession(analyticsId, UnityPlayerExtended.activity);
	}
	public void instanceTrackPageView(String pageUrl)
	{
		getInstance().trackPageView(pageUrl);
	}
	public void instanceTrackEvent(String category, String action, String label, int value)
	{
		getInstance().trackEvent(category, action, label, value);
	}
	/**
	 * Only queues the call, so it returns before the session starts; calls queued after it run
	 * after it, in the new session.
	 */
	public void startNewSession(final String analyticsId, final Context context) {
		addToThreadQueue(new Runnable() {
			@Override
			public void run() {
				_tracker.startNewSession(analyticsId, context);
			}
		});
	}

	public void stopSession() {
		addToThreadQueue(new Runnable() {
			@Override
			public void run() {
				_tracker.stopSession();
			}
		});
	}

	public void trackPageView(final String pageURL) {
		addToThreadQueue(new Runnable() {
			@Override
			public void run() {
				_tracker.trackPageView(pageURL);
			}
		});
	}

	public void dispatch() {
		addToThreadQueue(new Runnable() {
			@Override
			public void run() {
				_tracker.dispatch();
			}
		});
	}

	public void trackEvent(final String category,final String action,final String label,final int value) {
			addToThreadQueue(new Runnable() {
			@Override
			public void run() {
				_tracker.trackEvent(category, action, label, value);
			}
		});
	}

	public void setReferrer(final String referrer) {
		addToThreadQueue(new Runnable() {
			@Override
			public void run() {
				_tracker.setReferrer(referrer);
			}
		});
	}

	/**
	 * Callers on any thread return at once; the tracker itself is touched only from TrackerThread.
	 */
	private void addToThreadQueue(Runnable r) {
		synchronized(_lockObject){
			_trackerQueue.add(r);
		}
	}
	private class TrackerThread extends Thread {
		@Override
		public void run() {
			// take blocks while the queue is empty. A task that throws has its stack trace
			// printed, and the loop goes on with the next task, so one bad call does not stop
			// later ones. The loop has no exit, so the thread runs as long as the process.
			while(true) {
				try {
					Runnable r = _trackerQueue.take();
					r.run();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
