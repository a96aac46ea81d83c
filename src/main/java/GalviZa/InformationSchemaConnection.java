/*
 * Resolves a select's table: execute returns an empty result when there is no table, passes a
 * table without a schema to a PassThroughConnection built on the current DriverConnection, and
 * otherwise picks a system-table object by name, ignoring case, with customTables as the fallback.
 * The chosen table receives the logger and database name, runs, and has its outcome and timing
 * logged. Column layouts for the system tables come from the SchemaCatalog, so setCatalog must be
 * called before execute or getColumns. Transaction, lifecycle and most metadata methods do nothing
 * or return empty arrays.
 */
package GalviZa;

import java.util.Hashtable;

// Connection that answers INFORMATION_SCHEMA queries from the driver's own
// metadata and hands statements without a schema to a pass-through connection.
class InformationSchemaConnection implements QueryTranslation, DataConnection {

  /**
   * Used only by the User and db tables.
   */
  private final ConnectionSettings settings;
  /**
   * Passed to the system tables that load rows, but not to the empty, character-set or collation
   * tables.
   */
  private final MetadataStore metadataStore;
  /**
   * Keyed by StringUtils.normalizeKey of the table name.
   */
  private final Hashtable<String, CustomSystemTable> customTables;
  /**
   * Set on every executed system table and used as the source in log entries.
   */
  private final String databaseName;
  /**
   * Null until setCatalog is called; getColumns and every system-table branch of execute read it.
   */
  private SchemaCatalog catalog;
  private final QueryLogger logger;
  /**
   * Not final, because setConnection can replace it; createCommand and the pass-through path use
   * whatever value it holds at call time.
   */
  private DriverConnection connection;

  public InformationSchemaConnection(DriverConnection connection, ConnectionSettings settings, MetadataStore metadataStore, Hashtable<String, CustomSystemTable> customTables, String databaseName, QueryLogger logger) {
    this.connection = connection;
    this.settings = settings;
    this.metadataStore = metadataStore;
    this.customTables = customTables;
    this.databaseName = databaseName;
    this.logger = logger;
  }

  public void setCatalog(SchemaCatalog catalog) {
    this.catalog = catalog;
  }

  @Override
  public TranslatedQuery translate(Query query) throws Exception {
    // A fresh translator is created on each call, so no state is carried between translations.
    return new QueryTranslator().translate(query);
  }

  @Override
  public TranslatedQuery translateUnion(Query union) throws Exception {
    return new QueryTranslator().translateUnion(union);
  }

  @Override
  public void setConnection(DriverConnection c) {
    connection = c;
  }

  @Override
  public boolean isOpen() throws Exception { return false; }

  @Override
  public void setAutoCommit(boolean enabled) throws Exception { }

  @Override
  public void commit() throws Exception { }

  @Override
  public void open() throws Exception { }

  @Override
  public void rollbackTo(int savepoint) throws Exception { }

  @Override
  public void rollback() throws Exception { }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception { return new CatalogInfo[0]; }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception { return new SchemaInfo[0]; }

