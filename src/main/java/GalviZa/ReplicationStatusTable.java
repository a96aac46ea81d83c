package GalviZa;

import java.sql.Types;

/**
 * <p>
 *  Represents a status table associated with a replication.
 * </p>
 */
@SuppressWarnings("WeakerAccess")
class ReplicationStatusTable extends StatusTableBase
{
	// ================================================
	// Constants
	// ================================================

	/**
	 * <p>
	 *  Ordinal positions of the status table columns.
	 * </p>
	 */
	private static final int LAST_MOD_TIME     = 2;
	/**
	 * Positions are 1-based like OrdinalPosition in COLUMNS. getValue subtracts 1 to index the row
	 * values, so these must stay in step with COLUMNS.
	 */
	private static final int LAST_RUN_TIME     = 3;
	private static final int STATUS            = 4;
	private static final int INFO              = 5;

	/**
	 * <p>
	 *  Default columns for the replication status table.
	 * </p>
	 */
	private static ColumnMeta[] COLUMNS = new ColumnMeta[]
	{
		new ColumnMeta(
		/* OrdinalPosition    */ 1,
		/* TableCatalog       */ "",
		/* TableSchema        */ "",
		/* TableName          */ "",
		/* LiteralName        */ "",
		/* Name               */ "TableName",
		/* LitXmlMappingMode  */ null,
		/* DataType           */ Types.VARCHAR,
		/* Size               */ 250,
		/* Scale              */ -1,
		/* Precision          */ -1,
		/* IsAutoIncrement    */ false,
		/* IsCaseSensitive    */ false,
		/* IsCurrency         */ false,
		/* IsNullable         */ true,
		/* IsSigned           */ true,
		/* IsKey              */ false,
		/* IsUnique           */ false,
		/* BaseCatalogName    */ null,
		/* BaseSchemaName     */ null,
		/* BaseTableName      */ null),
		new ColumnMeta(
		/* OrdinalPosition    */ 2,
		/* TableCatalog       */ "",
		/* TableSchema        */ "",
		/* TableName          */ "",
		/* LiteralName        */ "",
		/* Name               */ "LastModTime",
		/* LitXmlMappingMode  */ null,
		/* DataType           */ Types.TIMESTAMP,
		/* Size               */ 20,
		/* Scale              */ -1,
		/* Precision          */ -1,
		/* IsAutoIncrement    */ false,
		/* IsCaseSensitive    */ false,
		/* IsCurrency         */ false,
		/* IsNullable         */ true,
		/* IsSigned           */ true,
		/* IsKey              */ false,
		/* IsUnique           */ false,
		/* BaseCatalogName    */ null,
		/* BaseSchemaName     */ null,
		/* BaseTableName      */ null),
		new ColumnMeta(
		/* OrdinalPosition    */ 3,
		/* TableCatalog       */ "",
		/* TableSchema        */ "",
		/* TableName          */ "",
		/* LiteralName        */ "",
		/* Name               */ "LastRunTime",
		/* LitXmlMappingMode  */ null,
		/* DataType           */ Types.TIMESTAMP,
		/* Size               */ 20,
		/* Scale              */ -1,
		/* Precision          */ -1,
		/* IsAutoIncrement    */ false,
		/* IsCaseSensitive    */ false,
		/* IsCurrency         */ false,
		/* IsNullable         */ true,
		/* IsSigned           */ true,
		/* IsKey              */ false,
		/* IsUnique           */ false,
		/* BaseCatalogName    */ null,
		/* BaseSchemaName     */ null,
		/* BaseTableName      */ null),
		new ColumnMeta(
		/* OrdinalPosition    */ 4,
		/* TableCatalog       */ "",
		/* TableSchema        */ "",
		/* TableName          */ "",
		/* LiteralName        */ "",
		/* Name               */ "Status",
		/* LitXmlMappingMode  */ null,
		/* DataType           */ Types.VARCHAR,
		/* Size               */ 1,
		/* Scale              */ -1,
		/* Precision          */ -1,
		/* IsAutoIncrement    */ false,
		/* IsCaseSensitive    */ false,
		/* IsCurrency         */ false,
		/* IsNullable         */ true,
		/* IsSigned           */ true,
		/* IsKey              */ false,
		/* IsUnique           */ false,
		/* BaseCatalogName    */ null,
		/* BaseSchemaName     */ null,
		/* BaseTableName      */ null),
		new ColumnMeta(
		/* OrdinalPosition    */ 5,
		/* TableCatalog       */ "",
		/* TableSchema        */ "",
		/* TableName          */ "",
		/* LiteralName        */ "",
		/* Name               */ "Info",
		/* LitXmlMappingMode  */ null,
		/* DataType           */ Types.VARCHAR,
		/* Size               */ 4000,
		/* Scale              */ -1,
		/* Precision          */ -1,
		/* IsAutoIncrement    */ false,
		/* IsCaseSensitive    */ false,
		/* IsCurrency         */ false,
		/* IsNullable         */ true,
		/* IsSigned           */ true,
		/* IsKey              */ false,
		/* IsUnique           */ false,
		/* BaseCatalogName    */ null,
		/* BaseSchemaName     */ null,
		/* BaseTableName      */ null)
	};

