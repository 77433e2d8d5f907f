package com.dalrario.rules.rts;

import com.enterprisehorizons.exception.EHRuntimeException;
import com.enterprisehorizons.util.ArrayUtils;
import com.enterprisehorizons.util.Logger;
import com.enterprisehorizons.util.StringUtils;
import com.enterprisehorizons.util.XMLUtils;

import ilog.rules.teamserver.brm.IlrBaseline;
import ilog.rules.teamserver.brm.IlrDecisionTable;
import ilog.rules.teamserver.brm.IlrDefinition;
import ilog.rules.teamserver.brm.IlrRuleProject;
import ilog.rules.teamserver.client.IlrRemoteSessionFactory;
import ilog.rules.teamserver.model.IlrConnectException;
import ilog.rules.teamserver.model.IlrDefaultSearchCriteria;
import ilog.rules.teamserver.model.IlrElementHandle;
import ilog.rules.teamserver.model.IlrSession;
import ilog.rules.teamserver.model.IlrSessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * 
 * Class to provide utility methods for accessing decision table information using RTS API's 
 * 
 */
public class DecisionTableHelper
{
	/**
	 * XPath expressions and attribute names that follow the layout of the decision table XML body.
	 */
	private static final String EXPRESSION_ROOT_CONTENTS = "/DT/Body/Contents";
	private static final String EXPRESSION_CONDITION = "./Partition/Condition";
	private static final String EXPRESSION_ACTIONSET = "./ActionSet";
	private static final String EXPRESSION_ACTION = "./Action";
	private static final String EXPRESSION_PARAM = "./Expression/Param";
	private static final String ATTRIBUTE_DEFID = "DefId";
	private static final String EXPRESSION_ATTRIBUTE_DEFINITIONS = "/DT/Resources//Data";
	private static final String ATTRIBUTE_NAME = "Name";
	private String rtsURL;
	private String rtsUserId;
	private String rtsPassword;
	private String rtsDatasource;
	private String baseLineProject;
	/**
	 * Definitions whose name contains this text are renamed to the part inside parentheses; null
	 * disables all definitions.
	 */
	private String headerIdentifier = HEADER_IDENTFIER;
	private boolean isTrimQuotes = true;

	/**
	 * Default text identifying header definitions in the decision table resources.
	 */
	public final static String HEADER_IDENTFIER = "HeaderText";

	/**
	 * Connection settings must be set before any table is read, since every read opens its own
	 * session.
	 */
	public DecisionTableHelper()
	{
	}

	public DecisionTableHelper( String rtsURL, String rtsUserId, String rtsPassword, String rtsDatasource )
	{
		this();
		setRtsURL( rtsURL );
		setRtsUserId( rtsUserId );
		setRtsPassword( rtsPassword );
		setRtsDatasource( rtsDatasource );
	}

	/**
	 * @return the baseLineProject
	 */
	public String getBaseLineProject()
	{
		return baseLineProject;
	}

	/**
	 * @param baseLineProject
	 *            the baseLineProject to set
	 */
	public void setBaseLineProject( String baseLineProject )
	{
		this.baseLineProject = baseLineProject;
	}

	/**
	 * @return the headerIdentifier
	 */
	public String getHeaderIdentifier()
	{
		return headerIdentifier;
	}

	/**
	 * @param headerIdentifier
	 *            the headerIdentifier to set
	 */
	public void setHeaderIdentifier( String headerIdentifier )
	{
		this.headerIdentifier = headerIdentifier;
	}

	/**
	 * @return the isTrimQuotes
	 */
	public boolean isTrimQuotes()
	{
		return isTrimQuotes;
	}

	/**
	 * @param isTrimQuotes
	 *            the isTrimQuotes to set
	 */
	public void setTrimQuotes( boolean isTrimQuotes )
	{
		this.isTrimQuotes = isTrimQuotes;
	}

