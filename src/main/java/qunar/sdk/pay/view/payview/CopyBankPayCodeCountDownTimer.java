/*
 * Runs a 60-second, once-per-second cooldown on the copy detail view's send-code button, showing
 * the seconds left in its label.
 */
package qunar.sdk.pay.view.payview;

import android.os.CountDownTimer;

final class CopyBankPayCodeCountDownTimer extends CountDownTimer {
    final CopyOfBankPayDetailView view;

	CopyBankPayCodeCountDownTimer(CopyOfBankPayDetailView view) {
		super(60000, 1000);
        this.view = view;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		view.sendCodeButton.setEnabled(false);
		// Seconds are truncated, so 1,999 ms left shows 1.
		view.sendCodeButton.setText("重获验证码("
				+ millisUntilFinished / 1000 + ")");
	}

	@Override
	public final void onFinish() {
		view.sendCodeButton.setEnabled(true);
		view.sendCodeButton.setText("获取验证码");
	}
}
