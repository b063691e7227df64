/*
 * Dialog button handler that sends the user back to an input field: it trims the field's text,
 * puts the cursor at the end and opens the soft keyboard.
 */
package qunar.sdk.pay.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardOnClickListener implements DialogInterface.OnClickListener {

	private final EditText editText;
	private final Context context;

	ShowKeyboardOnClickListener(EditText editText, Context context) {
		this.editText = editText;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With a null field, the click only dismisses the dialog.
		if (this.editText != null) {
			this.editText.requestFocus(View.FOCUS_RIGHT);
			String text = this.editText.getText().toString().trim();
			// Example: "  123 " becomes "123", and the cursor then goes to index 3.
			this.editText.setText(text);
			this.editText.setSelection(this.editText.getText().length());
			InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(editText, 0);
		}
	}
}
