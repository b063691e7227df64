/*
 * Sends a form-encoded POST through a shared OkHttp client and reports the outcome to a
 * SyncCallBack on OkHttp's worker thread, not the caller's. The body carries generated request
 * parameters, common parameters and the encryption flag. The reply JSON is decrypted from its data
 * field when encryption is on. Its code then selects success, where data is parsed into the
 * service map's result class, or response failure. onStart runs before the call and onFinish after
 * the outcome.
 */
package com.Nornetec.netcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.Nornetec.dataStore.AESEncryptUtil;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 网络请求异步线程
 */
public class AsyncRequestServer {
	/**
	 * One client for all calls, so OkHttp can reuse its connection pool across requests.
	 */
	private static OkHttpClient httpClient = new OkHttpClient();
	static Gson gson = new Gson();

	public static void requestAsyncTask(final RequestParam param, final IServiceMap map, final Context context,
			final SyncCallBack back) {

		// The same NetTools.isEncrypt() value later decides whether the reply is decrypted, so the
		// cp flag and response handling stay in step.
		RequestBody formBody = new FormEncodingBuilder().add("param", RequestServer.generateParam(context, param))
				.add("cparam", RequestServer.generateCParam(context)).add("cp", NetTools.isEncrypt() ? "1" : "0")
				.build();

		Request.Builder builder = new Request.Builder().url(NetTools.getAbsoluteUrl(map.getShortUrl())).post(formBody);
		// The host header is overridden only when NetTools supplies a non-empty host.
		if (!TextUtils.isEmpty(NetTools.getHost())) {
			builder.addHeader("host", NetTools.getHost());
		}
		Request request = builder.build();

		if ("true".equals(SystemSupport.getMetaData(context, "isLog"))) {
			Log.i("request result", gson.toJson(param));
		}
		if (back != null) {
			back.onStart(map, param);
		}
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				if (back != null) {
					back.onRequestFailure(map, param);
					back.onFinish(map, param);
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				if (back != null) {
					// result stays null unless the code is "0000" and Gson parsing succeeds, so
					// onError normally receives null.
					RequestResult result = null;
					try {
						String result1 = response.body().string();
						if ("true".equals(SystemSupport.getMetaData(context, "isDebug"))) {
							Log.i("request result", result1);
						}
						JSONObject jObject = new JSONObject(result1);
						if (NetTools.isEncrypt()) {
							// An encrypted reply keeps the real JSON as a string under "data"; the
							// decrypted text replaces the outer object before the code is read.
							String resultStr = jObject.getString("data");
							String data = AESEncryptUtil.decryptThreeDESECB(context, resultStr);

							jObject = new JSONObject(data);
						}

						String code = jObject.getString("code");
						String message = jObject.optString("msg");
						// A missing data field gives null, and Gson returns null for null input,
						// so success can deliver a null result.
						String dataStr = jObject.optString("data", null);

						// "0000" is the only success code; a missing "code" key throws a
						// JSONException and ends in onError instead.
						if ("0000".equals(code)) {
							result = gson.fromJson(dataStr, map.getClazz());
							back.onSuccess(map, param, result);
						} else {
							back.onResponseFailure(map, param, code, message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						back.onError(map, param, result);
					}
					back.onFinish(map, param);
				}
			}

		});
	}
}