  @Override
  public TableInfo[] getTables(String catalog, String schema, String table, String[] transactionAttributes) throws Exception { return new TableInfo[0]; }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String transactionAttributes) throws Exception { return new ProcedureInfo[0]; }

  @Override
  public IndexInfo[] getIndexes(String catalog, String schema, String table, int flags) throws Exception { return new IndexInfo[0];}

  @Override
  public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception { return new PrimaryKeyInfo[0]; }

  @Override
  public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception { return new ForeignKeyInfo[0]; }

  @Override
  public ColumnInfo[] getColumns(String catalog, String schema, String table, String transactionAttributes) throws Exception {
    // The only metadata lookup here that is not empty; it delegates entirely to the catalog set
    // through setCatalog.
    return this.catalog.getColumns(catalog, schema, table, transactionAttributes);
  }

  @Override
  public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String table) throws Exception { return new ProcedureColumnInfo[0]; }

  @Override
  public Command createCommand(Query command) throws Exception {
    return new QueryCommand(connection, command);
  }
  
  @Override
  public CommandPlan prepare(Command command) throws Exception { return null; }

  @Override
  public QueryResult execute(Command command, QueryParameters parameters, int type) throws Exception {
    Query query = command.getQuery();
    SelectStatement select = query.getSelect();
    
    // No select, or a select without a table, yields a result with zero columns and no rows.
    if (null == select || null == select.getTable())
    {
      // nothing to select from: return an empty result
      return new EmptyTable(new ResultColumn[0]).execute();
    }
    
    if (null == select.getTable().getSchema()) {
      // no schema: hand the statement to a pass-through connection
      PassThroughConnection connection = new PassThroughConnection();
      // The current connection must be a DriverSession for this cast to succeed.
      connection.attach((DriverSession) this.connection);
      connection.setSelect(select);
      connection.setResultMode(1);
      connection.open();
      
      // Returning here skips the system-query logging below, so pass-through statements are not
      // timed or logged by this method.
      return connection.executeQuery(parameters);
    }
    
    SystemTable systemTable = null;
    String sql = null;
    // sql is used only in log messages: it holds the statement's own text when present, otherwise
    // the select rendered in the MySQL dialect.
    if (query.getSelect().getSql() != null) {
      sql = query.getSelect().getSql();
    }
    else {
      SqlDialect dialect = SqlDialect.forName("MySQL");
      sql = dialect.render(query.getSelect());
    }
    // The timer starts before the table is built and loaded, so the logged duration covers loading
    // as well as execution.
    long start = System.currentTimeMillis();
    String tableName = select.getTable().getName();
    // The visitor supplies the schema and table name passed on through setSchema and setTableName,
    // while dispatch below compares the raw tableName.
    TableNameVisitor table = new TableNameVisitor(tableName);
    select.getTable().accept(table);
    String schema = table.getSchema();
    String name = table.getTableName();
    // Each branch builds its columns from the catalog's entry for INFORMATION_SCHEMA and the same
    // table name, so an added branch also needs matching catalog columns.
    if (StringUtils.equalsIgnoreCase("SCHEMATA", tableName)) {
      systemTable = new SchemataTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "SCHEMATA", null)));
      systemTable.setSelect(select);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("TABLES", tableName)) {
      systemTable = new TablesTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "TABLES", null)));
      systemTable.setSchema(schema);
      systemTable.setSelect(select);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("VIEWS", tableName)) {
      systemTable = new ViewsTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "VIEWS", null)));
      systemTable.setSelect(select);
      systemTable.setSchema(schema);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("COLUMNS", tableName)) {
      systemTable = new ColumnsTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "COLUMNS", null)));
      systemTable.setSelect(select);
      systemTable.setSchema(schema);
      systemTable.setTableName(name);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("TRIGGERS", tableName)) {
      // TRIGGERS returns zero rows with its full column layout, as do REFERENTIAL_CONSTRAINTS and
      // the three *_priv tables.
      systemTable = new EmptyTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "TRIGGERS", null)));
    } else if (StringUtils.equalsIgnoreCase("STATISTICS", tableName)) {
      systemTable = new StatisticsTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "STATISTICS", null)));
      systemTable.setSchema(schema);
      systemTable.setTableName(name);
      systemTable.setSelect(select);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("ROUTINES", tableName)) {
      systemTable = new RoutinesTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "ROUTINES", null)));
      systemTable.setSelect(select);
      systemTable.setSchema(schema);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("PARAMETERS", tableName)) {
      systemTable = new ParametersTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "PARAMETERS", null)));
      systemTable.setSelect(select);
      systemTable.setSchema(schema);
      systemTable.setTableName(name);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("REFERENTIAL_CONSTRAINTS", tableName)) {
      systemTable = new EmptyTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "REFERENTIAL_CONSTRAINTS", null)));
    } else if (StringUtils.equalsIgnoreCase("KEY_COLUMN_USAGE", tableName)) {
      systemTable = new KeyColumnUsageTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "KEY_COLUMN_USAGE", null)));
      systemTable.setSelect(select);
      systemTable.setSchema(schema);
      systemTable.setTableName(name);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("TABLE_CONSTRAINTS", tableName)) {
      systemTable = new TableConstraintsTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "TABLE_CONSTRAINTS", null)));
      systemTable.setSchema(schema);
      systemTable.setTableName(name);
      systemTable.setSelect(select);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("User", tableName)) {
      // Unlike db, the User table receives neither the select nor a load call here.
      systemTable = new UserTable(settings, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "User", null)));
    } else if (StringUtils.equalsIgnoreCase("db", tableName)) {
      systemTable = new DbTable(settings, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "db", null)));
      systemTable.setSelect(select);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("tables_priv", tableName)) {
      systemTable = new EmptyTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "tables_priv", null)));
    } else if (StringUtils.equalsIgnoreCase("columns_priv", tableName)) {
      systemTable = new EmptyTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "columns_priv", null)));
    } else if (StringUtils.equalsIgnoreCase("procs_priv", tableName)) {
      systemTable = new EmptyTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "procs_priv", null)));
    } else if (StringUtils.equalsIgnoreCase("proc", tableName)) {
      systemTable = new ProcTable(metadataStore, ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "proc", null)));
      systemTable.setSelect(select);
      systemTable.setSchema(schema);
      systemTable.load();
    } else if (StringUtils.equalsIgnoreCase("CHARACTER_SETS", tableName)) {
      // CHARACTER_SETS and COLLATIONS are built from columns alone, with no metadataStore, select
      // or load call.
      systemTable = new CharacterSetsTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "CHARACTER_SETS", null)));
    } else if (StringUtils.equalsIgnoreCase("COLLATIONS", tableName)) {
      systemTable = new CollationsTable(ColumnConverter.toResultColumns(catalog.getColumns(null, "INFORMATION_SCHEMA", "COLLATIONS", null)));
    } else if (customTables.containsKey(StringUtils.normalizeKey(tableName))) {
      // The stored instance is returned as is, so the setLogger and setDatabaseName calls below
      // change the shared object on each query.
      systemTable = customTables.get(StringUtils.normalizeKey(tableName));
    }
    if (null == systemTable) {
      String sqlString = select.getSql();
      // When the select has no SQL text, the error message uses SqlWriter's rendering of it.
      if (StringUtils.isNullOrEmpty(sqlString)) {
        sqlString = SqlWriter.create().write(select);
      }
      throw ErrorFactory.create("INFORMATION_SCHEMA", "The SQL statement '{0}' is not supported.", new Object[]{sqlString});
    }
    // Applied to every chosen table, including empty and custom ones, before it executes.
    systemTable.setLogger(logger);
    systemTable.setDatabaseName(databaseName);
    try {
      QueryResult resultSet = systemTable.execute();
      // On success, logs the affected count and the elapsed milliseconds at level 2; a failure is
      // logged at level 0 and rethrown unchanged.
      if (logger != null)
        logger.log(2, databaseName, ErrorFactory.format("The {0} was successful: {1} affected results ({2} ms).", new Object[]{"system query [" + LogText.abbreviate(sql) + "]", Integer.valueOf(resultSet.getAffectedCount()), Long.valueOf(System.currentTimeMillis() - start)}));
      return resultSet;
    } catch(Exception exception) {
      if (logger != null)
        logger.log(0, databaseName, ErrorFactory.format("The {0} failed: {1}. Error: {2}.", new Object[]{"system query [" + LogText.abbreviate(sql) + "]", StringUtils.nameOf(exception), StringUtils.getErrorMessage(exception)}));
      throw exception;
    }
  }
  
  @Override
  public void close() throws Exception { }

  @Override
  public void cancel() throws Exception { }

  @Override
  public void reset() throws Exception { }

  @Override
  public DataConnection getInnerConnection() throws Exception { return null; }

  @Override
  public void releaseCommand(Command command) throws Exception { }
}
