/*
 * Lazily makes one shared instance whose check rejects null and empty input before requiring the
 * platform's e-mail pattern to match the whole string.
 */
package com.velberio.base;

import android.util.Patterns;

/**
 * Input checks shared by the screens.
 */
public class ValidationClassSingleTon {

	private static ValidationClassSingleTon instance;

	public static ValidationClassSingleTon getInstance() {
		if (instance == null) {
			instance = new ValidationClassSingleTon();
		}
		return instance;
	}

	public boolean isEmailValid(String email) {
		return email != null && email.length() > 0
				&& Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