	// ================================================
	// Private instance members
	// ================================================

	private DbSession       session;
	/**
	 * These fields are set only by create(). An instance built by the implicit constructor has
	 * them all null.
	 */
	private DbConnection    connection;
	private ConstraintRef   table;
	private QueryExecutor   executor;

	// ================================================
	// Public methods
	// ================================================

	/**
	 * <p>
	 *  Returns a value that indicates whether the current session
	 *  supports this status table.
	 * </p>
	 *
	 * @return true if the status table is supported.
	 */
	@Override
	public boolean isSupported()
	{
		// Supported only when the current registry entry is itself a ReplicationStatusTable.
		return (StatusTables.current() instanceof ReplicationStatusTable);
	} // isSupported

	/**
	 * <p>
	 *  Returns a value that indicates whether the specified
	 *  columns matches the status table.
	 * </p>
	 *
	 * @param columns The columns to compare against that of
	 *                the status table.
	 *
	 * @return true if the columns match the table columns.
	 */
	@Override
	public boolean matchesColumns(ColumnMeta[] columns)
	{
		// Compares against the fixed five-column layout in COLUMNS.
		return columnsEqual(COLUMNS, columns);
	} // matchesColumns

	/**
	 * <p>
	 *  Creates a new instance of the status table implementation.
	 * </p>
	 *
	 * @param session    The session active when the table is created.
	 * @param connection The connection used to query the status table.
	 * @param table      The table for which the status is reported.
	 * @param executor   The executor used for data retrieval.
	 *
	 * @return A new instance of the status table.
	 */
	@Override
	public StatusTableBase create(DbSession session, DbConnection connection, ConstraintRef table, QueryExecutor executor)
	{

		// Initialize
		ReplicationStatusTable instance = new ReplicationStatusTable();
		// create works as a factory. The receiver is left unchanged, and only the new instance
		// gets these dependencies.
		instance.session = session;
		instance.connection = connection;
		instance.table = table;
		instance.executor = executor;

		// Return instance
		return instance;

	} // create

	/**
	 * <p>
	 *  Creates the table used to report status information.
	 * </p>
	 *
	 * @throws Exception An error ocurred while setting up
	 *                   the table.
	 */
	@Override
	public void createTable()
	 throws Exception
	{
		TableHelper.create(connection, table, false);
	} // createTable

	/**
	 * <p>
	 *  Returns status information for the specified query context.
	 * </p>
	 *
	 * @param context The query context for which status is reported.
	 * @param catalog The catalog of the table for which status is reported.
	 * @param table   The table for which status is reported.
	 *
	 * @return The status row, or null if none was found.
	 *
	 * @throws Exception An error ocurred while executing the query.
	 */
	@Override
	public StatusResult query(QueryContext context, String catalog, String table)
	 throws Exception
	{

		// Initialize
		StatusResult result = null;

		// Build query
		String sql = ErrorFactory.format("SELECT {0} FROM {1} WHERE TableName = @p1",
		 new String[]{columnList(COLUMNS), this.table.getQualifiedName()});

		// Build parameters
		ParameterList parameters = new ParameterList();
		parameters.add(new Parameter("@p1", Types.VARCHAR, table));

		// Get row from status table
		Object[] row = queryRow(connection, sql, parameters);

		// If a row was found, convert to result item
		if (row != null)
		{

			// The result keeps its owner and context, so getValue can later read session-derived
			// names and the query from them.
			result = new StatusResult(COLUMNS, row);
			result.setOwner(this);
			result.setContext(context);

		} // if

		// Return result
		return result;

	} // query

