package com.dalrario.rules.jrules;

import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;

import ilog.rules.res.session.IlrSessionResponse;
import ilog.rules.res.session.ruleset.IlrExecutionEvent;
import ilog.rules.res.session.ruleset.IlrExecutionTrace;
import ilog.rules.res.session.ruleset.IlrRuleEvent;
import ilog.rules.res.session.ruleset.IlrRuleInformation;
import ilog.rules.res.session.ruleset.IlrTaskEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared JRules helpers: converts execution responses and reads rule application metadata from the
 * server.
 */
public class BaseExecutionController {
	/**
	 * IlrSessionResponse to ODSSRulesResult
	 * 
	 * @param sessionResponse
	 * @return
	 */
	protected ODSSRulesResult transformResponse(IlrSessionResponse sessionResponse) {
		// A null response yields a null result instead of an empty one.
		ODSSRulesResult result = null;

		if (sessionResponse != null) {
			result = new ODSSRulesResult();

			IlrExecutionTrace executionTrace = sessionResponse
					.getRulesetExecutionTrace();

			// The cast requires user data to be a String or null; any other type throws
			// ClassCastException.
			result.setUserdata((String) sessionResponse.getUserData());

			result.setOutputString(sessionResponse.getRulesetExecutionOutput());

			result.setExecutionId(sessionResponse.getExecutionId());

			// The execution trace is used without a null check, so the response must carry one.
			result
					.setInfoExecutionDuration(executionTrace
							.getExecutionDuration());

			result
					.setInfoTotalRulesFired(executionTrace.getTotalRulesFired());

			result.setInfoTotalRulesNotFired(executionTrace
					.getTotalRulesNotFired());

			result.setInfoExecutionEvents(executionTrace.getExecutionEvents());

			List registeredRuleInfo = getRulesFired(executionTrace,
					executionTrace.getExecutionEvents());

			result.setInfoRulesFired((IlrRuleInformation[]) registeredRuleInfo
					.toArray(new IlrRuleInformation[registeredRuleInfo.size()]));

			Set rulesNotFired = executionTrace.getRulesNotFired();

			// Rules-not-fired may be absent; then that field is simply left unset.
			if (rulesNotFired != null)
				result.setInfoRulesNotFired((IlrRuleInformation[]) rulesNotFired
						.toArray(new IlrRuleInformation[rulesNotFired.size()]));

			result.setInfoSystemProperties(executionTrace.getSystemProperties());
		}

		return result;
	}

	/**
	 * Collects the information of the fired rules, descending into
	 * the sub events of task events.
	 * 
	 * @param executionTrace
	 * @param executionEvents
	 * @return
	 */
	protected List<IlrRuleInformation> getRulesFired(
			IlrExecutionTrace executionTrace, List<IlrExecutionEvent> executionEvents) {

		// Fired rule events are resolved through this map by event name.
		Map rules = executionTrace.getRules();

		List<IlrRuleInformation> registeredRuleInfo = new ArrayList<IlrRuleInformation>();

		if (executionEvents != null && rules != null) {

			for (IlrExecutionEvent ee : executionEvents) {
				// Any event that is not a rule event is taken to be a task event and is descended
				// into recursively.
				if (!(ee instanceof IlrRuleEvent)) {

					registeredRuleInfo.addAll(getRulesFired(executionTrace,
							((IlrTaskEvent) ee).getSubExecutionEvents()));
				} else {
					// An event name not in the map adds a null entry to the list.
					registeredRuleInfo.add((IlrRuleInformation) rules.get(ee
							.getName()));
				}
			}

		}
		return registeredRuleInfo;
	}
	
	/**
	 * Method to get all the Rule Application meta data from
	 * Rules Managment Server .
	 *
	 * @return Map<RuleApplicationName, IRuleAppMetaData>
	 */
	public HashMap<String, IRuleAppMetaData> getMetadataForAllRuleApplications() {

		if (Logger.isInfoEnabled(this.getClass()))
			Logger.info(this.getClass().getName() + " @" + "getMetadataForAllRuleApplications ", this.getClass());
		// Every metadata call opens its own adapter connection; nothing is reused between calls.
		RESAdapter adapter = new RESAdapter();
		adapter.connect();
		// Null for both name and version requests every application.
		return adapter.getRESRulesApplications(null,null);

	}

	/**
	 * Method to get all the Versions of Rule Application
	 * from Rules Managment Server .
	 *
	 * @param ruleApplicationName
	 * @return Map<Version, IRuleAppMetaData>
	 */
	public HashMap<String, IRuleAppMetaData> getMetadataForRuleApplicationAllVersions(String ruleApplicationName) {

		if (Logger.isInfoEnabled(this.getClass()))
			Logger.info(this.getClass().getName() + " @" + "getMetadataForRuleApplicationAllVersions ", this.getClass());
		RESAdapter adapter = new RESAdapter();
		adapter.connect();
		return adapter.getRESRulesApplications(ruleApplicationName, null);

	}

