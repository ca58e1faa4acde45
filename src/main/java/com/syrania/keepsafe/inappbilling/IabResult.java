/*
 * Wraps a billing response code with a readable message; a code of zero counts as success and any
 * other code as failure.
 */
package com.syrania.keepsafe.inappbilling;

public final class IabResult {
	int response;
	String message;

	public IabResult(int i, String s) {
		response = i;
		// Null, empty or whitespace-only text falls back to the code's description alone; other
		// text keeps the caller's wording and gets the description appended in parentheses.
		if (s == null || s.trim().length() == 0) {
			message = IabHelper.getResponseDesc(i);
		} else {
			message = s + " (response: " + IabHelper.getResponseDesc(i) + ")";
		}
	}

	public final String getMessage() {
		return message;
	}

	public final boolean isSuccess() {
		return response == 0;
	}

	public final boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public final String toString() {
		return "IabResult: " + message;
	}
}
