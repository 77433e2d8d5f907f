/*
 * Holds the descriptive fields of a rule application together with a Properties table and two
 * maps, rulesets and parameters, keyed by name. Each collection is created lazily by its add or
 * set-one method, so every getter returns null until something has been added or a whole
 * collection has been set. The whole-collection setters store the caller's object itself, so later
 * changes made through either reference are seen by both.
 */
package com.dalrario.rules.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class BaseRuleAppMetadata implements IRuleAppMetaData
{
	private String name;
	private String description;
	private String displayName;
	private String version;
	private Properties properties;
	private HashMap<String, IRuleset> rulesets;
	private Date createdDate;
	private HashMap<String, IRulesetParameter> parameters;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(Date createdDate)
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

	/**
	 * Creates the table on first use; Properties extends Hashtable, so a null key or value makes
	 * put throw NullPointerException.
	 */
	public void addProperty( String key, String value )
	{
		if ( properties == null )
			properties = new Properties();

		properties.put( key, value );
	}

	/**
	 * Returns null both when no table exists yet and when the key is absent.
	 */
	public String getProperty( String key )
	{
		String value = null;

		if ( ( properties != null ) && ( properties.containsKey( key ) ) )
			value = properties.getProperty( key );

		return value;
	}

	public HashMap<String, IRuleset> getRulesets()
	{
		return rulesets;
	}

	public void setRulesets( HashMap<String, IRuleset> rulesets )
	{
		this.rulesets = rulesets;
	}

	/**
	 * Ignores a null ruleset or one whose name is null, and a second ruleset with the same name
	 * replaces the first. The key is the name at insertion time, so renaming the ruleset
	 * afterwards leaves it under its old key.
	 */
	public void addRuleset( IRuleset ruleset )
	{
		if ( ( ruleset != null ) && ( ruleset.getName() != null ) )
		{
			if ( rulesets == null )
				rulesets = new HashMap<String, IRuleset>();

			rulesets.put( ruleset.getName(), ruleset );
		}
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion( String version )
	{
		this.version = version;
	}

	public void removeRuleset( IRuleset ruleset )
	{
		if ( ruleset != null )
			this.removeRuleset( ruleset.getName() );
	}

	public void removeRuleset( String rulesetName )
	{
		if ( ( rulesetName != null ) && ( rulesets != null ) && ( rulesets.containsKey( rulesetName ) ) )
			rulesets.remove( rulesetName );
	}

	/**
	 * Only replaces an existing entry and ignores unknown names. The object is stored under
	 * rulesetName, not under its own name: modifyRuleset("A", r) with r named "B" leaves
	 * getRuleset("B") returning null.
	 */
	public void modifyRuleset( String rulesetName, IRuleset rulesetObj )
	{
		if ( ( rulesetName != null ) && ( rulesetObj != null ) && ( rulesets != null )
				&& ( rulesets.containsKey( rulesetName ) ) )
			rulesets.put( rulesetName, rulesetObj );
	}

	public IRuleset getRuleset( String name )
	{
		IRuleset ruleset = null;

		if ( ( name != null ) && ( rulesets != null ) && ( rulesets.containsKey( name ) ) )
			ruleset = rulesets.get( name );

		return ruleset;
	}

	public HashMap<String, IRulesetParameter> getAllParameters()
	{
		return parameters;
	}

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

	public void setParameter( IRulesetParameter parameter )
	{
		if ( ( parameter != null ) && ( parameter.getName() != null ) )
		{
			if ( parameters == null )
				parameters = new HashMap<String, IRulesetParameter>();

			parameters.put( parameter.getName(), parameter );
		}
	}
}
