package com.lannolor.agave.system.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannolor.agave.MainScreen;

import javax.microedition.lcdui.Graphics;

/**
 * The engine's canvas: a SurfaceView whose size and touches go to MainScreen, and whose run() is
 * the game loop of the canvas thread.
 */
public class AndroidView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
	private MainScreen mainScreen;
	private volatile boolean hasSurface;
	/** The thread running the loop; a loop whose thread was replaced by a newer start ends */
	private volatile Thread loopThread;

	public AndroidView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void init(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mainScreen.setSize(width, height);
	}

	/**
	 * Waits for the frame being drawn, which holds the holder's lock, before the surface goes.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (holder) {
			hasSurface = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mainScreen.onTouchEvent(event, getHolder());
	}

	/**
	 * Thinks and draws each frame under the holder's lock, as touches reach the logic, until
	 * finish or suspend; exits the midlet after finish.
	 */
	public void run() {
		loopThread = Thread.currentThread();
		SurfaceHolder holder = getHolder();
		long lastTime = System.currentTimeMillis();
		while (!mainScreen.isReadyToFinish() && loopThread == Thread.currentThread()) {
			long frameStart = System.currentTimeMillis();
			synchronized (holder) {
				mainScreen.think();
				Canvas canvas = hasSurface ? holder.lockCanvas() : null;
				if (canvas != null) {
					try {
						mainScreen.draw(new Graphics(canvas));
					} finally {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
			mainScreen.tick((int) (System.currentTimeMillis() - frameStart));
			long now = System.currentTimeMillis();
			mainScreen.handleInterruption(lastTime, now);
			lastTime = now;
		}
		if (mainScreen.isReadyToExit()) {
			mainScreen.exit();
		}
	}
}
