package com.dalrario.rules.jrules;

/**
 * Constants related to execution when execution or resource APIs rules are used
 *
 */
public interface IConstantsJRules {

	/**
	 * Separator to be used when building the ruleset name and path
	 */
	public static final String JRULES_RULESET_SEPERATOR = "/";
	
}
