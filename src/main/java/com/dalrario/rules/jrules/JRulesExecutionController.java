/*
 * Runs rulesets on a rule execution server through one shared session factory, either as one-off
 * stateless requests or through stateful sessions cached by trimmed ruleset path. Stateful
 * sessions are created lazily by fetchStatefulSession. initializeAndExecuteStatefulSession first
 * runs a throwaway session over the objects, then closes and evicts it. It inserts the resulting
 * working memory into a fresh cached session and records the returned object handles under a
 * caller key. The executeStateful methods then update or feed input to that cached session, reset
 * its ruleflow and execute. Each execute path builds its result map through
 * appendExecutionTraceResponse and, unless told to ignore input, appendInputParamsOutput, and
 * engine exceptions are logged and rethrown as the project's rules exceptions.
 */
package com.dalrario.rules.jrules;

import com.enterprisehorizons.magma.server.admin.AdminConfigUtils;
import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.IRuleConstants;
import com.dalrario.rules.exception.RulesFormatException;
import com.dalrario.rules.exception.RulesSessionException;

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
 * Its caches are instance fields of the singleton, so every caller of getInstance shares them.
 */
public class JRulesExecutionController extends BaseExecutionController implements IRuleConstants{
	
	
	private static JRulesExecutionController executionController = null;
	private IlrSessionFactory sessionFactory = null;
	/**
	 * Stateful sessions keyed by trimmed ruleset path; the map is created with the first session
	 * and emptied per key by removeStatefulSession.
	 */
	private HashMap<String, IlrStatefulSession> statefullSessionCache = null;
	/**
	 * Object handles returned by insertJavaObjects, keyed by the caller's dataKey;
	 * removeStatefulSession removes by ruleset path, so it only clears an entry whose dataKey
	 * equals that path.
	 */
	private HashMap<String, List<UUID>> statefullSessionDataCache = null;
	
	
	//Singleton implementation of this class
	public static synchronized JRulesExecutionController getInstance() {
		// Lazy creation under the class lock, so threads arriving first share one instance.
		if(executionController == null ) {
			executionController = new JRulesExecutionController();
		}
		return executionController;
	}
	
	
	/**
	 * Builds the factory only when none exists; later calls keep the existing one.
	 */
	private void initializeFactory() {
		if(sessionFactory == null ) sessionFactory = new IlrJ2SESessionFactory();
	}

	/**
	 * Creates a new stateful session for the path and turns on tracing of rules, durations, fired
	 * and unfired counts, events, bound objects and system properties, so
	 * appendExecutionTraceResponse has data to read; then it caches the session. A path parse
	 * error becomes RulesFormatException and a creation error becomes RulesSessionException.
	 */
	private IlrStatefulSession initializeStatefulSession(String rulesetPath) {
		IlrStatefulSession statefulSession = null;
		if(sessionFactory == null) {
			initializeFactory();
		}
		
		if(sessionFactory != null) {
			try {
				statefulSession = sessionFactory.createStatefulSession(IlrPath.parsePath(rulesetPath),rulesetPath,null,true);
			statefulSession.setTraceEnabled(true);
			statefulSession.getTraceFilter().setInfoRules(true);
			statefulSession.getTraceFilter().setInfoExecutionDuration(true);
			statefulSession.getTraceFilter().setInfoTotalRulesFired(true);
			statefulSession.getTraceFilter().setInfoTotalRulesNotFired(true);
			statefulSession.getTraceFilter().setInfoExecutionEvents(true);
			
			statefulSession.getTraceFilter().setInfoRulesNotFired(true);
			statefulSession.getTraceFilter().setInfoBoundObjectByRule(true);
			statefulSession.getTraceFilter().setInfoSystemProperties(true);
			// The cache map stays null until the first session is built, which is why the other
			// methods check it for null.
			if(statefullSessionCache == null) statefullSessionCache = new HashMap<String, IlrStatefulSession>();
			statefullSessionCache.put(rulesetPath, statefulSession);
		} catch (IlrSessionCreationException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred " ,getClass(),e);
			throw new RulesSessionException(e.getMessage());
		} catch (IlrFormatException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred " ,getClass(),e);
			throw new RulesFormatException(e);
		}
	}

		return statefulSession;
	}
	
