package com.myproject.paintcore.glide;

import com.bumptech.glide.module.AppGlideModule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

import loader.LoaderFactory;
import loader.Renderer;

/**
 * Glide module of the app.
 */
@GlideModule
public class PaintGlideModule extends AppGlideModule {

    /**
     * Leaves the default Glide options unchanged.
     */
    @Override
    public void applyOptions(@NonNull @NotNull Context context, @NonNull @NotNull GlideBuilder builder) {
        super.applyOptions(context, builder);

    }

    /**
     * Registers a loader that serves Renderer models as InputStream.
     */
    @Override
    public void registerComponents(@NonNull @NotNull Context context, @NonNull @NotNull Glide glide, @NonNull @NotNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // The factory gets loader.PaintListener.class, the loader class it builds for Renderer
        // models.
        registry.append(Renderer.class, InputStream.class, new LoaderFactory<>(loader.PaintListener.class));

    }

    /**
     * Manifest parsing is disabled.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide reads no modules declared in the AndroidManifest, so only
        // annotation-registered modules apply.
        return false;
    }

}
