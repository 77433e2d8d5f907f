/*
 * Adapts the rules-manager interface to two singleton controllers: JRulesConfigurationController
 * for adding, changing and deleting rules and rule projects, and JRulesExecutionController for
 * running rulesets and reading rule-application metadata. Each method checks its arguments for
 * null, forwards them, and returns false or null without calling any controller when a required
 * argument is missing. The execution methods log whatever the controller throws and rethrow it as
 * RulesFormatException. The rule-project methods map team-server exceptions to this package's
 * application, connection or runtime exceptions. The class holds no fields, so all state lives in
 * the controllers.
 */
package com.dalrario.rules.jrules;

import com.enterprisehorizons.exception.EHRuntimeException;
import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.IRulesManager;
import com.dalrario.rules.exception.RulesApplicationException;
import com.dalrario.rules.exception.RulesConnectionException;
import com.dalrario.rules.exception.RulesFormatException;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;

import ilog.rules.teamserver.model.IlrApplicationException;
import ilog.rules.teamserver.model.IlrCannotDeleteException;
import ilog.rules.teamserver.model.IlrConnectException;
import ilog.rules.teamserver.model.IlrObjectLockedException;
import ilog.rules.teamserver.model.IlrObjectNotFoundException;
import ilog.rules.teamserver.model.permissions.IlrRoleRestrictedPermissionException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no state of its own, so one instance behaves the same as any other; every call reaches the
 * controllers through getInstance().
 */
