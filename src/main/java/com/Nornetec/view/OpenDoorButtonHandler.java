/*
 * Carries message 1 from the button's timer task to this handler's thread and calls the button's
 * longClick listener, if one is set.
 */
package com.Nornetec.view;

import android.os.Handler;
import android.os.Message;

class OpenDoorButtonHandler extends Handler{

	final OpenDoorButton button;
	OpenDoorButtonHandler(OpenDoorButton button) {
		this.button = button;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==1 && button.mListener!=null){
			button.mListener.longClick();
		}
	}

}
