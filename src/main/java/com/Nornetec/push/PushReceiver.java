/*
 * Registers as a broadcast receiver but takes no action on any intent it receives.
 */
package com.Nornetec.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
