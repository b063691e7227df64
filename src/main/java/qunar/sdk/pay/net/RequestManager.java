/*
 * Queues network requests, drops duplicates, and turns each one into a RequestTask that makes the
 * HTTP call. addRequest wraps the param in an entry, places it in pendingQueue according to
 * param.addType, and then calls dispatchPending. dispatchPending moves each entry into the task
 * queue for its key code and starts the task. Tasks report back through onRequestFinished or
 * onRequestCancelled, which message the handler, drop the task and dispatch again. Where a method
 * holds both kinds of lock, it locks pendingQueue before a task queue.
 */
package qunar.sdk.pay.net;

import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import java.security.KeyStore;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import qunar.sdk.pay.utils.CashierApp;

public class RequestManager implements RequestListener{
	/**
	 * Volatile, so the double-checked locking in getInstance hands other threads a fully
	 * constructed manager.
	 */
	private static volatile RequestManager instance=null;
	private final LinkedList<RequestEntry> pendingQueue = new LinkedList<RequestEntry>();
	/**
	 * Checked in enqueueTask. The constructor sets it to Integer.MAX_VALUE, so every pending entry
	 * is in practice dispatched at once.
	 */
	private final int maxTasks;
	/**
	 * Running tasks indexed by param.key.getCode(), each list guarded by its own monitor. The
	 * array has one slot, filled in the constructor, so only key code 0 addresses a queue.
	 */
	private final LinkedList<RequestTask>[] taskQueues = (LinkedList<RequestTask>[]) new LinkedList<?>[1];

	public static RequestManager getInstance(){
		if(instance == null){
			synchronized (RequestManager.class) {
				if(instance == null)
				instance=new RequestManager();	
			}
		}
		return instance;
	}
	
