// Stand-in for the JSR-94 API's RuleExecutionSetNotFoundException: no rule execution set at the URI.
package javax.rules;

public class RuleExecutionSetNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public RuleExecutionSetNotFoundException(String message) {
		super(message);
	}
}
