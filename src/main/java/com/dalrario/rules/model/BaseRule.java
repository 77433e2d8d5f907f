/*
 * Mutable bean behind IRule that holds one rule's identity, text, package, priority and version
 * data. Each getter returns the field as last set, with no checks. Until a setter runs, the
 * numbers are 0 and the object fields are null.
 */
package com.dalrario.rules.model;

import java.util.Date;

/**
 * Plain rule bean.
 */
public class BaseRule implements IRule
{
	private int id;
	private String name;
	private String description;
	private String body;
	private Date createdDate;
	/**
	 * Versions are doubles, so a value written as 1.10 reads back as 1.1, and two versions can
	 * only be compared numerically.
	 */
	private double version;
	private double currentVersion;
	private String rulePackage;
	/**
	 * Left unset, priority is 0, the int default.
	 */
	private int priority;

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

	public String getBody()
	{
		return body;
	}

	public void setBody( String body )
	{
		this.body = body;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate( Date createdDate )
	{
		this.createdDate = createdDate;
	}

	public double getVersion()
	{
		return version;
	}

	public void setVersion( double version )
	{
		this.version = version;
	}

	public double getCurrentVersion()
	{
		return currentVersion;
	}

	public void setCurrentVersion( double currentVersion )
	{
		this.currentVersion = currentVersion;
	}

	public String getRulePackage()
	{
		return rulePackage;
	}

	public void setRulePackage( String rulePackage )
	{
		this.rulePackage = rulePackage;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority( int priority )
	{
		this.priority = priority;
	}
}
