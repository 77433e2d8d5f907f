// Stand-in for the JSR-94 API's InvalidRuleSessionException: the rule session can't be used (released, or its execution failed).
package javax.rules;

public class InvalidRuleSessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidRuleSessionException(String message) {
		super(message);
	}
}
