/*
 * Loads the original image and its mask for one path into textures through TextureUtils, recycling
 * each bitmap once it has been handed over. load must run before the getters; until then both ids
 * are -999 and the size is null. The mask comes from the mask path when that file exists,
 * otherwise from the combined mask path, and fromAssets records which one was used.
 */
package app.paint.render;

import android.graphics.Bitmap;
import android.util.Size;

import app.bitmap.BitmapUtils2;
import app.bitmap.PathManager;
import app.paint.TextureUtils;

import java.io.File;

/**
 * 纹理来源适配器。
 * <p>
 * 加载原图纹理与遮罩纹理：遮罩优先从遮罩路径加载，文件不存在时回退到合成遮罩路径。
 * 同时记录遮罩来源供上层判断。
 */
public class TextureSource {
    private final String path;
    public boolean fromAssets;
    private  int textureId =-999;
    private int  maskId =-999;
    private Size imageSize  ;

    public TextureSource(String path) {
        this.path = path;
    }

    private Bitmap loadBitmap() {
        File file = new File(PathManager.maskPath(path));
        Bitmap bmp = null;

        if(file.exists())
        {
            fromAssets = false;
             // A sample size of 1 decodes the mask at full resolution.
             bmp = BitmapUtils2.decodeSampled(PathManager.maskPath(path), 1, false);
        }
        else
        {
            fromAssets = true;
             bmp = BitmapUtils2.decodeSampled(PathManager.maskCombinePath(path), 1, false);
        }

        return bmp;
    }

    private void decodeTexture() {
        Bitmap bmp = loadBitmap();
        if (bmp == null || bmp.isRecycled()) {
            return ;
        }
        // If the mask bitmap cannot be decoded, maskId stays -999.
        maskId= TextureUtils.loadTexture(bmp);
        bmp.recycle();
    }


    private Size measureImage() {
        Size size = new Size(0,0);
        //尝试测量
        Bitmap bitmap = BitmapUtils2.decodeFile(PathManager.orgPath(path), false);
        // A failed decode leaves textureId at -999 and returns a 0x0 size rather than null.
        if (bitmap == null || bitmap.isRecycled()) {
        } else {
            size= new Size(bitmap.getWidth(), bitmap.getHeight());
            textureId = TextureUtils.loadTexture(bitmap);
            bitmap.recycle();
        }
        return size;
    }

     public Size getSize (){
        return imageSize;
     }

     public int getMaskId()
     {
         return maskId;
     }

    public int getTextureId()
    {
        return textureId;
    }

     public void load() {
       imageSize= measureImage();
       decodeTexture();

     }
}
