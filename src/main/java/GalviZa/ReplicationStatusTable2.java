/*
 * Status table for replication runs, with eleven fixed columns stored in a SQL table through an
 * SqlExecutor. A plain instance answers isActive and matchesColumns, and create returns a new
 * instance bound to a session, executor, target table and row metadata. Each statement method
 * builds a statement object, renders it through a SqlDialect, then prepares and executes it,
 * closing the cursor and command in a finally block. Rows are matched by ReplicateId when
 * rowMetadata.keyColumn names that column, and by _id otherwise.
 */
package GalviZa;

import java.sql.Types;

class ReplicationStatusTable2 extends StatusTable {

    /**
     * Column layout shared by every method. The first argument of each entry runs 1 to 11, one
     * more than its array position. getFieldValue and updateRow depend on _id being at index 0 and
     * ReplicateId at index 1.
     */
    protected static ColumnMeta[] columns = new ColumnMeta[]
            {
                    new ColumnMeta(1, "", "", "", "", "_id", null, Types.VARCHAR, 255, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(2, "", "", "", "", "ReplicateId", null, Types.VARCHAR, 255, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(3, "", "", "", "", "Source", null, Types.VARCHAR, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(4, "", "", "", "", "Destination", null, Types.VARCHAR, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(5, "", "", "", "", "Query", null, Types.VARCHAR, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(6, "", "", "", "", "LastModTime", null, Types.TIMESTAMP, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(7, "", "", "", "", "LastRunTime", null, Types.TIMESTAMP, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(8, "", "", "", "", "Status", null, Types.VARCHAR, 1, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(9, "", "", "", "", "Info", null, Types.VARCHAR, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(10, "", "", "", "", "AffectedRows", null, Types.INTEGER, 11, 10, 0, false, false, false, true, true, false, false, null, null, null),
                    new ColumnMeta(11, "", "", "", "", "Other", null, Types.VARCHAR, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null)
            };

    /**
     * These four fields are set only by create; an instance built with the plain constructor
     * leaves them null.
     */
    private DbSession session;
    private SqlExecutor executor;
    private RowMetadata rowMetadata;
    private ConstraintRef table;


    /**
     * Checks the type of the shared current status table, not any state of this instance.
     */
    @Override
    public boolean isActive() {
        return StatusTables.current() instanceof ReplicationStatusTable2;
    }

    @Override
    public boolean matchesColumns(ColumnMeta[] columns) {
        return columnsEqual(ReplicationStatusTable2.columns, columns);
    }

    /**
     * Returns a new instance bound to the given session, executor, table and metadata, leaving
     * this instance unchanged.
     */
    @Override
    public StatusTable create(DbSession session, SqlExecutor executor, ConstraintRef table, RowMetadata rowMetadata) {
        ReplicationStatusTable2 duplicate;

        duplicate = new ReplicationStatusTable2();

        duplicate.session = session;
        duplicate.executor = executor;
        duplicate.table = table;
        duplicate.rowMetadata = rowMetadata;

        return duplicate;
    }

    @Override
    public void createTable() throws Exception {
        ExpressionList ddl;
        CreateTableStatement stmt;

        ddl = new ExpressionList<>();
        // Each ColumnMeta becomes a column definition. The CREATE TABLE text is rendered with the
        // Sqlite dialect, while insert and update use the default dialect.
        for (ColumnMeta column : columns) {
            ddl.add(SchemaHelper.toColumnDefinition(column));
        }

        stmt = new CreateTableStatement(null);
        stmt.setColumns(ddl);
        stmt.setTable(table);

        String sqlStr = SqlDialect.forName("Sqlite").render(stmt);
        PreparedCommand pcStmt = null;
        ExecutionContext cursor = null;
        try {
            pcStmt = executor.prepare(new CommandText(StringUtils.normalize(sqlStr), 1));
            cursor = executor.execute(pcStmt, null, 0);
        } finally {
            // Close errors are ignored, so an exception from prepare or execute is the one that
            // propagates. The cursor is closed before the command.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
            }

            try {
                if (pcStmt != null) {
                    pcStmt.close();
                }
            } catch (Exception ex2) {
            }
        }
    }

    @Override
    public void dropTable() throws Exception {
        SchemaHelper.dropTable(executor, table, false);
    }

    @Override
    public StatusRow findRow(ReplicationTask key, String source, String destination) throws Exception {
        String sql;
        ParameterList parameters;
        Object[] values;
        StatusRow row;

        sql = ErrorFactory.format("SELECT {0} FROM {1} WHERE {2} = @p1",
                new String[]{
                        columnList(columns),
                        table.getQualifiedName(),
                        rowMetadata.keyColumn});

        String id = ReplicationNames.getReplicateId(key);
        // newId joins the replicate id with source and destination, and is the value matched when
        // the key column is not ReplicateId.
        String newId = ReplicationNames.buildId(id, source, destination);

        parameters = new ParameterList();

        // The key column name is compared case-insensitively, so replicateid also selects the bare
        // replicate id.
        if (StringUtils.equalsIgnoreCase(rowMetadata.keyColumn, "ReplicateId")) {
            parameters.add(new Parameter("@p1", Types.VARCHAR, id));
        } else {
            parameters.add(new Parameter("@p1", Types.VARCHAR, newId));
        }

        // The returned values are matched to columns by position when the StatusRow is built.
        values = queryRow(executor, sql, parameters);
        if (values != null) {
            row = new StatusRow(columns, values);
            row.setTable(this);
            row.setTask(key);

            return row;
        } else {
            return null;
        }
    }

    /**
     * Inserts one row with every column, taking each value from the row by column name.
     */
    @Override
    public void insertRow(StatusRow row)
            throws Exception {
        ExpressionList insColumns;
        ParameterList parameters;
        ColumnMeta column;
        SqlDialect dialect;
        InsertStatement stmt;
        PreparedCommand pcStmt;
        ExecutionContext cursor;

        insColumns = new ExpressionList<>();
        parameters = new ParameterList();

        int columnsLength = columns.length;
        // Column i is bound to parameter number i + 1, so _id gets 1 and Other gets 11.
        for (int i = 0; i < columnsLength; i++) {
            column = columns[i];

            insColumns.add(
                    new ColumnReference(
                            column.getName(),
                            new ParameterExpression("@p" + (i + 1))));

            parameters.add(new Parameter("p" + (i + 1), column.getSqlType(), row.getValue(column.getName())));
        }

        dialect = SqlDialect.getDefault();
        // Named parameter style is set on the dialect before rendering, to match the @p names used
        // in the expressions.
        dialect.setParameterStyle(ParameterStyle.NAMED);
        stmt = new InsertStatement(null);
        stmt.setTable(table);
        stmt.setColumns(insColumns);

        pcStmt = null;
        cursor = null;
        try {
            pcStmt =
                    executor.prepare(new CommandText(
                            StringUtils.normalize(dialect.render(stmt)),
                            1));

            cursor = executor.execute(pcStmt, parameters, 0);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (pcStmt != null) {
                    pcStmt.close();
                }
            } catch (Exception ex2) {
            }
        }
    }

    /**
     * Rewrites all eleven columns of the matching row, key columns included, then limits the
     * update with a single WHERE comparison.
     */
    @Override
    public void updateRow(StatusRow row)
            throws Exception {
        ExpressionList setColumns;
        ParameterList parameters;
        ColumnMeta column;
        ColumnMeta idColumn;
        ColumnMeta replicateIdColumn;
        ComparisonExpression where;
        SqlDialect dialect;
        UpdateStatement stmt;
        PreparedCommand pcStmt;
        ExecutionContext cursor;

        setColumns = new ExpressionList<>();
        parameters = new ParameterList();

        int columnsLength = columns.length;
        for (int i = 0; i < columnsLength; i++) {
            column = columns[i];

            setColumns.add(
                    new ColumnReference(
                            column.getName(),
                            new ParameterExpression("@p" + (i + 1))));

            parameters.add(new Parameter("p" + (i + 1), column.getSqlType(), row.getValue(column.getName())));
        }

        // Key columns are taken by position, so _id and ReplicateId must stay first and second in
        // columns.
        idColumn = columns[0];
        replicateIdColumn = columns[1];

        // the row is matched either by ReplicateId or by _id, depending on the key column
        if (StringUtils.equalsIgnoreCase(rowMetadata.keyColumn, "ReplicateId")) {
            where =
                    new ComparisonExpression(
                            new ColumnReference(replicateIdColumn.getName()),
                            ComparisonOperator.EQUAL,
                            new ParameterExpression("@p" + (parameters.size() + 1)));
            // parameters.size() is 11 both when the WHERE expression is built and here, before the
            // add. The WHERE value is therefore parameter 12 in both places.
            parameters.add(new Parameter("p" + (parameters.size() + 1), replicateIdColumn.getSqlType(), row.getValue(replicateIdColumn.getName())));
        } else {
            where =
                    new ComparisonExpression(
                            new ColumnReference(idColumn.getName()),
                            ComparisonOperator.EQUAL,
                            new ParameterExpression("@p" + (parameters.size() + 1)));
            parameters.add(new Parameter("p" + (parameters.size() + 1), idColumn.getSqlType(), row.getValue(idColumn.getName())));
        }

        dialect = SqlDialect.getDefault();
        dialect.setParameterStyle(ParameterStyle.NAMED);
        stmt = new UpdateStatement(null);
        stmt.setTable(table);
        stmt.setColumns(setColumns);
        stmt.setWhere(where);

        pcStmt = null;
        cursor = null;
        try {
            pcStmt =
                    executor.prepare(new CommandText(
                            StringUtils.normalize(dialect.render(stmt)),
                            1));

            cursor = executor.execute(pcStmt, parameters, 0);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (pcStmt != null) {
                    pcStmt.close();
                }
            } catch (Exception ex2) {
            }
        }
    }

    /**
     * Maps a column name, case-sensitively, to its position in the row's values, following the
     * order of columns.
     */
    @Override
    public Object getFieldValue(String column, StatusRow row) throws Exception {
        if (column.equals("_id")) {
            return row.values[0];
        } else if (column.equals("ReplicateId")) {
            return row.values[1];
        } else if (column.equals("Source")) {
            return row.values[2];
        } else if (column.equals("Destination")) {
            return row.values[3];
        } else if (column.equals("Query")) {
            return row.values[4];
        } else if (column.equals("LastModTime")) {
            return row.values[5];
        } else if (column.equals("LastRunTime")) {
            return row.values[6];
        } else if (column.equals("Status")) {
            return row.values[7];
        } else if (column.equals("Info")) {
            return row.values[8];
        } else if (column.equals("AffectedRows")) {
            return row.values[9];
        } else if (column.equals("Other")) {
            return row.values[10];
        }

        // Any name outside the eleven columns, including a different letter case, raises an
        // exception.
        throw new Exception("Unknown status table field.");
    }
}
