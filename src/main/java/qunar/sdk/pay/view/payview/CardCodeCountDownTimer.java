/*
 * Runs a 60-second resend cooldown on the detail view's send-code button, ticking once per second.
 */
package qunar.sdk.pay.view.payview;

import android.os.CountDownTimer;

final class CardCodeCountDownTimer extends CountDownTimer {
    final BankPayDetailView detailView;

	CardCodeCountDownTimer(BankPayDetailView detailView) {
		super(60000, 1000);
        this.detailView = detailView;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		detailView.sendCodeButton.setEnabled(false);
		// The button stays disabled while counting; integer division truncates, so 59,500 ms left
		// shows 59.
		detailView.sendCodeButton.setText("重获验证码("
				+ millisUntilFinished / 1000 + ")");
	}

	@Override
	public final void onFinish() {
		// Re-enables the button and restores its label once the full minute has passed.
		detailView.sendCodeButton.setEnabled(true);
		detailView.sendCodeButton.setText("获取验证码");
	}
}
