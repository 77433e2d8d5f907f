// Stand-in for the JSR-94 API's RuleSessionTypeUnsupportedException: the runtime doesn't give rule sessions of that type.
package javax.rules;

public class RuleSessionTypeUnsupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public RuleSessionTypeUnsupportedException(String message) {
		super(message);
	}
}
