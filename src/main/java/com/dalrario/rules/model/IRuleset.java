/*
 * Declares the contract of a ruleset, implemented by BaseRuleset: descriptive fields and a path,
 * name-keyed maps of rules and parameters with per-entry methods, a property table, and two free
 * text fields for the rules content and the rule flow.
 */
package com.dalrario.rules.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public interface IRuleset
{
	public void setId( int id );

	public int getId();

	public String getName();

	public void setName( String name );

	public void setDescription( String description );

	public String getDescription();

	public HashMap<String, IRule> getRules();

	public void setRules( HashMap<String, IRule> rules );

	/**
	 * BaseRuleset keys the rule by its own name, while modifyRule uses the name passed in, so the
	 * two keys can disagree.
	 */
	public void addRule( IRule rule );

	public IRule getRule( String name );

	public void deleteRule( String name );

	public void modifyRule( String name, IRule rule );

	public void setPath( String path );

	public String getPath();

	public void setVersion( String version );

	public String getVersion();

	public void setCreatedDate( Date date );

	public Date getCreatedDate();

	public HashMap<String, IRulesetParameter> getAllParameters();

	public void setAllParameters( HashMap<String, IRulesetParameter> parameters );

	public void setParameter( IRulesetParameter parameter );

	public IRulesetParameter getParameter( String name );

	public Properties getProperties();

	public void setProperties( Properties properties );

	public void setRuleFlow( String ruleFlow );

	public String getRuleFlow();

	public void setRulesContent( String content );

	public String getRulesContent();
}
