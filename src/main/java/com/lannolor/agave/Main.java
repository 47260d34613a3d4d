package com.lannolor.agave;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * The engine's launcher activity: it runs MainLogic on MainScreen's canvas and plays the MIDlet's
 * part (exit, platform requests) for it.
 */
public class Main extends Activity {
	private static final int MAX_FPS = 30;
	/** A frame longer than this many milliseconds counts as an interruption */
	private static final long INTERRUPT_INTERVAL = 1000;

	MainLogic mainLogic;
	MainScreen mainScreen;

	/** This port follows landscape changes */
	public static boolean hasLandscapeSupport() {
		return true;
	}

	/** This port reads no accelerometer */
	public static boolean hasAccelerometer() {
		return false;
	}

	/** Image type 1: AndroidImage */
	public static int getImageType() {
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLogic = new MainLogic();
		mainScreen = new MainScreen(mainLogic, this);
		View canvas;
		try {
			canvas = mainScreen.createCanvas(1, this, mainScreen);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		mainScreen.setMultiTouch(true);
		mainScreen.setMaxFps(MAX_FPS);
		mainScreen.setInterruptInterval(INTERRUPT_INTERVAL);
		setContentView(canvas);
		mainScreen.startCanvas();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mainScreen.pause(true);
		mainScreen.suspend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mainScreen.pause(false);
		mainScreen.restore();
		mainScreen.startCanvas();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mainScreen.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mainScreen.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return mainScreen.onTrackballEvent(event);
	}

	/**
	 * Releases what onCreate registered for the accelerometer: nothing, as this port reads none
	 * (hasAccelerometer() is false).
	 */
	public void deinitSensor() {
	}

	public void exitMidlet() {
		finish();
	}

	/**
	 * Opens the url in the application that handles it. Returns false: this activity need not exit
	 * first.
	 */
	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new ConnectionNotFoundException(url);
		}
		return false;
	}
}