public class JRulesManager implements IRulesManager {
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#initialize()
	 */
	@Override
    public boolean initialize() {
		// TODO - implement
	
		return true;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#reInitialize()
	 */
	@Override
    public boolean reInitialize() {
		// TODO - implement
	
		return true;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#addRule(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.dalrario.rules.model.IRule)
	 */
	@Override
    public boolean addRule(String ruleAppName, String ruleAppVersion, String ruleSetName, String ruleName, IRule rule) {
		// Stays false when any name argument is null, so a caller cannot tell a rejected call from
		// a failed add by the return value alone.
		boolean addRuleSuccess = false;
		
		// Perform null check on parameters
		if (ruleAppName != null && ruleAppVersion != null && ruleSetName != null && ruleName != null) {
			// Only the four names are checked here; rule is passed on as given, null included.
			addRuleSuccess = JRulesConfigurationController.getInstance().addRule(ruleAppName, ruleAppVersion, ruleSetName, ruleName, rule);
		}
		
		return addRuleSuccess;
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#addRule(java.lang.String, com.dalrario.rules.model.IRule)
	 */
	@Override
    public boolean addRule(String ruleAppPath, IRule rule) {
		// The path overload checks both the path and the rule, unlike the four-name overload
		// above.
		boolean addRuleSuccess = false;
		
		// Perform null check on parameters
		if (ruleAppPath != null && rule != null) {
			addRuleSuccess = JRulesConfigurationController.getInstance().addRule(ruleAppPath, rule);
			
		}
		
		return addRuleSuccess;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#modifyRule(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.dalrario.rules.model.IRule)
	 */
	@Override
    public boolean modifyRule(String ruleAppName, String ruleAppVersion, String ruleSetName, String ruleName, IRule rule) {
		// Same contract as the name-based addRule: false on any null name, otherwise whatever the
		// controller reports, with rule forwarded unchecked.
		boolean modifyRuleSuccess = false;
		
		// Perform null check on parameters
		if (ruleAppName != null && ruleAppVersion != null && ruleSetName != null && ruleName != null) {
			modifyRuleSuccess = JRulesConfigurationController.getInstance().modifyRule(ruleAppName, ruleAppVersion, ruleSetName, ruleName, rule);
		}
		
		return modifyRuleSuccess;
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#modifyRule(java.lang.String, com.dalrario.rules.model.IRule)
	 */
	@Override
    public boolean modifyRule(String rulePath, IRule rule) {
		boolean modifyRuleSuccess = false;
		
		// Perform null check on parameters
		if (rulePath != null && rule != null) {
			modifyRuleSuccess = JRulesConfigurationController.getInstance().modifyRule(rulePath, rule);
		}
		
		return modifyRuleSuccess;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#deleteRule(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.dalrario.rules.model.IRule)
	 */
	@Override
    public boolean deleteRule(String ruleAppName, String ruleAppVersion, String ruleSetName, String ruleName, IRule rule) {
		// As with add and modify, rule is not part of the null check and reaches the controller as
		// given.
		boolean deleteRuleSuccess = false;
		
		// Perform null check on parameters
		if (ruleAppName != null && ruleAppVersion != null && ruleSetName != null && ruleName != null) {
			deleteRuleSuccess = JRulesConfigurationController.getInstance().deleteRule(ruleAppName, ruleAppVersion, ruleSetName, ruleName, rule);
		}
		
		return deleteRuleSuccess;
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#deleteRule(java.lang.String, com.dalrario.rules.model.IRule)
	 */
	@Override
    public boolean deleteRule(String rulePath, IRule rule) {
		boolean deleteRuleSuccess = false;
		
		// Perform null check on parameters
		if (rulePath != null && rule != null) {
			deleteRuleSuccess = JRulesConfigurationController.getInstance().deleteRule(rulePath, rule);
		}
		
		return deleteRuleSuccess;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeRule(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
	 */
	@Override
    public Map<String, Object> executeRule(String ruleAppName, String ruleAppVersion, String ruleSetName, Map<String, Object> dashboardParams) {
		// A null result here means either a missing argument or a null from the controller; the
		// caller sees no difference.
		Map<String, Object> returnValue = null;
		
		// Perform null check on parameters
		if (ruleAppName != null && ruleAppVersion != null && ruleSetName != null && dashboardParams != null) {
			returnValue = JRulesExecutionController.getInstance().executeRule(ruleAppName, ruleAppVersion, ruleSetName, dashboardParams);
		}
		
		return returnValue;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeStatelessRuleSet(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Map, boolean)
	 */
	@SuppressWarnings("unchecked")
    @Override
	public Map executeStatelessRuleSet(String ruleAppName, String ruleAppVersion, String ruleSetName, String ruleName, Map<String, Object> inputParams, boolean eventsEnabled)
	        throws RulesFormatException {
		// The null check leaves out ruleName, so a call such as ("app", "1.0", "set", null,
		// params, false) still goes on to build a path with a null rule name.
		Map returnVal = null;
		
		// Perform null check on parameters
		if (ruleAppName != null && ruleAppVersion != null && ruleSetName != null && inputParams != null) {
			try {
				// Everything inside the try, path building included, is caught by the broad catch
				// below, so a failure there also reaches the caller as RulesFormatException.
				String ruleSetPath = ControllerUtils.buildRulesetPath(ruleAppName, ruleAppVersion, ruleSetName, ruleName);
				// When no path can be built, the method returns null rather than throwing, the
				// same result as a missing argument.
				if (ruleSetPath == null){
					returnVal=null;
				}else
					returnVal = JRulesExecutionController.getInstance().executeStatelessRuleSet(ruleSetPath, inputParams, eventsEnabled);
				
			} catch (Exception e) {
				// The full exception, stack trace included, is logged here because the rethrown
				// exception carries only its message.
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesFormatException(e.getMessage());
			}
		}
		
		return returnVal;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeStatelessRuleSet(java.lang.String, java.util.Map, boolean)
	 */
	@Override
	public Map executeStatelessRuleSet(String rulePath, Map<String, Object> inputParams, boolean eventsEnabled) throws RulesFormatException {
		// The caller supplies a ready-made ruleset path, so no path building happens and only the
		// path and the inputs are checked.
		Map returnVal = null;
		
		// Perform null check on parameters
		if (rulePath != null && inputParams != null) {
			try {
				returnVal = JRulesExecutionController.getInstance().executeStatelessRuleSet(rulePath, inputParams, eventsEnabled);
			
			} catch (Exception e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesFormatException(e.getMessage());
			}
		}
		
		return returnVal;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#initializeAndExecuteStatefulSession(java.lang.String, java.lang.String, java.util.List)
	 */
	@Override
	public Map<String, Object> initializeAndExecuteStatefulSession(String ruleAppName, String ruleAppVersion, List input) {
		// Execute rule and return the result
		Map<String, Object> returnValue = null;
		// The inputs here are a List of objects, not a named parameter map, and no ruleset name is
		// needed.
		if (ruleAppName != null && ruleAppVersion != null && input != null) {
			try {
				returnValue = JRulesExecutionController.getInstance().initializeAndExecuteStatefulSession(ruleAppName, ruleAppVersion, input);

			} catch (Exception e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				// This method declares no throws clause, so RulesFormatException must be unchecked
				// for this line to compile; callers are not forced to handle it.
				throw new RulesFormatException(e.getMessage());
			}

		}
		return returnValue;
	}


	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeStatefulRuleSet(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Map, boolean)
	 */
	@SuppressWarnings("unchecked")
    @Override
	public Map executeStatefulRuleSet(String ruleAppName, String ruleAppVersion, String ruleSetName, String ruleName, 
			Map<String, Object> inputParams, boolean eventsEnabled) throws RulesFormatException {
		// Mirrors the stateless name-based overload: ruleName is not checked, and a null built
		// path gives a null result without running anything.
		Map returnVal = null;
		
		// Perform null check on parameters
		if (ruleAppName != null && ruleAppVersion != null && ruleSetName != null && inputParams != null) {
			try {
				// Path building uses the same helper as the stateless variant, so both variants
				// address the same ruleset path for the same four names.
				String ruleSetPath = ControllerUtils.buildRulesetPath(ruleAppName, ruleAppVersion, ruleSetName, ruleName);
				if (ruleSetPath == null){
					returnVal=null;
				}else {
					// The controller method here is spelled executeStatefulRuleset, a different
					// name from the List-based executeStatefulRuleSet used further down.
					returnVal = JRulesExecutionController.getInstance().executeStatefulRuleset(ruleSetPath, inputParams, eventsEnabled);
				}
			} catch (Exception e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesFormatException(e.getMessage());
			}
		}
    
		return returnVal;
    }
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeStatefulRuleSet(java.lang.String, java.util.Map, boolean)
	 */
	@Override
	public Map executeStatefulRuleSet(String rulePath, Map<String, Object> inputParams, boolean eventsEnabled) throws RulesFormatException {
		// The map-based stateful call on a ready-made path; its null and exception handling match
		// the stateless path overload.
		Map returnVal = null;
		
		// Perform null check on parameters
		if (rulePath != null && inputParams != null) {
			try {
				returnVal = JRulesExecutionController.getInstance().executeStatefulRuleset(rulePath, inputParams, eventsEnabled);
	
			} catch (Exception e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesFormatException(e.getMessage());
			}
		}
		
		return returnVal;
	}

	
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeStatefulRuleSetForUniqueObjects(java.lang.String, java.util.List, boolean)
	 */
	@Override
	public Map executeStatefulRuleSetForUniqueObjects(String rulePath, List<UUID> inputParams, boolean eventsEnabled) throws RulesFormatException {
		// The inputs are a list of UUIDs, not the objects themselves, and go to the controller's
		// method for unique objects.
		Map returnVal = null;
		
		// Perform null check on parameters
		if (rulePath != null && inputParams != null) {
			try {
				// Any exception from the controller, runtime ones included, is caught below and
				// rethrown as RulesFormatException with only its message.
				returnVal = JRulesExecutionController.getInstance().executeStatefulRuleSetForUniqueObjects(rulePath, inputParams,eventsEnabled);
			} catch (Exception e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesFormatException(e.getMessage());
			}
		}
		
		return returnVal;
	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#executeStatefulRuleSet(java.lang.String, java.util.List, boolean)
	 */
	@Override
	public Map executeStatefulRuleSet(String rulePath, List inputParams, boolean eventsEnabled) throws RulesFormatException {
		// This overload takes a raw List, so which overload is chosen depends on the static type
		// of the second argument: a Map picks the map version and a List picks this one.
		Map returnVal = null;
		
		// Perform null check on parameters
		if (rulePath != null && inputParams != null) {
			try {
				returnVal = JRulesExecutionController.getInstance().executeStatefulRuleSet(rulePath, inputParams, eventsEnabled);
	
			} catch (Exception e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesFormatException(e.getMessage());
			}
		}
		
		return returnVal;
	}
	


	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#getMetadataForAllRuleApplications()
	 */
	@Override
    public Map<String, IRuleAppMetaData> getMetadataForAllRuleApplications() throws IOException {
		// ask execution controller for metadata
	    return JRulesExecutionController.getInstance().getMetadataForAllRuleApplications();
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#getMetadataForRuleApplicationAllVersions(java.lang.String)
	 */
	@Override
    public Map<String, IRuleAppMetaData> getMetadataForRuleApplicationAllVersions(String ruleAppName) throws IOException {
		// Unlike getMetadataForAllRuleApplications, this lets an IOException from the controller
		// pass through unchanged and returns null for a null application name.
		Map<String, IRuleAppMetaData> metaDataMap = null;
		
		if (ruleAppName != null) {
			// ask execution controller for metadata
			metaDataMap = JRulesExecutionController.getInstance().getMetadataForRuleApplicationAllVersions(ruleAppName);
		}
		
		return metaDataMap;
    }

	/*
	 * (non-Javadoc)
	 * @see com.dalrario.rules.IRulesManager#getMetadataForRuleApplicationVersion(java.lang.String, java.lang.String)
	 */
	@Override
    public IRuleAppMetaData getMetadataForRuleApplicationVersion(String ruleAppName, String ruleAppVersion) throws IOException {
		// Needs both the name and the version; if either is null, null is returned without asking
		// the controller.
		IRuleAppMetaData metaData = null;
		
		if (ruleAppName != null && ruleAppVersion != null) {
			// ask execution controller for metadata
			metaData = JRulesExecutionController.getInstance().getMetadataForRuleApplicationVersion(ruleAppName, ruleAppVersion);
			
		}
		
		return metaData;
    }
	
	
	/**
	 * Both checked exceptions from the controller are logged and converted, so callers deal only
	 * with this package's exception types.
	 */
	@Override
	public boolean createRuleProject(IRuleAppMetaData ruleProject) throws RulesApplicationException, RulesConnectionException{
		
		boolean success = false;
		
		// A null project returns false without calling the controller.
		if(ruleProject != null){
			try { 
				success = JRulesConfigurationController.getInstance().createRuleProject(ruleProject);
			}
			catch (IlrApplicationException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				// Application errors and connection errors are mapped to different exceptions so
				// callers can tell a refused request from a lost connection.
				throw new RulesApplicationException(e.getMessage());
			}
			catch(IlrConnectException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesConnectionException(e.getMessage());
			}
		}
		return success;
	}
	
	
	@Override
	public boolean deleteRuleProject(String ruleTaskPath) throws RulesConnectionException{

		boolean success = false;
		
		if(ruleTaskPath != null){
			try {
				// The argument is a path string, not project metadata, unlike createRuleProject
				// and modifyRuleProject.
				success = JRulesConfigurationController.getInstance().deleteRuleProject(ruleTaskPath);
			}  catch (IlrRoleRestrictedPermissionException e) {
				// Permission, cannot-delete, locked and not-found errors all become the same
				// unchecked EHRuntimeException with the original as its cause, and these four are
				// not logged here.
				throw new EHRuntimeException("Error occured while executing the rules ", e);
			} catch (IlrCannotDeleteException e) {
				throw new EHRuntimeException("Error occured while executing the rules ", e);
			} catch (IlrObjectLockedException e) {
				throw new EHRuntimeException("Error occured while executing the rules ", e);
			} catch (IlrObjectNotFoundException e) {
				throw new EHRuntimeException("Error occured while executing the rules ", e);
			} 
			catch(IlrConnectException e) {
				// Only the connection error is logged and turned into the declared checked
				// RulesConnectionException.
				Logger.error("Error ["+e.getLocalizedMessage()+ "]occurred ",this.getClass(), e);
				throw new RulesConnectionException(e.getMessage());
			}
		}
		return success;
	}

	@Override
    public boolean modifyRuleProject(IRuleAppMetaData ruleProject) {
		// No exception handling is done here, so anything the controller throws at runtime reaches
		// the caller unchanged; a null project gives false.
		boolean success = false;
		
		if(ruleProject != null){
			success = JRulesConfigurationController.getInstance().modifyRuleProject(ruleProject);
		}
		return success;
	}



	
	
}
