/*
 * Implements IRulesManager by checking required arguments and passing each configuration call to
 * the shared JSRRulesConfigurationController and each execution or metadata call to the shared
 * JSRRulesExecutionController. A null required argument returns false or null without touching
 * either controller. Checked exceptions from the controllers are logged through Logger and turned
 * into the same false or null, so a caller cannot tell bad input from a failed provider lookup.
 * Neither controller needs a set-up call first, because each loads its JSR-94 runtime or
 * administrator the first time one of its operations needs it. The stateful, stateless and
 * Map-based methods return null without reaching either controller.
 */
package com.dalrario.rules.jsr94;

import com.enterprisehorizons.util.Logger;
import com.dalrario.rules.IRulesManager;
import com.dalrario.rules.exception.RulesApplicationException;
import com.dalrario.rules.exception.RulesConnectionException;
import com.dalrario.rules.exception.RulesFormatException;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.rules.ConfigurationException;
import javax.rules.InvalidRuleSessionException;
import javax.rules.RuleExecutionSetNotFoundException;
import javax.rules.RuleSessionCreateException;
import javax.rules.RuleSessionTypeUnsupportedException;

/**
 * This is a dummy JSR-94 Implementation. It can be used as reference 
 * implementation that implements the IRulesManager
 * 
 */
