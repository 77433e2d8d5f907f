package com.dalrario.rules.jrules;

import com.enterprisehorizons.magma.server.admin.AdminConfigUtils;
import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.IRuleConstants;
import com.dalrario.rules.exception.RulesApplicationException;
import com.dalrario.rules.exception.RulesFormatException;
import com.dalrario.rules.exception.RulesSessionException;
import com.dalrario.stas.config.GenericConfigurationManager;

import ilog.rules.res.model.IlrFormatException;
import ilog.rules.res.model.IlrPath;
import ilog.rules.res.session.IlrJ2SESessionFactory;
import ilog.rules.res.session.IlrSessionCreationException;
import ilog.rules.res.session.IlrSessionException;
import ilog.rules.res.session.IlrSessionFactory;
import ilog.rules.res.session.IlrSessionRequest;
import ilog.rules.res.session.IlrSessionResponse;
import ilog.rules.res.session.IlrStatefulSession;
import ilog.rules.res.session.IlrStatelessSession;
import ilog.rules.res.session.ruleset.IlrExecutionTrace;
import ilog.rules.res.session.ruleset.IlrRuleInformation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Wraps one IBM ILOG JRules session factory and caches one stateful session per trimmed ruleset
 * path, so later calls on the same path reuse the rule engine's working memory until the session
 * is removed.
 */
public class JRulesAdvanceExecutionController extends BaseExecutionController implements IRuleConstants {
	
	private static JRulesAdvanceExecutionController executionController = null;
	
	private IlrSessionFactory sessionFactory = null;
	
	private HashMap<String,IlrStatefulSession> statefullSessionCache = null;
	
	private HashMap<String,List<UUID>> statefullSessionDataCache = null;
	
	/**
	 * Lazy singleton; synchronized so two threads calling this at the same time share one instance.
	 */
	static synchronized public JRulesAdvanceExecutionController getInstance(){
		if(executionController==null){
			executionController = new JRulesAdvanceExecutionController();
		}
		return executionController;	
	}
	
	/**
	 * Initialize the iLOG Session Factory.
	 */
	private void initializeFactory(){
		if(sessionFactory==null){
			// When the property is missing or blank it is treated as "true", so embedded mode is
			// the default.
			String isEmbeaddedRTS = GenericConfigurationManager.getInstance().getProperty("jrules", JAAS_JRULES_ISEMBEDDED_SERVER);
			if((isEmbeaddedRTS != null) && (isEmbeaddedRTS.trim().length() > 0)){
				//do nothing
			}else{
				isEmbeaddedRTS = JAAS_JRULES_DEFAULT_EMBEDDED_SERVER;
			}
			if(isEmbeaddedRTS!=null && isEmbeaddedRTS.trim().equalsIgnoreCase("true")){
				sessionFactory = new IlrJ2SESessionFactory();
				Logger.info("Rules Execution Server Mode: Embedded", getClass());
			}
			else{
				// In remote mode the lookup result is not stored and no factory is created, so
				// sessionFactory stays null and the callers that check it return null.
				GenericConfigurationManager.getInstance().getProperty("jrules", JAAS_JRULES_EJB_REMOTE_JNDI_NAME);
				Logger.info("Rules Execution Server Mode: Remote", getClass());
			}
		}

	}
	/**
	 * Initializes the Stateful Session
	 * @param ruleSet
	 * @return
	 */
	private IlrStatefulSession initializeStatefulSession(String ruleSet) {
		IlrStatefulSession statefulSession = null;
		if (sessionFactory == null) {
			initializeFactory();
		}
		if (sessionFactory != null) {
			try {
				// The ruleset string serves both as the parsed ruleset path and as the session
				// name; the final true argument is passed straight to the factory.
				statefulSession = sessionFactory.createStatefulSession(IlrPath
						.parsePath(ruleSet), ruleSet, null, true);
				// Enabled the Trace for Stateful Sessions also.
				statefulSession.setTraceEnabled(true);
				// All trace categories are turned on so that appendExecutionTraceResponse can read
				// durations, counts, events, rules not fired and system properties from the
				// response.
				statefulSession.getTraceFilter().setInfoRules(true);
				statefulSession.getTraceFilter().setInfoExecutionDuration(true);
				statefulSession.getTraceFilter().setInfoTotalRulesFired(true);
				statefulSession.getTraceFilter().setInfoTotalRulesNotFired(true);
				statefulSession.getTraceFilter().setInfoExecutionEvents(true);
				statefulSession.getTraceFilter().setInfoRulesNotFired(true);
				statefulSession.getTraceFilter().setInfoBoundObjectByRule(true);
				statefulSession.getTraceFilter().setInfoSystemProperties(true);
				if(statefullSessionCache==null){
					statefullSessionCache= new HashMap<String,IlrStatefulSession>();
				}
				// The cache is keyed by the string given here, which fetchStatefulSession has
				// already trimmed, so later lookups must trim as well.
				statefullSessionCache.put(ruleSet, statefulSession);
			} catch (IlrSessionCreationException e) {
				Logger.error("Error [" + e.getLocalizedMessage()
						+ "]occurred ", getClass(), e);
				throw new RulesSessionException(e.getMessage());
			} catch (IlrFormatException e) {
				Logger.error("Error [" + e.getLocalizedMessage()
						+ "]occurred ", getClass(), e);
				throw new RulesFormatException(e);
			} catch (Exception e) {
				Logger.error("Error [" + e.getLocalizedMessage()
						+ "]occurred ", getClass(), e);
				throw new RulesApplicationException(e);
			}
		}
		return statefulSession;
	}
	
