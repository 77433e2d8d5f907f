// Stand-in for the execution server's format exception: a ruleset path of the wrong form.
package ilog.rules.res.model;

public class IlrFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public IlrFormatException(String message) {
		super(message);
	}
}
