/*
 * When the user confirms the dialog, sends a blocking card-bin request built from the activity's
 * stored card-bin parameters and delivers the reply to the copy detail view's handler.
 */
package qunar.sdk.pay.view.payview;

import android.content.DialogInterface;

import qunar.sdk.pay.net.NetworkParam;
import qunar.sdk.pay.net.Request;
import qunar.sdk.pay.net.Request.RequestFeature;
import qunar.sdk.pay.net.ServiceMap;

final class CopyBankPayCardBinClickListener implements
		DialogInterface.OnClickListener {
    final CopyOfBankPayDetailView view;

    CopyBankPayCardBinClickListener(CopyOfBankPayDetailView view) {
        this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		final NetworkParam networkParam = Request.getNetworkParam(view.getActivity().mCardBinParam,
				ServiceMap.QP_CARD_BIN, new RequestFeature[] {
						RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET });
		networkParam.progressMessage = "正在获取数据...";
		// Targets the sdkUrl from the earlier cashier info response, so that response and its
		// payInfo.cardBin must be present by the time the click happens.
		networkParam.hostPath = view.getActivity().mCashierInfoResult.data.payInfo.cardBin.sdkUrl;
        Request.startRequest(networkParam, view.handler);
	}
}
