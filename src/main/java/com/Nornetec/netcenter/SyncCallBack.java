package com.Nornetec.netcenter;

public interface SyncCallBack {
    /**
     * 提示请求数据中
     *
     * @param serviceMap
     * @param param
     */
    void onStart(IServiceMap serviceMap, RequestParam param);// 开始请求网络

    /**
     * 访问成功
     *
     * @param serviceMap 接口枚举
     * @param param      参数对象
     * @param result     数据对象
     */
    void onSuccess(IServiceMap serviceMap, RequestParam param, RequestResult result);// 请求成功

    /**
     * 业务错误
     *
     * @param serviceMap 接口枚举
     * @param param      参数对象
     * @param code
     * @param message
     */
    void onResponseFailure(IServiceMap serviceMap, RequestParam param, String code, String message);// 业务失败

    /**
     * 访问失败
     *
     * @param serviceMap 接口枚举
     * @param param      参数对象
     */
    void onRequestFailure(IServiceMap serviceMap, RequestParam param);// 请求失败

    /**
     * 访问错误
     *
     * @param serviceMap 接口枚举
     * @param param      参数对象
     * @param result     数据对象
     */
    void onError(IServiceMap serviceMap, RequestParam param, RequestResult result);// 错误

    /**
     * 访问结束
     *
     * @param serviceMap 接口枚举
     * @param param      参数对象
     */
    void onFinish(IServiceMap serviceMap, RequestParam param);// 完成

    /**
     * 请求已取消
     *
     * @param param      参数对象
     */
    void onCancel(RequestParam param);// 取消操作

    /**
     * 网络不可利用
     *
     * @param serviceMap 接口枚举
     * @param param      参数对象
     */
    void onNetworkInvalid(IServiceMap serviceMap, RequestParam param);

    /**
     * @param serviceMap
     * @param param
     * @param bytesWritten
     * @param totalSize
     */
    void onProgress(IServiceMap serviceMap, RequestParam param,
                    int bytesWritten, long totalSize);
}
