// Stands in for the ad mediation core of the maker's platform SDK: lays out a native ad as a small banner (media
// on the left, title, text and call to action on the right) in the layout the adapter gives, then tells the
// adapter whether it could. The ids of the parts are there for SDKs that bind their own ad to the views.
package render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NativeAdRenderer extends RelativeLayout {

    public interface NativeRenderListener {
        void onRenderSuccess(NativeAdRenderer renderer);

        void onRenderFail(String msg);
    }

    private final NativeRenderBuilder builder;
    private final int titleResId = View.generateViewId();
    private final int descResId = View.generateViewId();
    private final int actionResId = View.generateViewId();
    private final int iconViewResId = View.generateViewId();
    private final int mediaViewResId = View.generateViewId();
    private final int adchoiceViewResId = View.generateViewId();

    private NativeAdRenderer(Context context, NativeRenderBuilder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(NativeRenderListener listener) {
        Context context = getContext();
        ViewGroup layout = builder.nativeAdLayout != null ? builder.nativeAdLayout : new LinearLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        View media = builder.mediaView != null ? builder.mediaView : new ImageView(context);
        media.setId(mediaViewResId);
        int w = builder.mediaW > 0 ? builder.mediaW : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = builder.mediaH > 0 ? builder.mediaH : ViewGroup.LayoutParams.WRAP_CONTENT;
        detach(media);
        row.addView(media, new LinearLayout.LayoutParams(w, h));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(builder.titleView, builder.title, titleResId));
        texts.addView(text(builder.descView, builder.desc, descResId));
        texts.addView(text(builder.actionView, builder.ctaText, actionResId));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView icon = new ImageView(context);
        icon.setId(iconViewResId);
        row.addView(icon, new LinearLayout.LayoutParams(0, 0));
        LinearLayout adChoice = new LinearLayout(context);
        adChoice.setId(adchoiceViewResId);
        row.addView(adChoice, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.addView(row);
        detach(layout);
        addView(layout);
        if (listener == null) {
            return;
        }
        // A native banner shows an ad from an SDK (title or media), or the layout the SDK renders into.
        if (builder.renderType == 2 || !TextUtils.isEmpty(builder.title) || builder.mediaView != null) {
            listener.onRenderSuccess(this);
        } else {
            listener.onRenderFail("nothing to show");
        }
    }

    private TextView text(TextView given, String value, int id) {
        TextView view = given != null ? given : new TextView(getContext());
        view.setId(id);
        if (value != null) {
            view.setText(value);
        }
        detach(view);
        return view;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getActionResId() {
        return actionResId;
    }

    public int getIconViewResId() {
        return iconViewResId;
    }

    public int getMediaViewResId() {
        return mediaViewResId;
    }

    public int getAdchoiceViewResId() {
        return adchoiceViewResId;
    }

    public static class NativeRenderBuilder {
        int renderType;
        ViewGroup nativeAdLayout;
        View mediaView;
        String title;
        String desc;
        String ctaText;
        TextView titleView;
        TextView descView;
        TextView actionView;
        int mediaLayoutType;
        int fixType;
        float ratio;
        int mediaW;
        int mediaH;

        public NativeRenderBuilder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public NativeRenderBuilder setNativeAdLayout(ViewGroup layout) {
            this.nativeAdLayout = layout;
            return this;
        }

        public NativeRenderBuilder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public NativeRenderBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NativeRenderBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public NativeRenderBuilder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public NativeRenderBuilder setTitleView(TextView view) {
            this.titleView = view;
            return this;
        }

        public NativeRenderBuilder setDescView(TextView view) {
            this.descView = view;
            return this;
        }

        public NativeRenderBuilder setActionView(TextView view) {
            this.actionView = view;
            return this;
        }

        public NativeRenderBuilder setMediaLayoutType(int type) {
            this.mediaLayoutType = type;
            return this;
        }

        public NativeRenderBuilder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        public NativeRenderBuilder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public NativeRenderBuilder setMediaW(int width) {
            this.mediaW = width;
            return this;
        }

        public NativeRenderBuilder setMediaH(int height) {
            this.mediaH = height;
            return this;
        }

        public NativeAdRenderer build(Context context) {
            return new NativeAdRenderer(context, this);
        }
    }
}
