package qunar.sdk.pay.utils;

import android.content.Context;
import android.view.View;

/**
 * A plain View subclass that adds nothing beyond View's constructor.
 */
public class CommonToolUtils extends View{

	public CommonToolUtils(Context context) {
		super(context);		
	}
}
