package com.lannolor.agave.system.image;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine's image for image type 1: an lcdui Image with its size.
 */
public class AndroidImage {
	public Image image;
	private int width, height;

	public AndroidImage(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
	}

	/**
	 * Loads the class-path resource name ("/..."). A missing or unreadable image throws.
	 */
	public static AndroidImage createImage(String name) {
		try {
			Image image = Image.createImage(name);
			return new AndroidImage(image, image.getWidth(), image.getHeight());
		} catch (IOException e) {
			throw new IllegalArgumentException("createImage: " + name, e);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void drawRegion(Graphics g, int x_src, int y_src, int width_src, int height_src,
			int transform, int x_dest, int y_dest, int anchor) {
		g.drawRegion(image, x_src, y_src, width_src, height_src, transform, x_dest, y_dest, anchor);
	}
}
