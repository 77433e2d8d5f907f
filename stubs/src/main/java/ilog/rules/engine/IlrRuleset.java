// Stand-in for the rule engine's ruleset: the signature and rules read from a ruleset archive.
package ilog.rules.engine;

import java.util.ArrayList;
import java.util.List;

public class IlrRuleset {

	final List<IlrRulesetParameter> signature = new ArrayList<IlrRulesetParameter>();
	final List<IlrRule> rules = new ArrayList<IlrRule>();

	public IlrRulesetParameter[] getRulesetSignature() {
		return signature.toArray(new IlrRulesetParameter[signature.size()]);
	}

	public IlrRule[] getAllRules() {
		return rules.toArray(new IlrRule[rules.size()]);
	}

	/** The rule of that full name, or null. */
	public IlrRule getRule(String name) {
		for (IlrRule rule : rules) {
			if (rule.getName().equals(name)) {
				return rule;
			}
		}
		return null;
	}
}
