package cn.melvirio.haidaisi.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to a number with at most two decimals: extra decimals are cut and a leading
 * "." becomes "0.". Subclasses may override afterTextChanged; the check runs in onTextChanged.
 */
public class Edit2PointTextWatcher implements TextWatcher {

	private final EditText editText;

	public Edit2PointTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		String fixed = text;
		int dot = fixed.indexOf('.');
		if (dot >= 0 && fixed.length() - dot - 1 > 2) {
			fixed = fixed.substring(0, dot + 3);
		}
		if (fixed.startsWith(".")) {
			fixed = "0" + fixed;
		}
		if (!fixed.equals(text)) {
			editText.setText(fixed);
			editText.setSelection(fixed.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