	/**
	 * Creates and returns the session by using the necessary information.
	 * 
	 * @return RTS session.
	 */
	private IlrSession createSession() throws IlrConnectException
	{
		IlrSession session = null;

		IlrRemoteSessionFactory remoteSessionFactory = new IlrRemoteSessionFactory();
		remoteSessionFactory.connect( getRtsUserId(), getRtsPassword(), getRtsURL(), getRtsDatasource() );

		session = remoteSessionFactory.getSession();

		try
		{
			// Without a project name the session is returned on its default baseline with just a
			// warning.
			if ( ( session != null ) && ( baseLineProject != null ) )
			{
				IlrRuleProject project = IlrSessionHelper.getProjectNamed( session, baseLineProject );
				if ( project != null )
				{
					// Use the project's current baseline as the working baseline of the session.
					IlrBaseline baseline = IlrSessionHelper.getCurrentBaseline( session, project );
					if ( baseline != null )
						session.setWorkingBaseline( baseline );
					else
						Logger.error( "baseline not found for [" + baseLineProject + "]",
								DecisionTableHelper.class );
				}
				else
				{
					Logger.error( "Not able ot find the baseline rule project for [" + baseLineProject + "]",
							DecisionTableHelper.class );
				}
			}
			else
			{
				Logger.warn( "No baseline project was set", DecisionTableHelper.class );
			}
		}
		catch ( Throwable t )
		{
			Logger.error( "Error [" + t.getLocalizedMessage()
					+ "] has occurred while setting the baseline for the project = [" + baseLineProject + "]",
					DecisionTableHelper.class, t );
		}

		return session;
	}

	/**
	 * Gets the decision table using the given name from RTS.
	 * 
	 * @param decisionTableName
	 *            name of the table that is to be loaded from RTS.
	 * @return Instance representing the decision table.
	 */
	public DecisionTable getDecisionTable( String decisionTableName )
	{
		// Check for null value.
		if ( !StringUtils.isNull( decisionTableName ) )
		{
			DecisionTable[] decisionTables = getDecisionTables( new String[]
			{ decisionTableName } );
			return ( decisionTables != null && decisionTables.length > 0 ? decisionTables[0] : null );
		}
		return null;
	}

	/**
	 * Gets all the decision table.<br>
	 * <b>Note: Using this method will load all the decision table that is available in RTS.</b>
	 * 
	 * @see #getDecisionTables(String[])
	 * @return Instance representing the decision tables.
	 */
	public DecisionTable[] getAllDecisionTables()
	{
		// A null filter means no table is skipped.
		return getDecisionTables( null );
	}

	/**
	 * Gets the decision tables by using the given name(s) from RTS.
	 * 
	 * @param names
	 *            List of names of the table that is to be loaded from RTS; all tables if null.
	 * @return Instance representing the decision tables.
	 */
	public DecisionTable[] getDecisionTables( String[] names )
	{
		IlrSession session = null;
		List<DecisionTable> dTables = new ArrayList<DecisionTable>();
		try
		{
			// Create and initialize the session.
			session = createSession();

			// Create the search criteria for the decision table element type.
			IlrDefaultSearchCriteria search = new IlrDefaultSearchCriteria( session.getBrmPackage()
					.getDecisionTable() );

			// Holds the decision table.
			IlrDecisionTable decisionTable = null;

			// Holds the list of decision table.
			List<IlrElementHandle> decisionTables = session.findElements( search );

			// Handles that are not decision tables are skipped.
			for ( IlrElementHandle iDecisionTable : decisionTables )
			{
				if ( iDecisionTable instanceof IlrDecisionTable )
				{
					decisionTable = (IlrDecisionTable) iDecisionTable;
					// Get the main content of the rule.
					IlrDefinition defintion = decisionTable.getDefinition();

					// Skip the tables that were not requested.
					if ( ( names != null ) && ( !ArrayUtils.contains( names, decisionTable.getName() ) ) )
						continue;

					// create a decision table instance and add partitions for it.
					DecisionTable decTable = new DecisionTable( decisionTable.getName() );

					// The definition body is the table's XML; definitions must be read first,
					// because partitions replace DefId values with those names.
					Element rootElement = XMLUtils.getRootNode( defintion.getBody(), true );

					Map<String, String> definitions = getDefinitionsMap( rootElement );

					Element contentsElement = (Element) XMLUtils.evaluateSingleNode( rootElement,
							EXPRESSION_ROOT_CONTENTS );

					Map<String, Partition> partitions = getPartitionsMap( contentsElement, definitions );
					decTable.addPartitions( partitions );
					dTables.add( decTable );
				}
			}
		}
		catch ( Throwable t )
		{
			// The names are in the message so the failing request can be traced; for
			// getAllDecisionTables they are null.
			throw new EHRuntimeException( "Error [" + t.getLocalizedMessage()
					+ "] occurred while reading the decision table [" + StringUtils.tokenize( names ) + "]", t );
		}
		finally
		{
			if ( session != null )
				session.close();
		}
		return dTables.toArray( new DecisionTable[dTables.size()] );
	}

