package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * MIDP's Graphics, drawing on an Android Canvas. The translation is kept here, as MIDP keeps it,
 * and added to the coordinates of each call.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private final Canvas canvas;
	private final Paint paint = new Paint();
	private int translateX;
	private int translateY;

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public int getTranslateX() {
		return translateX;
	}

	public int getTranslateY() {
		return translateY;
	}

	/**
	 * rgb is 0xRRGGBB; the colour is always opaque.
	 */
	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		x += translateX;
		y += translateY;
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Draws the region of src transformed by one of MIDP's Sprite transforms: 0 none,
	 * 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90
	 * (rotations clockwise, mirroring first). The anchor places the transformed region at
	 * (x_dest, y_dest); 0 means TOP | LEFT.
	 */
	public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
			int x_dest, int y_dest, int anchor) {
		int[] in = new int[width * height];
		src.getRGB(in, 0, width, x_src, y_src, width, height);
		boolean swap = transform >= 4;
		int tw = swap ? height : width;
		int th = swap ? width : height;
		int[] out = new int[in.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int nx, ny;
				switch (transform) {
				case 0: nx = x; ny = y; break;
				case 1: nx = x; ny = height - 1 - y; break;
				case 2: nx = width - 1 - x; ny = y; break;
				case 3: nx = width - 1 - x; ny = height - 1 - y; break;
				case 4: nx = y; ny = x; break;
				case 5: nx = height - 1 - y; ny = x; break;
				case 6: nx = y; ny = width - 1 - x; break;
				case 7: nx = height - 1 - y; ny = width - 1 - x; break;
				default: throw new IllegalArgumentException("transform " + transform);
				}
				out[ny * tw + nx] = in[y * width + x];
			}
		}
		if ((anchor & HCENTER) != 0) {
			x_dest -= tw / 2;
		} else if ((anchor & RIGHT) != 0) {
			x_dest -= tw;
		}
		if ((anchor & VCENTER) != 0) {
			y_dest -= th / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y_dest -= th;
		}
		Bitmap region = Bitmap.createBitmap(out, tw, th, Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(region, x_dest + translateX, y_dest + translateY, null);
	}
}
