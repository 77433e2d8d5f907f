/*
 * Shared string constants for the rules package: provider names, configuration keys, rule artifact
 * kinds, merge policy names, names for ruleset execution result entries and embedded-server
 * settings. The two provider names are the values RulesManagerFactory checks to pick a manager.
 */
package com.dalrario.rules;

public interface IRuleConstants {
	
	/**
	 * RulesManagerFactory compares against these with equalsIgnoreCase, so "jrules" or "jsr94"
	 * select the same managers as the exact spellings.
	 */
	public static final String RULES_PROVIDER_ILOG_JRULES = "JRules";
	public static final String RULES_PROVIDER_STANDARD_JSR_94 = "JSR94";
	
	public static final String CONFIG_ADMIN = "admin";
	public static final String CONFIG_UPLOAD_PATH = "UPLOAD_PATH";
	
	public static final String RULES_IRL = "IRL";
	public static final String RULES_FLOW = "rfl";
	
	
	public static final String MAJOR_VERSION_POLICY = "MAJOR_VERSION_POLICY";
	public static final String REPLACE_MERGING_POLICY = "REPLACE_MERGING_POLICY";
	/**
	 * Holds the very same string as REPLACE_MERGING_POLICY, so the two cannot be told apart when
	 * used as keys.
	 */
	public static final String USER_DATA = REPLACE_MERGING_POLICY;
	
	
	//RulesetExecutionResult constants
	public static final String RULESET_EXECUTION_OUTPUT = "rulesetExecutionOutput";
	public static final String EXECUTION_ID = "executionID";
	public static final String EXECUTION_DURATION = "executionDuration";
	public static final String TOTAL_RULES_FIRED = "totalRulesFired"; 
	public static final String TOTAL_RULES_NOT_FIRED = "totalRulesNotFired";
	public static final String EXECUTION_EVENTS = "executionEvents";	
	public static final String RULES_FIRED_INFO = "rulesFiredInfo";
	public static final String RULES_NOT_FRIED_INFO = "rulesNotFiredInfo";
	public static final String SYSTEM_PROPERTIES = "systemProperties";
	public static final String UUID_Objects = "uuidObjects";	
	
	public static final String JAAS_JRULES_ISEMBEDDED_SERVER = "isEmbeddedServer";
	/**
	 * String form of a boolean, the default value for the key declared just above.
	 */
	public static final String JAAS_JRULES_DEFAULT_EMBEDDED_SERVER = "true";
	public static final String JAAS_JRULES_EJB_REMOTE_JNDI_NAME = "jRulesEJB3JNDName";	

}