public class JSRDefaultRulesManager implements IRulesManager {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#addRule(java.lang
	 * .String, java.lang.String, java.lang.String, java.lang.String,
	 * com.dalrario.rules.model.IRule)
	 */
	public boolean addRule(String ruleApplicationURI, String applicationVersion,
			String ruleSetPath, String ruleSetName, IRule ruleToAdd) {
		
		// Only the four strings are required; ruleToAdd may be null and is handed to the
		// controller unchanged.
		if (ruleApplicationURI == null || applicationVersion == null ||
			ruleSetPath == null || ruleSetName == null){
			return false;
		}
		
		// The controller may load the JSR-94 provider on this call, which is where
		// ConfigurationException and ClassNotFoundException come from; both are logged and end in
		// the false at the bottom.
		try {
			return JSRRulesConfigurationController.getInstance().addRule(ruleApplicationURI, applicationVersion, ruleSetPath, ruleSetName, ruleToAdd);		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while adding the rule ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while adding the rule ", this.getClass(),e);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#addRule(java.lang
	 * .String, com.dalrario.rules.model.IRule)
	 */
	public boolean addRule(String ruleApplicationURI, IRule ruleToAdd) {

		// Unlike the five-argument form, the rule object itself is required here.
		if (ruleApplicationURI == null || ruleToAdd== null){
			return false;
		}
		
		try {	
			return JSRRulesConfigurationController.getInstance().addRule(ruleApplicationURI, ruleToAdd);
		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while adding the rule ", this.getClass(),ce);

		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while adding the rule ", this.getClass(),e);

		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#createRuleProject
	 * (com.dalrario.rules.model.IRuleAppMetaData)
	 */
	public boolean createRuleProject(IRuleAppMetaData ruleAppMetaData)
			throws RulesApplicationException, RulesConnectionException {
		
		// A null metadata object skips the controller and yields false; so do both
		// provider-loading failures.
		if (ruleAppMetaData != null){
			try {
				return JSRRulesConfigurationController.getInstance().createRuleProject(ruleAppMetaData);
			}
			catch (ConfigurationException ce) {
				Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while creating the rule project ", this.getClass(),ce);
			} catch (ClassNotFoundException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while creating the rule project ", this.getClass(),e);
			}
			
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#deleteRule(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * com.dalrario.rules.model.IRule)
	 */
	public boolean deleteRule(String ruleApplicationURI,
			String applicationVersion, String ruleSetPath, String ruleSetName,
			IRule ruleToDelete) {
		
		// Same four-string guard as the five-argument addRule; ruleToDelete may be null and is
		// passed through.
		if (ruleApplicationURI == null || applicationVersion == null ||
				ruleSetPath == null || ruleSetName == null){
				return false;
			}
			
		try {
			return JSRRulesConfigurationController.getInstance().deleteRule(ruleApplicationURI, applicationVersion,ruleSetPath, ruleSetName,ruleToDelete);
		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while deleteRule executing ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while deleteRule executing ", this.getClass(),e);
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#deleteRule(java
	 * .lang.String, com.dalrario.rules.model.IRule)
	 */
	public boolean deleteRule(String ruleApplicationURI, IRule ruleToDelete) {
		
		// Both the URI and the rule are required; either one null gives false.
		if (ruleApplicationURI == null || ruleToDelete == null){
			return false;
		}
		
		try {	
			return JSRRulesConfigurationController.getInstance().deleteRule(ruleApplicationURI, ruleToDelete);
		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while deleteRule executing ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while deleteRule executing ", this.getClass(),e);
		}
		
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#deleteRuleProject
	 * (java.lang.String)
	 */
	public boolean deleteRuleProject(String ruleApplicationURI)
			throws RulesConnectionException {
		
		// A null URI returns false without calling the controller.
		if (ruleApplicationURI != null){
			try {
				return JSRRulesConfigurationController.getInstance().deleteRuleProject(ruleApplicationURI);
			}
			catch (ConfigurationException ce) {
				Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while deleteRuleProject executing ", this.getClass(),ce);
			} catch (ClassNotFoundException e) {
				Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while deleteRuleProject executing ", this.getClass(),e);
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesExecutionManager#executeRule(java.lang
	 * .String, java.lang.String, java.lang.String, java.util.HashMap)
	 */
	public Map<String, Object> executeRule(String ruleApplicationURI,
			String applicationVersion, String ruleSetURI,
			HashMap<String, Object> inputObjects) {
		
		// All four arguments, including the input map, must be non-null; any null gives null, the
		// same value returned when provider loading fails.
		if (ruleApplicationURI == null || applicationVersion == null ||
				ruleSetURI == null || inputObjects == null){
				return null;
		}
		
		try{
			// The map is passed on as is; the execution controller creates its RuleRuntime on its
			// first call, and that lookup is the source of the two caught exceptions.
			return JSRRulesExecutionController.getInstance().executeRule(ruleApplicationURI, applicationVersion,ruleSetURI, inputObjects);
		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while executeRule executing ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRule executing ", this.getClass(),e);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesExecutionManager#executeRuleSet(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.util.HashMap)
	 */
	public Map<String, Object> executeRuleSet(String ruleApplication, String ruleApplicationVersion,
			String ruleSet,String ruleSetVersion, HashMap<String, Object> inputObjects)
			throws RulesFormatException {

		// ruleSetVersion is not checked and may reach the controller as null.
		if (ruleApplication == null || ruleApplicationVersion == null ||
				ruleSet == null || inputObjects == null){
				return null;
		}

		// No try block is needed because the controller's five-argument executeRuleSet declares no
		// checked exceptions.
		return JSRRulesExecutionController.getInstance().executeRuleSet(ruleApplication, ruleApplicationVersion, ruleSet, ruleSetVersion, inputObjects);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesExecutionManager#executeRuleSet(java
	 * .lang.String, java.util.HashMap)
	 */
	public HashMap<String, Object> executeRuleSet(String ruleSetURI,
			HashMap<String, Object> inputObjects) throws RulesFormatException {
		
		// Either argument null returns null before the runtime is touched.
		if (ruleSetURI == null || inputObjects == null){
			return null;
		}
		
		try{
			// On success the controller runs the rule set in a stateless session, with the map as
			// the session properties, and returns that same map object rather than a new one.
			return JSRRulesExecutionController.getInstance().executeRuleSet(ruleSetURI, inputObjects);
		} catch (InvalidRuleSessionException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),e);
		} catch (RuleSessionTypeUnsupportedException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),e);
		} catch (RuleSessionCreateException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),e);
		} catch (RuleExecutionSetNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),e);
		} catch (RemoteException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),e);

		} catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while executeRuleSet executing ", this.getClass(),e);
		}
		
		return null;
	}

	/**
	 * The controller's IOException is not caught here and reaches the caller.
	 */
	public HashMap<String, IRuleAppMetaData> getMetadataForAllRuleApplications()
			throws IOException {
		
		return JSRRulesExecutionController.getInstance().getMetadataForAllRuleApplications();
	}

	public HashMap<String, IRuleAppMetaData> getMetadataForRuleApplicationAllVersions(
			String ruleApplication) throws IOException {
		
		// A null application name returns null without calling the controller.
		if (ruleApplication != null){
			return JSRRulesExecutionController.getInstance().getMetadataForRuleApplicationAllVersions(ruleApplication);
		}
		return null;
	}

	public IRuleAppMetaData getMetadataForRuleApplicationVersion(
			String ruleApplication, String ruleApplicationVersion)
			throws IOException {
		
		// A missing name or version returns null without calling the controller.
		if (ruleApplication != null && ruleApplicationVersion != null){
			return JSRRulesExecutionController.getInstance()
					.getMetadataForRuleApplicationVersion(ruleApplication,
							ruleApplicationVersion);
		}
		return null;
	}
	
	

	public boolean initialize() {
		// This call is not needed because the execution controller is
		// initialized when its methods are called
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalrario.rules.IRulesManager#reInitialize()
	 */
	public boolean reInitialize() {
		// Does nothing and returns false; both controllers keep whatever runtime or administrator
		// they have already loaded.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#modifyRule(java
	 * .lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * com.dalrario.rules.model.IRule)
	 */
	public boolean modifyRule(String ruleApplicationURI, String ruleSetURI,
			String ruleSetName, String applicationVersion,IRule ruleToModify)  {
		// Arguments reach the controller in this method's own order (application URI, rule set
		// URI, rule set name, version), which differs from the order the five-argument addRule and
		// deleteRule take.
		if (ruleApplicationURI == null || ruleSetURI == null ||
				ruleSetName == null || applicationVersion == null){
				return false;
		}
		
		try {

			return JSRRulesConfigurationController.getInstance().modifyRule(ruleApplicationURI, ruleSetURI, ruleSetName, applicationVersion,ruleToModify);
			
		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while modifyRule executing ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while modifyRule executing ", this.getClass(),e);
		}
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#modifyRule(java
	 * .lang.String, com.dalrario.rules.model.IRule)
	 */
	public boolean modifyRule(String ruleApplicationURI, IRule ruleToModify)  {
		// Both the URI and the rule are required; either one null gives false.
		if (ruleApplicationURI == null || ruleToModify == null){
			return false;
		}

		try {
			return JSRRulesConfigurationController.getInstance().modifyRule(ruleApplicationURI, ruleToModify);
		}
		catch (ConfigurationException ce) {
			Logger.error("Error ["+ce.getLocalizedMessage()+"]occurred while modifyRule executing ", this.getClass(),ce);
		} catch (ClassNotFoundException e) {
			Logger.error("Error ["+e.getLocalizedMessage()+"]occurred while modifyRule executing ", this.getClass(),e);
		}
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalrario.rules.IRulesConfigurationManager#modifyRuleProject
	 * (com.dalrario.rules.model.IRuleAppMetaData)
	 */
	public boolean modifyRuleProject(IRuleAppMetaData ruleAppMetaData) {
		
		// No try block here: the controller's modifyRuleProject declares no checked exceptions and
		// does not load the administrator; a null argument gives false.
		if (ruleAppMetaData != null){
			return JSRRulesConfigurationController.getInstance().modifyRuleProject(ruleAppMetaData);
		}
		return false;
	}

	/* STATEFUL RULE EXECUTION API */
	public Map<String, Object> executeStatefulRuleSet(String ruleApplication,
			String ruleApplicationVersion, String ruleSet, String ruleSetVersion,
			Map<String, Object> inputObjects, boolean releaseSession)
			throws RulesFormatException {
		// Returns null for every input without calling either controller; the same holds for each
		// method from here to the end of the class.
		return null;
	}

	public Map<String, Object> executeStatefulRuleSet(String ruleSetURI,
			Map<String, Object> inputObjects, boolean releaseSession)
			throws RulesFormatException {
		return null;
	}

	public Map<String, Object> executeStatefulRuleSet(String ruleSetURI,
			List inputObjects, boolean releaseSession)
			throws RulesFormatException {
		return null;
	}

	public Map<String, Object> executeStatefulRuleSetForUniqueObjects(
			String ruleSetURI, List<UUID> inputObjectIDs, boolean releaseSession)
			throws RulesFormatException {
		return null;
	}

	/* STATELESS RULE EXECUTION API */
	public Map<String, Object> executeStatelessRuleSet(String ruleApplication,
			String ruleApplicationVersion, String ruleSet, String ruleSetVersion,
			Map<String, Object> inputObjects, boolean releaseSession)
			throws RulesFormatException {
		return null;
	}

	public Map<String, Object> executeStatelessRuleSet(String ruleSetURI,
			Map<String, Object> inputObjects, boolean releaseSession)
			throws RulesFormatException {
		return null;
	}

	/* Custom Objects Initialize */
	public Map initializeAndExecuteStatefulSession(String ruleApplication,
			String ruleApplicationVersion, List customObjects) {
		return null;
	}

	/* SIMPLE RULE EXECUTE API */
	public Map<String, Object> executeRule(String ruleApplication,
			String ruleApplicationVersion, String ruleToExecute,
			Map<String, Object> inputObjects) {
		// This overload takes a Map; a call whose argument is typed as HashMap resolves to the
		// more specific HashMap overload above, which delegates, while a Map-typed reference lands
		// here.
		return null;
	}

}
