// Stand-in for the JSR-94 API's RuleSessionCreateException: the rule session can't be created.
package javax.rules;

public class RuleSessionCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public RuleSessionCreateException(String message) {
		super(message);
	}
}
