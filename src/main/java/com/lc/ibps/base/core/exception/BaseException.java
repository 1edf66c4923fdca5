/*
 * Runtime exception carrying a numeric state code, which GenericProvider copies into the API
 * result.
 */
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {

	private final int state;

	public BaseException(int code, String message, Object... args) {
		super(message);
		this.state = code;
	}

	public int getState() {
		return state;
	}
}
