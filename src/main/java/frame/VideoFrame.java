package frame;

import android.graphics.Bitmap;

/**
 * One picture of the share video, shown for duration ms. VideoRecorder draws imagePath (or the
 * title image, or backgroundPath) letterboxed as the background, subtitlePath over it at its own
 * aspect, then the text in textColor or else overlayBitmap. The frame leaves the recorder's list
 * once its frame counter reaches endFrameIndex, which the video dialog sets before recording.
 */
public class VideoFrame {
    public String imagePath;
    public String backgroundPath;
    public String subtitlePath;
    public String text;
    public String textColor;
    public Bitmap overlayBitmap;
    public boolean useTitleImage;
    public int duration;
    public int endFrameIndex;

    /**
     * A record: its line art (svg2png.png) drawn over its colours (right_jindu.png, or white when
     * null), with a name.
     */
    public VideoFrame(String linePath, String colorPath, String text, String textColor, int duration) {
        this.subtitlePath = linePath;
        this.imagePath = colorPath;
        this.text = text;
        this.textColor = textColor;
        this.duration = duration;
    }

    /**
     * A photo with a name.
     */
    public VideoFrame(String imagePath, String text, String textColor, int duration) {
        this.imagePath = imagePath;
        this.text = text;
        this.textColor = textColor;
        this.duration = duration;
    }

    /**
     * The closing frame: the localized title image.
     */
    public VideoFrame(boolean useTitleImage, int duration) {
        this.useTitleImage = useTitleImage;
        this.duration = duration;
    }
}