	private RequestManager() {
        this.maxTasks = Integer.MAX_VALUE;
        taskQueues[0] = new LinkedList<qunar.sdk.pay.net.RequestTask>();
    }
	 /**
	  * Appends while holding the queue's lock. It returns false, which leaves the entry pending,
	  * only when the queue already holds maxTasks tasks.
	  */
	 private boolean enqueueTask(final int type, final RequestTask task) {
	        final LinkedList<RequestTask> queue = taskQueues[type];
	        if (queue == null) {
	            throw new IllegalArgumentException("no task type = " + type);
	        }
	        synchronized (queue) {
	            if (queue.size() < maxTasks) {
	                queue.add(task);
	                return true;
	            } else {
	                return false;
	            }
	        }
	    }
	/**
	 * Returns silently when an equal param (NetworkParam.equals, whatever the handler) is already
	 * pending or running. Otherwise the handler gets message 1313 with the param before the entry
	 * is placed. Dispatch runs after the pendingQueue lock is released.
	 */
	public final void addRequest(final NetworkParam param, final Handler consumer) {
        final RequestEntry entry = new RequestEntry(param, consumer);

        synchronized (pendingQueue) {

            boolean shouldReturn = false;

            // Check if the entry is already in pendingQueue
            for (final RequestEntry elem : pendingQueue) {
                if (elem.param.equals(param)) {
                    shouldReturn = true;
                }
            }

            // Check if the entry is already in taskQueue..
            final LinkedList<RequestTask> queue = taskQueues[param.key.getCode()];
            if (queue == null) {
                throw new IllegalArgumentException("param.key.getCode() returns not task type");
            }
            synchronized (queue) {
                for (int i = 0; i < queue.size(); i++) {
                    final RequestTask task = queue.get(i);
                    if (task.getParam().equals(param)) {
                        shouldReturn = true;
                    }
                }


            }

            if (shouldReturn) {
                return;
            }

            // Notify the handler that the request has started.
            if (entry.handler != null) {
                final Message msg = entry.handler.obtainMessage(1313, entry.param);
                entry.handler.sendMessage(msg);
            }

            // 0 appends and 1 puts the entry first. 2 and 3 clear competing work first. Any other
            // value leaves the entry unqueued, although 1313 has already been sent.
            switch (param.addType) {
                case 0: {
                    pendingQueue.add(entry);
                    break;
                }
                case 1: {
                    pendingQueue.add(0, entry);
                    break;
                }
                case 2: {
                    // Highest priority for pendingQueue:

                    // 1. Cancels all pendingTasks of same type marked with
                    // `cancelAble == true`.
                    final Iterator<RequestEntry> it = pendingQueue.iterator();
                    while (it.hasNext()) {
                        final RequestEntry e = it.next();
                        // Matches by key code, so any API with the same code is hit, but only
                        // cancelAble entries are dropped. Dropped entries get no handler message.
                        if ((param.key.getCode() == e.param.key.getCode())
                                && e.param.cancelAble) {
                            it.remove();
                        }
                    }

                    // 2. Removes all waitingTasks of same type from the queue,
                    // cancelling those that allow it.
                    synchronized (queue) {
                        for (final Iterator<RequestTask> iter = queue.iterator(); iter.hasNext(); ) {
                            final RequestTask task = iter.next();
                            // Every queued task leaves the queue whatever cancelByType returns;
                            // its return value decides only whether the task itself is cancelled.
                            task.cancelByType(param.key.getCode());
                            iter.remove();
                        }
                    }

                    // 3. Adds the entry to top of pendingQueue
                    pendingQueue.add(0, entry);
                    break;
                }
                case 3 : {
                    // 1. Cancels all pendingTasks with same api marked with
                    // `cancelAble == true`.
                    final Iterator<RequestEntry> it = pendingQueue.iterator();
                    while (it.hasNext()) {
                        final RequestEntry e = it.next();
                        // Compares key objects by identity, so this case touches only the same
                        // API, not everything sharing its code.
                        if ((param.key == e.param.key)
                                && e.param.cancelAble) {

                            it.remove();
                        }
                    }

                    // 2. Removes all waitingTasks with same api from the queue,
                    // cancelling those that allow it.
                    synchronized (queue) {
                        for (final Iterator<RequestTask> i = queue.iterator(); i.hasNext(); ) {
                            final RequestTask task = i.next();
                            if (task.entry.param.key == param.key) {
                                task.cancelByType(param.key.getCode());
                                i.remove();
                            }
                        }
                    }

                    // 3. Add the entry to tail of pendingQueue
                    pendingQueue.add(entry);
                    break;
                }
                default: {
                    break;
                }
            }

        }
        // Try to dispatch pendingQueue just after an entry added.
        dispatchPending();
    }
	
	/**
     * Cancels all matched tasks with `cancelAble` flag set to `true`.
     *
     * @param param the matcher
     */
    public final void cancelRequest(final NetworkParam param) {

        // Remove matched entries from the pending queue.
        synchronized (pendingQueue) {
            for (final Iterator<RequestEntry> iter = pendingQueue.iterator(); iter.hasNext(); ) {
                final RequestEntry entry = iter.next();
                // Pending entries vanish without a handler message. Cancelled tasks, in contrast,
                // report through onRequestCancelled, which sends 1315.
                if (entry.param.equals(param) && entry.param.cancelAble) {
                    iter.remove();
                }
            }
        }

        // Attempt to find matched tasks in any type of task queue.
        for (final LinkedList<RequestTask> queue : taskQueues) {
            synchronized (queue) {
                for (final Iterator<RequestTask> iter = queue.iterator(); iter.hasNext(); ) {
                    final RequestTask task = iter.next();
                    if (task.entry.param.equals(param)) {
                        // Only cancelAble tasks are cancelled and removed; any other task stays
                        // queued and keeps running.
                        if (task.cancelByParam(param)) {
                            iter.remove();
                        }
                    }
                }
            }
        }
    }
	
