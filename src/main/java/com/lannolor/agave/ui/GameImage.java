/*
 * Caches loaded images by name in a shared Vector, wrapping each platform image with its width and
 * height. createImage(String) and createImage(Image) look the key up with find and load and append
 * a new entry only on a miss, so repeated requests for one name return the same object. dispose
 * clears the cache. Only image type 1 from Main.getImageType() is handled, and drawRegion skips
 * regions that fall wholly outside the translated screen.
 */
package com.lannolor.agave.ui;

import com.lannolor.agave.Main;
import com.lannolor.agave.MainLogic;
import com.lannolor.agave.system.image.AndroidImage;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImage {
	/**
	 * Shared by every instance; entries stay until one of the dispose methods removes them.
	 */
	public static Vector loadedGameImage = new Vector();
	public String name;
	private int height, width;

	public AndroidImage androidImage;


	private GameImage(String name, int width, int height, AndroidImage androidImage) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.androidImage = androidImage;
	}

	public static void dispose() {
		loadedGameImage.removeAllElements();
		loadedGameImage = new Vector();
	}

	/**
	 * Looks the image up by name, removes that entry from the cache and returns removeElement's
	 * result.
	 */
	public static boolean dispose(String imageName) {
		GameImage gi = find(imageName);
		return loadedGameImage.removeElement(gi);
	}

	/**
	 * Linear scan that returns the first entry whose name equals s, or null; a null s throws once
	 * any entry exists, because compareTo is called with it.
	 */
	public static GameImage find(String s) {
		Enumeration e = loadedGameImage.elements();
		synchronized (loadedGameImage) { // loadedGameImage is synchronized
			while (e.hasMoreElements()) {
				GameImage image = (GameImage) e.nextElement();
				if (image.name.compareTo(s) == 0) {
					return image;
				}
			}
		}
		return null;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public static Image createSystemSpriteImage(String name) {		
		GameImage gameImage = createImage(name);
		// Returns the wrapped platform Image for type 1 and null for any other type.
		return (Main.getImageType() == 1) ? gameImage.androidImage.image : null;
	}

	public static GameImage createTqmSpriteImage(String name) {		
		GameImage gameImage = createImage(name);
		return gameImage;
	}	

	/**
	 * Makes an uncached copy that shares gi's AndroidImage and size; any other image type throws.
	 */
	public static GameImage createImage(GameImage gi) {
		switch (Main.getImageType()){
		case 1:
			return new GameImage(gi.name, gi.width, gi.height, gi.androidImage);
		default:
			throw new IllegalArgumentException("createImage: image type not supported");
		}
	}	

	public static GameImage createImage(String name) { 
		GameImage gameImage = find(name);
		if (gameImage == null) {
			int width,height;
			switch (Main.getImageType()){
			case 1:
				// The size is read from this first load, and the stored GameImage gets a second
				// load of the same name.
				AndroidImage androidtempImage = AndroidImage.createImage(name);
				width = androidtempImage.getWidth();
				height = androidtempImage.getHeight();
				gameImage = new GameImage(name, width, height, AndroidImage.createImage(name));
				break;
			}	
			loadedGameImage.addElement(gameImage);
		}
		return gameImage;
	}
	
	public static GameImage createImage(Image image) {
		// The Image's toString() is the cache key, so an existing entry is found only when that
		// string matches.
		GameImage gameImage = find(image.toString());
		if (gameImage == null) {
			int width, height;
			switch (Main.getImageType()) {
			case 1:
				AndroidImage androidtempImage = new AndroidImage(image, image.getWidth(), image.getHeight());
				width = androidtempImage.getWidth();
				height = androidtempImage.getHeight();
				gameImage = new GameImage(image.toString(), width, height, androidtempImage);
				break;
			}
			loadedGameImage.addElement(gameImage);
		}
		return gameImage;
	}

	public void drawRegion(Graphics g, int x_src, int y_src, int width_src,
			int height_src, int transform, int x_dest, int y_dest,
			int anchor) {
		// Clipping
		int translateXOff = g.getTranslateX();
		int translateYOff = g.getTranslateY();
		// Culls against the screen shifted by the Graphics translation: with translateX -100,
		// x_dest 50 and width_src 40, 50+40 is less than 100, so nothing is drawn.
		if (!(x_dest + width_src < -translateXOff || y_dest + height_src < -translateYOff
				|| y_dest > MainLogic.height - translateYOff || x_dest > MainLogic.width
				- translateXOff)) {
			// Draw real image
			switch (Main.getImageType()) {
			case 1:
				androidImage.drawRegion(g, x_src,  y_src, width_src,
						height_src, transform, x_dest, y_dest, anchor);
				break;
			}
		}
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		// Reads pixels straight from the wrapped Image without checking the image type.
		androidImage.image.getRGB(rgbData,  offset,  scanlength,  x,  y,  width,  height);
	}
}
