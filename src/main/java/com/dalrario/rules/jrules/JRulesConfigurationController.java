/*
 * Manages rule projects on a remote rule team server through one shared instance. Its session
 * factory connects lazily on the first createRuleProject or deleteRuleProject call. That call
 * connects the factory before asking it for a session. Creating a project gathers the parameter
 * types of every ruleset in the rule app into BOM text, sets the project's current baseline as the
 * working baseline, then commits the BOM and after it the project. Deleting looks the project up
 * by name and removes it.
 */
package com.dalrario.rules.jrules;

import com.enterprisehorizons.magma.server.admin.AdminConfigUtils;
import com.enterprisehorizons.util.Logger;
import com.dalrario.db.model.util.SecurityDBUtils;
import com.dalrario.rules.model.IRule;
import com.dalrario.rules.model.IRuleAppMetaData;
import com.dalrario.rules.model.IRuleset;
import com.dalrario.rules.model.IRulesetParameter;

import ilog.rules.teamserver.brm.IlrBOM;
import ilog.rules.teamserver.brm.IlrBaseline;
import ilog.rules.teamserver.brm.IlrRuleProject;
import ilog.rules.teamserver.client.IlrRemoteSessionFactory;
import ilog.rules.teamserver.model.IlrApplicationException;
import ilog.rules.teamserver.model.IlrCannotDeleteException;
import ilog.rules.teamserver.model.IlrCommitableObject;
import ilog.rules.teamserver.model.IlrConnectException;
import ilog.rules.teamserver.model.IlrObjectLockedException;
import ilog.rules.teamserver.model.IlrObjectNotFoundException;
import ilog.rules.teamserver.model.IlrSession;
import ilog.rules.teamserver.model.IlrSessionFactory;
import ilog.rules.teamserver.model.IlrSessionHelper;
import ilog.rules.teamserver.model.permissions.IlrRoleRestrictedPermissionException;

import java.util.TreeSet;

public class JRulesConfigurationController {

	private static JRulesConfigurationController configurationController = null;

	/**
	 * Volatile so the unsynchronized null checks in the public methods see a factory that
	 * initialize has published.
	 */
	private volatile IlrSessionFactory sessionFactory = null;

	static synchronized public JRulesConfigurationController getInstance() {
		if (configurationController == null) {
			configurationController = new JRulesConfigurationController();
		}
		return configurationController;
	}

	/**
	 * Synchronized, with the null check inside, so threads that race on first use connect only
	 * once; a connect failure reaches the caller as IlrConnectException.
	 */
	private synchronized void initialize() throws IlrConnectException {
		if (sessionFactory == null) {
			// The factory is kept only once connected, so a failed connect is retried next call.
			IlrSessionFactory factory = new IlrRemoteSessionFactory();
			// Connects with the user id, the decrypted stored password, the server URL and the
			// datasource, all read from the admin configuration.
			factory
					.connect(AdminConfigUtils.getRTSUserId(),
							SecurityDBUtils.getDecreptedPassword(AdminConfigUtils.getRTSPassword()),
							AdminConfigUtils.getRTSUrl(),
							AdminConfigUtils.getRTSDatasource());
			sessionFactory = factory;
		}
	}

	public boolean addRule(String projectName, String packageName,
			String ruleSetName, String version, IRule rule) {

		return false;
	}


	public boolean addRule(String projectName, IRule rule) {
		
		return false;
	}


	public boolean modifyRule(String projectName, String packageName,
			String ruleSetName, String version, IRule rule) {
		
		return false;
	}


	public boolean modifyRule(String projectName, IRule rule) {
		
		return false;
	}


	public boolean deleteRule(String projectName, String packageName,
			String ruleSetName, String version, IRule rule) {
		 
		return false;
	}


	public boolean deleteRule(String projectName, IRule rule) {
		
		return false;
	}

	/**
	 * Returns true only after both commits; null metadata, a null project or a null current
	 * baseline gives false.
	 */
	public boolean createRuleProject(IRuleAppMetaData ruleAppMetaData) throws IlrConnectException, IlrApplicationException {
		if(ruleAppMetaData != null){
			if(sessionFactory != null){
				
			}
			else{
				initialize();
			}
			IlrSession session= sessionFactory.getSession();
			IlrRuleProject project = IlrSessionHelper.createRuleProject(session, ruleAppMetaData.getName());
			if(project!=null){
				IlrBaseline baseline = IlrSessionHelper.getCurrentBaseline(session, project);
				if(baseline != null ){
					// The working baseline is set before the BOM is created and committed, so that
					// work happens in that baseline.
					session.setWorkingBaseline(baseline);
					// The BOM holds the rule app's executable object model: its parameter types.
					String xom = createBOMContents(ruleAppMetaData);
					if(xom != null){
						IlrBOM bom = null;
						boolean usePrivateVocabulary =true;
						String bomName ="STAS_BOM";
						try{
							bom = IlrSessionHelper.createBOM(session, bomName, xom, usePrivateVocabulary);	
						}catch(IlrApplicationException applicationException){
							Logger.error("Error ["+applicationException.getLocalizedMessage()+ "]occurred " , getClass(),applicationException);
						}
						// The BOM is committed before the project, in that order.
						IlrCommitableObject bomCommittedObject =new IlrCommitableObject(bom);
						session.commit(bomCommittedObject);
						IlrCommitableObject committedProject = new IlrCommitableObject(project);
						session.commit(committedProject);
						return true;
					}
				}
			}
		}
		return false;
	}

	private String createBOMContents(IRuleAppMetaData ruleAppMetaData) {
		// A TreeSet drops duplicates and sorts, so parameter types java.lang.String, com.x.Order
		// and java.lang.String across two rulesets give "com.x.Order" and "java.lang.String" on
		// two lines.
		TreeSet<String> types = new TreeSet<String>();
		if(ruleAppMetaData.getRulesets() != null){
			for(IRuleset ruleset : ruleAppMetaData.getRulesets().values()){
				if(ruleset.getAllParameters() != null){
					for(IRulesetParameter parameter : ruleset.getAllParameters().values()){
						if(parameter.getType() != null){
							types.add(parameter.getType());
						}
					}
				}
			}
		}
		// The distinct fully qualified type names, sorted, one a line.
		return String.join("\n", types);
	}

	/**
	 * Returns false for a null name or when no project has that name; a failed delete reaches the
	 * caller as one of the declared exceptions.
	 */
	public boolean deleteRuleProject(String projectName) throws IlrConnectException, IlrRoleRestrictedPermissionException,
			IlrCannotDeleteException, IlrObjectLockedException, IlrObjectNotFoundException {
		if(projectName!=null){
			if(sessionFactory != null){
				
			}
			else{
				initialize();
			}
			IlrSession session= sessionFactory.getSession();
			IlrRuleProject project = IlrSessionHelper.getProjectNamed(session, projectName);
			if(project!= null){
				session.deleteElement(project);
				return true;	
			}
		}
		return false;
	}

	public boolean modifyRuleProject(IRuleAppMetaData ruleAppMetaData) {
		boolean isModified =false;
		return isModified;
	}

}
