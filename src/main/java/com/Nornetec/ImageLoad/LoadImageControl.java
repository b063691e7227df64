/*
 * Builder-style holder of options for loading one image with Picasso, either into an ImageView or
 * synchronously. Each setter records an option and returns this. init and loadToView, or downLoad,
 * then build the Picasso request from these options and add AngleTransformation,
 * OvalTransformation or DefaultTransformation; those classes read the package-private fields back
 * and call resetBitmap and storeBitmap. Saved files live under ImageLoad.getStorePath in a
 * subfolder, named after the uri or fileName with '/' removed, plus specialName for the shaped
 * copy. loadToView prefers such files over the network.
 */
package com.Nornetec.ImageLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.Nornetec.dataStore.DataConstant;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class LoadImageControl {
	private Context context;
	private ImageView imageView;
	/**
	 * -1 means no resource was set, and both load methods then skip the placeholder or error
	 * image.
	 */
	private int defaultImage = -1;
	private int errorImage = -1;
	String uri;
	/**
	 * Default subfolder for saved images. loadToView checks only this folder for cached files,
	 * even when storePath differs.
	 */
	String DEFAULT_IMAGE = "image";
	String storePath;
	boolean storeDisk = false;
	String fileName;
	String specialName;
	boolean isPng = true;
	private boolean ignoreSwitch = false;//是否忽略设置中禁止非wifi网络加载图片
	/**
	 * When set with positive sides, AngleTransformation center-crops to this size via resetBitmap
	 * before rounding.
	 */
	ImageSize imageSize;
	private boolean isOval;
	/**
	 * Corner radius in canvas pixels. 0 leaves AngleTransformation out of the request.
	 */
	int angle;
	public LoadImageControl(Context context) {
		this.context = context;
	}
	public LoadImageControl(Context context, String uri) {
		this.context = context;
		this.uri = uri;
	}
	
	/**
	 * 控制圆形位图
	 * @param isOval
	 * @return
	 */
	public LoadImageControl setOval(boolean isOval) {
		this.isOval = isOval;
		return this;
	}
	
	/**
	 * 控制位图圆角度
	 * @param angle 圆角度
	 * @return
	 */
	public LoadImageControl setAngle(int angle) {
		this.angle = angle;
		return this;
	}
	
	/**
	 * 设置显示图片尺寸
	 * @param imageSize
	 * @return
	 */
	public LoadImageControl setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize;
		return this;
	}
	
	/**
	 * 设置加载图片链接
	 * @param path
	 * @return
	 */
	public LoadImageControl setUri(String path) {
		this.uri = path;
		return this;
	}
	
	/**
	 * 设置默认文件名
	 * @param fileName
	 * @return
	 */
	public LoadImageControl setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}
	
	/**
	 * 
	 * @param isPng true 使用png格式保存图片 否则jpeg格式
	 * @return
	 */
	public LoadImageControl isPng(boolean isPng) {
		this.isPng = isPng;
		return this;
	}

	/**
	 * 特殊标识名称
	 * @param specialName
	 * @return
	 */
	public LoadImageControl setSpecialName(String specialName){
		this.specialName = specialName;
		return this;
	}

	/**
	 * 是否存储该图片
	 * @param storeDisk
	 * @return
	 */
	public LoadImageControl setStoreFlag(boolean storeDisk) {
		this.storeDisk = storeDisk;
		return this;
	}
	
	/**
	 * 存储图片
	 * @param path 相对地址
	 * @return
	 */
	public LoadImageControl setStorePath(String path) {
		this.storePath = path;
		// Giving a path also switches storage on.
		this.storeDisk = true;
		return this;
	}
	
	/**
	 * 默认显示图片
	 * @param resId
	 * @return
	 */
	public LoadImageControl defaultImage(int resId) {
		this.defaultImage = resId;
		return this;
	}
	
	/**
	 * 加载失败显示图片
	 * @param resId
	 * @return
	 */
	public LoadImageControl errorImage(int resId) {
		this.errorImage = resId;
		return this;
	}
	
	/**
	 * @param ignoreSwitch 是否忽略设置中禁止非wifi网络加载图片 true 将忽略
	 * @return
	 */
	public LoadImageControl ignoreSwitch(boolean ignoreSwitch) {
		this.ignoreSwitch = ignoreSwitch;
		return this;
	}
	
	/**
	 * The view must be set before loadToView runs, because loadToView draws into it.
	 */
	public void init(ImageView imageView) {
		this.imageView = imageView;
		loadToView();
	}
	
	private void fileError(File file) {
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {

		}
	}
	
	final Bitmap resetBitmap(Bitmap bitmap) {
		// With no target size or a non-positive side, the input is returned untouched and is not
		// recycled.
		if (bitmap == null || imageSize == null || imageSize.getHeight() <= 0 || imageSize.getWidth() <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap temp = Bitmap.createBitmap(imageSize.getWidth(), imageSize.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(temp);
		Rect srcRect = new Rect();
		RectF dstRect = new RectF(0.0f, 0.0f, imageSize.getWidth(), imageSize.getHeight());
		// Compares aspect ratios to choose which dimension to crop. For example, a 400x200 source
		// with a 100x100 target has ratio 2 > 1, so _width = 200*100/100/2 = 100 and the source
		// rect spans x 100..300 at full height.
		if (((float) width / height) > ((float) imageSize.getWidth() / imageSize.getHeight())) {
			//需裁剪左右
			int _width = height * imageSize.getWidth() / imageSize.getHeight() / 2;
			srcRect.set(width / 2 - _width, 0, width/2 + _width, height);
		} else {
			//需裁剪上下
			int _height = width * imageSize.getHeight() / imageSize.getWidth() / 2;
			srcRect.set(0, height / 2 - _height, width, height /2 + _height);
		}
		// Scales the centered region to fill the whole target. The input is then recycled, so
		// callers must use only the returned bitmap.
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		return temp;
	}
	
	final void storeBitmap(Bitmap bitmap, String path, String fileName) {
		// name is the final file name. The data is first written under a name prefixed with the
		// current time in milliseconds and is renamed to name only after close succeeds, so a
		// reader checking for name does not see a partly written file.
		String name = fileName.replace("/", "");
		fileName = Calendar.getInstance().getTimeInMillis() + name;
		String fPath = ImageLoad.getStorePath(context);
		File file = new File(fPath);
		if (!file.exists()) {
			if (!file.mkdir()) {
				file.mkdirs();
			}
		}
		File dir = new File(fPath + "/" + path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File _file = new File(fPath + "/" + path + "/" + name);
		// An existing file with the final name is never overwritten; the call just returns.
		if (_file.exists()) {
			//名字对应文件存在直接返回
			return;
		}
		File temp = new File(fPath + "/" + path + "/" + fileName);
		if (temp.exists()) {
			return;
		}
		try {
			temp.createNewFile();
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(temp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				fileError(temp);
				return;
			}
			// The format follows isPng. PNG ignores the quality value, while JPEG uses 90.
			if (isPng) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			}
			try {
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				fileError(temp);
			}
			try {
				outputStream.close();
				temp.renameTo(_file);
			} catch (IOException e) {
				e.printStackTrace();
				fileError(temp);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * 同步本地化存储图片
	 * @return
	 */
	public boolean downLoad() {
		if (TextUtils.isEmpty(uri)) {
			return false;
		}
		Picasso picasso = Picasso.with(context);
		RequestCreator creator = null;
		// Paths under the store directory load as files; anything else is passed to Picasso as a
		// URL string.
		if (uri.startsWith(ImageLoad.getStorePath(context))) {
			//本地加载
			creator = picasso.load(new File(uri));
		} else {
			//网络加载
			creator = picasso.load(uri);
		}
		if (imageSize != null) {
		}
		if (angle != 0) {
			creator.transform(new AngleTransformation(this));
		}
		if (isOval) {
			creator.transform(new OvalTransformation(this));
		}
		if (errorImage != -1) {
			creator.error(errorImage);
		}
		if (defaultImage != -1) {
			creator.placeholder(defaultImage);
		}
		try {
			// get() blocks the calling thread, so downLoad must not run on the main thread. Any
			// failure makes it return false.
			Bitmap bitmap = creator.get();
			// Here saving needs an explicit storePath. Because storeBitmap skips names that
			// already exist, a copy already written by a transformation is not written twice.
			if (storeDisk && !TextUtils.isEmpty(storePath)) {
				if (TextUtils.isEmpty(fileName)) {
					this.storeBitmap(bitmap, this.storePath, uri);
				} else {
					this.storeBitmap(bitmap, this.storePath, fileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void loadToView() {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		// Cached unshaped copy in DEFAULT_IMAGE, named the way storeBitmap names it: the uri with
		// '/' removed.
		File _file = new File(ImageLoad.getStorePath(context) + "/" + DEFAULT_IMAGE + "/" + uri.replace("/", ""));
		Picasso picasso = Picasso.with(context);
		// A saved shaped copy, named uri plus specialName, is shown as is with no transformation,
		// since it was already rounded or cropped.
		if (!TextUtils.isEmpty(specialName)) {
			File sFile = new File(ImageLoad.getStorePath(context) + "/" + DEFAULT_IMAGE + "/" + uri.replace("/", "") + this.specialName);
			if(sFile.exists()) {
				RequestCreator creator = picasso.load(sFile);
				if (errorImage != -1) {
					creator.error(errorImage);
				}
				if (defaultImage != -1) {
					creator.placeholder(defaultImage);
				}
				creator.into(imageView);
				return;
			}
		}
		RequestCreator creator = null;
		if (_file.exists()) {
			//本地已存在
			creator = picasso.load(_file);
		} else {
			// With no cached file, loading stops when the loadImage setting is off, ignoreSwitch
			// is false and wifi is not connected. Only the placeholder, if one is set, is shown.
			if (!TextUtils.isEmpty(uri) && !DataConstant.loadImage && !ignoreSwitch && !ImageLoad.getInstance(context).isWifiState()) {
				//在设置中禁止非wifi网络加载图片 忽略此开关不生效
				//除去此种情况都执行加载
				if (defaultImage != -1) {
					imageView.setImageResource(defaultImage);
				}
				return;
			} else if (uri.startsWith(ImageLoad.getStorePath(context))) {
				//本地加载
				creator = picasso.load(new File(uri));
			} else {
				//网络加载
				creator = picasso.load(uri);
			}
		}
		if (imageSize != null) {
		}
		if (angle != 0) {
			creator.transform(new AngleTransformation(this));
		}
		if (isOval) {
			creator.transform(new OvalTransformation(this));
		}
		// Without this, no transformation would run, and storeBitmap would never be called for a
		// plain image.
		if (angle == 0 && !isOval && storeDisk) {
			creator.transform(new DefaultTransformation(this));
		}
		if (errorImage != -1) {
			creator.error(errorImage);
		}
		if (defaultImage != -1) {
			creator.placeholder(defaultImage);
		}
		creator.into(imageView);
	}
}
