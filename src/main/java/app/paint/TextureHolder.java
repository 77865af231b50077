/*
 * Uploads two session bitmaps, the mask and the thumbnail, to GL textures and exposes their ids.
 * upload must run on the GL thread. A getter returns 0 until its upload succeeds, or when the
 * session is null or released, or when its bitmap is missing or recycled.
 */
package app.paint;

import android.graphics.Bitmap;

public class TextureHolder {
   private final PaintSession source;
   private int primaryTexture = 0;
   private int secondaryTexture = 0;

   public TextureHolder(PaintSession source) {
      this.source = source;
   }

   private void uploadPrimary() {
      if (this.source != null && !this.source.released) {
         Bitmap mask = this.source.loadMask();
         if (mask != null && !mask.isRecycled()) {
            this.primaryTexture = TextureUtils.loadTexture(mask);
         }

      }
   }

   private void uploadSecondary() {
      if (this.source != null && !this.source.released) {
         if (this.source.getThumbnail() != null && !this.source.getThumbnail().isRecycled()) {
            this.secondaryTexture = TextureUtils.loadTexture(this.source.getThumbnail());
            // The thumbnail is handed back to the session to recycle after upload, while the mask
            // bitmap is left with the session.
            this.source.recycleThumbnail();
         }

      }
   }

   public int getPrimaryTexture() {
      return this.primaryTexture;
   }

   public int getSecondaryTexture() {
      return this.secondaryTexture;
   }

   public void upload() {
      this.uploadPrimary();
      this.uploadSecondary();
   }
}