	/**
	 * Synchronized so two callers for the same path do not both create and cache a session.
	 * Returns the cached session for the trimmed path or creates one, and a null or blank path
	 * returns null; for example " rs " and "rs" share one entry.
	 */
	private synchronized IlrStatefulSession fetchStatefulSession(String rulesetPath) {
		IlrStatefulSession statefulSession = null;
		if(rulesetPath != null && rulesetPath.trim().length() > 0 ) {
			if(statefullSessionCache != null && statefullSessionCache.containsKey(rulesetPath.trim())) {
				statefulSession = statefullSessionCache.get(rulesetPath.trim());
			}else{
				statefulSession = initializeStatefulSession(rulesetPath.trim());
			}
		}
		return statefulSession;
	}
	
	/**
	 * Drops both the cached session and any handle list stored under the same trimmed key. It does
	 * not close the session, so callers close it first.
	 */
	private synchronized void removeStatefulSession(String rulesetPath) {
		if(rulesetPath != null && rulesetPath.trim().length() > 0 ) {
			if(statefullSessionCache != null && statefullSessionCache.containsKey(rulesetPath.trim())) {
				statefullSessionCache.remove(rulesetPath.trim());
			}
			if(statefullSessionDataCache != null && statefullSessionDataCache.containsKey(rulesetPath.trim())) {
				statefullSessionDataCache.remove(rulesetPath.trim());
			}
		}
	}
	


