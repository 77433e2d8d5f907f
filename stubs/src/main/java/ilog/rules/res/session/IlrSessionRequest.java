// Stand-in for the execution server's session request: a ruleset path, input parameters and trace settings.
package ilog.rules.res.session;

import ilog.rules.res.model.IlrPath;

import java.util.Map;

public class IlrSessionRequest {

	IlrPath rulesetPath;
	Map<String, Object> inputParameters;
	boolean traceEnabled;
	final IlrTraceFilter traceFilter = new IlrTraceFilter();

	public void setRulesetPath(IlrPath rulesetPath) {
		this.rulesetPath = rulesetPath;
	}

	/** A request always reads the ruleset afresh, so it is always up to date. */
	public void setForceUptodate(boolean forceUptodate) {
	}

	public void setTraceEnabled(boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}

	public IlrTraceFilter getTraceFilter() {
		return traceFilter;
	}

	public void setInputParameters(Map<String, Object> inputParameters) {
		this.inputParameters = inputParameters;
	}
}