	/**
	 * Reads the data definitions of the decision table resources.
	 * 
	 * @param dataDefinitionsElement
	 *            root element of the decision table definition.
	 * @return Map of definition name to definition text.
	 */
	private Map<String, String> getDefinitionsMap( Element dataDefinitionsElement )
	{
		// read the attributes.
		List<Element> attributeDefinitions = XMLUtils.evaluate( dataDefinitionsElement,
				EXPRESSION_ATTRIBUTE_DEFINITIONS );
		Element attributeDefinition = null;
		String attributeName = null;
		int total = 0;
		int headerIdentifierIndex = 0;
		int index = 0;
		Map<String, String> definitions = new HashMap<String, String>();

		total = ( attributeDefinitions == null ? 0 : attributeDefinitions.size() );
		for ( index = 0; index < total; index++ )
		{
			attributeDefinition = attributeDefinitions.get( index );
			attributeName = attributeDefinition.getAttributeValue( ATTRIBUTE_NAME );
			if ( headerIdentifier != null )
			{
				// A Name without a Name attribute makes this throw NullPointerException, which
				// aborts the whole read.
				headerIdentifierIndex = attributeName.indexOf( headerIdentifier );

				// Only a match after position 0 renames; a name that starts with the identifier is
				// kept whole.
				if ( headerIdentifierIndex > 0 )
				{
					// Use the text between the parentheses as the name.
					int startTokenIndex = attributeName.indexOf( '(' );
					int endTokenIndex = attributeName.indexOf( ')' );

					// Both parentheses must be present; the first '(' and the first ')' are used,
					// so ")(" order would throw.
					if ( ( startTokenIndex >= 0 ) && ( endTokenIndex >= 0 ) )
					{
						attributeName = attributeName.substring( startTokenIndex + 1, endTokenIndex );
					}
				}
				// Every Data element is stored, renamed or not; duplicate names keep the last
				// text.
				definitions.put( attributeName, attributeDefinition.getText() );
			}
		}
		return definitions;
	}

	/**
	 * Reads the partitions, recursively, from the conditions below the given element.
	 * 
	 * @param contentsElement
	 *            element holding the partitions.
	 * @param definitions
	 *            definition id to name mapping.
	 * @return Map of partition name to partition.
	 */
	private Map<String, Partition> getPartitionsMap( Element contentsElement, Map<String, String> definitions )
	{
		Map<String, Partition> config = new HashMap<String, Partition>();

		// Get all the conditions.
		List<Element> conditionsList = XMLUtils.evaluate( contentsElement, EXPRESSION_CONDITION );
		int totalConditions = ( conditionsList == null ? 0 : conditionsList.size() );

		// Initialize loop counters and temporary variables.
		String[] names = null;
		Partition partition = null;
		Element actionsSet = null;
		String actionName = null;
		Element actionElem = null;
		int totalAttributes = 0;

		// index variables for loop control.
		int conditionIndex = 0;
		int attributeIndex = 0;
		int valueNametotalChild = 0;
		int index = 0;

		// Iterate on the conditions.
		for ( conditionIndex = 0; conditionIndex < totalConditions; conditionIndex++ )
		{
			// Read each and every condition and partition from the condition.
			// note: condition and partition name has 1:1 mapping.
			Element condition = conditionsList.get( conditionIndex );

			// Get the tokens from the condition
			names = StringUtils.split( getExpressionValue( condition ) );
			// An empty expression splits to no tokens, so such a condition adds no partition.
			valueNametotalChild = ( names == null ? 0 : names.length );

			for ( attributeIndex = 0; attributeIndex < valueNametotalChild; attributeIndex++ )
			{
				// Create a new partition instance with given name and type.
				partition = new Partition();

				// Braces are stripped only when the expression holds several tokens, e.g. "{A"
				// "B}" become "A" and "B"; a single "{A}" keeps its braces.
				if ( valueNametotalChild > 1 )
				{
					// remove the indicators if present
					names[attributeIndex] = names[attributeIndex].replace( "{", "" );
					names[attributeIndex] = names[attributeIndex].replace( "}", "" );
				}

				// if the user has set the trim quotes to true then let it trim the quotes.
				if ( isTrimQuotes )
				{
					names[attributeIndex] = names[attributeIndex].replace( "\"", "" );
				}
				// Set the partition name from the expression parameter.
				partition.setName( names[attributeIndex] );

				// Set the condition type from the definitions.
				String condDefId = ( (Element) condition.getParent() ).getAttributeValue( ATTRIBUTE_DEFID );
				// The DefId is turned into its definition text when known; otherwise the raw DefId
				// is kept as the type.
				if ( ( definitions != null ) && ( definitions.containsKey( condDefId ) ) )
				{
					condDefId = definitions.get( condDefId );
				}
				partition.setType( condDefId );

				// Partition names must be unique per level; a later token with the same name
				// replaces the earlier partition.
				config.put( partition.getName(), partition );

				// Actions within condition.
				actionsSet = (Element) XMLUtils.evaluateSingleNode( condition, EXPRESSION_ACTIONSET );

				if ( actionsSet == null )
				{
					// there is no action set within the condition.
					// so there would be a condition within the partition.
					partition.addPartitions( getPartitionsMap( condition, definitions ) );
				}
				else
				{
					// Read all the actions and set into the data of the partition.
					List<Element> actions = XMLUtils.evaluate( actionsSet, EXPRESSION_ACTION );

					// Get the action name and property value and set into the partition data.
					int totalValues = actions == null ? 0 : actions.size();
					for ( index = 0; index < totalValues; index++ )
					{
						// Read the action definition id and values from the expression parameter and set the
						// properties on the partition.
						actionElem = actions.get( index );

						actionName = actionElem.getAttributeValue( ATTRIBUTE_DEFID );

						// Action DefIds are resolved the same way as condition types; unresolved
						// ones are stored under the raw id.
						if ( ( definitions != null ) && ( definitions.containsKey( actionName ) ) )
						{
							actionName = definitions.get( actionName );
						}

						partition.addData( actionName, getExpressionValue( actionElem ) );
					}
				}
			}
		}
		return config;
	}

