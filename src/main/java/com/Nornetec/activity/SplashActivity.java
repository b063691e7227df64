/*
 * Shows a full-screen boot image for two seconds, then opens MainActivity and passes it whether a
 * cached image was shown and that image's relative path. onCreate reads the stored boot image
 * record and builds a file name from its version. It decodes that cached file at half size and
 * crops it to the view's aspect ratio just before the first draw. Tapping the image cancels the
 * timer and opens the record's link in a web activity, and returning from it also leads to
 * MainActivity. Meanwhile a background request fetches the current record, and a newer image is
 * downloaded and stored only for the next launch.
 */
package com.Nornetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.Nornetec.ImageLoad.ImageLoad;
import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.base.QWebActivity;
import com.Nornetec.base.NornetecApplication;
import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.result.BootImageResult;
import com.Nornetec.netcenter.AsyncRequestServer;
import com.Nornetec.netcenter.IServiceMap;
import com.Nornetec.netcenter.RequestParam;
import com.Nornetec.netcenter.RequestResult;
import com.Nornetec.netcenter.SyncCallBack;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.utils.QTools;
import com.Nornetec.utils.ServiceMap;
import com.Nornetec.utils.UserInfo;
import com.Nornetec.viewinject.annotation.Find;

import java.io.File;

/**
 * 启动界面Activity
 */
public class SplashActivity extends QBaseActivity {

    /**
     * Hidden in every branch of changeChannelIcon, which also sets an image on it when a matching
     * mipmap is found.
     */
    @Find(R.id.img_channel_icon)
    private ImageView imageChannel;

    /**
     * Relative path of the decoded image, such as "boot_image/5boot_img.png"; it stays null when
     * nothing was decoded and is sent to MainActivity as "path".
     */
    String showPath;

    /**
     * Created in startAnim; the image click and onDestroy remove mRunnable from it to cancel the
     * timed jump to MainActivity.
     */
    Handler mHandler;

    Runnable mRunnable;

    @Find(R.id.img_splash_bg)
    ImageView imageView;

    /**
     * Half-size decode of the cached file, which the pre-draw listener crops into showBitmap;
     * onDestroy recycles both.
     */
    Bitmap bitmap;
    Bitmap showBitmap;

    /**
     * Request code that onActivityResult matches to continue to MainActivity after the web page
     * closes.
     */
    private final int REQUEST_WEBVIEW = 111;

    /**
     * True only when the cached file exists and decodes; sent to MainActivity as "boot_has_image".
     */
    boolean hasBg = false;

