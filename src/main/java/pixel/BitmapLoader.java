package pixel;

import android.graphics.Bitmap;

/**
 * Pixel access on bitmaps that tolerates coordinates outside the bitmap (read as 0, written
 * nowhere).
 */
public class BitmapLoader {

    private BitmapLoader() {
    }

    public static int getPixel(int x, int y, Bitmap bitmap) {
        if (bitmap == null || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return 0;
        }
        return bitmap.getPixel(x, y);
    }

    public static void setPixel(int x, int y, Bitmap bitmap, int color) {
        if (bitmap == null || !bitmap.isMutable() || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return;
        }
        bitmap.setPixel(x, y, color);
    }
}
