/*
 * Shows one detail-page image in one of two modes and reports double taps. Callers set the mode
 * flag, url and listener, then call reLoadView, which clears the old child. It then builds either
 * a center-cropped SimpleDraweeView loaded by ImageLoad, or a ScaleImageView filled from a bitmap
 * fetched on a background thread. dispatchTouchEvent feeds every event to a GestureDetector, whose
 * double tap calls the listener.
 */
package com.Nornetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 详情页的一张图片：预览时铺满裁切，全屏时可缩放；双击回调DetailImageDoubleListener
 */
public class DetailImageItem extends FrameLayout {

    /**
     * Starts in preview mode; the setters only store values, which take effect on the next
     * reLoadView.
     */
    private boolean detailImageFlag = true;
    private String imageUrl;
    private DetailImageDoubleListener doubleListener;
    private SimpleDraweeView previewImage;
    private ScaleImageView scaleImage;
    private GestureDetector gestureDetector;

    public interface DetailImageDoubleListener {
        void onDoubleClick();
    }

    public DetailImageItem(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleListener != null) {
                    doubleListener.onDoubleClick();
                }
                return true;
            }
        });
    }

    /**
     * @param flag true 详情页预览图，false 全屏大图
     */
    public void setDetailImageFlag(boolean flag) {
        detailImageFlag = flag;
    }

    public void setDoubleClickListener(DetailImageDoubleListener listener) {
        doubleListener = listener;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    /**
     * 按当前模式重新加载图片
     */
    public void reLoadView() {
        clearImage();
        if (detailImageFlag) {
            previewImage = new SimpleDraweeView(getContext());
            previewImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            previewImage.getHierarchy().setPlaceholderImage(R.mipmap.ic_loading_pic);
            addView(previewImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoad.getInstance(getContext()).loadImage(imageUrl).load(previewImage);
        } else {
            scaleImage = new ScaleImageView(getContext());
            scaleImage.setImageResource(R.mipmap.ic_loading_pic);
            addView(scaleImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The view and url are captured so a later setImageUrl or reLoadView does not change
            // what this download belongs to.
            final ScaleImageView target = scaleImage;
            final String url = imageUrl;
            // 大图同步下载，放到子线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageLoad.getInstance(getContext()).getBitmap(url);
                    if (bitmap != null) {
                        // post runs the update on the UI thread, since views must not be touched
                        // from the download thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // clearImage and reLoadView replace or null scaleImage, so a
                                // bitmap arriving after either is dropped instead of being shown
                                // on a view no longer in this layout.
                                if (target == scaleImage) {
                                    target.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    public void clearImage() {
        removeAllViews();
        // clearCache runs before the reference is dropped, since afterwards the view can no longer
        // be reached from here.
        if (scaleImage != null) {
            scaleImage.clearCache();
        }
        previewImage = null;
        scaleImage = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // 始终接收整个手势，才能识别双击
        return true;
    }
}
