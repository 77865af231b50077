/*
 * Formats a packed colour int as a lowercase "#rrggbb" string and drops the alpha byte; each
 * channel is zero-padded to two hex digits.
 */
package app.media;

import android.graphics.Color;

public class ColorUtil {

    public static String rgbToHex(int color) {
        StringBuffer sb = new StringBuffer();
        //get red green blue use Color.red(),Color.green(),Color.blue()
        String sRed = Integer.toHexString(Color.red(color));
        String sGreen = Integer.toHexString(Color.green(color));
        String sBlue = Integer.toHexString(Color.blue(color));
        // Pads a single digit, so red 10 gives "a", then "0a".
        sRed = (sRed.length() == 1) ? "0" + sRed : sRed;
        sGreen = (sGreen.length() == 1) ? "0" + sGreen : sGreen;
        sBlue = (sBlue.length() == 1) ? "0" + sBlue : sBlue;
        sb.append("#").append(sRed).append(sGreen).append(sBlue);
        return sb.toString();
    }
}
