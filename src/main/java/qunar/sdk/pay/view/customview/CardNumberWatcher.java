/*
 * Keeps a card number EditText grouped in fours with single spaces. Each onTextChanged strips
 * whitespace, regroups the rest, writes it back with setText and moves the cursor to the end. The
 * setText call fires onTextChanged again, and formattedLength ends that nested pass.
 */
package qunar.sdk.pay.view.customview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * <p>自动格式化银行卡号</p>
 *
 */
public final class CardNumberWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * Length of the text this watcher last wrote; while the field still has that length, no
     * rewrite happens.
     */
    private int formattedLength;

    public CardNumberWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String cardNumber = editText.getText().toString().trim();
        if (formattedLength != cardNumber.length() && cardNumber.length() > 0) {
            cardNumber = cardNumber == null ? null : cardNumber.replaceAll("\\s", "");
            if (!TextUtils.isEmpty(cardNumber)) {
                StringBuilder subCardNumber = new StringBuilder("");
                final int LEN = 4;
                for (int i = 0; i < cardNumber.length(); i++) {
                    if (i % LEN == 0) {
                        // Each start index divisible by four copies up to four characters, so
                        // "123456" builds "1234 56 " and the trim gives "1234 56".
                        subCardNumber.append(cardNumber.substring(i, (i + LEN) > cardNumber.length() ? cardNumber.length() : (i + LEN))).append(" ");
                    }
                }
                cardNumber = subCardNumber.toString().trim();
            } else {
                cardNumber = "";
            }

            formattedLength = cardNumber.length();
            editText.setText(cardNumber);
            editText.setSelection(cardNumber.length());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