	  /**
	   * Walks pendingQueue in order and starts each task as soon as it is queued. An empty queue
	   * exits before the lock is taken.
	   */
	  private void dispatchPending() {
	        if (pendingQueue.size() == 0) {
	            return;
	        }

	        synchronized (pendingQueue) {
	            for (final Iterator<RequestEntry> iter = pendingQueue.iterator(); iter.hasNext(); ) {
	                final RequestEntry entry = iter.next();
	                final RequestTask task = new RequestTask(this, entry);
	                if (enqueueTask(entry.param.key.getCode(), task)) {
	                    iter.remove();
	                    // execute() runs onPreExecute right away on the calling thread and then
	                    // hands doInBackground to the AsyncTask executor.
	                    task.execute();
	                }
	            }
	        }

	    }

	    @Override
	    public final void onRequestCancelled(final RequestEntry entry) {
	        // Runs from the task's AsyncTask callbacks. It frees the task's slot and then
	        // dispatches whatever is still pending.
	        removeEntry(entry);
	        dispatchPending();
	    }

	    @Override
	    public final void onRequestFinished(final RequestEntry entry) {
	        removeEntry(entry);
	        dispatchPending();
	    }

	    /**
	     * Sends message 1315 with the param to the handler. It then removes the task whose entry
	     * is this very object (identity, not equals) from the queue for its key code.
	     */
	    private void removeEntry(final RequestEntry entry) {

	        if (entry.handler != null) {
	            final Message msg = entry.handler.obtainMessage(1315, entry.param);
	            entry.handler.sendMessage(msg);
	        }

	        // Remove from taskQueues.
	        final LinkedList<RequestTask> list = taskQueues[entry.param.key.getCode()];
	        synchronized (list) {
	            for (final Iterator<RequestTask> iter = list.iterator(); iter.hasNext(); ) {
	                if (iter.next().entry == entry) {
	                    iter.remove();
	                }
	            }
	        }

	    }

	public static int getProxyPort(boolean isDefault){
		if(isDefault){
			return Proxy.getDefaultPort();
		}
		// With isDefault false, the port comes from the context held by CashierApp.
		return Proxy.getPort(CashierApp.getInstance().getmApplicationContext());
		
	}
	
	
	public static String getProxyHost(boolean isDefault){
		if(isDefault){
			return Proxy.getDefaultHost();
		}
		String host=null;
		// An Error from the context lookup is swallowed and null is returned, which
		// createHttpClient treats as no proxy.
		try {
			host=Proxy.getHost(CashierApp.getInstance().getmApplicationContext());
		} catch (Error e) {
		}
		return host;
		
	}
	
	/**
	 * Builds a new client on each call. It uses HTTP/1.1, a UTF-8 charset, 40000 ms connect and
	 * read timeouts, plain sockets on 80 and strict-hostname SSL on 443, pooled by a
	 * ThreadSafeClientConnManager. A proxy is set only for non-blank host text; for example, " "
	 * trims to length 0 and connects directly.
	 */
	public static HttpClient createHttpClient(String host,int port) {
	    	DefaultHttpClient httpClient=null;
	    	try {
	    		 KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	 		    trustStore.load(null, null);

	 		    SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
	 		    sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

	 		    HttpParams params = new BasicHttpParams();
	 		    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	 		    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	 		    HttpConnectionParams.setConnectionTimeout(params, 40000);
	 		    HttpConnectionParams.setSoTimeout(params, 40000);
	 		    if( host != null && host.trim().length() > 0 ) {
	 		    	HttpHost ph = new HttpHost(host,port);
	 		    	ConnRouteParams.setDefaultProxy(params, ph);
	 		    }

	 		    SchemeRegistry registry = new SchemeRegistry();
	 		    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	 		    registry.register(new Scheme("https", sf, 443));

	 		    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	 		    return new DefaultHttpClient(ccm, params);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		// On any exception, the fallback uses library defaults, without these timeouts or
	    		// the proxy.
	    		httpClient=new DefaultHttpClient();
	    	}
	        return httpClient;

	    }
}
