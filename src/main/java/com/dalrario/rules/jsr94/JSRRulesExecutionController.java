package com.dalrario.rules.jsr94;

import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.model.IRuleAppMetaData;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.rules.ConfigurationException;
import javax.rules.InvalidRuleSessionException;
import javax.rules.RuleExecutionSetNotFoundException;
import javax.rules.RuleRuntime;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.RuleSessionCreateException;
import javax.rules.RuleSessionTypeUnsupportedException;
import javax.rules.StatelessRuleSession;

/**
 * This class holds the rule runtime as a Singleton & provides the execution
 * for the rules based on the URI passed. The rule runtime is initialized on
 * first use.
 * 
 * 
 */

public class JSRRulesExecutionController {
	/**
	 * Lazily created in getInstance, which is synchronized so concurrent first calls share one.
	 */
	private static JSRRulesExecutionController executionController = null;
	private volatile RuleRuntime ruleRuntime = null;

	public static synchronized JSRRulesExecutionController getInstance() {
		if (executionController == null) {
			executionController = new JSRRulesExecutionController();
		}
		return executionController;
	}

	/**
	 * The driver class must be loaded before the provider lookup so it has registered itself with
	 * RuleServiceProviderManager.
	 */
	private synchronized void initialize() throws ClassNotFoundException,
			ConfigurationException {

		if (Logger.isInfoEnabled(this.getClass())){
			Logger.info("initializing the RuleRuntime engine" , this.getClass());
		}
		if (this.ruleRuntime == null) {
			// Loads the ruleRuntime engine
			Class.forName(IConstantsJSR.JSR_94_IMPL_DRIVER);
			RuleServiceProvider ruleServiceProvider = RuleServiceProviderManager
					.getRuleServiceProvider(IConstantsJSR.JSR_94_IMPL_PROVIDER);
			this.ruleRuntime = ruleServiceProvider.getRuleRuntime();
		}
	}

	/**
	 * Initializes the runtime on first call but always returns null.
	 */
	public HashMap<String, Object> executeRule(String URI,
			String applicationVersion, String ruleName,
			HashMap<String, Object> employeeHashMap)
			throws ConfigurationException, ClassNotFoundException {
		
		if (Logger.isInfoEnabled(this.getClass())){
			Logger.info("Invoking the @executeRule " , this.getClass());
		}
		
		if (this.ruleRuntime == null) {
			initialize();
		}

		return null;
	}

	/**
	 * Returns null without touching the runtime.
	 */
	public HashMap<String, Object> executeRuleSet(String URI,
			String applicationVersion, String ruleSet, String ruleSetVersion,
			HashMap<String, Object> employeeHashMap) {

		return null;
	}

	/**
	 * Executes the ruleset in a stateless rule session.
	 * 
	 * @param URI the path for the ruleset
	 * @param employeeHashMap the input objects passed as session properties
	 * @return the input map
	 */
	public HashMap<String, Object> executeRuleSet(String URI,
			HashMap<String, Object> employeeHashMap)
			throws InvalidRuleSessionException, RemoteException,
			ConfigurationException, ClassNotFoundException,
			RuleSessionTypeUnsupportedException, RuleSessionCreateException,
			RuleExecutionSetNotFoundException {

		if (Logger.isInfoEnabled(this.getClass())){
			Logger.info("@executeRuleSet method executes the ruleset and returns the response as Hashmap " , this.getClass());
		}

		// With a null URI or map nothing is executed and the map argument, possibly null, is
		// returned.
		if (URI != null && employeeHashMap != null) {
			
			if (this.ruleRuntime == null) {
				initialize();
			}

			// creates the stateless session and executes the rules by invoking
			// the executeRules method
			StatelessRuleSession ruleSession = (StatelessRuleSession) this.ruleRuntime
					.createRuleSession(URI, employeeHashMap,
							RuleRuntime.STATELESS_SESSION_TYPE);
			// An empty object list is executed; the inputs reach the rules only as session
			// properties passed when the session is created.
			List<Object> list = new ArrayList<Object>();
			// The session is released even if executeRules throws.
			try {
				ruleSession.executeRules(list);
			} finally {
				// Releases the rule session
				ruleSession.release();
			}
			// Returns the same map that was passed in; results are visible only if the rules
			// changed it in place.
			return employeeHashMap;
		}

		return employeeHashMap;
	}

	/**
	 * The metadata and path lookups below all return null.
	 */
	public HashMap<String, IRuleAppMetaData> getMetadataForAllRuleApplications()
			throws IOException {
		return null;
	}

	public HashMap<String, IRuleAppMetaData> getMetadataForRuleApplicationAllVersions(
			String ruleApplication) throws IOException {
		return null;
	}

	public IRuleAppMetaData getMetadataForRuleApplicationVersion(
			String ruleApplication, String applicationVersion)
			throws IOException {
		return null;
	}

	public String getRulesetPathForApplicationRuleset(String ruleApplication,
			String applicationVersion, String ruleRuleset) throws IOException {
		return null;
	}

	public List<String> getAllRulesetPathsForApplicationVersion(
			String ruleApplication, String applicationVersion)
			throws IOException {
		return null;
	}

	public List<String> getAllRulesForApplicationRuleset(String ruleApplication,
			String applicationVersion, String ruleRuleset) throws IOException {
		return null;
	}

	public List<String> getAllRulesForApplication(String ruleApplication,
			String applicationVersion) throws IOException {
		return null;
	}
}
