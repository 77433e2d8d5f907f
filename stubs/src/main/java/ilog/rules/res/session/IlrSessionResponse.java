// Stand-in for the execution server's session response. No rule is evaluated: the output
// parameters are the inout parameters' input values, the execution output is empty.
package ilog.rules.res.session;

import ilog.rules.engine.IlrRuleset;
import ilog.rules.engine.IlrRulesetParameter;
import ilog.rules.res.session.ruleset.IlrExecutionTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IlrSessionResponse {

	private final String executionId = UUID.randomUUID().toString();
	private final HashMap<String, Object> outputParameters = new HashMap<String, Object>();
	private final IlrExecutionTrace trace;

	/** An execution of the ruleset on the input; no trace when the filter is null. */
	IlrSessionResponse(IlrRuleset ruleset, Map<String, Object> input, IlrTraceFilter filter, long start) {
		for (IlrRulesetParameter parameter : ruleset.getRulesetSignature()) {
			if (parameter.getKind() == IlrRulesetParameter.INOUT && input != null && input.containsKey(parameter.getName())) {
				outputParameters.put(parameter.getName(), input.get(parameter.getName()));
			}
		}
		trace = filter == null ? null : new IlrExecutionTrace(ruleset.getAllRules(), filter, System.currentTimeMillis() - start);
	}

	public String getExecutionId() {
		return executionId;
	}

	/** No user data is sent along. */
	public Object getUserData() {
		return null;
	}

	/** What the rules printed: nothing, since no rule runs. */
	public String getRulesetExecutionOutput() {
		return "";
	}

	public Map<String, Object> getOutputParameters() {
		return outputParameters;
	}

	public IlrExecutionTrace getRulesetExecutionTrace() {
		return trace;
	}
}
