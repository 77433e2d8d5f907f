/*
 * Contract each rules provider implements: setup, rule edits, ruleset execution, metadata lookup
 * and rule project administration. RulesManagerFactory returns an implementation chosen by
 * provider name. Most operations come in two forms, one naming the target by application name,
 * version, ruleset and package, the other by a single path string. Executions return a map of
 * results and take a flag choosing asynchronous calling, with stateless and stateful variants.
 */
package com.dalrario.rules;

import com.dalrario.rules.exception.RulesApplicationException;
import com.dalrario.rules.exception.RulesConnectionException;
import com.dalrario.rules.exception.RulesFormatException;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface IRulesManager {

	/**
	 * Success or failure is reported as a boolean rather than by a thrown exception.
	 */
	public boolean initialize();
	
	
	public boolean reInitialize();
	
	public boolean addRule(String ruleApplicationName, String ruleApplicationVersion, 
			String ruleset, String rulePackage, IRule rule);
			
	
	public boolean addRule(String path, IRule rule);
	
	
	public boolean modifyRule(String ruleApplicationName, String ruleApplicationVersion, 
			String ruleset, String rulePackage, IRule rule);
	
	
	public boolean modifyRule(String path, IRule rule);
	
	
	public boolean deleteRule(String ruleApplicationName, String ruleApplicationVersion, 
			String ruleset, String rulePackage, IRule rule);
	
	
	public boolean deleteRule(String path, IRule rule);
	
	
	public Map<String, Object> executeRule(String ruleApplicationName, String ruleApplicationVersion, 
			String rulesetName, Map<String, Object> data); 
	
	
	public Map<String, Object> executeStatelessRuleSet(String ruleApplicationName, String ruleApplicationVersion,
			String rulesetName, String rulePackage, Map<String, Object> data, boolean isAsynchronusCall) throws RulesFormatException;
	
	
	public Map<String, Object> executeStatelessRuleSet(String path, Map<String, Object> data, boolean isAsynchronusCall) throws RulesFormatException;
	
	
	/**
	 * Starts a stateful session under the given sessionId with a raw list of objects and runs it;
	 * the later executeStatefulRuleSet overloads take a sessionId, a path or a list.
	 */
	public Map<String, Object> initializeAndExecuteStatefulSession(String ruleApplicationPath, 
			String sessionId,
			List objects);
	
	
	public Map<String, Object> executeStatefulRuleSet(String ruleApplicationPath, String rulesetName,
			String rulePackage, String sessionId, Map<String, Object> data, boolean isAsynchronusCall)
			throws RulesFormatException;
	
	
	public Map<String, Object> executeStatefulRuleSet(String path, Map<String, Object> data,
			boolean isAsynchronusCall) throws RulesFormatException;
	
	
	/**
	 * Stateful execution driven by a list of UUIDs instead of a data map.
	 */
	public Map<String, Object> executeStatefulRuleSetForUniqueObjects(String ruleApplicationPath,
			List<UUID> uuidArrays, boolean isAsynchronusCall) throws RulesFormatException;
	
	
	public Map<String, Object> executeStatefulRuleSet(String ruleApplicationPath, List data,
			boolean isAsynchronusCall) throws RulesFormatException;
	
	
	/**
	 * Declared as Object, while the per-application lookups below return typed metadata or a map
	 * keyed by version.
	 */
	public Object getMetadataForAllRuleApplications() throws IOException ;


	public IRuleAppMetaData getMetadataForRuleApplicationVersion(String ruleApplication, String version) throws IOException ;

	public Map<String, IRuleAppMetaData> getMetadataForRuleApplicationAllVersions(String ruleApplication) throws IOException;
	
	
	
	public boolean createRuleProject(IRuleAppMetaData metaData) throws RulesApplicationException, RulesConnectionException;

	public boolean modifyRuleProject(IRuleAppMetaData metaData);

	public boolean deleteRuleProject(String path) throws RulesConnectionException ;
	
}
