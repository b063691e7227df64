/*
 * Loads a native library when the class initializes and exposes its single native method es; load
 * failures are only logged.
 */
package qunar.sdk.pay.utils;

public class Epoch {
	
	static {
		try {
			System.loadLibrary("epoch_1_1");		
		}
		catch (UnsatisfiedLinkError e){
			Logger.logException(e);
			try {
				// Fallback to an absolute path in the app's data directory, which needs
				// CashierApp's context to be set first.
				String libPath = "/data/data/" + CashierApp.getInstance().getmApplicationContext().getPackageName() +"/lib/libepoch_1_1.so";
				System.load(libPath);
			}
			catch (UnsatisfiedLinkError e1){
				Logger.logException(e1);	
			}
		}
	}
	
	public static native String es(String mms);
}
