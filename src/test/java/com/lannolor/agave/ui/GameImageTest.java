/*
 * Checks GameImage's cache by name and its MIDP-style drawRegion, drawing onto a 20x20 bitmap
 * through a Graphics. Setup clears the cache and sets MainLogic's width and height to the bitmap's
 * size before each test.
 */
package com.lannolor.agave.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.lannolor.agave.MainLogic;
import com.lannolor.agave.MidpTestRunner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class GameImageTest {
	private static final int ORANGE = 0xffff8800;
	private Bitmap screen;
	private Graphics g;

	@Before
	public void setUp() {
		GameImage.dispose();
		MainLogic.width = 20;
		MainLogic.height = 20;
		screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		g = new Graphics(new Canvas(screen));
	}

	@Test
	public void loadsOnceByNameDrawsReadsAndDisposes() {
		GameImage image = GameImage.createImage(MainLogic.POINTER_IMAGE);
		// Loading the same name twice returns the same object, and the cache holds one entry.
		assertSame(image, GameImage.createImage(MainLogic.POINTER_IMAGE));
		assertEquals(1, GameImage.loadedGameImage.size());
		assertEquals(24, image.getWidth());
		// createSystemSpriteImage hands back the very image that the cached GameImage wraps, and
		// that image is orange at its bottom-right pixel, 23,23.
		assertSame(image.androidImage.image, GameImage.createSystemSpriteImage(MainLogic.POINTER_IMAGE));
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 23, 23, 1, 1);
		assertEquals(ORANGE, rgb[0]);

		// A 2x2 region from the image's top-left, anchored at 18,3, covers x 18 to 19 and y 3 to
		// 4, so 19,4 is orange and 17,4 is untouched.
		image.drawRegion(g, 0, 0, 2, 2, 0, 18, 3, 0);
		assertEquals(ORANGE, screen.getPixel(19, 4));
		assertEquals(0, screen.getPixel(17, 4));
		// After translating by -40, an anchor at x 30 lands at -10 and draws nothing on screen,
		// while x 39 lands at -1, so the region's second column reaches x 0.
		g.translate(-40, 0);
		image.drawRegion(g, 0, 0, 2, 2, 0, 30, 10, 0);
		assertEquals(0, screen.getPixel(0, 10));
		image.drawRegion(g, 0, 0, 2, 2, 0, 39, 10, 0);
		assertEquals(ORANGE, screen.getPixel(0, 10));

		// dispose by name returns true when it removed the entry and false once the entry is gone.
		assertTrue(GameImage.dispose(MainLogic.POINTER_IMAGE));
		assertNull(GameImage.find(MainLogic.POINTER_IMAGE));
		assertFalse(GameImage.dispose(MainLogic.POINTER_IMAGE));
	}

	@Test
	public void drawRegionTransformsAndAnchorsAsMidp() {
		int[] rgb = new int[8];
		for (int i = 0; i < 8; i++) {
			rgb[i] = i;
		}
		// the region is the last three columns of a 4x2 image: 123 over 567
		GameImage image = GameImage.createImage(Image.createRGBImage(rgb, 4, 2, false));
		// These are the expected pixel values for the eight MIDP transforms, read row by row.
		// Transforms 4 to 7 swap the axes, so the drawn region is 2 wide instead of 3.
		String[] expected = { "123567", "567123", "321765", "765321", "152637", "516273", "372615", "736251" };
		for (int t = 0; t < 8; t++) {
			screen.eraseColor(0);
			image.drawRegion(g, 1, 0, 3, 2, t, 0, 0, 0);
			int w = t < 4 ? 3 : 2;
			String drawn = "";
			for (int i = 0; i < 6; i++) {
				// The blue channel of each pixel holds its index in rgb, so the low byte names the
				// source pixel.
				drawn += screen.getPixel(i % w, i / w) & 0xff;
			}
			assertEquals("transform " + t, expected[t], drawn);
		}
		// Transform 5 makes the region 2x3. BOTTOM|RIGHT at 10,10 puts it at x 8 to 9 and y 7 to
		// 9, so its corners read 5 and 3, matching "516273", and processAlpha false makes them
		// opaque.
		image.drawRegion(g, 1, 0, 3, 2, 5, 10, 10, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(0xff000005, screen.getPixel(8, 7));
		assertEquals(0xff000003, screen.getPixel(9, 9));
		// HCENTER|VCENTER subtracts half the size, 3/2=1 and 2/2=1, so the untransformed region
		// starts at 9,9 with value 1.
		image.drawRegion(g, 1, 0, 3, 2, 0, 10, 10, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0xff000001, screen.getPixel(9, 9));
	}
}
