/*
 * Delayed task posted by MainPayView.focusAndShowKeyboard. It asks the input method manager to
 * show the soft keyboard for its edit text, using that field's own context to look up the service.
 */
package qunar.sdk.pay.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardTask implements Runnable {
    final MainPayView host;
    private final EditText editText;

    ShowKeyboardTask(final MainPayView host, EditText editText) {
        this.host = host;
        this.editText = editText;
    }

    @Override
    public final void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
