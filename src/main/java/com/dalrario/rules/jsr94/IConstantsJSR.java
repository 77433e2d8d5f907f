package com.dalrario.rules.jsr94;

/**
 * Constants for using the JSR-94 Implementation
 * 
 * 
 */
public interface IConstantsJSR {
	/**
	 * Class name is loaded with Class.forName before the provider lookup below, so it must stay a
	 * fully qualified class on the classpath.
	 */
	public static final String JSR_94_IMPL_DRIVER = "ilog.rules.res.jsr94.IlrRuleServiceProvider";
	/**
	 * Lookup key passed to RuleServiceProviderManager; it is the key the driver class registers
	 * under.
	 */
	public static final String JSR_94_IMPL_PROVIDER = "ilog.rules.res.jsr94";
}
