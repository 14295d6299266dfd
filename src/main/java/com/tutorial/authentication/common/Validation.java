/*
 * Checks EditText contents for emptiness, email form, inner spaces, a 7 to 16 character length and
 * allowed characters. Most checks return true when the input fails; checkForEmail returns true
 * when it passes. Only checkEmpty and checkForLength show a toast.
 */
package com.tutorial.authentication.common;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

public class Validation {
	private Context _context;

	public Validation(Context _context) {
		this._context = _context;
	}

	public boolean checkEmpty(EditText edt, String name) {
		// Trims first, so input made only of whitespace counts as empty.
		if (edt.getText().toString().trim().length() == 0) {
			toastMsg(name + " should not be empty");
			return true;
		}
		return false;
	}

	public boolean checkForEmail(EditText edt) {
		String emailStr = edt.getText().toString();
		if (Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
			return true;
		}
		return false;

	}

	public boolean checkForSpace(EditText edt, String name) {
		String s = edt.getText().toString().trim();
		// The text is trimmed first, so only spaces between words count.
		if (s.contains(" ")) {
			return true;

		}
		return false;
	}

	public boolean checkForLength(EditText edt, String name) {
		String s = edt.getText().toString().trim();
		// Length is measured after trimming, so seven digits with spaces around them pass.
		if (s.length() >= 7 && s.length() <= 16) {
			return false;
		}
		toastMsg("Please enter the vaild phone number");
		return true;
	}

	public boolean checkSpecialChar(EditText edt, String userNm) {
		String s = edt.getText().toString().trim();
		// True when any character falls outside letters, '.', '?' and space; an empty string
		// matches and returns false.
		if (!s.matches("[a-zA-Z.? ]*")) {

			return true;
		}
		return false;
	}

	private void toastMsg(String s) {
		Toast.makeText(_context, s, Toast.LENGTH_LONG).show();
	}
}
