/*
 * Records where a banner was touched, as fractions of the layout's width and height, in the static
 * lastClickPosition string shared by every instance. dispatchTouchEvent stores the raw coordinates
 * on each press and calls setClickPosition. It then passes the event on unchanged, so child views
 * still receive it.
 */
package app.banner;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import logging.AdLogger;

/**
 * Custom touch layout
 *
 */
public class BannerTouchLayout extends RelativeLayout
{
    private float mBanner_X, mBanner_Y;

    /**
     * Written only on ACTION_DOWN and never cleared, so it keeps the latest press from any
     * instance; it starts as an empty string.
     */
    public static String lastClickPosition = "";

    public BannerTouchLayout(Context context) {
        super(context);
    }

    public float getBanner_X() {
        return mBanner_X;
    }

    public float getBanner_Y() {
        return mBanner_Y;
    }

    private void setClickPosition() {
        float ratioX = getBanner_X() / getWidth();
        float ratioY = getBanner_Y() / getHeight();
        AdLogger.LogDByDebug("banner container: " + this.getWidth() + ", " + this.getHeight());
        AdLogger.LogDByDebug("x: " + getBanner_X() + ", y: " + getBanner_Y());
        DecimalFormat format = new DecimalFormat("0.000");
        // Forcing '.' as the separator keeps the text the same in every locale; e.g. a press at
        // x=160 in a 320-wide, y=25 in a 50-high layout gives "0.500,0.500".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        lastClickPosition = format.format(ratioX) + "," + format.format(ratioY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // capture click coordinates
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN){
            mBanner_X = ev.getX();
            mBanner_Y = ev.getY();
            setClickPosition();
        }
        AdLogger.LogDByDebug("banner click position: " + lastClickPosition);
        return super.dispatchTouchEvent(ev);
    }
}
