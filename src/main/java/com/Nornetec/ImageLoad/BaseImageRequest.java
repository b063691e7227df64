package com.Nornetec.ImageLoad;

import android.net.Uri;

import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;

/**
 * Image request whose preferred width and height can come from an ImageSize; every other getter
 * returns the builder's value unchanged.
 */
public class BaseImageRequest extends ImageRequest {

    /**
     * Stays null until setRequestImageSize is called.
     */
    private ImageSize size=null;

    protected BaseImageRequest(ImageRequestBuilder builder) {
        super(builder);
    }

    /** Get the cache choice */
    @Override
    public CacheChoice getCacheChoice() {
        return super.getCacheChoice();
    }

    /** Get source Uri */
    @Override
    public Uri getSourceUri() {
        return super.getSourceUri();
    }


    /**
     * Requires a size to be set first. A width above zero wins, so 300 gives 300, while 0 or -1
     * falls back to the builder's preferred width.
     */
    @Override
    public int getPreferredWidth() {
        return size.getWidth()>0?size.getWidth():super.getPreferredWidth();
    }

    /**
     * Same rule as the width: a height above zero wins, otherwise the builder's value.
     */
    @Override
    public int getPreferredHeight() {
        return size.getHeight()>0?size.getHeight():super.getPreferredHeight();
    }

    /** Get the resize options */
    @Override
    public ResizeOptions getResizeOptions() {
        return super.getResizeOptions();
    }

    /** Get the {@link ImageDecodeOptions} */
    @Override
    public ImageDecodeOptions getImageDecodeOptions() {
        return super.getImageDecodeOptions();
    }

    /**
     * Whether the auto-rotate option is enabled
     */
    @Override
    public boolean getAutoRotateEnabled() {
        return super.getAutoRotateEnabled();
    }

    /** Whether the progressive rendering is enabled */
    @Override
    public boolean getProgressiveRenderingEnabled() {
        return super.getProgressiveRenderingEnabled();
    }

    /** Whether the thumbnails stored on the local storage can be used for previews */
    @Override
    public boolean getLocalThumbnailPreviewsEnabled() {
        return super.getLocalThumbnailPreviewsEnabled();
    }

    /** Get the image request priority */
    @Override
    public Priority getPriority() {
        return super.getPriority();
    }

    /** Get the lowest permitted request level */
    @Override
    public RequestLevel getLowestPermittedRequestLevel() {
        return super.getLowestPermittedRequestLevel();
    }

    /** Whether the disk cache is enabled */
    @Override
    public boolean isDiskCacheEnabled() {
        return super.isDiskCacheEnabled();
    }

    /**
     * Gets the source file.
     */
    @Override
    public synchronized File getSourceFile() {
        return super.getSourceFile();
    }

    @Override
    public Postprocessor getPostprocessor() {
        return super.getPostprocessor();
    }

    /**
     * Only later calls to the preferred width and height getters see this size.
     */
    public void setRequestImageSize(ImageSize size){
        this.size = size;
    }

}
