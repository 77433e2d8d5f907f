/*
 * Declares the contract of a rule application's metadata, implemented by BaseRuleAppMetadata:
 * descriptive fields, a key-value property table, and name-keyed maps of rulesets and parameters.
 * Callers can either replace a whole map through the set methods or work entry by entry through
 * the add, remove, modify and get methods.
 */
package com.dalrario.rules.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public interface IRuleAppMetaData
{
	public String getName();

	public void setName( String name );

	public String getDescription();

	public void setDescription( String description );

	public String getDisplayName();

	public void setDisplayName( String displayName );

	public Date getCreatedDate();

	public void setCreatedDate( Date createdDate );

	public Properties getProperties();

	public void setProperties( Properties properties );

	public void addProperty( String key, String value );

	public String getProperty( String key );

	public HashMap<String, IRuleset> getRulesets();

	public void setRulesets( HashMap<String, IRuleset> rulesets );

	public void addRuleset( IRuleset ruleset );

	public String getVersion();

	public void setVersion( String version );

	public void removeRuleset( IRuleset ruleset );

	/**
	 * Removes by map key, which matters after modifyRuleset, since there the key may differ from
	 * the ruleset's own name.
	 */
	public void removeRuleset( String name );

	public void modifyRuleset( String name, IRuleset rulesetObj );

	public IRuleset getRuleset( String name );

	public HashMap<String, IRulesetParameter> getAllParameters();

	public void setAllParameters( HashMap<String, IRulesetParameter> parameters );

	public void setParameter( IRulesetParameter parameter );

	public IRulesetParameter getParameter( String name );
}
