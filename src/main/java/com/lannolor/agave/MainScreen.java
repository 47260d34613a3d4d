/*
 * Bridges Android input, sizing and lifecycle calls to a MainLogic instance and to the Main host.
 * Key, trackball and touch events are turned into integer key codes or pointer coordinates and
 * forwarded to MainLogic. Touch goes through a listener chosen by setMultiTouch, which must run
 * before the first touch event. Screen dimensions are written into MainLogic's static fields, and
 * tick paces frames from the limit set by setMaxFps. createCanvas must run before restore and
 * startCanvas, which runs the created view on its own thread; finish and suspend set the flags
 * that isReadyToFinish and isReadyToExit report.
 */
package com.lannolor.agave;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.lannolor.agave.system.canvas.AndroidView;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class MainScreen {

	/** Constants */
	private static final int NO_KEY = 999;
    /**
     * Movement magnitude below which handleTrackballEvent toggles a held key off instead of
     * switching to the new one.
     */
    private static final float TRACKBALL_OFFSET = 0.3f;
    
    /** Managers */
    private MainLogic mainLogic;
	private Main main;
	
	/** Variables, initialized values*/
	private int activePID;
	/**
	 * Key code last pressed by the trackball and not yet released, or NO_KEY.
	 */
	private int buffTrackBall = NO_KEY;
	private String _platformName;
	private long _interruptInterval;
	private int _limitFps;
	private int _limitMs;
	private boolean _pause;
	private boolean _keyBack;
	private boolean _keyClear;
	
	public boolean wantQuit = false;
	public boolean wantExit = false;
	
	/**
	 * Milliseconds recorded for the last frame by tick, shared statically.
	 */
	public static int frameTick;
	
	/** Canvas and TouchEvent */
    private Thread _thread;
    private View _activeCanvas;
	private MotionEventListener motionEventListener;
	
	/** Touch */
	private abstract class MotionEventListener {
		public abstract boolean onTouchEvent(MotionEvent event, SurfaceHolder surfaceHolder);
	}
	
	/**
	 * Forwards only the primary pointer: down, move and up each map to the matching MainLogic
	 * pointer call, and any other action returns false so the event is reported unhandled.
	 */
	private class SingleTouchMotionEventListener extends MotionEventListener {

		public boolean onTouchEvent(MotionEvent event, SurfaceHolder surfaceHolder) {
			int action = event.getAction(); 
	        int x = Math.round(event.getX());
	        int y = Math.round(event.getY()); 
	        boolean result = true;
	        
	        switch (action) {
	        	case MotionEvent.ACTION_DOWN:
					// Locking the holder serializes the logic call with any other code that locks
					// the same holder.
					synchronized(surfaceHolder) { 
	                    mainLogic.pointerPressed(x, y);
	                }
	        		// Blocks the event thread for 15 ms after each handled event.
	        		pointerWait(15);
	                break;
	            case MotionEvent.ACTION_MOVE: 
					synchronized(surfaceHolder) { 
	                    mainLogic.pointerDragged(x, y);
	                }
	        		pointerWait(15);
	                break;
	            case MotionEvent.ACTION_UP:
					synchronized(surfaceHolder) { 
	                    mainLogic.pointerReleased(x, y);
	                }
	        		pointerWait(15);
	                break;
	            default:
	                result = false;
	                break;
	        }
	        return result; 
		}
	}
	
  /**
   * Tracks one pointer at a time through activePID: a newly pressed finger takes over, moves
   * report only the tracked finger, and when it lifts another remaining finger becomes tracked.
   */
  private class MultiTouchMotionEventListener extends MotionEventListener {
  
    public boolean onTouchEvent(MotionEvent event, SurfaceHolder surfaceHolder) {		    
      int action = event.getAction();
      // Masking strips the pointer index bits so pointer-down and pointer-up actions match their
      // case labels.
      int actionCode = action & MotionEvent.ACTION_MASK; 
      int x = Math.round(event.getX());
      int y = Math.round(event.getY());
      boolean result = true;
      
      switch (actionCode) {
      	case MotionEvent.ACTION_DOWN:
				activePID = event.getPointerId(0);
				x = Math.round(event.getX(0));
				y = Math.round(event.getY(0));
				synchronized(surfaceHolder) { 
					mainLogic.pointerPressed(x, y);
				}
        		pointerWait(15);
				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
				// the pointer that went down becomes the tracked one
				actionCode = event.getPointerId(action >> 8);
				activePID = actionCode;
				for (int i = 0; i < event.getPointerCount(); i++) {				
					int pid = event.getPointerId(i); 
					if (pid == actionCode) {
						x = Math.round(event.getX(i));
						y = Math.round(event.getY(i));
						synchronized(surfaceHolder) {
						mainLogic.pointerPressed(x, y);
						}
						break;
					}
				}
        		pointerWait(15);
			}
			break;
			case MotionEvent.ACTION_MOVE: {
	        	actionCode = action >> 8;
				// Only the tracked pointer's position is forwarded; if activePID is no longer
				// among the pointers nothing is dragged.
				for (int i = 0; i < event.getPointerCount(); i++) {
					int pid = event.getPointerId(i); 
					if (pid == activePID) {
						x = Math.round(event.getX(i));
						y = Math.round(event.getY(i));
						synchronized(surfaceHolder) {
					    mainLogic.pointerDragged(x, y);
						}
						break;
					}
				}	
        		pointerWait(15);	        
			}
			break;
			case MotionEvent.ACTION_UP: {
				// The last finger lifting is released only when it is the tracked one.
				int pid = event.getPointerId(0);
				if (pid ==  activePID) {
					x = Math.round(event.getX(0));
					y = Math.round(event.getY(0));
					synchronized(surfaceHolder) {
						mainLogic.pointerReleased(x, y);
					}
				} 
        		pointerWait(15);			
			}
			break;
			case MotionEvent.ACTION_POINTER_UP: {
				// release the lifted pointer and track another remaining one
				int upId = event.getPointerId(action >> 8);
				for (int i = 0; i < event.getPointerCount(); i++) {
					int pid = event.getPointerId(i);
					if (pid ==  upId) {
							x = Math.round(event.getX(i));
							y = Math.round(event.getY(i));
							synchronized(surfaceHolder) {
								mainLogic.pointerReleased(x, y);
								// The first remaining pointer whose id differs from upId becomes
								// tracked; if none differs, activePID keeps its value.
								for (int j = 0; j < event.getPointerCount(); j++) {
									pid = event.getPointerId(j);
									if (pid != upId) {
										activePID = pid;
										break;
									}
								} 
							}
							break;
						}
					}
	        		pointerWait(15);	        
				}
				break;
			  default:
				  result = false;
				  break;
	        }
	        return result;
		  }
		}
	
	   
	/**
	 * Default Constructor
	 * @param mainLogic
	 * @param main
	 */
	public MainScreen(final MainLogic mainLogic, final Main main) {
		this.mainLogic = mainLogic;
		this.main = main;
		this.mainLogic.setCanvasReference(this);
		this._platformName = System.getProperty("microedition.platform");
	}

	/**
	 * Sets the current physical size
	 * @param w
	 * @param h
	 */
	public void setSize(final int w, final int h) {
		// Width and height are written before sizeChanged, so in landscape they keep these values:
		// setSize(800, 480) with landscape support leaves width 800 and height 480 and also copies
		// them into the tmp fields.
		MainLogic.width = w;
		MainLogic.height = h;
		MainLogic.halfWidth = MainLogic.width / 2;
		MainLogic.halfHeight = MainLogic.height / 2;
		sizeChanged(w, h);
	}

	public void sizeChanged(final int width, final int height) {
		/** Dimensions and scaling checks */
		if (Main.hasLandscapeSupport()) {
			if (width > height) {
				MainLogic.tmpWidth = width;
				MainLogic.tmpHeight = height;
				MainLogic.tmpHalfWidth = width / 2;
				MainLogic.tmpHalfHeight = height / 2;
				mainLogic.notifyLandscapeMode(true);
			} else {
				MainLogic.width = width;
				MainLogic.height = height;
				MainLogic.halfWidth = width / 2;
				MainLogic.halfHeight = height / 2;
				mainLogic.notifyLandscapeMode(false);
			}
		} else {
			MainLogic.width = width;
			MainLogic.height = height;
			MainLogic.halfWidth = width / 2;
			MainLogic.halfHeight = height / 2;
		}
	}
	
	public void showLandscape(boolean b) {
		mainLogic.notifyLandscapeMode(b);
	}
	
	
	/**
	 * Checks if the device screen is on Landscape mode or not
	 * @return
	 */
	
	public boolean hasProperDimensions() {
		if (Main.hasLandscapeSupport()) {
			// False only with landscape support and width greater than height, for example width
			// 800 and height 480.
			return (MainLogic.width <= MainLogic.height) ? true : false;
		}
		return true;
	}
	
	/**
	 * Sets the system interrupt interval
	 * @param interval
	 */
	public void setInterruptInterval(long interval) {
		/** In milliseconds */
		_interruptInterval = interval; 
	}
	
	/**
	 * Sets the maximum FPS value to compensate idle times.
	 * @param maxFps
	 */	
	public void setMaxFps(int maxFps) {
		_limitFps = maxFps;
		// Integer division: 30 fps gives 33 ms per frame; a maxFps of zero throws
		// ArithmeticException.
		_limitMs = 1000 / _limitFps;		
	}
	
	public void useKeyBack(boolean value) {
		_keyBack = value;
	}
	
	public void useKeyClear(boolean value) {
		_keyClear = value;
	}
	
	public boolean goToUrl(String url) throws ConnectionNotFoundException {
		return main.platformRequest(url);
	}
	
	public void finish() {
		// finish requests both quit and exit and releases the sensor when present; suspend below
		// requests quit only.
		wantQuit = true;
		wantExit = true;
		if (Main.hasAccelerometer()) {
			main.deinitSensor();
		}
	}
	
	public void suspend() {
		wantQuit = true;
		wantExit = false;
	}

	/**
	 * Sets the pause state and notifies the logic of an interruption.
	 */	
	public void pause(boolean value) {
		_pause = value;
		mainLogic.notifyInterruption();
	}
	
	public void exit() {
		// Exits only after finish or suspend has set wantQuit.
		if (isReadyToFinish()) {
			main.exitMidlet();
		}
	}

	/** 
	 * Checks if I have to end the application
	 * @return
	 */
	public boolean isReadyToFinish() {	return wantQuit; }
	
	/** Check if I have finished cleanly
	 * @return
	 */
	public boolean isReadyToExit() {
		return wantExit;
	}

	public boolean isPaused() {	return _pause; }
	
	public boolean hasKeyBack() { return _keyBack; }
	
	public boolean hasKeyClear() { return _keyClear; }
	
	public String getPlatformName() { return _platformName; }

	/** 
	 * Forces the application to set our viewer as active.
	 */
	public void restore() {
		// Requires createCanvas to have run, otherwise _activeCanvas is null.
		main.setContentView(_activeCanvas);
	}
	
	/**
	 * Calls to MainLogic to inner update
	 * the assets, resources and logic.
	 */
	public void think() {
		mainLogic.think();
		// counter increments once after each logic update.
		MainLogic.counter++;
	}
	/**
	 * Calls to MainLogic to update the paint of the device
	 */
	public void draw(Graphics g) {
		drawImpl(g);
	}
	
	public void drawImpl(Graphics g) { 
		mainLogic.draw(g);
	}
	
	/**
	 * Freezes the current execution process
	 * @param milisecons
	 */
	public void sleep(int milisecons) {
		try {
			Thread.sleep(milisecons);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Sleeps out the rest of the frame to cap the frame rate.
     * @param loopTime
     */
	public void tick(int loopTime) {
		// Loop times over 500 ms count as exactly one frame, so no sleep follows. With _limitMs
		// 33: a loop of 20 sleeps 13 ms and records 33; a loop of 40 does not sleep and records
		// 40; a loop of 600 records 33.
		if (loopTime > 500) {
			frameTick = _limitMs;
		} else {
			frameTick = loopTime;
		}
		long idle = _limitMs - frameTick;
		if (idle > 0) {
			frameTick = _limitMs;
			try {
				Thread.sleep(idle); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
		
	/** 
	 * Checks if the elapsed time exceeds the interruption
	 * interval and so, calls to the MainLogic manager.
	 */
	public void handleInterruption(long lastTime, long currentTime) {		
		// Notifies only when the gap strictly exceeds the interval from setInterruptInterval; with
		// the default of 0, any positive gap qualifies.
		long totalTime = (currentTime - lastTime);
		if (totalTime > _interruptInterval) {
			mainLogic.notifyInterruption();
		}
	}
	
	/** Input events */
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Keys that translateKeyCode maps to -1 are not forwarded and are reported unhandled.
		int code = translateKeyCode(keyCode, keyEvent);	
        boolean result = false;	
        if (code != -1) {
        	mainLogic.keyPressed(code);
        	result = true;
        }
        return result;
    }
	
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		int code = translateKeyCode(keyCode, keyEvent);	
        boolean result = false;	
        if (code != -1) {
        	mainLogic.keyReleased(code);
        	result = true;
        }
        return result;
    }
	
    private void handleTrackballEvent(float offset, int buf, int code) {		
	    // Below the threshold the call toggles: a press when nothing is held, otherwise a release
	    // of the held key. At or above it a new press always follows, first releasing any held
	    // key; holding 88 then calling with offset 0.5 and code 86 releases 88, presses 86 and
	    // stores 86.
	    if (offset < TRACKBALL_OFFSET) {
	      if (buf == NO_KEY) {
	    	  mainLogic.keyPressed(code); 
	    	  buffTrackBall = code;
	      } else { 
	    	  mainLogic.keyReleased(buf); 
	    	  buffTrackBall = NO_KEY;
	      }
	    } else { 
	      if (buf == NO_KEY) {
	    	  mainLogic.keyPressed(code); 
	    	  buffTrackBall = code;
	      } else {
	    	  mainLogic.keyReleased(buf); 
	    	  mainLogic.keyPressed(code); 
	    	  buffTrackBall = code;
	      }
	    }
	  }
	  
    public boolean onTrackballEvent(MotionEvent event) {
	   boolean result = true;
	   float x = event.getX(); 
	   float y = event.getY();
   	   // A trackball press uses offset 1.0 to force the switching branch with code 91, the code
   	   // translateKeyCode gives the D-pad center. Otherwise x is checked before y, so a diagonal
   	   // move reports only the horizontal direction, using the same codes translateKeyCode gives
   	   // for left, right, up and down.
   	   if (event.getAction() == MotionEvent.ACTION_DOWN) { 
	        handleTrackballEvent(1.0f, buffTrackBall, 91); 
      } else {
      if (x < 0.0) 
	        handleTrackballEvent(Math.abs(x), buffTrackBall, 88);
      else if ( x > 0.0 )
	        handleTrackballEvent(Math.abs(x), buffTrackBall, 86);
      else if (y < 0.0)
	        handleTrackballEvent(Math.abs(y), buffTrackBall, 85);
      else if (y > 0.0) 
	        handleTrackballEvent(Math.abs(y), buffTrackBall, 87); 
      else result = false;
	   }
	   return result;	    
   }
	
	private void pointerWait(long millis) {
        try {
        	Thread.sleep(millis);
        } catch(InterruptedException exception) {
        	exception.printStackTrace(); 
        }
	}
	    
	protected void setMultiTouch(boolean multiTouch) {
		// Must be called before onTouchEvent, since motionEventListener starts null.
		if (multiTouch == false) 
			motionEventListener = new SingleTouchMotionEventListener();
		else 
			motionEventListener = new MultiTouchMotionEventListener();
	}
	    
	public boolean onTouchEvent(MotionEvent event, SurfaceHolder surfaceHolder) {
	  return motionEventListener.onTouchEvent(event, surfaceHolder);
	}

	/** Canvas management */
	public void showNotify() {
		mainLogic.notifyInterruption();
	}

	public void hideNotify() {
		mainLogic.notifyInterruption();
	}

	public void setExtendedKeyboard(boolean value) {}

	public int translateKeyCode(int keyCode, KeyEvent keyEvent) {
        int code = -1;
        // Unlisted keys return -1; camera and search both map to 0, which is still forwarded
        // because only -1 is filtered out.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
	        code = 85;
	        break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
	        code = 87;
	        break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
	        code = 91;
	        break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			code = 86;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			code = 88;
			break;
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			code = 0;
			break;
		case KeyEvent.KEYCODE_MENU:
			code = 93;
			break;
		case KeyEvent.KEYCODE_BACK:
			code = 95;
			break;
		}
		return code;
    }
	
	public void retrieveKeyCodes(String platform, boolean useKeyBack, boolean useKeyClear) {
	}
	
	public void addCommand(Command command) { }
	
	public void removeCommand(Command command) { }

	public void startCanvas() {
		// Both flags are cleared so isReadyToFinish and isReadyToExit report false for the new
		// run. The view is cast to Runnable, so createCanvas must first have produced a view that
		// implements it.
		wantQuit = false;
		wantExit = false;
		_thread = new Thread((Runnable)_activeCanvas);
		_thread.start();
	}
	
	public View createCanvas(int canvasType, Context context, MainScreen mainScreen) throws ClassNotFoundException {
		// Types 1 and 2 both produce the same surface view; any other type throws
		// IllegalArgumentException and leaves the previous canvas in place.
		switch (canvasType) {
			case 1:
			case 2:
				_activeCanvas = createSurfaceView(context, mainScreen);
				break;
			default:
				throw new IllegalArgumentException("canvas type not supported");
		}
		return _activeCanvas;
	}
	
	private View createSurfaceView(Context context, MainScreen mainScreen) throws ClassNotFoundException {
		AndroidView surfaceView = new AndroidView(context);
		surfaceView.init(mainScreen);
		return surfaceView;
	}
}
