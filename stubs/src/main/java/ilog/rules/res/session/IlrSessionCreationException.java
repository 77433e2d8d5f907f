// Stand-in for the execution server's session creation exception: the ruleset can't be opened.
package ilog.rules.res.session;

public class IlrSessionCreationException extends IlrSessionException {

	private static final long serialVersionUID = 1L;

	public IlrSessionCreationException(String message, Throwable cause) {
		super(message, cause);
	}
}
