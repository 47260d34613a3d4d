/*
 * Drives the Main activity under MidpTestRunner and checks how the engine's canvas loop, touch and
 * key input, surface size, pause and resume, and URL opening reach MainLogic and MainScreen. Each
 * test starts from a fresh activity sized to 480x800 portrait, with MainLogic.counter reset to 0
 * and all GameImages disposed. Each test ends by finishing the main screen and waiting for the
 * activity to finish. The loop runs apart from the test thread, so conditions on its counters are
 * polled through await rather than checked once.
 */
package com.lannolor.agave;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lannolor.agave.system.canvas.AndroidView;
import com.lannolor.agave.ui.GameImage;

import java.util.function.BooleanSupplier;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(MidpTestRunner.class)
public class MainTest {
	private ActivityController<Main> controller;
	private Main main;
	private SurfaceView view;
	private MainLogic logic;

	@Before
	public void launch() {
		// counter is static and survives from one test to the next, so it is zeroed before the
		// frame-count checks.
		MainLogic.counter = 0;
		// GameImage keeps a static cache by name; clearing it lets a test see this launch load the
		// pointer image again.
		GameImage.dispose();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		logic = main.mainLogic;
		view = (SurfaceView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		size(480, 800);
	}

	@After
	public void finish() throws Exception {
		main.mainScreen.finish();
		await(main::isFinishing);
	}

	/**
	 * Polls up to 300 times, 10 ms apart, which is about 3 seconds, then asserts once more so that
	 * a condition never reached fails the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private void size(int w, int h) {
		// Emits surfaceChanged through the shadow surface holder, which is how the engine learns
		// the screen size in these tests.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(1, w, h);
	}

	/** Pointers as id, x, y triples */
	private void touch(int action, int... p) {
		// Each pointer takes three ints, so 6 values make 2 pointers, and a trailing remainder is
		// dropped by the integer division.
		int n = p.length / 3;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = p[3 * i];
			coords[i] = new PointerCoords();
			coords[i].x = p[3 * i + 1];
			coords[i].y = p[3 * i + 2];
		}
		// Callers put the pointer index of a POINTER_DOWN or POINTER_UP into bits 8 and up of
		// action, as in index << 8.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void assertPointer(boolean down, int x, int y) {
		assertEquals(down, logic.pointerDown);
		assertEquals(x, logic.pointerX);
		assertEquals(y, logic.pointerY);
	}

	@Test
	public void launchRunsTheCanvasLoopThatThinksAndDrawsCappedFrames() throws Exception {
		assertTrue(view instanceof AndroidView);
		await(() -> MainLogic.counter > 3 && GameImage.find(MainLogic.POINTER_IMAGE) != null);
		// 1000 / 30 is 33 in integer division, the frame time at 30 frames per second that the
		// test name calls capped.
		await(() -> MainScreen.frameTick == 1000 / 30);

		touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// Drawing one frame by hand into a bitmap makes its pixels readable. The first drawn rect
		// spans the full 480 width in opaque black. The pointer image's left edge falls 12 pixels
		// left of the touch, so 88,211 is orange and 87,200 is still clear.
		main.mainScreen.draw(new Graphics(canvas));
		assertEquals(480, shadowOf(canvas).getDrawnRect(0).right, 0);
		assertEquals(0xff000000, shadowOf(canvas).getDrawnRect(0).paint.getColor());
		assertEquals(0xffff8800, frame.getPixel(100 - 12, 200 + 11));
		assertEquals(0, frame.getPixel(100 - 13, 200));
	}

