package qunar.sdk.pay.utils;

import android.content.Context;

/**
 * Process-wide singleton that holds the application Context; the context stays null until
 * setmApplicationContext is called, and Epoch's fallback load path reads it.
 */
public class CashierApp {
	private static volatile CashierApp INSTANCE = null;
    private Context mApplicationContext;
    
    public static CashierApp getInstance() {
        // Locking on every call keeps creation to a single instance across threads.
        synchronized (CashierApp.class) {
            if (INSTANCE == null) {
                INSTANCE = new CashierApp();
            }
            return INSTANCE;
        }
    }
    
    private CashierApp() {

    }

	public Context getmApplicationContext() {
		return mApplicationContext;
	}

	public void setmApplicationContext(Context mApplicationContext) {
		this.mApplicationContext = mApplicationContext;
	}
}
