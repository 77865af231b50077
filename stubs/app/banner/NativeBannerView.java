// Stands in for the ad mediation core of the maker's platform SDK: a native ad laid out as a banner from the
// parts an SDK gives (title, text, call to action, image url, ad-choices mark). It can be collapsed, and marked
// timed out so that a late render is dropped.
package app.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NativeBannerView extends RelativeLayout {

    public interface NativeRenderListener {
        void onRenderSuccess(NativeBannerView bannerView);

        void onRenderFail(String reason);
    }

    private final NativeRenderBuilder builder;
    private boolean timeOut;

    private NativeBannerView(Context context, NativeRenderBuilder builder) {
        super(context);
        this.builder = builder;
    }

    public void render(NativeRenderListener listener) {
        if (timeOut) {
            listener.onRenderFail("time out");
            return;
        }
        if (TextUtils.isEmpty(builder.title)) {
            listener.onRenderFail("no title");
            return;
        }
        Context context = getContext();
        ViewGroup layout = builder.nativeAdLayout != null ? builder.nativeAdLayout : new LinearLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(new ImageView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(builder.title));
        texts.addView(text(builder.desc));
        texts.addView(text(builder.ctaText));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        if (builder.adOptionsView != null) {
            row.addView(builder.adOptionsView);
        }
        layout.addView(row);
        addView(layout);
        listener.onRenderSuccess(this);
    }

    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value == null ? "" : value);
        return view;
    }

    /** Folds the banner away (the ad was closed). */
    public void collasp() {
        setVisibility(View.GONE);
    }

    /** The request timed out: a render that comes later fails. */
    public void setTimeOut() {
        timeOut = true;
    }

    public static class NativeRenderBuilder {
        int renderType;
        ViewGroup nativeAdLayout;
        String title;
        String mediaUrl;
        String desc;
        String ctaText;
        View adOptionsView;
        int bannerType;

        public NativeRenderBuilder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public NativeRenderBuilder setNativeAdLayout(ViewGroup layout) {
            this.nativeAdLayout = layout;
            return this;
        }

        public NativeRenderBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NativeRenderBuilder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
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

        public NativeRenderBuilder setAdOptionsView(View view) {
            this.adOptionsView = view;
            return this;
        }

        public NativeRenderBuilder setBannerType(int bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }
}
