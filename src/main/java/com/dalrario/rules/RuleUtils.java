/*
 * Builds a map from rule application name to a Vector of its distinct ruleset names. Metadata for
 * all rule applications comes from the JRulesExecutionController singleton; each entry is merged
 * into the result by getRuleApp. If fetching fails the exception is logged and null is returned
 * instead of an empty map.
 */
package com.dalrario.rules;

import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.jrules.JRulesExecutionController;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class RuleUtils
{
	/**
	 * filtered set of rule apps w/ rulesets
	 * @return map of rule application name to the names of its rulesets
	 */
	public HashMap getAllRuleApplicationsFilteredRulesets()
	{
		HashMap ruleAppsHash = null;
		try { 
			// Any failure leaves ruleAppsHash null, which makes the method return null.
			ruleAppsHash = JRulesExecutionController.getInstance().getMetadataForAllRuleApplications();
		} catch (Exception e) {
			Logger.error("Error [" + e.getLocalizedMessage() + "] occured while setting sessionResponse", this.getClass() ,e);
		}
		
		HashMap hash = null;
		
		if (ruleAppsHash != null)
		{
			hash = new HashMap();
			IRuleAppMetaData ram = null;
			
			for (Iterator it = ruleAppsHash.values().iterator(); it.hasNext();) {
				ram = (IRuleAppMetaData) it.next();
				getRuleApp(ram, hash);
			}
		}
		
		return hash;
	}
	
	private void getRuleApp (IRuleAppMetaData ram, HashMap hash)
	{
		String ruleAppName = ram.getName();
		ram.getVersion();

		Vector rulesets = null;

		
		// Reusing an existing entry merges ruleset names from several metadata entries with the
		// same application name.
		if (hash.containsKey(ruleAppName))
		{
			rulesets = (Vector) hash.get(ruleAppName);
		}
		
		if (rulesets == null)
		{
			rulesets = new Vector();
		}
	
		HashMap rulesetsHash = ram.getRulesets();
		
		if (rulesetsHash != null)
		{
			IRuleset rs = null;
			String rulesetName= null;
			for (Iterator it = rulesetsHash.values().iterator(); it.hasNext();) 
			{
				rs = (IRuleset) it.next ();		
				rulesetName = rs.getName();
				
				// Keeps each name once per application; for example, ruleset "rs" present in two
				// entries of "app" is stored once.
				if (rulesets.contains(rulesetName) == true)
				{
					continue;
				}
				
				rulesets.add(rulesetName);
			}
		}
		
		// Applications with no ruleset names get no entry at all.
		if (rulesets != null && rulesets.size() > 0)
		{
			hash.put(ruleAppName, rulesets);
		}
	}
	
}
