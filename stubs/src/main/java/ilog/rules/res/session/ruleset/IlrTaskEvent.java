// Stand-in for the execution server's task event: a ruleflow task and the events inside it.
package ilog.rules.res.session.ruleset;

import java.util.List;

public class IlrTaskEvent extends IlrExecutionEvent {

	private final List<IlrExecutionEvent> subExecutionEvents;

	public IlrTaskEvent(String taskName, List<IlrExecutionEvent> subExecutionEvents) {
		super(taskName);
		this.subExecutionEvents = subExecutionEvents;
	}

	public List<IlrExecutionEvent> getSubExecutionEvents() {
		return subExecutionEvents;
	}
}