    // 版本号
    int oldVersion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it already holds false while the base onCreate runs.
        mHasActionBar = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_splash);

        setStatusBarColor(getResources().getColor(R.color.color_trans));

        NornetecApplication.upDateTime();

        // The record is stored under "boot_image_data", and its version must parse as a decimal
        // int; without a record oldVersion stays -1.
        final BootImageResult objectData = (BootImageResult) DataStore.getInstance(getApplicationContext()).getObjectData("boot_image_data", BootImageResult.class);
        if (objectData != null) {
            oldVersion = Integer.parseInt(objectData.version);
        }

        // For version 5 this is "boot_image/5boot_img.png"; with no record it is
        // "boot_image/-1boot_img.png".
        String filename = "boot_image/" + oldVersion + "boot_img.png";

        hasBg = ImageLoad.hasImageCache(filename, SplashActivity.this);

        if (hasBg) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes half the width and half the height, which is a quarter of
            // the pixels.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(ImageLoad.getStorePath(SplashActivity.this) + "/" + filename, options);
            if (bitmap != null) {
                showPath = filename;
                // The view has no size until layout, so cropping waits for the pre-draw pass, and
                // removing the listener first makes the crop run only once.
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Any exception while cropping is caught and ignored, and the view then
                        // shows no cropped bitmap.
                        try {
                            // 控件的高度和宽度
                            int imageHeight = imageView.getHeight();
                            int imageWidth = imageView.getWidth();

                            // 控件宽高比不小于图片宽高比
                            if (((float) imageWidth / imageHeight) >= (float) bitmap.getWidth() / bitmap.getHeight()) {
                                float bitmapFullHeight = imageHeight * bitmap.getWidth() / imageWidth;
                                showBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), (int) bitmapFullHeight);
                                imageView.setImageBitmap(showBitmap);

                            } else {
                                // A relatively narrower view keeps the full height and takes a
                                // horizontally centred strip. Example: a 1080x1920 view and a
                                // 540x800 bitmap give fullWidth = 1080*800/1920 = 450, starting at
                                // x = 270 - 225 = 45.
                                int fullWidth = imageWidth * bitmap.getHeight() / imageHeight;
                                showBitmap = Bitmap.createBitmap(bitmap,
                                        bitmap.getWidth() / 2 - fullWidth / 2,
                                        0,
                                        fullWidth,
                                        bitmap.getHeight());
                                imageView.setImageBitmap(showBitmap);
                            }
                        } catch (Exception e) {

                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });

                // Acts only when the record has a linkUrl. Removing the timer callback means
                // MainActivity is opened from onActivityResult instead of by the runnable.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(objectData.linkUrl)) {
                            mHandler.removeCallbacks(mRunnable);
                            OperationLogs.addLog(SplashActivity.this, OperationLogs.SplashClk);
                            QWebActivity.startWebActivityForResult(SplashActivity.this,objectData.linkUrl, objectData.pageName, REQUEST_WEBVIEW);
                        }
                    }
                });
            } else {
                // The file exists but does not decode, so it is deleted and the record is cleared.
                // oldVersion keeps its parsed value for the rest of this launch, so getBootBitmap
                // still compares against it.
                hasBg = false;
                try {
                    new File(ImageLoad.getStorePath(SplashActivity.this) + "/" + filename).delete();
                } catch (Exception e) {

                }
                DataStore.getInstance(SplashActivity.this).saveStringData("boot_image_data", "");
            }
        } else {
            // With no cached file the record is cleared too, so the next launch starts from
            // version -1.
            DataStore.getInstance(SplashActivity.this).saveStringData("boot_image_data", "");
        }

        // The two-second timer starts before the network request, so the jump to MainActivity
        // never waits for the download.
        startAnim();

        getBootBitmap();


        // app启动时，主动登录
        if (DataStore.getInstance(this).getBooleanData("app_guide", true) && UserInfo.hasLogin(this)) {
            DataStore.getInstance(this).saveStringData("deviceId", "");
            // The password and phone number are read before logOut and then passed to asyncLogin,
            // so the same account logs in again.
            String passWord = UserInfo.getPassword(this);
            String username = UserInfo.getUser(this).userPhoneNum;
            UserInfo.logOut(this);
            UserInfo.asyncLogin(username, passWord);
        }
        DataStore.getInstance(this).saveBooleanData("app_guide", false);
        DataStore.getInstance(this).saveStringData("app_version",QTools.getAppVersion(this));
    }


    /**
     * 获取引导页
     */
    private void getBootBitmap() {
        // The request is started from a new thread. Whatever it stores affects only the next
        // launch, because onCreate has already chosen the image for this one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AsyncRequestServer.requestAsyncTask(new RequestParam(), ServiceMap.BOOT_IMAGE, getApplication().getBaseContext(), new SyncCallBack() {

                    // Every callback except onSuccess is empty, so cancellation, errors and lack
                    // of network leave the stored record and files unchanged.
                    @Override
                    public void onCancel(RequestParam param) {

                    }

                    @Override
                    public void onError(IServiceMap httpType, RequestParam param, RequestResult result) {

                    }

                    @Override
                    public void onFinish(IServiceMap httpType, RequestParam param) {

                    }

                    @Override
                    public void onNetworkInvalid(IServiceMap httpType, RequestParam param) {

                    }

                    @Override
                    public void onProgress(IServiceMap httpType, RequestParam param, int position, long total) {

                    }

                    @Override
                    public void onRequestFailure(IServiceMap httpType, RequestParam param) {

                    }

                    @Override
                    public void onResponseFailure(IServiceMap httpType, RequestParam param, String code, String msg) {

                    }

                    @Override
                    public void onStart(IServiceMap httpType, RequestParam param) {

                    }

                    @Override
                    public void onSuccess(IServiceMap httpType, RequestParam param, RequestResult result) {

                        // 没有图片地址的情况，则直接清除本地数据
                        BootImageResult bootImageResult = (BootImageResult) result;
                        // A result without an imgUrl clears the record. A null result matches
                        // neither branch and changes nothing.
                        if (bootImageResult != null && TextUtils.isEmpty(bootImageResult.imgUrl)) {
                            DataStore.getInstance(getApplicationContext()).saveStringData("boot_image_data", "");
                        } else {
                            // 保存返回的数据，并获取引导页
                            if (bootImageResult != null && !TextUtils.isEmpty(bootImageResult.version)) {
                                int newVesion = Integer.parseInt(bootImageResult.version);
                                // Only a strictly higher version is fetched; an equal or lower
                                // version leaves the current image in place.
                                if (newVesion > oldVersion) {
                                    // 新引导页

                                    // 删除已存在的同版本文件
                                    String path = ImageLoad.getDefaultPath(getApplicationContext()) + "boot_image/" + newVesion + "boot_img.png";
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    // 下载新引导页
                                    if (ImageLoad.getInstance(getApplicationContext()).downloadImage(bootImageResult.imgUrl, ImageLoad.getDefaultPath(getApplicationContext()) + "boot_image", newVesion + "boot_img.png")) {

                                        // 保存数据
                                        DataStore.getInstance(getApplicationContext()).saveObject("boot_image_data", bootImageResult);

                                        // Keeps the current and new files and removes the one
                                        // before them. Example: oldVersion 5 and new version 6
                                        // delete "4boot_img.png"; when oldVersion is 0 or -1
                                        // nothing is deleted.
                                        if ((oldVersion - 1) >= 0) {
                                            // 删除再上一版本的
                                            path = "boot_image/" + (oldVersion - 1) + "boot_img.png";
                                            file = new File(ImageLoad.getDefaultPath(getApplicationContext()) + path);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void startAnim() {
        // Created on the main thread in onCreate, so the runnable runs on that thread's looper.
        mHandler = new Handler();

        mRunnable =new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("boot_has_image", hasBg);
                intent.putExtra("path",showPath);
                startActivity(intent);
                finish();
                // Passing 0 and 0 right after startActivity and finish switches off the transition
                // animation.
                overridePendingTransition(0, 0);
            }
        };
        mHandler.postDelayed(mRunnable, 2000);
    }

    /**
     * 根据渠道标示显示
     */
    private void changeChannelIcon() {
        // String.valueOf turns a missing meta-data value into the text "null", so the lookup then
        // searches for "ic_null". getIdentifier returns 0 when no such mipmap exists.
        String channel = String.valueOf(SystemSupport.getMetaData(this, "UMENG_CHANNEL"));
        if (!TextUtils.isEmpty(channel)) {
            Resources resources = getResources();

            int id = resources.getIdentifier("ic_" + channel.toLowerCase(), "mipmap", getPackageName());

            if (id == 0) {
                imageChannel.setVisibility(View.GONE);
            } else {
                imageChannel.setVisibility(View.GONE);
                imageChannel.setImageResource(id);
            }
        } else {
            imageChannel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the web activity leads to the same navigation as the timer
        // runnable.
        if (requestCode == REQUEST_WEBVIEW) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.putExtra("boot_has_image", hasBg);
            intent.putExtra("path", showPath);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops MainActivity from being started after this activity
        // is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The image is cleared before recycling so the view never draws a recycled bitmap.
                // The isRecycled check on showBitmap matters because Bitmap.createBitmap may
                // return the source itself when the crop covers the whole bitmap.
                imageView.setImageBitmap(null);
                bitmap.recycle();
            }
            if (showBitmap != null && !showBitmap.isRecycled()) {
                showBitmap.recycle();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override public void onSuccess(IServiceMap httpType, RequestParam param, RequestResult
            result) {
        super.onSuccess(httpType, param, result);
    }
}
