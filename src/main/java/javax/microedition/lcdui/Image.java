package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * MIDP's immutable image, held in an Android Bitmap.
 */
public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Loads a class-path resource, as MIDP does: an absolute name such as "/ui/logo.png".
	 */
	public static Image createImage(String name) throws IOException {
		InputStream is = Image.class.getResourceAsStream(name);
		if (is == null) {
			throw new IOException("image resource not found: " + name);
		}
		try {
			return createImage(is);
		} finally {
			is.close();
		}
	}

	public static Image createImage(InputStream is) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null) {
			throw new IOException("image data could not be decoded");
		}
		return new Image(bitmap);
	}

	/**
	 * rgb holds 0xAARRGGBB pixels row by row. Without processAlpha every pixel is opaque.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] pixels = rgb;
		if (!processAlpha) {
			pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0xff000000 | rgb[i];
			}
		}
		return new Image(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
