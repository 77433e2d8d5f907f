/*
 * Declares a named parameter with string value, type and content plus two integer fields, kind and
 * modifier; both map holders key parameters by getName().
 */
package com.dalrario.rules.model;

public interface IRulesetParameter
{
	public String getName();

	public void setName( String name );

	public String getValue();

	public void setValue( String value );

	public String getType();

	public void setType( String type );

	public int getKind();

	public void setKind( int kind );

	public int getModifier();

	public void setModifier( int modifier );

	public void setContent( String content );

	public String getContent();
}
