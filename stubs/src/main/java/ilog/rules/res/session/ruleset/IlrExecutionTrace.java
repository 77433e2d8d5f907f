// Stand-in for the execution server's execution trace. No rule is evaluated, so none fired and
// the event list is empty; each part is there only when the trace filter asked for it.
package ilog.rules.res.session.ruleset;

import ilog.rules.engine.IlrRule;
import ilog.rules.res.session.IlrTraceFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class IlrExecutionTrace {

	private final Map<String, IlrRuleInformation> rules;
	private final Long duration, totalRulesFired, totalRulesNotFired;
	private final List<IlrExecutionEvent> events;
	private final Set<IlrRuleInformation> rulesNotFired;
	private final Properties systemProperties;

	public IlrExecutionTrace(IlrRule[] allRules, IlrTraceFilter filter, long duration) {
		Map<String, IlrRuleInformation> all = new LinkedHashMap<String, IlrRuleInformation>();
		for (IlrRule rule : allRules) {
			all.put(rule.getName(), new IlrRuleInformation(rule.getName()));
		}
		rules = filter.isInfo("Rules") ? all : null;
		this.duration = filter.isInfo("ExecutionDuration") ? duration : null;
		// The fired count is fixed at 0, and every rule of the ruleset is counted as not fired,
		// because this stub runs no rule; an execution server counts the rules that actually
		// fired.
		totalRulesFired = filter.isInfo("TotalRulesFired") ? 0L : null;
		totalRulesNotFired = filter.isInfo("TotalRulesNotFired") ? (long) all.size() : null;
		events = filter.isInfo("ExecutionEvents") ? new ArrayList<IlrExecutionEvent>() : null;
		rulesNotFired = filter.isInfo("RulesNotFired") ? new LinkedHashSet<IlrRuleInformation>(all.values()) : null;
		systemProperties = filter.isInfo("SystemProperties") ? (Properties) System.getProperties().clone() : null;
	}

	/** The ruleset's rules by full name. */
	public Map<String, IlrRuleInformation> getRules() {
		return rules;
	}

	/** In milliseconds. */
	public Long getExecutionDuration() {
		return duration;
	}

	public Long getTotalRulesFired() {
		return totalRulesFired;
	}

	public Long getTotalRulesNotFired() {
		return totalRulesNotFired;
	}

	public List<IlrExecutionEvent> getExecutionEvents() {
		return events;
	}

	public Set<IlrRuleInformation> getRulesNotFired() {
		return rulesNotFired;
	}

	public Properties getSystemProperties() {
		return systemProperties;
	}
}
