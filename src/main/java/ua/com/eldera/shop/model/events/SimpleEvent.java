/*
 * Generic event identified by an integer type constant, with an optional string payload that is
 * null unless the two-argument constructor supplies it.
 */
package ua.com.eldera.shop.model.events;

public class SimpleEvent {
	public static final int CHANGE_FILTER = 1;
	public static final int CLEAR_FILTER = 0;
	public static final int CLEAR_EMAIL = 2;

	public static final int AUTH_REMIND_PASSWORD_FROM_SIGN_IN = 4;
	public static final int AUTH_REMIND_PASSWORD_FROM_SIGN_UP = 5;
	public static final int AUTH_NEED_EMAIL = 6;
	public static final int AUTH_NEED_PASSWORD = 7;
	public static final int AUTH_NEED_EMAIL_RESULT = 8;
	public static final int AUTH_NEED_PASSWORD_RESULT = 9;

	public static final int VERIFY_CODE = 10;

	public static final int CANCEL_ORDER = 11;

	public static final int UNSUBSCRIBE_CLOSE = 12;
	/**
	 * OPEN_AUTH takes 3, filling the gap between CLEAR_EMAIL and the auth codes, so every constant
	 * here has a distinct value.
	 */
	public static final int OPEN_AUTH = 3;

	public final int eventType;
	public final String stringValue;

	public SimpleEvent(int eventType) {
		this.eventType = eventType;
		// Receivers must check stringValue for null before use.
		this.stringValue = null;
	}

	public SimpleEvent(int eventType, String value) {
		this.eventType = eventType;
		this.stringValue = value;
	}
}
