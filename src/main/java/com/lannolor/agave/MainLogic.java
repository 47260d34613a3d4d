package com.lannolor.agave;

import com.lannolor.agave.ui.GameImage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The engine's game logic. No game comes with this code: it keeps what the engine hands it (keys
 * held, pointer position, landscape mode, interruptions), and draw paints a plain frame from that
 * state, the screen cleared and a placeholder image at the pointer.
 */
public class MainLogic {
	/** Placeholder image drawn at the pointer */
	public static final String POINTER_IMAGE = "/com/lannolor/agave/pointer.png";
	private static final int BACKGROUND = 0x000000;

	/** Screen size, set by MainScreen */
	public static int width, height, halfWidth, halfHeight;
	/** Landscape size, set by MainScreen when the screen is wider than high */
	public static int tmpWidth, tmpHeight, tmpHalfWidth, tmpHalfHeight;
	/** Frames thought */
	public static int counter;

	public MainScreen canvas;
	public final Vector<Integer> keysHeld = new Vector<Integer>();
	/** Last pointer position; -1 until the first touch */
	public int pointerX = -1, pointerY = -1;
	public boolean pointerDown;
	public boolean landscape;
	public int interruptions;
	private GameImage pointerImage;

	public void setCanvasReference(MainScreen canvas) {
		this.canvas = canvas;
	}

	public void notifyLandscapeMode(boolean landscape) {
		this.landscape = landscape;
	}

	public synchronized void notifyInterruption() {
		interruptions++;
	}

	/**
	 * Loads the assets: the placeholder image, once, through GameImage's cache.
	 */
	public void think() {
		if (pointerImage == null) {
			pointerImage = GameImage.createImage(POINTER_IMAGE);
		}
	}

	public void draw(Graphics g) {
		g.setColor(BACKGROUND);
		g.fillRect(-g.getTranslateX(), -g.getTranslateY(), width, height);
		if (pointerImage != null && pointerX >= 0) {
			pointerImage.drawRegion(g, 0, 0, pointerImage.getWidth(), pointerImage.getHeight(), 0,
					pointerX, pointerY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void keyPressed(int code) {
		if (!keysHeld.contains(code)) {
			keysHeld.addElement(code);
		}
	}

	public void keyReleased(int code) {
		keysHeld.removeElement(code);
	}

	public void pointerPressed(int x, int y) {
		pointerDown = true;
		pointerX = x;
		pointerY = y;
	}

	public void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	public void pointerReleased(int x, int y) {
		pointerDown = false;
		pointerX = x;
		pointerY = y;
	}
}
