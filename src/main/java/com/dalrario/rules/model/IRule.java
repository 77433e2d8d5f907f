/*
 * Declares the accessors of a single rule: identity, text body, package, priority, creation date
 * and two separate double values, version and current version. BaseRuleset keys its rules by
 * getName().
 */
package com.dalrario.rules.model;

import java.util.Date;

public interface IRule
{
	public void setId( int id );

	public int getId();

	public String getName();

	public void setName( String name );

	public void setDescription( String description );

	public String getDescription();

	public void setBody( String body );

	public String getBody();

	public void setCreatedDate( Date date );

	public Date getCreatedDate();

	public void setVersion( double version );

	public double getVersion();

	public void setCurrentVersion( double version );

	public double getCurrentVersion();

	public void setRulePackage( String rulePackage );

	public String getRulePackage();

	public void setPriority( int p );

	public int getPriority();
}
