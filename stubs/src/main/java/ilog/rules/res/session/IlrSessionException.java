// Stand-in for the execution server's session exception: a session call that failed.
package ilog.rules.res.session;

public class IlrSessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public IlrSessionException(String message) {
		super(message);
	}

	public IlrSessionException(String message, Throwable cause) {
		super(message, cause);
	}
}
