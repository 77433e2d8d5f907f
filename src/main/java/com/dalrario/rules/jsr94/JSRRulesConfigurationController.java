/*
 * Holds one shared instance that obtains a JSR-94 RuleAdministrator from the provider named in
 * IConstantsJSR. Every rule and rule-project operation except modifyRuleProject first calls
 * initialize while the administrator is still null. The first such call therefore pays for the
 * provider lookup and passes ClassNotFoundException or ConfigurationException up to
 * JSRDefaultRulesManager, which logs them. Later calls reuse the stored administrator.
 */
package com.dalrario.rules.jsr94;

import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;

import javax.rules.ConfigurationException;
import javax.rules.RuleServiceProvider;
import javax.rules.RuleServiceProviderManager;
import javax.rules.admin.RuleAdministrator;

/**
 * This class holds the rule administrator as a Singleton & provides the
 * methods for adding rules, deleting rules, modifying rules & creating rule
 * projects. These methods currently only initialize the rule administrator
 * and return false.
 * 
 * 
 */
public class JSRRulesConfigurationController {
	/**
	 * Lazily created in getInstance, which is synchronized so concurrent first calls share one.
	 */
	private static JSRRulesConfigurationController configurationController = null;
	/**
	 * Stays null until a lookup succeeds; because each operation tests it, a failed lookup leaves
	 * it null and the next call tries again.
	 */
	RuleAdministrator ruleAdministrator = null;

	public static synchronized JSRRulesConfigurationController getInstance() {
		if (configurationController == null) {
			configurationController = new JSRRulesConfigurationController();
		}
		return configurationController;
	}

	private void initialize() throws ClassNotFoundException,
			ConfigurationException {
		if (Logger.isInfoEnabled(this.getClass())){
			Logger.info("initializes the ruleAdministrator" , this.getClass());
		}
		// Rechecks the field, so calling initialize when an administrator already exists does
		// nothing beyond the log line.
		if (this.ruleAdministrator == null) {
			// Loading the driver class lets it register with RuleServiceProviderManager, following
			// the JSR-94 convention; without it the lookup by provider URI below fails with
			// ConfigurationException.
			Class.forName(IConstantsJSR.JSR_94_IMPL_DRIVER);
			RuleServiceProvider ruleServiceProvider = RuleServiceProviderManager
					.getRuleServiceProvider(IConstantsJSR.JSR_94_IMPL_PROVIDER);
			this.ruleAdministrator = ruleServiceProvider.getRuleAdministrator();
		}
	}

	public boolean addRule(String URI, String ruleSetURI, String ruleSetName,
			String ruleName, IRule addRule) throws ConfigurationException,
			ClassNotFoundException {
		// Only a call that finds no administrator triggers the lookup, and its exceptions
		// propagate to the caller unchanged.
		if (this.ruleAdministrator == null) {
			initialize();
		}
		return false;
	}

	public boolean addRule(String URI, IRule addRule)
			throws ConfigurationException, ClassNotFoundException {
		if (this.ruleAdministrator == null) {
			initialize();

		}
		return false;
	}

	public boolean modifyRule(String URI, String ruleSetURI,
			String ruleSetName, String ruleName, IRule addRule)
			throws ConfigurationException, ClassNotFoundException {
		if (this.ruleAdministrator == null) {
			initialize();

		}
		return false;
	}

	public boolean modifyRule(String URI, IRule addRule)
			throws ConfigurationException, ClassNotFoundException {
		if (this.ruleAdministrator == null) {
			initialize();
		}
		return false;
	}

	public boolean deleteRule(String URI, String ruleSetURI,
			String ruleSetName, String ruleName, IRule addRule)
			throws ConfigurationException, ClassNotFoundException {
		if (this.ruleAdministrator == null) {
			initialize();
		}
		return false;
	}

	public boolean deleteRule(String URI, IRule addRule)
			throws ConfigurationException, ClassNotFoundException {
		if (this.ruleAdministrator == null) {
			initialize();

		}
		return false;
	}

	public boolean createRuleProject(IRuleAppMetaData ruleAppMetaData)
			throws ConfigurationException, ClassNotFoundException {

		if (this.ruleAdministrator == null) {
			initialize();
		}
		return false;
	}

	public boolean deleteRuleProject(String URI)
			throws ConfigurationException, ClassNotFoundException {
		if (this.ruleAdministrator == null) {
			initialize();
		}
		return false;
	}

	/**
	 * Unlike the other operations, this one never loads the administrator, so it cannot throw the
	 * lookup exceptions.
	 */
	public boolean modifyRuleProject(IRuleAppMetaData ruleAppMetaData) {
		return false;
	}

}
