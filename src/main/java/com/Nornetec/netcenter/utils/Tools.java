/*
 * Resolves the server base URL, joins it with relative paths, and reports whether a network is
 * active. The base URL is looked up lazily into the static netPath, which both URL methods share.
 * The lookup tries SystemSupport.getNetPath first and then the baseUrl meta-data entry, and falls
 * back to a built-in default host when both are empty.
 */
package com.Nornetec.netcenter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * @说明 一些工具方法
 */
public class Tools {
    /** 网络路径 */
    public static String netPath;
    
    /**
     * 根据配置的主路径，加上本地的附加路径，合成完整的路径
     * @param netUrl
     * @return
     */
    public static String getAbsoluteUrl(Context context,final String netUrl){
    	// Once a non-empty path is cached, later calls skip both lookups. The fallback host is
    	// never stored, so an empty configuration is looked up again on each call.
    	if(TextUtils.isEmpty(netPath)){
    		netPath = SystemSupport.getNetPath(context);
    		if(TextUtils.isEmpty(netPath)){
        		netPath = (String) SystemSupport.getMetaData(context, "baseUrl");
    		}
    	}
    	if(TextUtils.isEmpty(netPath) || TextUtils.isEmpty(netUrl)){
    		// With either part empty, no slash handling happens: a missing base is replaced by the
    		// built-in host, and a missing relative part adds nothing.
    		return (TextUtils.isEmpty(netPath) ? "http://lb.qunar.com/" : netPath) + (TextUtils.isEmpty(netUrl) ? "" : netUrl);
    	}else{
    		// Exactly one slash joins the parts. For example, "a/" with "/b" drops one slash, "a/"
    		// with "b" or "a" with "/b" concatenate, and "a" with "b" gets one inserted, all
    		// giving "a/b".
    		if(netPath.endsWith("/") && netUrl.startsWith("/"))
    			return netPath + netUrl.substring(1);
    		else if(netPath.endsWith("/") || netUrl.startsWith("/"))
    			return netPath + netUrl;
    		else return netPath + "/" + netUrl;
    	}
    }
    
    /**
     * 获取网络地址
     * @param context
     * @return
     */
    public static String getNetPath(Context context){
    	if(TextUtils.isEmpty(netPath) || TextUtils.isEmpty(netPath)){
    		netPath = SystemSupport.getNetPath(context);
    		if(TextUtils.isEmpty(netPath)){
        		netPath = (String) SystemSupport.getMetaData(context, "baseUrl");
    		}
    	}
    	return TextUtils.isEmpty(netPath) ? "http://lb.qunar.com/" : netPath;
    }
    
    /**
     * 判断网络连接是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context){
    	if (context != null) {
			try {  
			    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			    NetworkInfo networkInfo = manager.getActiveNetworkInfo(); 
			    
			    // Returns false for a null context, when there is no active network, or when the
			    // lookup throws; otherwise isAvailable decides.
			    if(networkInfo!=null) return networkInfo.isAvailable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    	return false;
    }
}