	@Test
	public void touchesReachTheLogicTrackingOnePointer() {
		touch(MotionEvent.ACTION_DOWN, 0, 10, 10);
		// Index 1 in the high byte marks pointer id 1 as the new one, and the logic now follows it
		// at 20,20.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 10, 10, 1, 20, 20);
		assertPointer(true, 20, 20);
		touch(MotionEvent.ACTION_MOVE, 0, 11, 11, 1, 21, 21);
		assertPointer(true, 21, 21);
		touch(MotionEvent.ACTION_POINTER_DOWN | 2 << 8, 0, 11, 11, 1, 21, 21, 2, 30, 30);
		// Lifting the followed pointer reports up at its last spot, 21,21, even though ids 0 and 2
		// are still down.
		touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 0, 11, 11, 1, 21, 21, 2, 30, 30);
		assertPointer(false, 21, 21);
		touch(MotionEvent.ACTION_MOVE, 0, 12, 12, 2, 32, 32);
		// With the followed pointer gone, moves report the position of the pointer at index 0
		// without setting down.
		assertPointer(false, 12, 12);
		// the lifted pointer is the one of id 2, at index 1
		touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, 0, 12, 12, 2, 32, 32);
		// The up reports the lifted pointer's position, 32,32, taken from its index and not from
		// id 1.
		assertPointer(false, 32, 32);
		touch(MotionEvent.ACTION_UP, 0, 13, 13);
		assertPointer(false, 13, 13);
		// a pointer of id 3 goes down at index 1
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 0, 13, 13, 3, 40, 40);
		assertPointer(true, 40, 40);

		// With multi-touch off, a single pointer's DOWN, MOVE and UP are each followed directly.
		main.mainScreen.setMultiTouch(false);
		touch(MotionEvent.ACTION_DOWN, 0, 5, 6);
		assertPointer(true, 5, 6);
		touch(MotionEvent.ACTION_MOVE, 0, 7, 8);
		assertPointer(true, 7, 8);
		touch(MotionEvent.ACTION_UP, 0, 9, 9);
		assertPointer(false, 9, 9);
	}

	@Test
	public void keysAndTrackballReachTheLogicAsEngineCodes() {
		// DPAD_UP and MENU map to engine codes 85 and 93, held in the order pressed, and dispatch
		// returns true for a mapped key.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("[85, 93]", logic.keysHeld.toString());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		// A key with no mapping is not consumed, so dispatch returns false and keysHeld is
		// unchanged.
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals("[93]", logic.keysHeld.toString());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// A trackball x of -1 gives 88, a y of 1 gives 87, and a 0.1 move gives none. Each
		// trackball event therefore replaces the held set instead of adding to it.
		main.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -1, 0, 0));
		assertEquals("[88]", logic.keysHeld.toString());
		main.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1, 0));
		assertEquals("[87]", logic.keysHeld.toString());
		main.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0.1f, 0));
		assertEquals("[]", logic.keysHeld.toString());
	}

	@Test
	public void surfaceSizeSetsScreenAndLandscapeMode() {
		// At 480x800, halfWidth is 240 and the screen is portrait. Turning the surface to 800x480
		// gives width 800, tmpHalfWidth 400 and landscape, and hasProperDimensions then turns
		// false.
		assertEquals(240, MainLogic.halfWidth);
		assertFalse(logic.landscape);
		assertTrue(main.mainScreen.hasProperDimensions());
		size(800, 480);
		assertEquals(800, MainLogic.width);
		assertEquals(400, MainLogic.tmpHalfWidth);
		assertTrue(logic.landscape);
		assertFalse(main.mainScreen.hasProperDimensions());
	}

	@Test
	public void pauseSuspendsTheLoopAndResumeRestartsIt() throws Exception {
		// Pause and resume each add one to interruptions, so the baseline is read first.
		int interruptions = logic.interruptions;
		controller.pause();
		assertTrue(main.mainScreen.isPaused());
		assertFalse(main.mainScreen.isReadyToExit());
		assertEquals(interruptions + 1, logic.interruptions);
		// Two samples taken 100 ms apart must match, which shows that the loop thinks no frames
		// while paused.
		Thread.sleep(100);
		int frames = MainLogic.counter;
		Thread.sleep(100);
		assertEquals(frames, MainLogic.counter);
		assertFalse(main.isFinishing());

		controller.resume();
		assertFalse(main.mainScreen.isPaused());
		await(() -> MainLogic.counter > frames);
		assertEquals(interruptions + 2, logic.interruptions);
		// These two direct calls raise interruptions by one in total, so only one of the pair is
		// counted.
		main.mainScreen.handleInterruption(0, 1000);
		main.mainScreen.handleInterruption(0, 1001);
		assertEquals(interruptions + 3, logic.interruptions);
	}

	@Test
	public void goToUrlOpensTheUrlOrThrowsWithoutHandler() throws Exception {
		// checkActivities(true) makes startActivity fail when no activity resolves the intent, and
		// goToUrl must then throw ConnectionNotFoundException.
		shadowOf(main.getApplication()).checkActivities(true);
		try {
			main.mainScreen.goToUrl("http://127.0.0.1/game");
			fail();
		} catch (ConnectionNotFoundException expected) {
		}
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://127.0.0.1/game"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Once a resolver is registered for the VIEW intent, the start succeeds, goToUrl returns
		// false and the started intent carries the same URI.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, browser);
		assertFalse(main.mainScreen.goToUrl("http://127.0.0.1/game"));
		assertEquals(view.getData(), shadowOf(main).getNextStartedActivity().getData());
	}
}
