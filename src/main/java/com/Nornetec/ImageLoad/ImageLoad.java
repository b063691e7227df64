package com.Nornetec.ImageLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.Nornetec.ImageLoad.blur.BlurCalculate;
import com.Nornetec.dataStore.DataConstant;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片加载: loads images into SimpleDraweeViews through Fresco (initialised by the application),
 * and keeps the app's own image files (boot image, downloads) under the store path.
 */
public class ImageLoad {

	private static ImageLoad instance;
	private Context context;

	private ImageLoad(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageLoad getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoad(context);
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * The app's folder on external storage, or its private files folder when there is none; no
	 * trailing "/".
	 */
	public static String getStorePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * The store path with a trailing "/", ready to have a relative path appended.
	 */
	public static String getDefaultPath(Context context) {
		return getStorePath(context) + "/";
	}

	/**
	 * @param path 相对存储目录的路径, e.g. "boot_image/3boot_img.png"
	 */
	public static boolean hasImageCache(String path, Context context) {
		return new File(getStorePath(context) + "/" + path).exists();
	}

	public ImageRequestControl loadImage(String url) {
		return new ImageRequestControl(url);
	}

	/**
	 * 同步下载图片 to dir/fileName (through Fresco's caches); call it off the main thread. A failed
	 * download leaves no file and returns false.
	 */
	public boolean downloadImage(String url, String dir, String fileName) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline()
				.fetchEncodedImage(ImageRequest.fromUri(url), null);
		CloseableReference<PooledByteBuffer> reference = null;
		File file = new File(dir, fileName);
		try {
			reference = DataSources.waitForFinalResult(dataSource);
			if (reference == null) {
				return false;
			}
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			InputStream in = new PooledByteBufferInputStream(reference.get());
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			CloseableReference.closeSafely(reference);
			dataSource.close();
		}
	}

	/**
	 * 同步获取图片 (through Fresco's caches); call it off the main thread. Returns a new bitmap the
	 * caller owns, or null.
	 */
	public Bitmap getBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline()
				.fetchEncodedImage(ImageRequest.fromUri(url), null);
		CloseableReference<PooledByteBuffer> reference = null;
		try {
			reference = DataSources.waitForFinalResult(dataSource);
			if (reference == null) {
				return null;
			}
			return BitmapFactory.decodeStream(new PooledByteBufferInputStream(reference.get()));
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			CloseableReference.closeSafely(reference);
			dataSource.close();
		}
	}

	/**
	 * 清除缓存: Fresco's memory and disk caches and the files kept under the store path.
	 */
	public void clearCache() {
		Fresco.getImagePipeline().clearCaches();
		File[] files = new File(getStorePath(context)).listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFile(file);
			}
		}
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public boolean isWifiState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Options of one load; load(view) starts it.
	 */
	public class ImageRequestControl {
		private String url;
		private boolean ignoreNetState = false;//是否忽略设置中禁止非wifi网络加载图片
		private boolean blur = false;
		private int blurRadius = 10;
		private float blurScale = 4f;

		ImageRequestControl(String url) {
			this.url = url;
		}

		/**
		 * @param ignoreNetState true 时忽略设置中的"仅wifi加载图片"
		 */
		public ImageRequestControl ignoreNetState(boolean ignoreNetState) {
			this.ignoreNetState = ignoreNetState;
			return this;
		}

		public ImageRequestControl setBlur(boolean blur) {
			this.blur = blur;
			return this;
		}

		/**
		 * @param radius 模糊半径 (1 to 25)
		 * @param scale  the image is shrunk by this factor before blurring
		 */
		public ImageRequestControl setBlur(boolean blur, int radius, float scale) {
			this.blur = blur;
			this.blurRadius = radius;
			this.blurScale = scale;
			return this;
		}

		/**
		 * With images limited to wifi in the settings, off wifi and not ignored, only an image
		 * already in the caches is shown.
		 */
		public void load(SimpleDraweeView view) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
			if (!ignoreNetState && !DataConstant.loadImage && !isWifiState()) {
				builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
			}
			if (blur) {
				builder.setPostprocessor(new BlurPostprocessor(blurRadius, blurScale));
			}
			view.setController(Fresco.newDraweeControllerBuilder()
					.setImageRequest(builder.build())
					.setOldController(view.getController())
					.build());
		}
	}

	/**
	 * Shrinks the decoded image by scale, then blurs it with BlurCalculate.
	 */
	private class BlurPostprocessor extends BasePostprocessor {
		private final int radius;
		private final float scale;

		BlurPostprocessor(int radius, float scale) {
			this.radius = radius;
			this.scale = scale;
		}

		@Override
		public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
			int width = Math.max(1, (int) (source.getWidth() / Math.max(1f, scale)));
			int height = Math.max(1, (int) (source.getHeight() / Math.max(1f, scale)));
			CloseableReference<Bitmap> reference = bitmapFactory.createScaledBitmap(source, width, height, true);
			BlurCalculate blurCalculate = new BlurCalculate(context);
			blurCalculate.setRadius(radius);
			Bitmap blurred = blurCalculate.blurBitmap(reference.get());
			int[] pixels = new int[width * height];
			blurred.getPixels(pixels, 0, width, 0, 0, width, height);
			reference.get().setPixels(pixels, 0, width, 0, 0, width, height);
			blurred.recycle();
			return reference;
		}
	}
}
