package com.dalrario.rules;

import com.dalrario.rules.jrules.JRulesManager;
import com.dalrario.rules.jsr94.JSRDefaultRulesManager;

/**
 * Rules Manager Factory 
 * 
 */
public class RulesManagerFactory {

	/**
	 * Get instance of RulesManager
	 * @param rulesProviderName
	 * @return the manager for the provider, or null if the provider is unknown
	 */
	public static IRulesManager createInstance (String rulesProviderName)
	{
		IRulesManager provider = null;
		
		// Null or blank names fall through to a null result, as do unrecognised ones.
		if (rulesProviderName != null && rulesProviderName.trim().length() > 0)
		{
			// Matching ignores case, so "jrules" and "JRULES" both select JRulesManager.
			if (rulesProviderName.equalsIgnoreCase(IRuleConstants.RULES_PROVIDER_ILOG_JRULES))
			{
				provider = new JRulesManager ();
			}
			else if (rulesProviderName.equalsIgnoreCase(IRuleConstants.RULES_PROVIDER_STANDARD_JSR_94))
			{
				provider = new JSRDefaultRulesManager();
			}
		}
		
		return provider;
	}
}
