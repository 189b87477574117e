/*
 * Stand-in for the card middleware's MiddlewareException, which is not part of the project. It is
 * the checked exception every toolkit facade throws. A code-only exception takes its text from
 * ErrorCodes.getErrorMessage, so a native or toolkit code reads as its ErrorCodes name; a wrapped
 * Java exception keeps that exception as its cause and carries ErrorCodes.E_UNKNOWN_ERROR.
 */
package jalderio.ae.exceptions;

public class MiddlewareException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The middleware or toolkit error code, kept as given (native codes are long). */
	private final long code;

	/**
	 * An error reported by a code only, for example a negative native result.
	 */
	public MiddlewareException(long code) {
		super(ErrorCodes.getErrorMessage(code));
		this.code = code;
	}

	/**
	 * An error with the caller's own description.
	 */
	public MiddlewareException(String message, int code) {
		super(message);
		this.code = code;
	}

	/**
	 * A Java exception raised while talking to the card or the network.
	 */
	public MiddlewareException(Exception cause) {
		super(cause);
		this.code = ErrorCodes.E_UNKNOWN_ERROR;
	}

	public long getCode() {
		return code;
	}
}
