package loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Glide factory of the app's Glide module: builds a loader of the given class (public no-argument
 * constructor) for Renderer models.
 */
public class LoaderFactory<T extends ModelLoader<Renderer, InputStream>> implements ModelLoaderFactory<Renderer, InputStream> {
    private final Class<T> loaderClass;

    public LoaderFactory(Class<T> loaderClass) {
        this.loaderClass = loaderClass;
    }

    @NonNull
    @Override
    public ModelLoader<Renderer, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        try {
            return loaderClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void teardown() {
    }
}