	/**
	 * <p>
	 *  Returns the value of the specified field in the
	 *  specified status result.
	 * </p>
	 *
	 * @param field  The name of the field to obtain.
	 * @param result The result used as data source.
	 *
	 * @return The value of the specified field.
	 *
	 * @throws Exception The field is unknown.
	 */
	@Override
	public Object getValue(String field, StatusResult result)
	 throws Exception
	{

		// Initialize
		Object value = null;

		// Get attribute
		if (field.equals("_id"))
		{

			// _id is rebuilt from replicate id, source and destination on each call; it is never
			// read from the stored row.
			String source = ReplicationNames.getSource(session);
			String destination = ReplicationNames.getDestination(session);
			String replicateId = ReplicationNames.getReplicateId(result.getContext());
			value = ReplicationNames.buildId(replicateId, source, destination);

		} // if
		else if (field.equals("ReplicateId"))
		{
			value = ReplicationNames.getReplicateId(result.getContext());
		} // else if
		else if (field.equals("Source"))
		{
			value = ReplicationNames.getSource(session);
		} // else if
		else if (field.equals("Destination"))
		{
			value = ReplicationNames.getDestination(session);
		} // else if
		else if (field.equals("Query"))
		{
			// Serialized from a clone of the context with an empty clause list. The clause list is
			// replaced on the clone only.
			value = serializeQuery(result.getContext());
		} // else if
		else if (field.equals("LastModTime"))
		{
			// Row values are 0-based, so each ordinal position is reduced by 1.
			value = result.values[LAST_MOD_TIME - 1];
		} // else if
		else if (field.equals("LastRunTime"))
		{
			value = result.values[LAST_RUN_TIME - 1];
		} // else if
		else if (field.equals("Status"))
		{
			value = result.values[STATUS - 1];
		} // else if
		else if (field.equals("Info"))
		{
			value = result.values[INFO - 1];
		} // else if
		else if (field.equals("AffectedRows"))
		{
			// The cast expects the Info value to be a String or null.
			value = parseAffectedRows((String)result.values[INFO - 1]);
		} // else if
		else if (field.equals("Other"))
		{
			// Other is always null.
			value = null;
		} // else if
		else
		{
			// Any field name not listed above raises an exception.
			throw new Exception("Unknown status table field.");
		} // else

		// Return value
		return value;

	} // getValue

	// ================================================
	// Private helper methods
	// ================================================

	/**
	 * <p>
	 *  Parses the number of affected rows from the info value
	 *  in the replication status table.
	 * </p>
	 *
	 * @param info The info value to process.
	 *
	 * @return The number of affected rows.
	 *
	 * @throws Exception The info value could not be parsed.
	 */
	private static int parseAffectedRows(String info)
	 throws Exception
	{

		// Initialize
		int    affectedRows = 0;
		// The label is matched case-sensitively, including its trailing space.
		String pattern      = "Records affected: ";

		// Check for 'records affected' label, which contains affected rows
		if (info != null)
		{

			int index = info.indexOf(pattern);
			if (index > -1)
			{
				// The text after the label is parsed with 0 as the fallback; for example, "Records
				// affected: 42" gives 42. A null info value or a missing label also gives 0.
				affectedRows =
				 StringUtils.parseInt(info.substring(index + pattern.length()), 0);
			} // if

		} // if

		// Return
		return affectedRows;

	} // parseAffectedRows

	/**
	 * <p>
	 *  Serializes the query in the specified context,
	 *  without any clauses.
	 * </p>
	 *
	 * @param context The query context to serialize.
	 *
	 * @return The serialized query.
	 *
	 * @throws Exception An error ocurred during serialization.
	 */
	private static String serializeQuery(QueryContext context)
	 throws Exception
	{

		// Clone query context
		QueryContext clone = (QueryContext)context.clone();

		// Clear all clauses
		clone.setClauses(new ClauseList());

		// Serialize and encode the query
		return ReplicationNames.encode(ReplicationNames.serialize(clone));

	} // serializeQuery
}