	/**
	 * Returns the statefull sesion object using the  ruleset URL, 
	 * @param ruleSet
	 * @return
	 */
	private synchronized IlrStatefulSession fetchStatefulSession(String ruleSet){
		IlrStatefulSession statefulSession = null;
		// A null or blank ruleset gives null without touching the factory or the cache.
		if(ruleSet!=null && ruleSet.trim().length()>0){
			//Initialize Stateful Session if session is not available.
			if(statefullSessionCache!=null && statefullSessionCache.containsKey(ruleSet.trim())){
				statefulSession = statefullSessionCache.get(ruleSet.trim());
			}
			else{
				// On a cache miss a new session is created and cached; this call throws a
				// Rules*Exception on failure rather than returning null.
				statefulSession = initializeStatefulSession(ruleSet.trim());
			}
		}
		return statefulSession; 
	}
	
	/**
	 * Clears the session & the session data from cache.
	 * @param ruleSet
	 */
	private synchronized void removeStatefulSession(String ruleSet){
		if(ruleSet!=null && ruleSet.trim().length()>0){
			//Remove Stateful Session
			if(statefullSessionCache!=null && statefullSessionCache.containsKey(ruleSet.trim())){
				statefullSessionCache.remove(ruleSet.trim());
			}
			//Remove cached Session Objects UUID
			if(statefullSessionDataCache!=null && statefullSessionDataCache.containsKey(ruleSet.trim())){
				statefullSessionDataCache.remove(ruleSet.trim());
			}
		}
	}

