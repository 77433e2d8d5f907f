/*
 * Mutable bean for one ruleset parameter. It holds the name, value, type name and content as text,
 * and kind and modifier as int codes. Getters return each field as set.
 */
package com.dalrario.rules.model;

/**
 * Plain ruleset parameter bean.
 */
public class BaseRulesetParameter implements IRulesetParameter
{
	private String name;
	private String value;
	private String type;
	/**
	 * The metadata tests compare this code with the engine's IlrRulesetParameter constants, such
	 * as INOUT. It is 0 until set.
	 */
	private int kind;
	private int modifier;
	private String content;

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public int getKind()
	{
		return kind;
	}

	public void setKind( int kind )
	{
		this.kind = kind;
	}

	public int getModifier()
	{
		return modifier;
	}

	public void setModifier( int modifier )
	{
		this.modifier = modifier;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}
}
