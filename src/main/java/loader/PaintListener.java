/*
 * Lets Glide load Renderer models: buildLoadData pairs a key built from the model with a fetcher
 * that does all its work in loadData, when Glide runs it. It reports the result, or any exception,
 * through Glide's callback.
 */
package loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.dorratro.app.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import achievement.AssetCipher;
import cache.key.ObjectKey;

/**
 * Glide loader for Renderer models: opens the asset at the model's (already mapped) path and
 * hands Glide its bytes decoded by AssetCipher.
 */
public class PaintListener implements ModelLoader<Renderer, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final Renderer model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                try {
                    InputStream in = BaseApplication.cur().getAssets().open(model.path.replace("file:///android_asset/", ""));
                    // The whole decrypted asset is held in memory, and Glide reads it from a
                    // byte-array stream.
                    callback.onDataReady(new ByteArrayInputStream(AssetCipher.getInstance().decryptStream(in)));
                } catch (Exception e) {
                    // Any failure, such as a missing asset or a decryption error, ends the load
                    // through Glide's failure path instead of throwing.
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                return DataSource.LOCAL;
            }
        });
    }

    @Override
    public boolean handles(@NonNull Renderer model) {
        // Every Renderer is accepted, whatever its path.
        return true;
    }
}
