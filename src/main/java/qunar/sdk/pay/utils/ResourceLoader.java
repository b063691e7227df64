/*
 * Resolves image names against a fixed classpath folder through one shared instance. The three
 * getters differ only in name, and each returns openAsset's stream.
 */
package qunar.sdk.pay.utils;

import java.io.InputStream;

/**
 * 收银台的图片随代码一起打包（qunar/sdk/pay/res/），按文件名读取；.9.png 为编译过的点九图
 */
public final class ResourceLoader {

	private static final String RES_PATH = "/qunar/sdk/pay/res/";
	private static final ResourceLoader INSTANCE = new ResourceLoader();

	private ResourceLoader() {
	}

	public static ResourceLoader getInstance() {
		return INSTANCE;
	}

	public InputStream getImage(String name) {
		return openAsset(name);
	}

	public InputStream getStream(String name) {
		return openAsset(name);
	}

	public InputStream getBitmap(String name) {
		return openAsset(name);
	}

	/** 找不到时返回 null */
	public InputStream openAsset(String name) {
		// The path begins with a slash, so it resolves from the classpath root rather than from
		// this class's package.
		return ResourceLoader.class.getResourceAsStream(RES_PATH + name);
	}
}
