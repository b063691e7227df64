/*
 * Sends form-encoded or multipart POST requests through one shared OkHttp client and reports each
 * stage to a RequestHandler: start, progress, server time, success, response failure, request
 * failure, error, cancel and finish. init must build the client before any request is made.
 * request, requestMultipart and download encode parameters with generateParam, generateCParam or
 * getOnceParam, encrypting them when NetTools.isEncrypt() is true, post them to the URL derived
 * from the IServiceMap, and register the Call in requestQueue under its param. The callbacks
 * decode the JSON reply, or stream the body to a file for download, and then remove the entry;
 * cancel and cancelAll use the same map to stop calls.
 */
package com.Nornetec.netcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.Nornetec.dataStore.AESEncryptUtil;
import com.Nornetec.netcenter.utils.NetTools;
import com.Nornetec.netcenter.utils.SystemSupport;
import com.Nornetec.netcenter.vo.ResponseVo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RequestServer {
    /**
     * Content type given to every uploaded file part in requestMultipart, whatever the file
     * actually holds.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Shared client created once by init; every request method calls newCall on it without a null
     * check, so init must run before any of them.
     */
    static OkHttpClient httpClient;
    /**
     * In-flight calls keyed by their RequestParam, so that cancel can find them; an entry is put
     * before enqueue and removed by the callback or by cancel. A second request with an equal
     * param replaces the stored Call, and whichever finishes first removes the entry. Null params
     * are never stored, since ConcurrentHashMap rejects null keys and every caller checks param
     * first.
     */
    static Map<RequestParam, Call> requestQueue = new ConcurrentHashMap<RequestParam, Call>();
    static Gson gson = new Gson();

    /**
     * Builds the client only on the first call; later calls change nothing, even with other
     * certificates. Certificates, when given, go to HttpsUtils.getUnsafeOkHttpClient, and any
     * exception there falls back to the default client.
     */
    public static void init(final Context context, InputStream... certificates) {
        if (httpClient == null) {
            try {
                if (certificates != null && certificates.length != 0) {
                    httpClient = HttpsUtils.getUnsafeOkHttpClient(certificates);
                } else {
                    httpClient = HttpsUtils.getDefaultClient();
                }
            } catch (Exception e) {
                httpClient = HttpsUtils.getDefaultClient();
            }

            // Connecting may take up to 60 seconds, and each write or read may stall for up to 30.
            httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
            httpClient.setWriteTimeout(30, TimeUnit.SECONDS);
            httpClient.setReadTimeout(30, TimeUnit.SECONDS);

            // The dispatcher pool keeps 4 core threads. Through the SynchronousQueue handoff it
            // starts a new thread for each extra concurrent call, with no upper bound, and idle
            // threads beyond the core end after 60 seconds.
            httpClient.setDispatcher(new Dispatcher(new ThreadPoolExecutor(4, Integer.MAX_VALUE, 60,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp Dispatcher", false))));
        }
    }

    /**
     * @param param          参数对象
     * @param serviceMap     接口枚举索引
     * @param context        上下文
     * @param requestHandler 回调callback
     */
    public static void request(final RequestParam param, final IServiceMap serviceMap, final Context context, final RequestHandler requestHandler) {
        // All preparation, including the connectivity check and param encoding, runs on a fresh
        // thread, so request returns at once and every handler message comes from a background
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseVo responseVo = new ResponseVo();
                responseVo.serviceMap = serviceMap;
                responseVo.param = param;
                // With no connection, only the network-invalid message is sent; no start or finish
                // follows.
                if (!NetTools.isNetworkConnected(context)) {
                    if (requestHandler != null) {
                        requestHandler.sendNetworkInvalidMessage(responseVo);
                    }
                } else {
                    // A null param sends nothing at all, not even start or finish.
                    if (param != null) {
                        RequestBody formBody;
                        // Double mode sends the request fields and the common device fields as
                        // separate param and cparam entries; otherwise getOnceParam merges both
                        // into the single param. cp is 1 when NetTools.isEncrypt() is true and 0
                        // otherwise, telling the server whether the values are encrypted.
                        if (NetTools.isDoubleParam()) {
                            formBody = new FormEncodingBuilder()
                                    .add("param", generateParam(context, param))
                                    .add("cparam", generateCParam(context))
                                    .add("cp", NetTools.isEncrypt() ? "1" : "0")
                                    .build();
                        } else {
                            formBody = new FormEncodingBuilder()
                                    .add("param", getOnceParam(context, param))
                                    .add("cp", NetTools.isEncrypt() ? "1" : "0")
                                    .build();
                        }
                        Request.Builder builder = new Request.Builder()
                                .url(NetTools.getAbsoluteUrl(serviceMap.getShortUrl()))
                                .post(formBody);
                        // An explicit host header is added only when NetTools.getHost() is
                        // non-empty.
                        if (!TextUtils.isEmpty(NetTools.getHost()))
                            builder.addHeader("host", NetTools.getHost());
                        final Request request = builder.build();
                        // Logging is on only when the isLog meta-data value is exactly the string
                        // true.
                        if ("true".equals(SystemSupport.getMetaData(context, "isLog"))) {
                            Log.i("request param", "url:" + '{' + serviceMap.getShortUrl() + '}' + ",param:" + gson.toJson(param));
                        }
                        if (requestHandler != null) {
                            requestHandler.sendStartMessage(responseVo);
                        }
                        Call call = httpClient.newCall(request);
                        // The call is registered before enqueue, so the callback's remove can
                        // never run ahead of this put.
                        requestQueue.put(param, call);
                        call.enqueue(new Callback() {

                            @Override
                            public void onFailure(Request arg0, IOException e) {
                                if (requestHandler != null) {
                                    // Each message gets its own clone of responseVo. Nothing in
                                    // this callback writes to responseVo, so failure and finish
                                    // both carry just serviceMap and param.
                                    ResponseVo responseVoTemp = responseVo.clone();
                                    requestHandler.sendRequestFailureMessage(responseVoTemp);
                                    ResponseVo responseVoTemp1 = responseVo.clone();
                                    requestHandler.sendFinishMessage(responseVoTemp1);
                                }
                                requestQueue.remove(param);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // Fields for this response go on the clone, which leaves
                                // responseVo untouched for the finish message cloned below.
                                ResponseVo responseVoTemp = responseVo.clone();
                                RequestResult obj = null;
                                try {
                                    String result = response.body().string();
                                    if ("true".equals(SystemSupport.getMetaData(context, "isLog"))) {
                                        Log.i("request result", "url:" + '{' + serviceMap.getShortUrl() + '}' + ",result:" + result);
                                    }

                                    Gson gson = new Gson();
                                    JsonElement jsonElementResult = gson.fromJson(result, JsonElement.class);
                                    JsonObject RootObj = jsonElementResult.getAsJsonObject();
                                    // Encrypted replies wrap the real payload: the string in data
                                    // is decrypted with AESEncryptUtil and parsed again, and code,
                                    // msg and data are then read from that inner object. For
                                    // example, an outer {"data":"..."} whose decryption yields
                                    // {"code":"0000","msg":"ok","data":{...}} is handled as if the
                                    // inner object had arrived directly.
                                    if (NetTools.isEncrypt()) {
                                        JsonElement jsonElementResultd = RootObj.get("data");
                                        String datas = jsonElementResultd.getAsString();
                                        String data = AESEncryptUtil.decryptThreeDESECB(context, datas);
                                        JsonElement jsonElementResultdd = gson.fromJson(data, JsonElement.class);
                                        RootObj = jsonElementResultdd.getAsJsonObject();
                                    }

                                    // A missing code or msg key makes get return null and the
                                    // following call throw, which lands in the error branch below.
                                    JsonElement codeElement = RootObj.get("code");
                                    String code = codeElement.getAsString();
                                    JsonElement messageElement = RootObj.get("msg");
                                    String message = messageElement.getAsString();
                                    JsonElement currentTimeElement = null;
                                    // The server time key comes from
                                    // NetTools.getCurrentTimeTitle(). When the key is missing or
                                    // not a number, the exception is swallowed and sendDateBack is
                                    // skipped; when it is present, the time is reported before the
                                    // success or failure message.
                                    try {
                                        currentTimeElement = RootObj.get(NetTools.getCurrentTimeTitle());
                                        long currentTime = currentTimeElement.getAsLong();
                                        responseVoTemp.currentTime = currentTime;
                                        requestHandler.sendDateBack(responseVoTemp);
                                    } catch (Exception e) {
                                    }

                                    // Only the code 0000 counts as success. Any other code, such
                                    // as 1001, puts code and msg on the clone and reports a
                                    // response failure.
                                    if ("0000".equals(code)) {
                                        JsonElement dataElement = RootObj.get("data");
                                        // A success with missing or JSON null data, as in
                                        // {"code":"0000","msg":"ok","data":null}, is reported with
                                        // result left unset. Otherwise data is mapped to the class
                                        // given by serviceMap.getClazz().
                                        if (dataElement == null || "null".equals(dataElement.toString()) || TextUtils.isEmpty(dataElement.toString())) {
                                            requestHandler.sendSuccessMessage(responseVoTemp);
                                        } else {
                                            obj = gson.fromJson(dataElement, serviceMap.getClazz());
                                            responseVoTemp.result = obj;
                                            requestHandler.sendSuccessMessage(responseVoTemp);
                                        }
                                    } else {
                                        responseVoTemp.code = code;
                                        responseVoTemp.message = message;
                                        requestHandler.sendResponseFailureMessage(responseVoTemp);
                                    }

                                } catch (Exception e) {
                                    // Any exception from reading, decrypting, parsing or a handler
                                    // call ends here; obj is non-null only when data had already
                                    // been mapped before the throw.
                                    e.printStackTrace();
                                    if (requestHandler != null) {
                                        responseVoTemp.result = obj;
                                        requestHandler.sendErrorMessage(responseVoTemp);
                                    }
                                }
                                // Finish is sent after every outcome of this callback (success,
                                // response failure or error), and the queue entry is dropped last.
                                if (requestHandler != null) {
                                    ResponseVo responseVoTemp1 = responseVo.clone();
                                    requestHandler.sendFinishMessage(responseVoTemp1);
                                }
                                requestQueue.remove(param);
                            }
                        });

                    }
                }
            }
        }).start();

    }

    /**
     * @param param          参数对象
     * @param fileKey        fileKey
     * @param file           需要上传的文件
     * @param serviceMap     接口枚举索引
     * @param context        上下文
     * @param requestHandler 回调callback
     */
    public static void requestMultipart(final RequestParam param, final String fileKey, final File file, final IServiceMap serviceMap, final Context context, final RequestHandler requestHandler) {
        // Unlike request, everything up to enqueue runs on the caller's thread. The body is always
        // multipart with separate param and cparam parts, whatever NetTools.isDoubleParam()
        // returns.
        final ResponseVo responseVo = new ResponseVo();
        responseVo.serviceMap = serviceMap;
        responseVo.param = param;
        if (!NetTools.isNetworkConnected(context)) {
            if (requestHandler != null) {
                requestHandler.sendNetworkInvalidMessage(responseVo);
            }
        } else {
            if (param != null) {
                if ("true".equals(SystemSupport.getMetaData(context, "isLog"))) {
                    Log.i("request param", "url:" + '{' + serviceMap.getShortUrl() + '}' + ",param:" + gson.toJson(param));
                }
                MultipartBuilder multipartBuilder = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart("param", generateParam(context, param))
                        .addFormDataPart("cparam", generateCParam(context))
                        .addFormDataPart("cp", NetTools.isEncrypt() ? "1" : "0");
                // With a null file only the text parts are sent; otherwise the file goes under the
                // field name fileKey with its own file name.
                if (file != null) {
                    // Each progress report is written straight onto the shared responseVo, and
                    // that same object, not a clone, is forwarded. Later clones, including the
                    // finish message, therefore carry the last bytesWritten and totalSize.
                    FileRequestBody requestBody = FileRequestBody.create(MEDIA_TYPE_PNG, file, new ProgressListner() {
                        @Override
                        public void onProgress(int bytesWritten, long totalSize) {
                            responseVo.bytesWritten = bytesWritten;
                            responseVo.totalSize = totalSize;
                            if (requestHandler != null) {
                                requestHandler.sendProgressMessage(responseVo);
                            }
                        }
                    });
                    multipartBuilder.addFormDataPart(fileKey, file.getName(), requestBody);
                }
                RequestBody formBody = multipartBuilder
                        .build();

                Request.Builder builder = new Request.Builder()
                        .url(NetTools.getAbsoluteUrl(serviceMap.getShortUrl()))
                        .post(formBody);

                if (!TextUtils.isEmpty(NetTools.getHost()))
                    builder.addHeader("host", NetTools.getHost());
                final Request request = builder.build();
                if (requestHandler != null) {
                    requestHandler.sendStartMessage(responseVo);
                }
                Call call = httpClient.newCall(request);
                requestQueue.put(param, call);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Request arg0, IOException e) {
                        if (requestHandler != null) {
                            ResponseVo responseVoTemp = responseVo.clone();
                            requestHandler.sendRequestFailureMessage(responseVoTemp);
                            ResponseVo responseVoTemp1 = responseVo.clone();
                            requestHandler.sendFinishMessage(responseVoTemp1);
                        }
                        requestQueue.remove(param);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseVo responseVoTemp = responseVo.clone();
                        RequestResult obj = null;
                        try {
                            String result = response.body().string();
                            if ("true".equals(SystemSupport.getMetaData(context, "isLog"))) {
                                Log.i("request result", "url:" + '{' + serviceMap.getShortUrl() + '}' + ",result:" + result);
                            }
                            // This path parses with org.json rather than Gson. A missing code
                            // throws JSONException into the error branch, while a missing msg
                            // yields an empty string and a missing data yields null.
                            JSONObject jsonObjeArrayBeforD = new JSONObject(result);
                            if (NetTools.isEncrypt()) {
                                String datas = jsonObjeArrayBeforD.getString("data");
                                String data = AESEncryptUtil.decryptThreeDESECB(context, datas);
                                jsonObjeArrayBeforD = new JSONObject(data);
                            }
                            String code = jsonObjeArrayBeforD.getString("code");
                            String message = jsonObjeArrayBeforD.optString("msg");
                            String data = jsonObjeArrayBeforD.optString("data", null);

                            // Success and failure are reported only when there is a handler. A
                            // 0000 code with null data passes null to Gson.fromJson, which returns
                            // null, so success arrives with a null result.
                            if (requestHandler != null) {
                                if ("0000".equals(code)) {
                                    obj = gson.fromJson(data, serviceMap.getClazz());
                                    responseVoTemp.result = obj;
                                    requestHandler.sendSuccessMessage(responseVoTemp);
                                } else {
                                    responseVoTemp.code = code;
                                    responseVoTemp.message = message;
                                    requestHandler.sendResponseFailureMessage(responseVoTemp);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (requestHandler != null) {
                                responseVoTemp.result = obj;
                                requestHandler.sendErrorMessage(responseVoTemp);
                            }
                        }
                        if (requestHandler != null) {
                            ResponseVo responseVoTemp1 = responseVo.clone();
                            requestHandler.sendFinishMessage(responseVoTemp1);
                        }
                        requestQueue.remove(param);
                    }

                });

            }
        }
    }

    /**
     * 下载到应用私有目录 fileCache，文件名取接口地址的最后一段
     *
     * @param param          参数对象
     * @param serviceMap     接口枚举索引
     * @param context        上下文
     * @param requestHandler 回调callback
     */
    public static void download(final RequestParam param, final IServiceMap serviceMap, final Context context, final RequestHandler requestHandler) {
        // Saves under the app-private fileCache directory, named after the last path segment of
        // the short URL: a short URL of api/file/report.pdf gives report.pdf in that directory. An
        // existing file with that name is overwritten by the download.
        File file = new File(context.getDir("fileCache", Context.MODE_PRIVATE), new File(serviceMap.getShortUrl()).getName());
        download(param, file, serviceMap, context, requestHandler);
    }

    /**
     * 下载到指定文件
     *
     * @param param          参数对象
     * @param filePoint      文件保存地址
     * @param serviceMap     接口枚举索引
     * @param context        上下文
     * @param requestHandler 回调callback
     */
    public static void download(final RequestParam param, final File filePoint, final IServiceMap serviceMap, final Context context, final RequestHandler requestHandler) {

        final ResponseVo responseVo = new ResponseVo();
        responseVo.serviceMap = serviceMap;
        responseVo.param = param;
        // requestHandler must be non-null for download, because it is called here and in both
        // callbacks without a check.
        if (!NetTools.isNetworkConnected(context)) {
            // 网络不可连接
            requestHandler.sendNetworkInvalidMessage(responseVo);
        } else {
            if (param != null) {
                // The body always carries param and cparam separately, as in requestMultipart.
                RequestBody formBody = new FormEncodingBuilder()
                        .add("param", generateParam(context, param))
                        .add("cparam", generateCParam(context))
                        .add("cp", NetTools.isEncrypt() ? "1" : "0")
                        .build();
                Request.Builder builder = new Request.Builder()
                        .url(NetTools.getAbsoluteUrl(serviceMap.getShortUrl()))
                        .post(formBody);
                if (!TextUtils.isEmpty(NetTools.getHost()))
                    builder.addHeader("host", NetTools.getHost());
                final Request request = builder.build();

                requestHandler.sendStartMessage(responseVo);

                Call call = httpClient.newCall(request);
                requestQueue.put(param, call);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Request arg0, IOException e) {
                        ResponseVo responseVoTemp = responseVo.clone();
                        requestHandler.sendRequestFailureMessage(responseVoTemp);

                        responseVoTemp = responseVo.clone();
                        requestHandler.sendFinishMessage(responseVoTemp);
                        requestQueue.remove(param);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        InputStream is = null;
                        byte[] buf = new byte[4096];
                        int len = 0;
                        FileOutputStream fos = null;

                        try {
                            is = response.body().byteStream();
                            // A non-2xx status throws before the target file is opened, so no file
                            // is created or truncated; the error and finish messages follow.
                            if (!response.isSuccessful()) {
                                throw new IOException("Unexpected code " + response.code());
                            }
                            fos = new FileOutputStream(filePoint);
                            // 总下载完成的长度
                            int sum = 0;
                            // Each read copies at most 4096 bytes and sends a progress message
                            // with the running total, so a 10000-byte body read in full chunks
                            // reports 4096, 8192, then 10000. totalSize is the body's content
                            // length, which OkHttp reports as -1 when the server gives none.
                            while ((len = is.read(buf, 0, buf.length)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                ResponseVo responseVoTemp = responseVo.clone();
                                responseVoTemp.bytesWritten = sum;
                                responseVoTemp.totalSize = response.body().contentLength();
                                requestHandler.sendProgressMessage(responseVoTemp);
                            }
                            fos.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResponseVo responseVoTemp = responseVo.clone();
                            requestHandler.sendErrorMessage(responseVoTemp);
                        } finally {
                            // Both streams are closed whatever happened; closeQuietly ignores
                            // nulls and errors on close.
                            Util.closeQuietly(is);
                            Util.closeQuietly(fos);
                        }

                        // Finish follows both the completed copy and the error branch, and then
                        // the queue entry is removed.
                        ResponseVo responseVoTemp = responseVo.clone();
                        requestHandler.sendFinishMessage(responseVoTemp);
                        requestQueue.remove(param);
                    }
                });

            }
        }
    }

    /**
     * 取消指定参数的请求
     *
     * @param param
     */
    public static void cancel(RequestParam param, RequestHandler requestHandler) {
        // Looks up the call registered by one of the request methods. If that call has already
        // finished, or param was never sent, nothing happens and no message is sent. When a call
        // is found, requestHandler must be non-null, and the cancel message carries only param.
        if (param != null) {
            // 根据参数取的指定的请求队列
            Call call = requestQueue.get(param);
            if (call != null) {
                call.cancel();
                requestQueue.remove(param);
                ResponseVo responseVo = new ResponseVo();
                responseVo.param = param;
                requestHandler.sendCancelMessage(responseVo);
            }
        }
    }

    /**
     * 取消所有的请求
     */
    public static void cancelAll() {
        // The key view of ConcurrentHashMap tolerates callbacks removing entries during the loop,
        // and get may then return null for a key already removed, hence the check. The clear
        // afterwards also drops entries added while the loop ran, without cancelling them.
        Set<RequestParam> keys = requestQueue.keySet();
        for (RequestParam p : keys) {
            Call call = requestQueue.get(p);
            if (call != null) {
                call.cancel();
            }
        }
        requestQueue.clear();
    }

    /**
     * Implemented inline in requestMultipart and handed to FileRequestBody.create; bytesWritten is
     * an int while totalSize is a long.
     */
    public interface ProgressListner {
        void onProgress(int bytesWritten, long totalSize);
    }

    /**
     * 添加通用参数
     *
     * @param context
     * @return
     */
    public static String generateCParam(final Context context) {
        // Builds the common device fields shared by every request, serializes them to JSON and,
        // when NetTools.isEncrypt() is true, encrypts that string. If encryption throws, the plain
        // JSON is returned; if serialization throws, the empty string is returned.
        HashMap<String, String> map = new HashMap<String, String>();
        String cparam = "";
        addGenerateMap(map, context);
        try {
            Gson gson = new Gson();
            cparam = gson.toJson(map);
            if (NetTools.isEncrypt()) {
                try {
                    cparam = AESEncryptUtil.encryptThreeDESECB(context, cparam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cparam;
    }

    /**
     * Fills map in place and returns the same map. The device id goes under both deviceId and _m.
     * setExtraBaseParams runs last, so any key it puts replaces a fixed one of the same name.
     */
    private static HashMap<String, String> addGenerateMap(HashMap<String, String> map, final Context context) {
        // 平台
        map.put("platform", "android");
        // 系统版本
        map.put("osVersion", SystemSupport.osVersion);
        // 手机型号
        map.put("model", SystemSupport.getModel());
        // 设备Id
        map.put("deviceId", SystemSupport.getDeviceId(context));
        //旧版deviceId参数
        map.put("_m", SystemSupport.getDeviceId(context));
        // 版本号
        map.put("appVersion", "v" + SystemSupport.getAppVersion(context));
        // DPI
        map.put("dpi", SystemSupport.getDpi(context));
        // 分辨率 即手机屏幕的长款
        map.put("size", SystemSupport.getSize(context));
        SystemSupport.setExtraBaseParams(map);
        return map;
    }

    /**
     * Serializes param with its own toJson. paramStr holds the plain JSON first, so an encryption
     * that throws still returns the unencrypted text. param must be non-null, and every caller
     * checks this.
     */
    public static String generateParam(final Context context, final RequestParam param) {
        String paramStr = "";
        if (NetTools.isEncrypt()) {
            paramStr = param.toJson();
            try {
                paramStr = AESEncryptUtil.encryptThreeDESECB(context, param.toJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            paramStr = param.toJson();
        }
        return paramStr;
    }

    public static String getOnceParam(final Context context, final RequestParam param) {
        String once = "";
        // getDeclaredFields covers only the fields declared on the runtime class of param, static
        // ones included, and none inherited from superclasses.
        Field[] fields = param.getClass().getDeclaredFields();

        if (fields == null && fields.length <= 0)
            once = "";

        HashMap<String, String> map = new HashMap<String, String>();
        try {
            // Each non-null field becomes a name-to-toString() entry, and null fields are left
            // out: a param with page = 2 and keyword = null gives {"page":"2"} before the common
            // fields are added. If reading a field throws, the loop stops and the fields read so
            // far are kept.
            for (int i = 0; i < fields.length; i++) {
                //根据字段Field对象获取字段名
                //获取参数值
                //判断参数值不为null
                final Field field = fields[i];
                field.setAccessible(true);
                final Object value = field.get(param);
                if (value != null) {
                    map.put(field.getName(), value.toString());
                }
            }
        } catch (Exception e) {

        }

        // Common device fields are added after the request fields, so they overwrite any request
        // field with the same name, such as one called platform.
        addGenerateMap(map, context);
        try {
            Gson gson = new Gson();
            once = gson.toJson(map);
            // As in generateCParam, an encryption that throws leaves the plain JSON in once.
            if (NetTools.isEncrypt()) {
                try {
                    once = AESEncryptUtil.encryptThreeDESECB(context, once);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return once;
    }
}
