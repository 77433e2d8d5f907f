/*
 * Runs a ruleset through a stateless session built from a lazily created factory and returns
 * selected output parameters. It reads deployed rule application metadata through a new, connected
 * RESAdapter on every call. The metadata lookups build on each other: version metadata is the
 * first entry of the adapter's map, and the ruleset path and rule listings read rulesets from that
 * metadata. Engine errors during execution are logged and rethrown as EHRuntimeException.
 */
package com.dalrario.rules.jrules;

import com.enterprisehorizons.exception.EHRuntimeException;
import com.enterprisehorizons.magma.server.admin.AdminConfigUtils;
import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;

import ilog.rules.res.model.IlrFormatException;
import ilog.rules.res.model.IlrPath;
import ilog.rules.res.session.IlrJ2SESessionFactory;
import ilog.rules.res.session.IlrSessionCreationException;
import ilog.rules.res.session.IlrSessionException;
import ilog.rules.res.session.IlrSessionFactory;
import ilog.rules.res.session.IlrSessionRequest;
import ilog.rules.res.session.IlrSessionResponse;
import ilog.rules.res.session.IlrStatelessSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JRulesExecutionControllerOld{
	
	
	/**
	 * getInstance stores and returns a JRulesExecutionController here, not an instance of this
	 * class.
	 */
	private static JRulesExecutionController executionController = null;
	private IlrSessionFactory sessionFactory = null;
	private HashMap statefullSessionCache = null;
	
	//Singleton implementation of this class
	public static synchronized JRulesExecutionController getInstance() {
		if(executionController == null ) {
			executionController = new JRulesExecutionController();
		}
		return executionController;
	}
	
	
	/**
	 * Logs the server URI from AdminConfigUtils when info logging is on, then builds the factory
	 * once.
	 */
	private void initialize() {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info("interacting with Rules Execution  Server for executing Rules and extracting Meta-data of deployed Rules Applications. Server @ ["+AdminConfigUtils.getJMXRemoteURI()+"]",getClass());
		}
		if(sessionFactory == null ) {
			sessionFactory = new IlrJ2SESessionFactory();
		}
	}

	/**
	 * Only makes sure the factory exists and always returns null.
	 */
	public HashMap<String, Object> executeRule(String applicationName,String versionName,String ruleName,HashMap<String,Object> parameters) {
		if(sessionFactory  == null ) {
			initialize();
		}
		return null;
	}
	/**
	 * Joins the four name parts into one path with ControllerUtils.buildRulesetPath and delegates
	 * to the path-based overload.
	 */
	public HashMap<String, Object> executeRuleSet(String applicationName,String versionName,String rulesetPath,String rulesetName,HashMap<String,Object> parameters) {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info(" @executeRuleSet ",getClass());
		}
		  
		return executeRuleSet( ControllerUtils.buildRulesetPath(applicationName, versionName, rulesetPath, rulesetName),parameters);
	}	
	
	/**
	 * Runs the ruleset at the path in a fresh stateless session with full tracing and the
	 * parameters as input. With parameters, only non-null outputs whose names match parameter keys
	 * are returned, and the result stays null if none match. With null parameters the whole output
	 * map is returned, and a null path gives null.
	 */
	public HashMap<String,Object> executeRuleSet(String rulesetPath,HashMap<String,Object> parameters) {
		HashMap<String,Object> returnMap = null;
		if(Logger.isInfoEnabled(getClass())) {
		  Logger.info(getClass().getName()+" @executeRuleSet " ,getClass());
		}
		if(rulesetPath != null) {
			IlrStatelessSession session = null;
			IlrSessionRequest request = null;
			IlrSessionResponse response = null;
			if(Logger.isInfoEnabled(getClass())) {
				Logger.info("initializing the session factory & session",getClass());
			}
			if(sessionFactory == null) {
				initialize();
			}
			try {
				// Each step's checked exception is wrapped separately, so the message names the
				// failing step: session creation, path parsing or execution.
				session = sessionFactory.createStatelessSession();
			} catch (IlrSessionCreationException e) {
				Logger.error("Error occured while creating session factory ["+e.getLocalizedMessage()+"]",getClass(),e);
				throw new EHRuntimeException("Error occured while creating session factory ["+e.getLocalizedMessage()+"]",e);
			}
			request = sessionFactory.createRequest();
			if(Logger.isInfoEnabled(getClass())) {
				Logger.info(" Executing Rules for Path: "+rulesetPath,getClass());
			} 
			try {
				request.setRulesetPath(IlrPath.parsePath(rulesetPath));
			} catch (IlrFormatException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+"] occured while setting the ruleset path " ,getClass(),e);
				throw new EHRuntimeException("Error ["+e.getLocalizedMessage()+"] occured while setting the ruleset path",e);
			}    
			request.setForceUptodate(true);
			request.setTraceEnabled(true);
			request.getTraceFilter().setInfoAllFilters(true);
			request.setInputParameters(parameters);
			try {
				response = session.execute(request);
			} catch (IlrSessionException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+"] occured while setting sessionResponse" ,getClass(),e);
				throw new EHRuntimeException("Error ["+e.getLocalizedMessage()+"] occured while setting sessionResponse",e);
			}
			if(response != null) {
				Iterator<String> iterator = null;
				String rulesetParamName = null;
				Object object = null;
				// For example, parameters {x, y} with outputs {x=5, z=7} return {x=5}; z is
				// dropped because only the input keys are looked up.
				if(parameters != null) {
					iterator = parameters.keySet().iterator();
					while(iterator.hasNext()) {
						try {
							rulesetParamName = iterator.next();
							// If getOutputParameters throws, the exception is logged
							// and the object from the earlier key is reused for this key.
							object =	response.getOutputParameters().get(rulesetParamName);
						}catch(Exception e) {
							Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executing rules @  ["+AdminConfigUtils.getJMXRemoteURI()+"]",getClass(),e);
							Logger.error("No Class object found",getClass(),e);

						}
						if(object != null) {
							if(returnMap == null) {
								returnMap = new HashMap<String,Object>();
							}
							returnMap.put(rulesetParamName, object);
						}
					}
				}else {
					if(returnMap == null) {
						returnMap = new HashMap<String,Object>();
					}
					// The engine's output map is cast to HashMap, which throws ClassCastException
					// if it is another Map type.
					returnMap = (HashMap<String,Object>)response.getOutputParameters();
				}
			}   	
		}
		return returnMap;
	}	
	
	
	/**
	 * Null application and version names ask the adapter for every deployed application; each call
	 * opens a new adapter connection.
	 */
	public HashMap<String,IRuleAppMetaData> getMetadataForAllRuleApplications() {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info(getClass().getName()+" @getMetadataForAllRuleApplications ",getClass());
		}
		RESAdapter resAdapter = new RESAdapter();
		resAdapter.connect();
		HashMap<String,IRuleAppMetaData> ruleAppMetaData = resAdapter.getRESRulesApplications(null,null);
		return ruleAppMetaData;

	}
	/**
	 * A null version asks the adapter for all versions of the named application.
	 */
	public HashMap<String,IRuleAppMetaData> getMetadataForRuleApplicationAllVersions(String applicationName) {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info(getClass().getName()+" @getMetadataForRuleApplicationAllVersions ",getClass());
		}
		RESAdapter resAdapter = new RESAdapter();
		resAdapter.connect();
		HashMap<String,IRuleAppMetaData> ruleAppMetaData = resAdapter.getRESRulesApplications(applicationName,null);
		return ruleAppMetaData;

	}
	/**
	 * Returns the first value of the adapter's map; an empty, non-null map makes next() throw
	 * NoSuchElementException.
	 */
	public IRuleAppMetaData getMetadataForRuleApplicationVersion(String applicationName,String versionName) {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info(getClass().getName()+" @getMetadataForRuleApplicationVersion ",getClass());
		}
		RESAdapter resAdapter = new RESAdapter();
		resAdapter.connect();
		IRuleAppMetaData ruleAppMetaData = null;

		HashMap<String,IRuleAppMetaData> ruleAppMetaDataMap = resAdapter.getRESRulesApplications(applicationName, versionName);
		if(ruleAppMetaDataMap != null)
			ruleAppMetaData  = ruleAppMetaDataMap.values().iterator().next();
		return ruleAppMetaData;
	}
	/**
	 * Collects each ruleset's path in the iteration order of the rulesets map. Null names, missing
	 * metadata or no rulesets give null rather than an empty list.
	 */
	public List<String> getAllRulesetPathsForApplicationVersion(String applicationName,String versionName) {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info(getClass().getName()+" @getAllRulesetPathsForApplicationVersion ",getClass());
		}
		List<String> paths = null;
		if(applicationName!=null && versionName !=null) {
			IRuleAppMetaData ruleAppMetaData = getMetadataForRuleApplicationVersion(applicationName,versionName);
			if(ruleAppMetaData != null) {
				HashMap<String,IRuleset> rulesetsMap = ruleAppMetaData.getRulesets();
				if(rulesetsMap != null) {
					IRuleset ruleset = null;
					Collection<IRuleset> rulesets = rulesetsMap.values();
					Iterator<IRuleset> iterator = rulesets.iterator();
					while(iterator.hasNext()) {
						ruleset = iterator.next();
						if(paths == null) {
							paths = new ArrayList<String>();
						}
						paths.add(ruleset.getPath());
					}
				}
			}
		}
		return paths;
	}
	/**
	 * Looks the ruleset up by its trimmed name in the version metadata. Returns null when the
	 * metadata, the name or the ruleset is missing.
	 */
	public String getRulesetPathForApplicationRuleset(String applicationName,String versionName,String rulesetName) {
		IRuleAppMetaData ruleAppMetaData = getMetadataForRuleApplicationVersion(applicationName,versionName);
		if(ruleAppMetaData != null && rulesetName !=null) {
			HashMap<String,IRuleset> rulesetsMap = ruleAppMetaData.getRulesets();
			if(rulesetsMap != null && rulesetsMap.containsKey(rulesetName.trim())) {
				return rulesetsMap.get(rulesetName.trim()).getPath();
			}
		}
		return null;
	}
	public List<String> getAllRulesForApplication(String applicationName,String versionName) {
		return getAllRulesForApplicationRuleset(applicationName,versionName,null);
	}	
	/**
	 * ControllerUtils.getRulesForRuleset appends the rules into one shared list, which is created
	 * only when a ruleset is found, so null means nothing matched.
	 */
	public List<String> getAllRulesForApplicationRuleset(String applicationName,String versionName,String rulesetName) {
		if(Logger.isInfoEnabled(getClass())) {
			Logger.info(getClass().getName()+" @getAllRulesForApplicationRuleset ",getClass());
		}
		List<String> rules = null;
		IRuleAppMetaData ruleAppMetaData  =  getMetadataForRuleApplicationVersion(applicationName,versionName);
		if(ruleAppMetaData != null) {
			HashMap<String,IRuleset> rulesetsMap = ruleAppMetaData.getRulesets();
			// The name is not trimmed here; a null name, as getAllRulesForApplication passes,
			// gathers the rules of every ruleset of the version. A null rulesets map throws.
			Collection<IRuleset> selected = rulesetName == null ? rulesetsMap.values()
					: Collections.singletonList(rulesetsMap.get(rulesetName));
			for(IRuleset ruleset : selected) {
				if(ruleset != null) {
					if(rules == null) {
						rules = new ArrayList<String>();
					}
					ControllerUtils.getRulesForRuleset(ruleset,rules);
				}
			}
		}

		return rules;

	}
	
	
}