	/**
	 * Gets the expression value. Removes any PRE or POST spaces and line feeds if present.
	 * 
	 * @param condition
	 *            Element from where the parameter value should be read.
	 * @return Expression parameter value.
	 */
	private String getExpressionValue( Element condition )
	{
		// Get the expression parameter
		String valueName = XMLUtils.getTextValue( condition, EXPRESSION_PARAM );
		// Trim the spaces and assign default empty if the value is null.
		return ( valueName == null ? "" : valueName.trim() );
	}

	/**
	 * Gets the rtsURL.<br>
	 * RTS server URL is something like: http://rtsMachineName:portNumber/teamserver.
	 * 
	 * @return the rtsURL.
	 */
	public String getRtsURL()
	{
		return rtsURL;
	}

	/**
	 * Sets the rtsURL.<br>
	 * RTS server URL is something like: http://rtsMachineName:portNumber/teamserver.
	 * 
	 * @param rtsURL
	 *            the rtsURL to set.
	 */
	public void setRtsURL( String rtsURL )
	{
		this.rtsURL = rtsURL;
	}

	/**
	 * @return the rtsUserId
	 */
	public String getRtsUserId()
	{
		return rtsUserId;
	}

	/**
	 * @param rtsUserId
	 *            the rtsUserId to set
	 */
	public void setRtsUserId( String rtsUserId )
	{
		this.rtsUserId = rtsUserId;
	}

	/**
	 * @return the rtsPassword
	 */
	public String getRtsPassword()
	{
		return rtsPassword;
	}

	/**
	 * @param rtsPassword
	 *            the rtsPassword to set
	 */
	public void setRtsPassword( String rtsPassword )
	{
		this.rtsPassword = rtsPassword;
	}

	/**
	 * @return the rtsDatasource
	 */
	public String getRtsDatasource()
	{
		return rtsDatasource;
	}

	/**
	 * @param rtsDatasource
	 *            the rtsDatasource to set
	 */
	public void setRtsDatasource( String rtsDatasource )
	{
		this.rtsDatasource = rtsDatasource;
	}

	/**
	 * Manual check that reads one table and then all tables from a local server.
	 */
	public static void main( String[] args )
	{
		DecisionTableHelper helper = new DecisionTableHelper( "http://localhost:8085/teamserver", "rtsAdmin",
				"<RTS_PASSWORD>", "jdbc/ilogDataSource" );
		DecisionTable decisionTable = helper.getDecisionTable( "Required Operational Zones" );
		System.out.println( decisionTable );

		DecisionTable decisionTables[] = helper.getAllDecisionTables();
		System.out.println( decisionTables.length );
	}

}