	/**
	 * Invoke fetchStatefulSession(String ruleSet) to fetch the session.
	 * Insert Java objects in session, executes it and returns the working memory objects.
	 * It also closes the session after fetching the java objects.
	 * @param ruleSet 
	 * @param inputObjects List of objects to be inserted in the session.
	 * @return
	 */
	private List initializeStatefulSession(String ruleSet, List inputObjects) {
		List finalworkingObjectList = null;
		IlrStatefulSession statefulSession = null;
		// Empty or null input, or a null ruleset, returns null without fetching a session.
		if (inputObjects != null && inputObjects.size() > 0 && ruleSet!=null) {
			statefulSession = fetchStatefulSession(ruleSet);
			// Proceed only if a session is available.
			if (statefulSession != null) {
				try {
					//insert objects in Session.
					statefulSession.insertJavaObjects(inputObjects);
					//Execute the Session/Rules
					statefulSession.execute();
					//Fetch working memory Obect List
					finalworkingObjectList = statefulSession.getWorkingMemory();
					//Close Session
					statefulSession.close();
					// Remove Session
					removeStatefulSession(ruleSet.trim());
				} catch (IlrSessionException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					// A failed session is closed and removed too, so no later call reuses it.
					try {
						statefulSession.close();
					} catch (IlrSessionException closeError) {
						Logger.error("Error [" + closeError.getLocalizedMessage()
								+ "]occurred ", getClass(), closeError);
					}
					removeStatefulSession(ruleSet.trim());
					throw new RulesSessionException(e);
				}
			}
		}
		return finalworkingObjectList;
	}
	/**
	 * Inserts the Java objects into Session.
	 * After Inserting into session Place the Java object UUID in a List. Cache the list in a class level variable with RULE set. as a Key. & Returns List of Objects
	 * @param inputObjects
	 * @return
	 */
	public Map<String,Object> initializeAndExecuteStatefulSession(String ruleSetName, String ruleset, List inputObjects) {
		List<UUID> insertedUUIDs = null;
		Map<String,Object> finalSessionInputData = null;
		List finalworkingObjectList = null;
		IlrStatefulSession statefulSession = null;
		if (inputObjects != null && inputObjects.size() > 0 && ruleSetName!=null && ruleset != null) {
			//Invoke initializeSession Method explicitly to insert Java objects.
			finalworkingObjectList=initializeStatefulSession(ruleSetName, inputObjects);
			if(finalworkingObjectList != null){
				try{
					//Fetch Session Obejct from Session cache.
					statefulSession = fetchStatefulSession(ruleSetName);
					if (statefulSession != null) {
						//Insert Java Object in session
						insertedUUIDs = statefulSession.insertJavaObjects(finalworkingObjectList);
						if (insertedUUIDs != null && insertedUUIDs.size() > 0) {
							finalSessionInputData = new HashMap<String,Object>();
							synchronized (this) {
								if (statefullSessionDataCache == null) {
									statefullSessionDataCache = new HashMap<String,List<UUID>>();
								}
								// The UUID list is keyed by ruleset, while the session is keyed by
								// ruleSetName, so removeStatefulSession(ruleSetName) clears it only
								// when the two names match.
								statefullSessionDataCache.put(ruleset, insertedUUIDs);
							}
							finalSessionInputData.put(UUID_Objects,insertedUUIDs);
						}
					}
				}catch (IlrSessionException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesSessionException(e);
				}
			}
		}
		return finalSessionInputData;
	}
	/**
	 * Executes the stateful rule set for the given object UUIDs.
	 * @param ruleset - The RuleSet Name
	 * @param inputObjects UUIDs of the objects to update.
	 * @param isStandAloneRule
	 * @return Returns the Map containing the execution trace and output
	 */
	public Map<String,Object> executeStatefulRuleSetForUniqueObjects(String ruleset, List<UUID> inputObjects,boolean isStandAloneRule) {
		Map<String,Object> finalSessionOutputData = null;
		
		IlrStatefulSession statefulSession = null;
		if (ruleset !=null && inputObjects != null && inputObjects.size() > 0) {
			//Fetch the session from cache, creating it if needed.
			statefulSession = fetchStatefulSession(ruleset);
			if (statefulSession != null) {
				try {
					// The given UUIDs are updated in the cached session, and the ruleflow is reset
					// before execute so each call starts the flow from its beginning while working
					// memory is kept.
					statefulSession.update(inputObjects);
					statefulSession.resetRuleflow();
					IlrSessionResponse response = statefulSession.execute();
					
					if(response != null ){
						finalSessionOutputData = new HashMap<String,Object>();
						appendExecutionTraceResponse(finalSessionOutputData,response);
						// Passing null input params means appendInputParamsOutput only logs the
						// size of the output parameters and copies nothing into the result.
						if (!isStandAloneRule)
							appendInputParamsOutput(null, finalSessionOutputData,
							response);
					}
				} catch (IlrSessionException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesSessionException(e);
				}
		
			}
		}
		return finalSessionOutputData;
	}
	/**
	 * Executes the stateful rule set using the Input Java objects.
	 * @param ruleset  - The RuleSet Name
	 * @param inputObjects Java objects.
	 * @return Returns the Map containing the execution trace and output
	 */ 
	public Map<String,Object> executeStatefulRuleSet(String ruleset,List inputObjects,boolean isStandAloneRule) {
		Map<String,Object> finalSessionOutputData = null;
		IlrStatefulSession statefulSession = null;
		
		if(ruleset !=null && inputObjects != null && inputObjects.size() > 0) {
			//Fetch the session from cache, creating it if needed.
			statefulSession = fetchStatefulSession(ruleset);
			if(statefulSession!=null){
				try {
					// Same sequence as the UUID variant, but the raw objects go to update, so they
					// must already be in this session's working memory.
					statefulSession.update(inputObjects);
					statefulSession.resetRuleflow();
					IlrSessionResponse response = statefulSession.execute();
					if(response!=null ){
						finalSessionOutputData = new HashMap<String,Object>();
						appendExecutionTraceResponse(finalSessionOutputData,response);
						if(!isStandAloneRule)
							appendInputParamsOutput(null, finalSessionOutputData,response);
					}
				} catch (IlrSessionException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesSessionException(e);
				}
			}
		}
		return finalSessionOutputData;
	}
	/**
	 * Executes the stateful ruleset using the Stateful Model.
	 * @param ruleset
	 * @param inputParams
	 * @param isStandAloneRule
	 * @return
	 */
	public Map<String,Object> executeStatefulRuleset(String ruleset,Map<String,Object> inputParams,boolean isStandAloneRule) {
		IlrSessionResponse response = null;
		Map<String,Object> finalSessionOutputData = null;
		IlrStatefulSession statefulSession = null;
		
		if(ruleset!=null && inputParams !=null && inputParams.size() > 0)
		{
			// Like the other stateful methods, a null session (a blank-after-trim ruleset, or
			// remote mode without a factory) gives a null result.
			statefulSession = fetchStatefulSession(ruleset);
			if (statefulSession == null) return finalSessionOutputData;
			try {
				//Reset the rule flow for stateful sessions
				statefulSession.resetRuleflow();
				response = statefulSession.execute(inputParams);
				if (response != null) {
					finalSessionOutputData = new HashMap<String,Object>();
					appendExecutionTraceResponse(finalSessionOutputData,response);
					if(!isStandAloneRule)
						appendInputParamsOutput(inputParams, finalSessionOutputData,response);
				}
			} catch (IlrSessionException e) {
				Logger.error("Error [" + e.getLocalizedMessage()
						+ "]occurred ", getClass(), e);
				throw new RulesSessionException(e);
			}
		}
		
		return finalSessionOutputData;
	}
	
	
	/**
	 * Only makes sure the factory exists; always returns null.
	 */
	public Map<String, Object> executeRule(String ruleset,String ruleName,String orderBy,Map<String,Object> inputParams)
	{
		if(sessionFactory==null){
			initializeFactory();
		}
		
		return null;
	}
	