	/**
	 * Warm-up pass: runs the objects once in the path's session, collects the resulting working
	 * memory, then closes and evicts that session so the next fetch builds a new one. Returns null
	 * for an empty list, a null path or a blank path.
	 */
	private List initializeStatefulSession(String rulesetPath,List objects) {
		List workingMemory = null;		
		IlrStatefulSession statefulSession = null;
		if(objects != null && objects.size() > 0 && rulesetPath!=null) {
			statefulSession = fetchStatefulSession(rulesetPath);
			if(statefulSession!= null) {
			try { 
				// Order matters here: objects are inserted before execute, and the working memory
				// is read before close.
				statefulSession.insertJavaObjects(objects);
				statefulSession.execute();
				workingMemory = statefulSession.getWorkingMemory();
				statefulSession.close();
				// Evicting after close keeps the closed session out of the cache, so the caller's
				// next fetch creates a fresh one.
				removeStatefulSession(rulesetPath.trim());
			} catch (IlrSessionException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+"]occurred " ,getClass(),e);
				// A failed warm-up session is closed and dropped too, so no later call reuses it.
				try {
					statefulSession.close();
				} catch (IlrSessionException closeError) {
					Logger.error("Error ["+closeError.getLocalizedMessage()+"]occurred " ,getClass(),closeError);
				}
				removeStatefulSession(rulesetPath.trim());
				throw new RulesSessionException(e); 
			}
		  }
			
		}
		return workingMemory;
	}
	
	/**
	 * Seeds a cached stateful session: the warm-up pass turns the objects into working memory,
	 * which is then inserted into a newly created cached session without executing it. The handle
	 * list is stored under dataKey and returned under UUID_Objects; the result is null if an
	 * argument is missing, the list is empty, or no handles come back.
	 */
	public Map<String,Object> initializeAndExecuteStatefulSession(String rulesetPath,String dataKey,List objects) {
		List<UUID>uuidObject= null;
		Map <String,Object>returnMap = null;
		IlrStatefulSession statefulSession = null;
		if(objects != null && objects.size() > 0 && rulesetPath!=null && dataKey!=null) {
			// objects is replaced by the warm-up working memory, so the second session receives
			// what the first execution produced, not the raw input.
			objects=initializeStatefulSession(rulesetPath,objects);
		if(objects != null) {
			try { 
				statefulSession = fetchStatefulSession(rulesetPath);
				if(statefulSession != null) {
				uuidObject = statefulSession.insertJavaObjects(objects);
				
				if(uuidObject != null && uuidObject.size() > 0) {
					returnMap = new HashMap<String,Object>(); 
					// Only the handle cache is guarded here; a second call with the same dataKey
					// replaces the earlier list.
					synchronized (this) {
						if(statefullSessionDataCache == null) statefullSessionDataCache = new HashMap<String,List<UUID>>();
						statefullSessionDataCache.put(dataKey, uuidObject);	
					}
					returnMap.put(UUID_Objects, uuidObject);
				}
				}
			} catch (IlrSessionException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+"]occurred " ,getClass(),e);
				throw new RulesSessionException(e); 
			}
		  }
		}
		return returnMap;
	}

	
	/**
	 * Re-runs the cached session for the path after updating the given handles, for example the
	 * list returned under UUID_Objects. No input map is passed on, so when isIgnoreInput is false
	 * the output parameters are only logged, not copied.
	 */
	public Map<String,Object> executeStatefulRuleSetForUniqueObjects(String rulesetPath,List<UUID> objects,boolean isIgnoreInput) {
		Map<String, Object> returnMap = null;
		IlrSessionResponse response = null;
		IlrStatefulSession session = null;
			if (rulesetPath != null && objects != null && objects.size() > 0) {
				session = fetchStatefulSession(rulesetPath);
				if (session != null) {
					try {
							session.update(objects);
							// The ruleflow is reset before each execute so repeated runs on the
							// same session start it again.
							session.resetRuleflow();
							response = session.execute();
							
							if (response != null) {
								returnMap = new HashMap<String, Object>();
								appendExecutionTraceResponse(returnMap, response);
											
						// If ignoreInput Parameters is set to true than ignore
						// inputParameters about return parameters.
								if (!isIgnoreInput)
									appendInputParamsOutput(null, returnMap, response);
							}
						} catch (IlrSessionException e) {
							Logger.error("Error [" + e.getLocalizedMessage()+ "]occurred ", getClass(), e);
							throw new RulesSessionException(e);
						}
					}
			}
		
		return returnMap;
	}
	
	
	/**
	 * Same sequence as executeStatefulRuleSetForUniqueObjects, but the untyped objects go straight
	 * to update.
	 */
	public Map<String,Object> executeStatefulRuleSet(String rulesetPath,List objects,boolean isIgnoreInput) {
		Map<String, Object> returnMap = null;
		IlrSessionResponse response = null;
		IlrStatefulSession session = null;
			if (rulesetPath != null && objects != null && objects.size() > 0) {
				session = fetchStatefulSession(rulesetPath);
				if (session != null) {
					try {
							session.update(objects);
							session.resetRuleflow();
							response = session.execute();
							
							if (response != null) {
								returnMap = new HashMap<String, Object>();
								appendExecutionTraceResponse(returnMap, response);
						// If ignoreInput Parameters is set to true than ignore
						// inputParameters about return parameters.
								if (!isIgnoreInput)
									appendInputParamsOutput(null, returnMap, response);
							}
						} catch (IlrSessionException e) {
							Logger.error("Error [" + e.getLocalizedMessage()+ "]occurred ", getClass(), e);
							throw new RulesSessionException(e);
						}
			}
		}
		
		return returnMap;
	}
	
	
	/**
	 * Runs the cached session with an input parameter map instead of object updates. With
	 * isIgnoreInput false, the output parameters named by the input keys are copied into the
	 * result; a null path or empty input returns null.
	 */
	public Map<String, Object> executeStatefulRuleset(
			String rulesetPath, Map<String, Object> input,boolean isIgnoreInput) {

		Map<String, Object> returnMap = null;
		IlrSessionResponse response = null;
		IlrStatefulSession session = null;
		if (rulesetPath != null) {
			if (input != null && input.size() > 0) {
				// The fetch only returns null for a blank path, which gives a null result.
				session = fetchStatefulSession(rulesetPath);
				if (session == null) return returnMap;
				try {
					session.resetRuleflow();
					response = session.execute(input);

					if (response != null) {
						returnMap = new HashMap<String, Object>();
						appendExecutionTraceResponse(returnMap, response);
						// If ignoreInput Parameters is set to true than
						// ignore inputParameters about return parameters.
						if (!isIgnoreInput){	appendInputParamsOutput(input, returnMap,response);
						}
					}
				} catch (IlrSessionException e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred ", getClass(), e);
					throw new RulesSessionException(e);
				}
			}
		}
		return returnMap;
	}	
	
	
	/**
	 * Only makes sure the factory exists; it always returns null.
	 */
	public Map<String,Object> executeRule(String applicationName,String versionName,String ruleName,Map<String,Object> parameters) {
		if(sessionFactory  == null) initializeFactory();
		return null;
	}
	
	
	// Copies the output parameters named by the input keys into returnMap; without input only logs the output size.
	private void appendInputParamsOutput(Map<String, Object> input,
			Map<String, Object> returnMap, IlrSessionResponse response) {
		// For example, input keys {a, b} with outputs {a=1} yield a=1 and no b entry, because null
		// values are skipped.
		if (input != null && returnMap != null) {
			Iterator<String> iterator = input.keySet().iterator();
			String outParameterName = null;
			Object object = null;

			while (iterator.hasNext()) {
				try {
					outParameterName = iterator.next();
					// object is not reset per key, so if this lookup throws, the previous key's
					// value is put under the current key.
					object = response.getOutputParameters()
							.get(outParameterName);

				} catch (Exception e) {
					Logger.error("Error [" + e.getLocalizedMessage()
							+ "]occurred while executing rules @  ["
							+ AdminConfigUtils.getJMXRemoteURI() + "]",
							getClass(), e);
					Logger.error("No Class object found", getClass(), e);
				}
				if (object != null) {
					returnMap.put(outParameterName, object);
				}
			}
		} else {
			Map<String, Object> output = response.getOutputParameters();
			if (Logger.isInfoEnabled(getClass()) && output != null) {
				Logger.info("output size: " + output.size(), getClass());
			}
		}
	}

	/**
	 * Copies the response's ids, output text and trace figures into returnMap under IRuleConstants
	 * keys. The fired-rule array comes from the inherited getRulesFired over the trace events, and
	 * the not-fired entry is added only when the trace has that set.
	 */
	private void appendExecutionTraceResponse(Map<String, Object> returnMap,
			IlrSessionResponse response) {

		if (response != null && returnMap != null) {
			// The trace is read without a null check, so tracing must be enabled on the session or
			// request, as both creation paths here do.
			IlrExecutionTrace iet = response.getRulesetExecutionTrace();
			// User data is cast to String, so a non-String value throws ClassCastException.
			returnMap.put(USER_DATA, (String)response.getUserData());
			returnMap.put(EXECUTION_ID, response.getExecutionId());
			returnMap.put(RULESET_EXECUTION_OUTPUT, response.getRulesetExecutionOutput());
			returnMap.put(EXECUTION_DURATION, iet.getExecutionDuration());
			returnMap.put(TOTAL_RULES_FIRED, iet.getTotalRulesFired());
			returnMap.put(TOTAL_RULES_NOT_FIRED, iet.getTotalRulesNotFired());
			returnMap.put(EXECUTION_EVENTS, iet.getExecutionEvents());

			List listORules = getRulesFired(iet,
					iet.getExecutionEvents());
			returnMap.put(RULES_FIRED_INFO,
					listORules.toArray(new IlrRuleInformation[listORules
							.size()]));

			Set rulesNotFired = iet.getRulesNotFired();
			if (rulesNotFired != null) {
				returnMap.put(RULES_NOT_FRIED_INFO,
						rulesNotFired.toArray(new IlrRuleInformation[rulesNotFired
								.size()]));
			}

			returnMap.put(SYSTEM_PROPERTIES, iet.getSystemProperties());

		}

	}
	
	
	/**
	 * Creates a new stateless session and request on every call, forces an up-to-date ruleset,
	 * enables all trace filters and runs with the input; nothing is cached. A null path returns
	 * null, and the same trace and output handling as the stateful paths builds the result.
	 */
	public Map<String, Object> executeStatelessRuleSet(String rulesetPath,Map<String, Object> input,boolean isIgnoreInput) {
		Map<String, Object> returnMap = null;
		IlrSessionResponse response = null;

		IlrStatelessSession session = null;
		IlrSessionRequest sessionRequest = null;
			try {
				if (rulesetPath != null) {
					if (Logger.isInfoEnabled(getClass())) {
						Logger.info("initializing the session factory & session",getClass());
					}
					if(sessionFactory == null) initializeFactory();
					if(sessionFactory != null){
						session = sessionFactory.createStatelessSession();
						if (session != null) {

							sessionRequest = sessionFactory.createRequest();
							
							if (Logger.isInfoEnabled(getClass())) {
								Logger.info(" Executing Rules for Path: "
										+ rulesetPath, getClass());
							}

							sessionRequest.setRulesetPath(IlrPath.parsePath(rulesetPath));
							sessionRequest.setForceUptodate(true);
							
							sessionRequest.setTraceEnabled(true);
							// All filters are turned on because appendExecutionTraceResponse reads
							// the trace unconditionally.
							sessionRequest.getTraceFilter().setInfoAllFilters(true);
							
							sessionRequest.setInputParameters(input);
							response = session.execute(sessionRequest);
							if (response != null) {
								returnMap = new HashMap<String, Object>();
								appendExecutionTraceResponse(returnMap, response);
								// If ignoreInput Parameters is set to true
								// than
								// ignore inputParameters about return
								// parameters.
								if (!isIgnoreInput) {
									appendInputParamsOutput(input,
											returnMap, response);
								}
							}
						}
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
		return returnMap;

	}

}
