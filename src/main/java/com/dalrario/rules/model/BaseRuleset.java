/*
 * Holds one ruleset: id, name, description, path, version, created date, properties, two text
 * fields for the rules content and the rule flow, and two maps keyed by name, rules and
 * parameters. The maps are created lazily by addRule and setParameter, so getRules and
 * getAllParameters return null before then. setRules and setAllParameters store the caller's map
 * itself rather than a copy.
 */
package com.dalrario.rules.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class BaseRuleset implements IRuleset
{
	private int id;
	private String name;
	private String description;
	private String path;
	private HashMap<String, IRule> rules;
	private String version;
	private HashMap<String, IRulesetParameter> parameters;
	private Date createdDate;
	private Properties properties;
	private String rulesContent;
	private String ruleFlow;

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath( String path )
	{
		this.path = path;
	}

	public HashMap<String, IRule> getRules()
	{
		return rules;
	}

	public void setRules( HashMap<String, IRule> rules )
	{
		this.rules = rules;
	}

	/**
	 * Skips a null rule or one with a null name; a rule with an existing name replaces the older
	 * one under that key.
	 */
	public void addRule( IRule rule )
	{
		if ( ( rule != null ) && ( rule.getName() != null ) )
		{
			if ( rules == null )
				rules = new HashMap<String, IRule>();

			rules.put( rule.getName(), rule );
		}
	}

	public IRule getRule( String name )
	{
		IRule rule = null;
		if ( ( rules != null ) && ( name != null ) && ( rules.containsKey( name ) ) )
			rule = rules.get( name );

		return rule;
	}

	/**
	 * Does nothing when no map exists, the name is null or no rule has that name.
	 */
	public void deleteRule( String name )
	{
		if ( ( rules != null ) && ( name != null ) && ( rules.containsKey( name ) ) )
			rules.remove( name );
	}

	/**
	 * Replaces only a rule that already exists, keyed by the given name rather than by
	 * rule.getName(). An unknown name is ignored, so new rules must go through addRule.
	 */
	public void modifyRule( String name, IRule rule )
	{
		if ( ( rules != null ) && ( name != null ) && ( rule != null ) && ( rules.containsKey( name ) ) )
			rules.put( name, rule );
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion( String version )
	{
		this.version = version;
	}

	public HashMap<String, IRulesetParameter> getAllParameters()
	{
		return parameters;
	}

	/**
	 * Returns null for a null name, a missing map or an unknown name.
	 */
	public IRulesetParameter getParameter( String name )
	{
		IRulesetParameter parameter = null;
		if ( ( parameters != null ) && ( name != null ) && ( parameters.containsKey( name ) ) )
			parameter = parameters.get( name );

		return parameter;
	}

	public void setAllParameters( HashMap<String, IRulesetParameter> parameters )
	{
		this.parameters = parameters;
	}

	/**
	 * Follows the same rules as addRule: a null parameter or name is skipped, and a duplicate name
	 * overwrites the earlier entry.
	 */
	public void setParameter( IRulesetParameter parameter )
	{
		if ( ( parameter != null ) && ( parameter.getName() != null ) )
		{
			if ( parameters == null )
				parameters = new HashMap<String, IRulesetParameter>();

			parameters.put( parameter.getName(), parameter );
		}
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate( Date createdDate )
	{
		this.createdDate = createdDate;
	}

	public Properties getProperties()
	{
		return properties;
	}

	public void setProperties( Properties properties )
	{
		this.properties = properties;
	}

	public String getRuleFlow()
	{
		return ruleFlow;
	}

	public String getRulesContent()
	{
		return rulesContent;
	}

	public void setRuleFlow( String ruleFlow )
	{
		this.ruleFlow = ruleFlow;
	}

	public void setRulesContent( String rulesContent )
	{
		this.rulesContent = rulesContent;
	}
}
