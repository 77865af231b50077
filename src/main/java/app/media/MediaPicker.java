/*
 * Launches the system document picker for images or videos and routes the outcome to a single
 * waiting ResultCallback kept in a static list. Each pick clears the list before adding its
 * callback, so at most one callback is pending, and a failed launch answers that callback with
 * null at once. deliverResult passes the picked Uri through unchanged. decodeAndDeliver
 * downsamples the image, rotates it by its EXIF orientation, saves it as PNG at the path from
 * PathManager and passes that path on as a Uri. Neither delivery removes the callback; only
 * clearPending or the next pick does.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.safedk.android.utils.Logger;

import app.bitmap.BitmapUtils;
import app.bitmap.PathManager;

import game.sdk.bridge.ResultCallback;

import java.io.InputStream;
import java.util.ArrayList;

// 媒体选择工具类（图片/视频）
public class MediaPicker {

    // 存储待处理的回调列表
    private static ArrayList<ResultCallback<Uri>> pendingCallbacks = new ArrayList<>();

    // 选择图片
    public static void pickImage(Activity activity, int requestCode, ResultCallback<Uri> callback){
        // 清空之前的回调
        pendingCallbacks.clear();
        
        try{
            // Open-document intent with CATEGORY_OPENABLE and an image MIME filter, so the picker
            // only offers documents the content resolver can open as a stream.
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

            safedkStartActivityForResult(activity, intent, requestCode);
            // The callback is added only after the launch call returns, so a launch that throws
            // leaves the list empty and the catch answers null instead.
            pendingCallbacks.add(callback);// 添加回调到列表
        } catch(Exception e){
            // 如果调用图片选择器失败，直接返回null
            callback.onResult(null);
        }
    }

    // 将结果分发给第一个待处理回调

    public static void deliverResult(Activity activity, Uri uri){
        try{
            // Only the head of the list is used, and it stays in the list after being called, so a
            // second delivery reaches the same callback again.
            if(pendingCallbacks != null && !pendingCallbacks.isEmpty()){
                // 只处理第一个回调
                ResultCallback<Uri> currentCallback = pendingCallbacks.get(0);
                
                if(currentCallback != null){
                    currentCallback.onResult(uri);
                }
            }

        } catch(OutOfMemoryError | Exception e){
            // Errors thrown by the callback, OutOfMemoryError included, are printed and swallowed,
            // so the caller sees no failure.
            e.printStackTrace();
        }
    }

    // 解码图片、按 EXIF 旋转并保存到本地后回调本地路径

    public static void decodeAndDeliver(Activity activity, Uri uri){
        // Two passes over the same Uri: the first reads only the dimensions, the second decodes
        // with a sample size chosen from them, so a large photo never has to be loaded at full
        // size.
        try{
            // 先获取图片尺寸信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只解析尺寸，不加载图片
            InputStream realStream = activity.getContentResolver().openInputStream(uri);
            Bitmap realDecode;
            try{
                realDecode = BitmapFactory.decodeStream(realStream, null, options);
            } finally {
                if(realStream != null) realStream.close();
            }
            // With inJustDecodeBounds set the decoder returns no pixels, so this check only guards
            // the recycle.
            if(realDecode != null && !realDecode.isRecycled()){
                realDecode.recycle();
            }

            // 计算图片缩放比
            final int kMaxImageEdge = 1360; // 最大边长
            // Example: a 4000x3000 photo gives ceil(4000 / 1360) = ceil(2.94) = 3. If the bounds
            // could not be read, the dimensions are not positive and the ceiling is 0 or less, so
            // the branch below forces 1, meaning no downsampling.
            int scale = (int) Math.ceil(Math.max(options.outHeight, options.outWidth) / (double) kMaxImageEdge);
            if(scale > 0){
            } else {
                scale = 1; // 确保缩放比至少为1
            }

            // 使用缩放比重新解析图片
            BitmapFactory.Options secondOptions = new BitmapFactory.Options();
            // BitmapFactory may round a sample size that is not a power of two down, so a scale of
            // 3 can decode at half size and leave the long edge above 1360.
            secondOptions.inSampleSize = scale;
            secondOptions.inJustDecodeBounds = false; // 开始加载图片
            InputStream secondStream = activity.getContentResolver().openInputStream(uri);
            Bitmap bmp;
            try{
                bmp = BitmapFactory.decodeStream(secondStream, null, secondOptions);
            } finally {
                if(secondStream != null) secondStream.close();
            }

            // The bitmap is rotated and saved only when a callback is waiting; otherwise it is
            // recycled and nothing is delivered.
            if(pendingCallbacks != null && !pendingCallbacks.isEmpty()){
                // 只处理第一个回调
                ResultCallback<Uri> currentCallback = pendingCallbacks.get(0);
                
                if(currentCallback != null){
                    // 读取EXIF信息并旋转位图
                    Bitmap rotated = rotateByExif(activity, uri, bmp);
                    
                    // 保存图片到本地并返回路径
                    String photoPath = PathManager.sharePhotoPath();
                    BitmapUtils.saveBitmapPng(rotated, photoPath);
                    
                    // 返回本地文件路径
                    Uri localUri = Uri.parse(photoPath);
                    currentCallback.onResult(localUri);
                    // rotateByExif returns either bmp itself or a new bitmap after recycling bmp,
                    // so recycling rotated here frees whichever one is left.
                    rotated.recycle();
                }
            } else {
                bmp.recycle();
            }

        } catch(OutOfMemoryError | Exception e){
            // Decode, IO and memory errors are printed and swallowed; the callback is not called
            // with null on failure.
            e.printStackTrace();
        }
    }

    // 读取Uri图片的EXIF旋转信息，返回需要旋转的角度（0, 90, 180, 270）

    private static int readExifRotation(Context context, Uri uri){
        // Starts at 0, so any failure to open or read the stream leaves the image unrotated.
        int rotation = 0;
        InputStream is = null;
        try{
            is = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = null;
            if (Build.VERSION.SDK_INT >= 24) {
                exif = new ExifInterface(is);
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation orientations map to degrees. Normal, undefined and the
            // mirrored orientations all fall to 0, so mirrored photos are not flipped.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
                    break;
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try { is.close(); } catch (Exception ignored) { }
            }
        }
        return rotation;
    }

    // 选择视频

    public static void pickVideo(Activity activity, ResultCallback<Uri> callback){
        // 清空之前的回调
        pendingCallbacks.clear();
        
        try{
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

            // The request code is fixed at 988 for video, unlike pickImage where the caller
            // supplies it, so the activity result for a video pick arrives under 988.
            safedkStartActivityForResult(activity, intent, 988);// PICK_VIDEO
            pendingCallbacks.add(callback);// 添加回调到列表
        } catch(Exception e){
            // 如果调用视频选择器失败，直接返回null
            callback.onResult(null);
        }
    }

    // 清理待处理的回调

    public static void clearPending(){
        // Drops any waiting callback, so later deliverResult or decodeAndDeliver calls deliver
        // nothing.
        pendingCallbacks.clear();
    }

    // 按 EXIF 方向旋转位图，无需旋转时原样返回
    private static Bitmap rotateByExif(Context context, Uri uri, Bitmap bmp) {
        // A null Uri skips the EXIF read and returns the bitmap unchanged.
        if (uri == null) {
            return bmp;
        }
        int rotation = readExifRotation(context, uri);
        // rotateBitmap allocates a new bitmap, so it is called only when a rotation is actually
        // needed.
        if (rotation != 0) {
            return rotateBitmap(rotation, bmp);
        }
        return bmp;
    }

    private static Bitmap rotateBitmap(int bit, Bitmap bmp) {
        Matrix mtx = new Matrix();
        mtx.postRotate(bit);
        
        Bitmap newbmp = null;
        try {
            // createBitmap applies the matrix to the whole source and sizes the result to the
            // rotated bounds, so a 1360x1020 bitmap turned 90 degrees comes back as 1020x1360; the
            // final true enables filtering.
            newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
        } catch (OutOfMemoryError e) {
            newbmp = null;
        }
        
        // If the rotated copy could not be allocated, the original is returned unrotated rather
        // than null.
        if (newbmp == null) {
            newbmp = bmp;
        }
        
        // The source is recycled only when a distinct bitmap replaces it; createBitmap can return
        // the same object, and recycling it then would hand back a dead bitmap.
        if (bmp != newbmp) {
            bmp.recycle();
        }
        
        return newbmp;
    
    }

    // 记录日志后启动 Activity，intent 为 null 时不启动
    public static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        // The fixed debug line is logged before the null check, so it appears even when nothing is
        // launched; a null intent returns silently.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