	/**
	 * Method to get all the Rule Application meta data from
	 * Rules Managment Server for a specific Rule Application Version.
	 *
	 * @param ruleApplicationName
	 * @param ruleApplicationVersion
	 * @return IRuleAppMetaData
	 */
	public IRuleAppMetaData getMetadataForRuleApplicationVersion(
			String ruleApplicationName, String ruleApplicationVersion) {

		if (Logger.isInfoEnabled(this.getClass()))
			Logger.info(this.getClass().getName() + " @" + "getMetadataForRuleApplicationVersion ", this.getClass());
		RESAdapter adapter = new RESAdapter();
		adapter.connect();
		// The name and version select a single application, so only the first value of the map is
		// taken.
		HashMap<String, IRuleAppMetaData> hash = adapter.getRESRulesApplications(
				ruleApplicationName, ruleApplicationVersion);
		IRuleAppMetaData ram = null;
		if (hash != null) {
			// An empty but non-null map would throw NoSuchElementException here.
			ram = hash.values().iterator().next();
		}

		return ram;
	}

	/**
	 * Method to get all the ruleset paths from
	 * Rules Managment Server for a specific Rule Application Version.
	 *
	 * @param ruleApplicationName
	 * @param ruleApplicationVersion
	 * @return List<String> - returns all the paths
	 * for rulesets.
	 */
	public List<String> getAllRulesetPathsForApplicationVersion(
			String ruleApplicationName, String ruleApplicationVersion) {

		if (Logger.isInfoEnabled(this.getClass()))
			Logger.info(this.getClass().getName() + " @" + "getAllRulesetPathsForApplicationVersion ", this.getClass());

		List<String> rulesetsPath = null;

		// Both name and version are required; otherwise null is returned without contacting the
		// server.
		if (ruleApplicationName == null || ruleApplicationVersion == null)
			return rulesetsPath;

		IRuleAppMetaData ram = getMetadataForRuleApplicationVersion(ruleApplicationName, ruleApplicationVersion);

		if (ram != null) {
			HashMap rulesets = ram.getRulesets();

			if (rulesets != null) {
				IRuleset ruleset = null;
				for (Iterator it = rulesets.values().iterator(); it.hasNext();) {

					// The list is created lazily, so no rulesets gives null, never an empty list.
					if (rulesetsPath == null) {
						rulesetsPath = new ArrayList<String>();
					}

					ruleset = (IRuleset) it.next();
					rulesetsPath.add(ruleset.getPath());
				}
			}
		}

		return rulesetsPath;
	}

	/**
	 * Method to get the path of a specific Ruleset for
	 * a given Application and Version .
	 *
	 * @param ruleApplicationName
	 * @param ruleApplicationVersion
	 * @param rulesetName
	 * @return String - returns the path of the ruleset
	 */
	public String getRulesetPathForApplicationRuleset(String ruleApplicationName,
			String ruleApplicationVersion, String rulesetName) {

		IRuleAppMetaData ram = getMetadataForRuleApplicationVersion(ruleApplicationName, ruleApplicationVersion);

		if (ram != null && rulesetName != null) {
			HashMap rulesets = ram.getRulesets();

			// The name is trimmed before lookup, so surrounding spaces still match.
			if (rulesets != null && rulesets.containsKey(rulesetName.trim())) {
				return ((IRuleset) rulesets.get(rulesetName.trim())).getPath();
			}

		}

		return null;
	}

	/**
	 * Get all the rule names . in absence of the rule package
	 * returned list might have multiple instances of the same rule
	 *
	 * @param ruleApplicationPath
	 * @param ruleApplicationVersion
	 * @return List<String> - returns the rule names
	 */
	public List<String> getAllRulesForApplication(String ruleApplicationPath, String ruleApplicationVersion) {

		return getAllRulesForApplicationRuleset(ruleApplicationPath, ruleApplicationVersion, null);
	}

	/**
	 * Get all the rule names . in absence of the rule package
	 * returned list might have multiple instances of the same rule
	 *
	 * @param ruleApplicationPath
	 * @param ruleApplicationVersion
	 * @param rulesetPath
	 * @return List<String> - returns the rule names
	 */
	public List<String> getAllRulesForApplicationRuleset(String ruleApplicationPath, String ruleApplicationVersion,
			String rulesetPath) {

		if (Logger.isInfoEnabled(this.getClass()))
			Logger.info(this.getClass().getName() + " @" + "getAllRulesForApplicationRuleset ", this.getClass());

		List<String> rules = null;

		IRuleAppMetaData ram = getMetadataForRuleApplicationVersion(ruleApplicationPath, ruleApplicationVersion);

		if (ram != null) {
			HashMap rulesets = ram.getRulesets();

			// The rulesets map is assumed present; a null map throws NullPointerException here.
			// A null ruleset gathers the rules of every ruleset of the version.
			Collection selected = rulesetPath == null ? rulesets.values()
					: Collections.singletonList(rulesets.get(rulesetPath));
			for (Object ruleset : selected) {
				if (ruleset != null) {
					if (rules == null) {
						rules = new ArrayList<String>();
					}

					ControllerUtils.getRulesForRuleset((IRuleset) ruleset, rules);
				}
			}
		}

		return rules;
	}
}
