/*
 * Static helpers for rule paths and names. buildRulesetPath joins application name, version,
 * ruleset and physical ruleset with the "/" separator. getRulesForRuleset appends to a caller's
 * list the short names of a ruleset's rules with the package prefix removed and duplicates
 * skipped. BaseExecutionController calls it once per ruleset to gather one combined list.
 */
package com.dalrario.rules.jrules;

import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ControllerUtils {

	/**
	 * @param ruleApplicationName
	 * @param ruleApplicationVersion
	 * @param imRuleSet
	 * @param physicalRuleset
	 * @return the ruleset path, or null if no application name is given
	 */
	public static String buildRulesetPath(String ruleApplicationName,
            String ruleApplicationVersion, String imRuleSet,
            String physicalRuleset) {
	
	String path = null;
	
	// Without an application name nothing is built. Only the name is trimmed, and a physical
	// ruleset is added only after an imRuleSet. Example: "app", "1.0", "rs", null gives
	// "/app/1.0/rs".
	if (ruleApplicationName != null)
	{
		path = IConstantsJRules.JRULES_RULESET_SEPERATOR + ruleApplicationName.trim();
		
		if (ruleApplicationVersion != null)
		{
			path += IConstantsJRules.JRULES_RULESET_SEPERATOR + ruleApplicationVersion;
		}
		
		if (imRuleSet != null)
		{
			path += IConstantsJRules.JRULES_RULESET_SEPERATOR + imRuleSet;
			
			if (physicalRuleset != null)
			{
				path += IConstantsJRules.JRULES_RULESET_SEPERATOR + physicalRuleset;					
			}
		}
	}
	
	return path;
}
	
	public static void getRulesForRuleset(IRuleset ruleset, List<String> rules)
	{
		IRule rule = null;
		
		// The ruleset itself must not be null; only a null rules map is tolerated.
		HashMap rulesHash = ruleset.getRules();
		if (rulesHash != null)
		{
			String fullRuleName = null;
			String rulePackage = null;
			String tempRuleName = null;
			
			for (Iterator it = rulesHash.values().iterator(); it.hasNext();) 
			{
				rule = (IRule) it.next();
				fullRuleName = rule.getName();
				rulePackage = rule.getRulePackage();
				
				// Only a name with the leading "package." prefix is stripped and kept.
				if (fullRuleName != null && rulePackage != null && fullRuleName.startsWith(rulePackage.trim() + "."))
				{
					//fullrule name rulepackage.rulename
					tempRuleName = fullRuleName.substring(rulePackage.trim().length() + 1, fullRuleName.trim().length());
					
					// Example: rule "pkg.Discount" in package "pkg" yields "Discount"; the linear
					// contains check drops a repeat coming from another ruleset already added to
					// the list.
					if (rules.contains(tempRuleName) == true)
					{
						continue;
					}
					
					rules.add(tempRuleName);
				}
			}
		}
	}
}
