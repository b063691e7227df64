/*
 * Runs one queued request as an AsyncTask. onPreExecute picks the URL and proxy on the calling
 * thread, doInBackground posts the form and parses the reply, and onPostExecute or onCancelled
 * report to the handler and to the listener, which RequestManager sets to itself. The entry is
 * shared with the manager, and the cancel methods set its cancelled flag before cancelling the
 * AsyncTask. resultCode records why no result came back and is sent to the handler when the parsed
 * result is null.
 */
package qunar.sdk.pay.net;

import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import qunar.sdk.pay.data.response.BaseResult;
import qunar.sdk.pay.utils.CashierApp;
import qunar.sdk.pay.utils.DeviceInfo;
import qunar.sdk.pay.utils.Epoch;
import qunar.sdk.pay.utils.EqualUtils;
import qunar.sdk.pay.utils.Logger;

final class RequestTask extends AsyncTask{
    RequestEntry entry = null;
    private String networkType;//wap net
    private RequestListener listener = null;
    /**
     * Chosen in onPreExecute and passed to createHttpClient; a null host means a direct
     * connection.
     */
    String proxyHost;
    int proxyPort;
    
    private String requestUrl;
	
	public RequestTask(RequestListener listener,RequestEntry entry){
		this.listener = listener;
		this.entry = entry;
	}
	
