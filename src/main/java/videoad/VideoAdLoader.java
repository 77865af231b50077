/*
 * Prepares a video ad for playback from an AdResponse: setVideoData chooses online or offline mode
 * and derives the file names, then load fetches the video and the cover images. Online,
 * VideoDownloadTask downloads the video into the LocalDirUtils directory and images come through
 * Volley, while offline no download runs and files are read from the DocumentHelper config folder
 * by derived names. Once the video is present, loadVideoEndImage reads its duration, saves a
 * last-frame image if none exists, builds the progress map and notifies the VideoStateListener.
 * The getters then expose file names, paths, maps and ad fields.
 */
package videoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.self.api.video.SerializableMap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.AdLogger;
import adsdk.AdResponse;
import adcore.UrlFileUtils;
import adcore.LocalDirUtils;

import apifiles.ApiFileConstants;
import apifiles.DocumentHelper;

import format.PriceFormatter;

public class VideoAdLoader {
    /**
     * Used as the log tag, and replaced by the response's position type in setVideoData.
     */
    private String ADAPTERTYPE = "video";
    private static final String KEY_VIDEO_FILE_LOAD_TIME = "key_video_file_load_time";
    private static final int VIDEO_FILE_REMOVE_DAY = 7;
    private AdResponse mData;

    private Map<String, Object> mPgtMap ;// 视频播放进度点回调map
    private Map<String, Object> mEvtMap ;// <状态点 key，视频状态点回调地址 value>
    private String mCadEndFileName ; //视频广告结束页面图片名字
    private int mVideoDura; //视频广告时长
    private String mCadStartFileName; //视频广告开始页面图片名字
    private String mVurlFileName;//视频文件名字
    private String mVideoEndFileName;//视频广告结束页面图片名字(后台没有给结束页)
    private String mIconFileName;//广告商logo图片名字
    /**
     * Set to true in setVideoData when getDbtApiResponse is true and never reset to false. It
     * selects the config folder over the local directory everywhere a path is built.
     */
    private boolean isOffline = false;
    /**
     * On failure it only logs, and because no file is written, getCadEndFile falls back to the
     * video end frame.
     */
    private Response.ErrorListener doCadFail = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AdLogger.LogD(ADAPTERTYPE, "网络请求视频覆盖页失败");
        }
    };


    public VolleySingleton volleySingleton; // 网络单例类

    public VideoAdLoader(Context context) {
        mPgtMap = new HashMap<String, Object>();
        mEvtMap = new HashMap<String, Object>();
        // Takes the application context rather than the passed Context itself.
        volleySingleton = VolleySingleton.getInstance(context.getApplicationContext());
    }

    /**
     * Receives TRUE once the end frame and progress map are ready, and FALSE when the download or
     * the frame extraction fails. Nothing is reported while no listener is set.
     */
    public interface VideoStateListener{
        void LoadSuccess(Boolean isSuccess);
    }
    private VideoStateListener mVideoStateListener;
    public void setVideoStateListener(VideoStateListener videoStateListener){
        mVideoStateListener=videoStateListener;
    }

    /**
     * Must run before load, because the download, loadImage and loadVideoEndImage all read mData
     * and mVurlFileName.
     */
    public void setVideoData(AdResponse data) {
        mData = data;
        if(mData.getDbtApiResponse()){
            isOffline = true;
        }
        ADAPTERTYPE = mData.getPositionType();
        setVideoFileName();
        // Replaces the map created in the constructor with the response's own event map.
        setEvtMap();
    }

    public void load() {
        // The online path reaches loadVideoEndImage only after the background download, whereas
        // the offline path calls it directly on this thread.
        if(!isOffline){
            new VideoDownloadTask().execute();
        } else{
            loadVideoEndImage();
        }
        // Runs right away in both modes, so online image requests start before the video download
        // has finished.
        loadImage();
    }

    private void loadImage() {

        // Only the first cover entry is used, and its "cAdRes" URL is read.
        List<Map<String,Object>> cadTypes = mData.getVideoCadType();
        if(cadTypes==null||cadTypes.size()<1){
            return;
        }
        Map<String,Object> cadType = cadTypes.get(0);
        String cadRes = (String) cadType.get("cAdRes");
        AdLogger.LogD(ADAPTERTYPE, "loadImage cadRes : " +cadRes);
        if(!TextUtils.isEmpty(cadRes)){
            // Offline just derives the file name from the URL path; online names the file with a
            // ".jpg" default and queues its download.
            if(isOffline){
                mCadEndFileName = getApiFileName(cadRes);
            }else{
                mCadEndFileName = UrlFileUtils.getUrlFileName(cadRes,".jpg");
                downImg(cadRes, mCadEndFileName);
            }
        }

        if(isOffline){
            if(!TextUtils.isEmpty(mData.getIcon())){
                mIconFileName = getApiFileName(mData.getIcon());
            }
        }else{
            String iconRes = mData.getIconUrl();
            AdLogger.LogD(ADAPTERTYPE, "loadImage iconRes : " +iconRes);
            if(!TextUtils.isEmpty(iconRes)){
                mIconFileName = UrlFileUtils.getUrlFileName(iconRes,".jpg");
                downImg(iconRes, mIconFileName);
            }
        }

    }

    private void downImg(String url, final String filename) {

        // Skips the request when a file with that name is already in the local directory, so an
        // earlier download is reused.
        if (!new File(LocalDirUtils.getLocatDirPath()+ File.separator+filename).exists()) {
            CadImageListener cadImageListener = new CadImageListener();
            cadImageListener.setPathName(filename);
            // Max width and height of 0 let Volley decode the full-size image, using RGB_565.
            ImageRequest imageRequest = new ImageRequest(url,
                    cadImageListener, 0, 0,
                    ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, doCadFail) {
                public String getBizName() {
                    return "";
                }
            };
            volleySingleton.addToRequestQueue(imageRequest);
        }
    }

    /**
     * Keeps the target file name, since Volley's success callback receives only the bitmap.
     */
    private class CadImageListener implements Response.Listener<Bitmap> {
        private String filename;

        private void setPathName(String filename) {
            this.filename = filename;
        }

        @Override
        public void onResponse(Bitmap response) {
            AdLogger.LogD(ADAPTERTYPE, "网络请求视频覆盖页成功 filename : " +filename);
            saveCadImg(response, filename);
        }
    }

    private void loadVideoEndImage() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            if (isOffline){
                String filePath = DocumentHelper.getDocumentPath(ApiFileConstants.API_CONFIG_ZIP_NAME,false)+File.separator+mVurlFileName;
                File file = new File(filePath);
                AdLogger.LogD(ADAPTERTYPE, "loadVideoEndImage filePath :" + filePath);
                AdLogger.LogD(ADAPTERTYPE, "loadVideoEndImage exists :" + file.exists());
                media.setDataSource(filePath);
            } else {
                media.setDataSource(LocalDirUtils.getLocatDirPath()+ File.separator + mVurlFileName);
            }
            // Metadata duration is in milliseconds and is cut to whole seconds, and setVideoDura
            // still prefers the server value. A missing value makes Integer.valueOf throw, which
            // leads to the failure branch.
            setVideoDura(Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000);
            int vs = mVideoDura;
            // Seconds are turned into microseconds, so 15 becomes 15,000,000. OPTION_CLOSEST_SYNC
            // returns the nearest sync frame to that time.
            Bitmap bitmap= media.getFrameAtTime(vs*1000*1000,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//以微秒为单位，取视频第 mVideoDura 秒处的帧
            int lastIndexOf = mVurlFileName.lastIndexOf(".");
            // The end image takes the video name up to its last dot, so "abc.mp4" gives "abc.jpg".
            // A name with no dot makes substring throw and ends in the failure branch.
            String cadText = mVurlFileName.substring(0, lastIndexOf);
            mVideoEndFileName = cadText+".jpg";
            AdLogger.LogD(ADAPTERTYPE, "loadVideoEndImage mVideoEndFileName :" + mVideoEndFileName);
            File mVideoEndFileNamePath ;
            if(isOffline){
                String filePath = DocumentHelper.getDocumentPath(ApiFileConstants.API_CONFIG_ZIP_NAME,false)+File.separator+mVideoEndFileName;
                mVideoEndFileNamePath = new File(filePath);
            }else{
                mVideoEndFileNamePath = new File(LocalDirUtils.getLocatDirPath()+File.separator+mVideoEndFileName);
            }
            AdLogger.LogD(ADAPTERTYPE, "loadVideoEndImage mVideoEndFileNamePath :" + mVideoEndFileNamePath.getAbsolutePath());
            // An existing end image is kept and not overwritten.
            if(!mVideoEndFileNamePath.exists()){
                if(isOffline){
                    saveApiCadImg(bitmap, mVideoEndFileName);
                }else{
                    saveCadImg(bitmap, mVideoEndFileName);
                    // Online, a non-null frame whose file still does not exist after saving is
                    // treated as a failure.
                    if(bitmap!=null && !mVideoEndFileNamePath.exists()){
                        throw new Exception("end image not saved");
                    }
                }
            }
            //获取视频时长(秒)
            int time = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
            AdLogger.LogD(ADAPTERTYPE, "loadVideoEndImage time :" +time);
            setVideoDura(time);
            // Must follow setVideoDura, because the progress keys are computed from mVideoDura.
            setPgtMap();
            if(mVideoStateListener!=null){
                mVideoStateListener.LoadSuccess(Boolean.TRUE);
            }
        } catch (Exception e) {
            AdLogger.LogD(ADAPTERTYPE, "loadVideoEndImage e :" + e.toString());
            // Deleting the local video file makes the next online load download it again, because
            // the download task trusts any file that exists.
            String filePath = LocalDirUtils.getLocatDirPath() + File.separator + mVurlFileName;
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
            if(mVideoStateListener!=null){
                mVideoStateListener.LoadSuccess(Boolean.FALSE);
            }
        } finally {
            try {
                // Always releases the retriever, even when release itself throws.
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Writes to the config folder, but only when the local directory path is non-null.
     */
    private void saveApiCadImg(Bitmap bitmap, String mVideoEndFileName) {
        if(bitmap==null){
            AdLogger.LogD(ADAPTERTYPE, "获取视频覆盖页为空");
            return;
        }
        AdLogger.LogD(ADAPTERTYPE, "获取视频覆盖页成功");
        String cadRootDirPath = LocalDirUtils.getLocatDirPath();
        if(cadRootDirPath!=null){
            String filePath = DocumentHelper.getDocumentPath(ApiFileConstants.API_CONFIG_ZIP_NAME,false)+File.separator+mVideoEndFileName;
            File objectFile = new File(filePath);
            try {
                FileOutputStream out = new FileOutputStream(objectFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed write deletes the partial file, so the existence checks in downImg and
     * loadVideoEndImage do not mistake it for a finished image.
     */
    private void saveCadImg(Bitmap bitmap, String mVideoEndFileName) {
        if(bitmap==null){
            AdLogger.LogD(ADAPTERTYPE, "获取视频覆盖页为空");
            return;
        }
        AdLogger.LogD(ADAPTERTYPE, "获取视频覆盖页成功");
        String cadRootDirPath = LocalDirUtils.getLocatDirPath();
        if(cadRootDirPath!=null){
            File objectFile = new File(cadRootDirPath+ File.separator+mVideoEndFileName);
            try {
                FileOutputStream out = new FileOutputStream(objectFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                objectFile.delete();
            }
        }
    }

    /**
     * Wraps the map in a SerializableMap so it can be returned where a Serializable is needed.
     */
    public static Serializable getSerializableMap(Map<String, Object> evtMap) {
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(evtMap);
        return serializableMap;
    }

    private void setEvtMap() {
        mEvtMap = mData.getVideoEvt();
    }

    private void setPgtMap() {
        String pgt = mData.getVideoPgty();
        // Builds entries only when the progress type is "percent"; otherwise mPgtMap stays empty.
        if(TextUtils.equals("percent",pgt)){
            Map<String,String> videoPgtd = mData.getVideoPgtd();
            for(Map.Entry<String, String> e:videoPgtd.entrySet()){
                String key = e.getKey();
                String value = e.getValue();
                int intKey = Integer.parseInt(key);
                int mVideoDural = mVideoDura;
                // Each key is a percentage and the entry is stored under the seconds remaining.
                // With a 30-second video, key "25" gives 30*25/100 = 7, stored under "23". A key
                // that is not a number throws.
                int i1 = intKey * mVideoDural / 100;
                mPgtMap.put(String.valueOf(mVideoDural-i1),value);
            }
        }
    }

    private void setVideoFileName() {
        if(isOffline){
            // Offline names come from the URL path, while online names use UrlFileUtils with an
            // ".mp4" default.
            mVurlFileName = getApiFileName(mData.getVideoVurl());
        } else {
            mVurlFileName = UrlFileUtils.getUrlFileName(mData.getVideoVurl(),".mp4");
        }
    }

    private void setVideoDura(int videoLong) {
        // The server duration wins when it is at least 1. Otherwise the passed value is used, so
        // server 0 with 15000 ms of metadata gives 15.
        mVideoDura = mData.getVideoVdura();
        AdLogger.LogD(ADAPTERTYPE, "setVideoDura mVideoDura :" + mVideoDura);
        if(mVideoDura<1){
            mVideoDura=videoLong;
        }
    }

    public String getCadEndFile() {
        // Prefers the cover image when a name is set and the file exists in the folder for the
        // current mode. Otherwise it returns the end-frame name, which stays null until
        // loadVideoEndImage has saved one.
        if(TextUtils.isEmpty(mCadEndFileName)){
            return mVideoEndFileName;
        } else {
            File cadEndFile ;
            if(isOffline){
                String filePath = DocumentHelper.getDocumentPath(ApiFileConstants.API_CONFIG_ZIP_NAME,false)+ File.separator + mCadEndFileName;
                cadEndFile = new File(filePath);
            } else {
                cadEndFile = new File(LocalDirUtils.getLocatDirPath() + File.separator + mCadEndFileName);
            }
            if(cadEndFile.exists()){
                return mCadEndFileName;
            }else{
                return mVideoEndFileName;
            }
        }
    }

    public String getIconFile() {
        return mIconFileName;
    }
    public String getFilePath() {
        if (isOffline){
            String filePath = DocumentHelper.getDocumentPath(ApiFileConstants.API_CONFIG_ZIP_NAME,false)+ File.separator + mVurlFileName;
            return filePath;
        }else{
            return LocalDirUtils.getLocatDirPath() + File.separator + mVurlFileName;
        }
    }

    public int getKeepTime(){
        return mData.getVideoKeep();
    }
    public int getClickPosType(){
        return mData.getClickPositionType();
    }
    public int getUrlAtt(){
        String atT = mData.getActionType();
        // Throws NumberFormatException when the action type is null or not numeric.
        return Integer.parseInt(atT);
    }
    public String getUrlAtu(){
        // Expects getUrlAction to return a map. The "atu" entry goes through
        // PriceFormatter.format, and then every space is removed.
        Map<String,String> mUrlAtion = mData.getUrlAction();
        String u = mUrlAtion.get("atu");
        u = PriceFormatter.format(u,null);
        if(u!=null){
            u = u.replaceAll(" ","");
        }
        return u;
    }
    public String getDlPkg(){
        return mData.getDownloadPackageName();

    }
    public String getDeepLink(){
        String link =mData.getAdDeepLink();
        // Only plain spaces are removed, not other whitespace.
        if (link!=null){
            link = link.replaceAll(" ","");
        }
        return link;
    }

    public Serializable getDeepLinkList(){
        List<String> allDeeplinks = mData.getAdDeepLinkList();
        ArrayList<String> allDeeplink = new ArrayList<>();
        // Returns a new list, empty when the source is null or empty. Null entries are kept in
        // place, and the others lose their spaces.
        if(allDeeplinks!=null&&allDeeplinks.size()>0){
            for(String link:allDeeplinks){
                if(link!=null){
                    link = link.replaceAll(" ","");
                }
                allDeeplink.add(link);
            }
        }

        return allDeeplink;
    }

    public String getSubhead(){
        return mData.getSubhead();
    }

    public boolean isOffline() {
        return isOffline;
    }

    public String getId(){
        return mData.getId();
    }

    public String getTitle(){
        return mData.getTitle();
    }
    public String getText(){
        return mData.getText();
    }
    public Serializable getPgtMap(){
        return getSerializableMap(mPgtMap);
    }
    public Serializable getEvtMap(){
        return getSerializableMap(mEvtMap);
    }
    public Serializable getTrackMap(){
        Map<String,Object> tracking = mData.getTracking();
        return getSerializableMap(tracking);
    }
    public int getVideoDura(){
        return mVideoDura;
    }
    public String getCadStartFile(){
        return mCadStartFileName;
    }

    private class VideoDownloadTask extends AsyncTask<Object, Integer, Boolean> {

        public VideoDownloadTask() {
            super();
        }

        /**
         * Runs on the main thread after the download, so the frame extraction and the listener
         * call happen there.
         */
        @Override
        protected void onPostExecute(Boolean o) {
            boolean aBoolean = o;
            if(aBoolean){
                loadVideoEndImage();
            } else {
                if(mVideoStateListener!=null){
                    mVideoStateListener.LoadSuccess(Boolean.FALSE);
                }
            }

        }

        @Override
        protected Boolean doInBackground(Object... objects) {

            AdLogger.LogD(ADAPTERTYPE, "开始处理视频广告 file : " + mVurlFileName);

            String path = LocalDirUtils.getLocatDirPath() + File.separator + mVurlFileName;
            File file = new File(path);
            InputStream is = null;
            OutputStream os = null;

            try {

                // Any existing file counts as complete, so failure paths elsewhere delete it to
                // force a new download.
                if (file.exists()) {
                    AdLogger.LogD(ADAPTERTYPE, "file.exists() true ");
                    return true;
                }

                file.createNewFile();
                String url = mData.getVideoVurl();
                URLConnection connection = new URL(url).openConnection();
                is = connection.getInputStream();
                // The video is copied in 1 KB chunks until read returns -1.
                byte[] buf = new byte[1024];
                int len = -1;
                os = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.close();
                is.close();
                AdLogger.LogD(ADAPTERTYPE, "开始处理视频广告end : ");

            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(os);
                closeQuietly(is);
                // Removes the partial file so that the exists check cannot accept it later.
                if (file.exists()) {
                    file.delete();
                }
                AdLogger.LogD(ADAPTERTYPE, "开始处理视频广告 e : " + e.getMessage());
                return false;
            }
            return true;
        }
    }
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getApiFileName(String fileUrl){
        if(TextUtils.isEmpty(fileUrl)){
            return null;
        }
        String path = null;

        URL url = null;
        try {
            url = new URL(fileUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        path = url.getPath();
        Pattern pattern = Pattern.compile("[/?:]");
        Matcher matcher = pattern.matcher(path);
        path = matcher.replaceAll("");
        path = path.trim();

        AdLogger.LogD(ADAPTERTYPE, "getApiFileName "+path);
        return path;
    }
    public static void deleteFile(File file) {
        // Recurses into directories but deletes only files, so every directory, emptied or already
        // empty, is left in place.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if ((files == null) || (files.length < 1)) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]); // 递归调用
            }
        } else   if (file.exists()) {
            file.delete();
        }
    }
}
