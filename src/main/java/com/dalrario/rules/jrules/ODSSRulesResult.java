/*
 * Holds the outcome of one rule execution: user data, output text, an execution id, duration,
 * fired and not-fired counts and details, execution events and system properties, with plain
 * getters and setters and no checks.
 */
package com.dalrario.rules.jrules;

import ilog.rules.res.session.ruleset.IlrExecutionEvent;
import ilog.rules.res.session.ruleset.IlrRuleInformation;

import java.util.List;
import java.util.Properties;

public class ODSSRulesResult {

    
    private String userdata;
    private String outputString;
    private String executionId;
    
    /**
     * Duration and counts use boxed Long, so null means not set rather than zero.
     */
    private Long infoExecutionDuration;
    private Long infoTotalRulesFired;
    private Long infoTotalRulesNotFired;
    
    private List<IlrExecutionEvent> infoExecutionEvents;
    
    private IlrRuleInformation [] infoRulesFired;
    private IlrRuleInformation [] infoRulesNotFired;
    
    private Properties systemProperties;

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public String getOutputString() {
        return outputString;
    }

    public void setOutputString(String outputString) {
        this.outputString = outputString;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public Long getInfoExecutionDuration() {
        return infoExecutionDuration;
    }

    public void setInfoExecutionDuration(Long infoExecutionDuration) {
        this.infoExecutionDuration = infoExecutionDuration;
    }

    public Long getInfoTotalRulesFired() {
        return infoTotalRulesFired;
    }

    public void setInfoTotalRulesFired(Long infoTotalRulesFired) {
        this.infoTotalRulesFired = infoTotalRulesFired;
    }

    public Long getInfoTotalRulesNotFired() {
        return infoTotalRulesNotFired;
    }

    public void setInfoTotalRulesNotFired(Long infoTotalRulesNotFired) {
        this.infoTotalRulesNotFired = infoTotalRulesNotFired;
    }

    public List<IlrExecutionEvent> getInfoExecutionEvents() {
        return infoExecutionEvents;
    }

    public void setInfoExecutionEvents(
            List<IlrExecutionEvent> infoExecutionEvents) {
        this.infoExecutionEvents = infoExecutionEvents;
    }

    public IlrRuleInformation[] getInfoRulesNotFired() {
        return infoRulesNotFired;
    }

    public void setInfoRulesNotFired(IlrRuleInformation[] infoRulesNotFired) {
        this.infoRulesNotFired = infoRulesNotFired;
    }

    public IlrRuleInformation[] getInfoRulesFired() {
        return infoRulesFired;
    }

    public void setInfoRulesFired(IlrRuleInformation[] infoRulesFired) {
        this.infoRulesFired = infoRulesFired;
    }

    /**
     * The getter and setter for systemProperties use the name InfoSystemProperties, so bean tools
     * see that property name rather than the field name.
     */
    public Properties getInfoSystemProperties() {
        return systemProperties;
    }

    public void setInfoSystemProperties(Properties systemProperties) {
        this.systemProperties = systemProperties;
    }

    @Override
    public String toString(){
    	StringBuilder strBuilder = new StringBuilder();
    	// Output starts with Object's default class-and-hash text, then a bracket followed
    	// directly by a comma, as in X@1a2b[,data,out,12,3,1,[...],{...}]. executionId and the two
    	// rule-information arrays are left out, and null fields print as null.
    	strBuilder.append(super.toString()).append("[").append(",").append(getUserdata()).append(",")
    	.append(getOutputString()).append(",").append(getInfoExecutionDuration()).append(",")
    	.append(getInfoTotalRulesFired()).append(",").append(getInfoTotalRulesNotFired()).append(",")
    	.append(getInfoExecutionEvents()).append(",").append(getInfoSystemProperties()).append("]");
    	return strBuilder.toString();
    	
    }
	
}
