/*
 * Plugs ImageFid models into Glide by building an ImageUrlFetcher for each request. The factory
 * owns one 500-entry model cache that is shared by every loader it builds, so equal models resolve
 * to a single stored instance before a fetcher is made.
 */
package com.mivaro.mobile.task.image;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.mivaro.mobile.entity.ImageFid;

import java.io.InputStream;

public class ImageUrlLoader implements ModelLoader<ImageFid, InputStream> {

    /**
     * Default factory for {@link com.mivaro.mobile.task.image.ImageUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<ImageFid, InputStream> {
        /**
         * One cache per factory instance, shared by all loaders built from it, holding up to 500
         * models.
         */
        private final ModelCache<ImageFid, ImageFid> modelCache = new ModelCache<ImageFid, ImageFid>(500);

        @Override
        public ModelLoader<ImageFid, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ImageUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

    private final ModelCache<ImageFid, ImageFid> modelCache;

    public ImageUrlLoader(ModelCache<ImageFid, ImageFid> modelCache){
        this.modelCache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(ImageFid model, int width, int height) {
        ImageFid imageFid = model;
        // Internal cache for url models.
        if (modelCache != null) {
            imageFid = modelCache.get(model, 0, 0);
            if (imageFid == null) {
                modelCache.put(model, 0, 0, model);
                imageFid = model;
            }
        }
        return new ImageUrlFetcher(imageFid);
    }
}
