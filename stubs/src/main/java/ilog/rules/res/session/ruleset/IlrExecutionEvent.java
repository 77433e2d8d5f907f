// Stand-in for the execution server's execution event: a named step of an execution.
package ilog.rules.res.session.ruleset;

public class IlrExecutionEvent {

	private final String name;

	IlrExecutionEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
