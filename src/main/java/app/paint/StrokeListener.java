/*
 * Declares callbacks for pointer down, move and up, zoom changes, color selections and numbered
 * draw commands.
 */
package app.paint;

public interface StrokeListener {
   void onPointDown(int pointerId, float x, float y);

   void onPointMove(float x, float y);

   void onPointUp();

   void onZoomChanged(float zoom, boolean animate);

   void onSelect(int index, int color, float x, float y, int[] colors);

   void onDrawCommand(int type, int index, float value);
}
