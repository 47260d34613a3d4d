/*
 * Launches the Main activity under Robolectric through MidpTestRunner, gives its SurfaceView a
 * 480x800 size, and sends one touch at 120,300 and one DPAD_UP key. After a 300 ms pause it prints
 * the screen, pointer, key and frame state read from MainLogic and MainScreen. It then finishes
 * the main screen and polls up to 100 times, 20 ms apart, for the activity to report that it is
 * finishing.
 */
package com.lannolor.agave;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the engine: launches com.lannolor.agave.Main under Robolectric, gives its surface a size,
 * sends one touch and one key, and prints what MainLogic received. Run with
 * mvn -q test -Dtest=AgaveStart
 */
@RunWith(MidpTestRunner.class)
public class AgaveStart {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		SurfaceView view = (SurfaceView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 300, 0));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		// The sleep lets the running frame loop take in the events and think some frames before
		// its fields are read.
		Thread.sleep(300);
		MainLogic logic = main.mainLogic;
		System.out.println("screen " + MainLogic.width + "x" + MainLogic.height
				+ ", landscape " + logic.landscape + ", proper dimensions " + main.mainScreen.hasProperDimensions());
		System.out.println("pointer " + (logic.pointerDown ? "down" : "up") + " at " + logic.pointerX + "," + logic.pointerY);
		System.out.println("keys held " + logic.keysHeld + ", interruptions " + logic.interruptions
				+ ", frames thought " + MainLogic.counter);
		main.mainScreen.finish();
		for (int i = 0; i < 100 && !main.isFinishing(); i++) {
			Thread.sleep(20);
		}
		System.out.println("finished, activity finishing " + main.isFinishing());
	}
}
