package com.Nornetec.netcenter;

/**
 * 请求回调接口
 *
 */
public interface RequestCallBack {
	
	
	/**
	 * 请求开始
	 */
	void onStart(IServiceMap serviceMap, RequestParam requestParam);
	
	/**
	 * 进度更新
	 */
	void onProgress(IServiceMap serviceMap, RequestParam requestParam, int progress, long totalSize);
	
	/**
	 * 请求结束
	 */
	void onFinish(IServiceMap serviceMap, RequestParam requestParam);
	
	/**
	 * 请求取消
	 */
	void onCancel(RequestParam requestParam);
	
	/**
	 * 回调成功
     */
	void onSuccess(IServiceMap serviceMap, RequestParam requestParam, RequestResult result);
	
	/**
	 * 回调失败
     */
	void onError(IServiceMap serviceMap, RequestParam requestParam, RequestResult ex);
	
    /**
     * 请求失败
	 */
	void onRequestFailure(IServiceMap serviceMap, RequestParam requestParam);
	
	/**
     * 响应失败
	 */
	void onResponseFailure(IServiceMap serviceMap, RequestParam requestParam, String errorCode, String errorMsg);
	
	/**
     * 无网络连接
	 */
	void onNetworkInvalid(IServiceMap serviceMap, RequestParam requestParam);
	
}