    /**
     * When the type matches the key code and the param is cancelAble, it flags the entry and
     * cancels with interruption, so the task reports through onCancelled. It returns whether it
     * cancelled.
     */
    public final boolean cancelByType(final int type) {
        // Type 1 cancels regardless of the cancelAble flag.
        if (type == 1) {
            entry.cancelled = true;
            cancel(true);
            return true;
        }

        if (entry.param.key.getCode() == type && entry.param.cancelAble) {
            entry.cancelled = true;
            cancel(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as the matching branch of cancelByType, but the match is by NetworkParam.equals.
     */
    public final boolean cancelByParam(final NetworkParam param) {
        if (entry.param.equals(param) && entry.param.cancelAble) {
            entry.cancelled = true;
            cancel(true);
            return true;
        } else {
            return false;
        }
    }

    public final NetworkParam getParam() {
        if (entry == null) {
            return null;
        } else {
            return entry.param;
        }
    }
	@Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // When already cancelled, cancel(false) makes AsyncTask call onCancelled instead of
        // onPostExecute, so the manager still releases the entry.
        if (!entry.cancelled) {
            networkType = DeviceInfo.getApnName();
            switch (entry.param.key.getCode()) {
                default:
                    break;
            }
            requestUrl = entry.param.hostPath;
            Logger.info("hostUrl",requestUrl);
            
            // The receiver is registered on the first request; its isMobileNet flag selects the
            // proxy source.
            if(!NetConnChangeReceiver.isRegistered){
            	NetConnChangeReceiver.register(CashierApp.getInstance().getmApplicationContext());
            }
            if(NetConnChangeReceiver.isMobileNet){
            	proxyHost = RequestManager.getProxyHost(false);
            	proxyPort = RequestManager.getProxyPort(false);
            	// On mobile networks, the context proxy is used unless it equals the system
            	// default host, in which case the request goes direct.
            	if(EqualUtils.allEqual(proxyHost, Proxy.getDefaultHost())){
            		proxyHost = null; 
            	}
            } else {
            	proxyHost = RequestManager.getProxyHost(true);
            	proxyPort = RequestManager.getProxyPort(true);
            }
            // For key code 0 on APN "#777" or "ctwap", the proxy is dropped as well.
            if(entry.param.key.getCode()==0){
            	if(EqualUtils.allEqual("#777", networkType)||EqualUtils.allEqual("ctwap", networkType)){
            		proxyHost = null;
            	}
            }
        } else {
            cancel(false);
        }
    }
	 @Override
	    protected final Object doInBackground(final Object... details) {

	        BaseResult result;
	        // Has been checked on onPreExecute();
	        if (!entry.cancelled) {
	            final byte[] data = sendRequest();
	            result = ResponseParser.parseResponse(data, entry.param);
	            // A null body keeps the resultCode that sendRequest left; only a body that arrived
	            // but failed to parse is marked 1318 here.
	            if (data != null && result == null) {
	                entry.resultCode = 1318;
	            }
	        } else {
	            cancel(true);
	            result = null;
	        }

	        return result;
	    }
	    @Override
	    protected final void onCancelled() {
	        super.onCancelled();
	        if (listener != null) {
	            listener.onRequestCancelled(entry);
	        }
	    }
	    @Override
	    protected final void onPostExecute(final Object result1) {
	        BaseResult result=(BaseResult)result1;
	        
	        // If the entry was flagged cancelled, the result is discarded and the listener hears a
	        // cancel instead.
	        if (!entry.cancelled) {
	            entry.param.result = result;
	            Message reply;
	            if (entry.handler != null) {
	                // A parsed result goes out as 1317; otherwise resultCode is sent, which starts
	                // at 1317 and is changed only when a failure was recorded.
	                if (entry.param.result != null) {
	                    reply = entry.handler.obtainMessage(1317, entry.param);
	                } else {
	                    reply = entry.handler.obtainMessage(entry.resultCode, entry.param);
	                }
	                entry.handler.sendMessage(reply);
	            }
	            if (listener != null) {
	                listener.onRequestFinished(entry);
	            }
	        } else {
	            if (listener != null) {
	                listener.onRequestCancelled(entry);
	            }
	        }

	    }
	    
	    /**
	     * Returns the response body or null. It sets 1316 when the POST throws, and 1318 for a
	     * non-200 status, an unreadable body, a body under 9 bytes, or a cancel seen after
	     * reading. If the param has no body or the entry is already cancelled, it sends nothing
	     * and leaves resultCode unchanged.
	     */
	    private byte[] sendRequest(){
	    	byte[] data=null;
	    	if (entry.param.param == null) {
	            return data;
	        }
	    	StringEntity requestStringEntity = null;
	    	StringBuffer requestData = null;
	    	switch (entry.param.key.getCode()) {
            case 0:
                // Parsed back with OrderedField so the keys keep the param's @JSONType order.
                final Map map = JSON.parseObject(JSON.toJSONString(entry.param.param), Feature.OrderedField);
                // Builds signData from raw values and requestData from URL-encoded ones. For
                // example, a="x y" and b="" give signData "&a=x y" (b is skipped because its
                // encoding is empty) and requestData "&a=x+y&b=", to which "&sign=" plus
                // Epoch.es(signData) is appended.
                requestData = new StringBuffer();
                StringBuffer signData = new StringBuffer();
                String supportBind = null;
                if (map != null) {
                    for (final String key : (Set<String>) map.keySet()) {
                        // isAppSupportBind stays out of signData and is appended after every other
                        // field.
                        if ("isAppSupportBind".equals(key)) {
                            supportBind = (String) map.get(key);
                            continue;
                        }
                        final String value = (String) map.get(key);
                        if (value != null) {
                            try {
                                if(!TextUtils.isEmpty(URLEncoder.encode(value, "UTF-8"))){
                                    signData.append("&").append(key).append("=").append(value);
                                }
                                if (key.equalsIgnoreCase("cardHolderName")) {
                                    // The card holder name is URL-encoded twice.
                                    requestData.append("&").append(key).append("=").append(URLEncoder.encode(URLEncoder.encode(value,"UTF-8"),"UTF-8"));
                                } else {
                                    requestData.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                                }
                            } catch (final UnsupportedEncodingException e) {
                                Logger.logException(e);
                            }
                        }
                    }
                }
                Logger.errorMessage("qunar","request:" + requestData.toString() + "\nencrypt:" + signData.toString() + " \nurl " + entry.param.url);
                if (!TextUtils.isEmpty(supportBind)) {
                    requestData.append("&isAppSupportBind=").append(supportBind);
                }
                requestData.append("&sign=").append(Epoch.es(signData.toString()));
                // The finished form body replaces param.url, so later logs of url show this body.
                entry.param.url=requestData.toString();
                Logger.errorMessage("qunar","request:" + requestData.toString() + "\nencrypt:" + signData.toString() + " \nsign " + Epoch.es(signData.toString()) + " \nurl " + entry.param.url);
                try {
                    // On failure, the entity stays null and the POST carries no body, as happens
                    // for every key code other than 0.
                    requestStringEntity = new StringEntity(requestData.toString());
                } catch (UnsupportedEncodingException e) {
                    Logger.error("error", e.getLocalizedMessage(), e);
                }
                break;
            default:
                break;
        }
	    	if (!entry.cancelled) {
	    		// Holding the Logger class lock keeps one request's lines together when several
	    		// tasks log at once.
	    		synchronized (Logger.class) {
	                Logger.verbose("request", "API=" + entry.param.key.name());
	                Logger.verbose("request", entry.param.url);

	                final String bodyString = JSONObject.toJSONString(entry.param.param, true);
	                final String[] bodyLines = bodyString.split("\n");
	                for (final String line : bodyLines) {
	                    Logger.verbose("request", line);
	                }
	            }
	    		
	    		
	    		
	    		
	    		// The finally block shuts down this client's connection manager, including on the
	    		// early returns below.
	    		HttpClient client = RequestManager.createHttpClient(proxyHost,proxyPort);
	    		
	    		try{
	    			
	    			try{
	    				 HttpPost httpPost=new HttpPost(requestUrl);
	    				
	    			    httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
	    			    httpPost.setEntity(requestStringEntity);
	    			    
	    			    HttpResponse response = null;
	    			    try{
	    			        response = client.execute(httpPost);
	    			    }catch (Exception e){	
	    			        Logger.logException(e);
	    			        entry.resultCode = 1316;
	    			        return data;
	    			    }
	    			    final int sc = response.getStatusLine().getStatusCode();
	    			    Logger.verbose("response", "http status code : %d", sc);
	    			    if (sc != HttpStatus.SC_OK) {
	    					entry.resultCode = 1318;
	    					return data;
	    				}
	    			    data=EntityUtils.toByteArray(response.getEntity());
	    			    
	    			    // The body is dropped when the entry is cancelled or the body is shorter
	    			    // than 9 bytes; both end as 1318 below.
	    			    if (entry.cancelled) {
	                        data = null;
	                    } else if (data == null || data.length < 9) {
	                        data = null;
	                    }
	    			}catch(Exception e){
	    				Logger.logException(e);
	    			}
	    			
	    			 if (data == null){
	                     entry.resultCode = 1318;
	                 }
	    			 
	    		}finally{
	    			//释放
                    if (client != null)
                        client.getConnectionManager().shutdown();
	    		}
	    		
	    		
	    	}
	    	
	    	
	    	return data;
	    }
}
