// Stand-in for the execution server's rule event: a rule fired, named by its full name.
package ilog.rules.res.session.ruleset;

public class IlrRuleEvent extends IlrExecutionEvent {

	public IlrRuleEvent(String ruleName) {
		super(ruleName);
	}
}
