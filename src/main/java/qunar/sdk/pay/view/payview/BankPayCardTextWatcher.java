/*
 * Keeps the bank pay view's next button enabled only while the card number field holds non-blank
 * text, checking again after each edit.
 */
package qunar.sdk.pay.view.payview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class BankPayCardTextWatcher implements TextWatcher {
	final BankPayView view;

	BankPayCardTextWatcher(BankPayView view) {
		this.view = view;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 不需要使用
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Reads the field itself rather than s and trims it, so input made only of spaces leaves
		// the button disabled.
		view.nextButton.setEnabled(!TextUtils.isEmpty(view.cardNumberInput.getText().toString()
                .trim()));
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// 不需要使用
	}
}
