package com.enterprisehorizons.util;

import java.io.StringReader;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

import com.enterprisehorizons.exception.EHRuntimeException;

/**
 * XML helpers over JDOM; XPath expressions are evaluated from the given element, so absolute paths
 * reach its whole document.
 */
public class XMLUtils
{
	/**
	 * Parses the XML text and returns its root element.
	 */
	public static Element getRootNode( String xml, boolean ignoreWhitespace )
	{
		try
		{
			SAXBuilder builder = new SAXBuilder();
			builder.setIgnoringBoundaryWhitespace( ignoreWhitespace );
			return builder.build( new StringReader( xml ) ).getRootElement();
		}
		catch ( Exception e )
		{
			throw new EHRuntimeException( "Error [" + e.getLocalizedMessage() + "] while parsing the XML", e );
		}
	}

	/**
	 * @return the nodes the expression selects.
	 */
	public static List evaluate( Element context, String expression )
	{
		try
		{
			return XPath.newInstance( expression ).selectNodes( context );
		}
		catch ( Exception e )
		{
			throw new EHRuntimeException( "Error evaluating [" + expression + "]", e );
		}
	}

	/**
	 * @return the first node the expression selects, or null.
	 */
	public static Object evaluateSingleNode( Element context, String expression )
	{
		try
		{
			return XPath.newInstance( expression ).selectSingleNode( context );
		}
		catch ( Exception e )
		{
			throw new EHRuntimeException( "Error evaluating [" + expression + "]", e );
		}
	}

	/**
	 * @return the text of the first element the expression selects, or null.
	 */
	public static String getTextValue( Element context, String expression )
	{
		Object node = evaluateSingleNode( context, expression );
		return node instanceof Element ? ( (Element) node ).getText() : null;
	}
}
