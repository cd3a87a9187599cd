/* Stand-in for the Facebook SDK's DialogError, which can't be had here: an exception with a message. */
package com.facebook.android;

public class DialogError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
