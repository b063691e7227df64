/*
 * Wraps Picasso with the stored context; each call starts an asynchronous load into the given
 * view.
 */
package qunar.sdk.pay.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 加载网络图片（卡有效期、CVV2 说明图）
 */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void loadImage(String url, ImageView imageView) {
		Picasso.with(context).load(url).into(imageView);
	}
}