	/** Appends the output parameters for the input keys into the session Map object.
	 * @param inputParams
	 * @param sessionmap
	 * @param response
	 */
	private void appendInputParamsOutput(Map<String, Object> inputParams,
			Map<String, Object> sessionmap, IlrSessionResponse response) {
		if (inputParams != null && sessionmap != null) {
			Iterator iterator = inputParams.keySet().iterator();
			String key = null;
			Object value = null;
			while (iterator.hasNext()) {
				try {
					// The value is reset only when a lookup succeeds, so if a later key fails, the
					// previous key's value can be put again under the stale key.
					key = (String) iterator.next();
					value = response.getOutputParameters().get(key);
				} catch (Exception e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred while executing rules @  ["
							+ AdminConfigUtils.getJMXRemoteURI() + "]",
							getClass(), e);
					Logger.error("No Class object found", getClass(), e);
				}
				if (value != null)
					sessionmap.put(key, value);
			}
		}
		else {
			Map<String, Object> outputParams = response.getOutputParameters();
			if (Logger.isInfoEnabled(getClass()) && (outputParams != null)) {
				Logger.info("output size: " + outputParams.size(), getClass());
			}
		}
	}
	
	private void appendExecutionTraceResponse(Map<String, Object> finalSessionOutputData,IlrSessionResponse response){
		if(response!=null && finalSessionOutputData!=null){
			// The trace is dereferenced with no null check, so every response must carry a ruleset
			// execution trace, which means tracing must be enabled on the session or request.
			IlrExecutionTrace executionTrace = response.getRulesetExecutionTrace();
			
			// getUserData must be a String or null, or this cast throws.
			finalSessionOutputData.put(USER_DATA, (String)response.getUserData());
			// Readers of this map depend on the keys exactly as they are written here.
			finalSessionOutputData.put(EXECUTION_ID, response.getExecutionId());
			finalSessionOutputData.put(RULESET_EXECUTION_OUTPUT, response.getRulesetExecutionOutput());
			finalSessionOutputData.put(EXECUTION_DURATION, executionTrace.getExecutionDuration());
			finalSessionOutputData.put(TOTAL_RULES_FIRED, executionTrace.getTotalRulesFired());
			finalSessionOutputData.put(TOTAL_RULES_NOT_FIRED, executionTrace.getTotalRulesNotFired());
			finalSessionOutputData.put(EXECUTION_EVENTS, executionTrace.getExecutionEvents());
			List ruleInfos = getRulesFired(executionTrace,executionTrace.getExecutionEvents());
			// getRulesFired must not return null, because toArray is called on the result with no
			// check.
			finalSessionOutputData.put(RULES_FIRED_INFO, ruleInfos.toArray(new IlrRuleInformation[ruleInfos.size()]));
			Set rulesInfoNotFired=executionTrace.getRulesNotFired();
			if(rulesInfoNotFired != null )
				finalSessionOutputData.put(RULES_NOT_FRIED_INFO, rulesInfoNotFired.toArray(new IlrRuleInformation[rulesInfoNotFired.size()]));
			
			finalSessionOutputData.put(SYSTEM_PROPERTIES, executionTrace.getSystemProperties());
			
		}
	}
	/**
	 * Creates a stateless session and executes the ruleset with the given input parameters.
	 * @param ruleset
	 * @param inputParams
	 * @param isStandAloneRule
	 * @return Returns the Map containing the execution trace and output
	 */
	public Map<String,Object> executeStatelessRuleSet(String ruleset,Map<String,Object> inputParams,boolean isStandAloneRule) {
		Map<String,Object> finalSessionOutputData = null;
		if(ruleset!=null){
			if(Logger.isInfoEnabled(getClass())){
				Logger.info("initializing the session factory & session", getClass());
			}
			if(sessionFactory==null){
				initializeFactory();
			}
			if(sessionFactory!=null){
				try {
					// A new stateless session is made on each call and nothing is cached; the
					// null-factory remote mode returns null.
					IlrStatelessSession statelessSession = sessionFactory.createStatelessSession();
					if(statelessSession!=null){
						IlrSessionRequest sessionRequest = sessionFactory.createRequest();
						if(Logger.isInfoEnabled(getClass())){
							Logger.info(" Executing Rules for Path: " + ruleset, getClass());
						}
						sessionRequest.setRulesetPath(IlrPath.parsePath(ruleset));
						// Forces the request to use the latest deployed ruleset rather than a
						// cached copy, and turns on every trace filter so the trace fields read
						// later are filled in.
						sessionRequest.setForceUptodate(true);
						sessionRequest.setTraceEnabled(true);
						sessionRequest.getTraceFilter().setInfoAllFilters(true);
						// inputParams may be null or empty here, since only the ruleset is
						// checked.
						sessionRequest.setInputParameters(inputParams);
						IlrSessionResponse response = statelessSession.execute(sessionRequest);
						if(response!=null){
							finalSessionOutputData = new HashMap<String,Object>();
							appendExecutionTraceResponse(finalSessionOutputData,response);
							if(!isStandAloneRule)
								appendInputParamsOutput(inputParams, finalSessionOutputData,response);
						}
					}
				} catch (IlrSessionCreationException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesSessionException(e.getMessage());
				} catch (IlrFormatException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesFormatException(e);
				} catch (IlrSessionException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesSessionException(e);
				}
			}
		}
		return finalSessionOutputData;
	}
	
}
