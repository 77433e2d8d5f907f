// Stand-in for the execution server's trace filter: which parts an execution trace carries.
package ilog.rules.res.session;

import java.util.HashSet;
import java.util.Set;

public class IlrTraceFilter {

	private final Set<String> infos = new HashSet<String>();

	/** Whether the trace carries this part (a setter's name without "setInfo", e.g. "Rules"). */
	public boolean isInfo(String part) {
		return infos.contains(part);
	}

	private void set(String part, boolean on) {
		if (on) {
			infos.add(part);
		} else {
			infos.remove(part);
		}
	}

	public void setInfoAllFilters(boolean on) {
		for (String part : new String[] { "Rules", "ExecutionDuration", "TotalRulesFired", "TotalRulesNotFired",
				"ExecutionEvents", "RulesNotFired", "BoundObjectByRule", "SystemProperties" }) {
			set(part, on);
		}
	}

	public void setInfoRules(boolean on) {
		set("Rules", on);
	}

	public void setInfoExecutionDuration(boolean on) {
		set("ExecutionDuration", on);
	}

	public void setInfoTotalRulesFired(boolean on) {
		set("TotalRulesFired", on);
	}

	public void setInfoTotalRulesNotFired(boolean on) {
		set("TotalRulesNotFired", on);
	}

	public void setInfoExecutionEvents(boolean on) {
		set("ExecutionEvents", on);
	}

	public void setInfoRulesNotFired(boolean on) {
		set("RulesNotFired", on);
	}

	/** No rule fires, so no trace has bound objects to show. */
	public void setInfoBoundObjectByRule(boolean on) {
		set("BoundObjectByRule", on);
	}

	public void setInfoSystemProperties(boolean on) {
		set("SystemProperties", on);
	}
}
