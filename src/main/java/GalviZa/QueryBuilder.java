/*
 * Turns lists of before and after column values into a parameterized DELETE, INSERT, UPSERT or
 * UPDATE statement and renders it with a SqlWriter. Callers fill the public fields and then call
 * buildSql. Each builder appends one ColumnValue to parameters for each placeholder and names the
 * placeholder @_n after the list size at that moment, so names and list order line up. parameters
 * is never cleared, so a second call on the same instance continues the numbering after the
 * earlier entries.
 */
package GalviZa;

import java.util.ArrayList;

/**
 * Builds an insert, update or delete statement from column conditions.
 */
class QueryBuilder {

    public String schemaName = "";
    public String tableName = "";
    public String alias = "";
    /**
     * Values that identify the existing row; each one becomes an equality test ANDed into the
     * WHERE criteria.
     */
    public ArrayList<ColumnValue> beforeConditions = new ArrayList<ColumnValue>();
    /**
     * New column values; when this list is empty a DELETE is built.
     */
    public ArrayList<ColumnValue> afterConditions = new ArrayList<ColumnValue>();
    public ArrayList<ColumnValue> parameters = new ArrayList<ColumnValue>();
    /**
     * When set, the after values are written as an UPSERT even if before values exist.
     */
    public boolean outerMode = false;
    /**
     * When set, the table reference is schema, table and alias, with blank parts passed as null;
     * otherwise only the alias is used.
     */
    public boolean qualified = false;

    public String buildSql() throws Exception {
        return buildSql((SqlWriter) null);
    }

    public String buildSql(SqlWriter writer) throws Exception {
        // No after values gives DELETE. After values give INSERT when there are no before values,
        // UPSERT when outerMode is set, and UPDATE otherwise.
        if (this.afterConditions.size() == 0 && this.beforeConditions.size() == 0) {
            throw new Exception("Unable to execute command: either 'after' or 'before' must be present.");
        }
        Statement statement;
        if (this.afterConditions.size() == 0) {
            statement = this.buildDelete();
        } else {
            if (this.outerMode || this.beforeConditions.size() == 0) {
                statement = this.buildInsert();
            } else {
                statement = this.buildUpdate();
            }
        }
        if (writer == null)
            writer = SqlWriter.create();
        return writer.write(statement);
    }

    private Statement buildUpdate() {
        ExpressionList columns = new ExpressionList<>();
        for (ColumnValue afterCondition : this.afterConditions) {
            boolean found = false;
            // Only the first before entry with the same name is compared, and an after value equal
            // to it is left out of the SET list. For example, before {id=1, name=a} and after
            // {id=1, name=b} set only name as @_0, and the criteria then use @_1 and @_2.
            for (ColumnValue beforeCondition : this.beforeConditions) {
                if (!beforeCondition.name.equals(afterCondition.name)) {
                    continue;
                }
                if (beforeCondition.value.equals(afterCondition.value)) {
                    found = true;
                }
                break;
            }
            if (!found) {
                int ndx = this.parameters.size();
                columns.add(new ColumnReference(QueryBuilder.stripQuotes(afterCondition.name),
                        new ParameterExpression("@_" + ndx)));
                this.parameters.add(new ColumnValue("_" + ndx, QueryBuilder.stripQuotes(afterCondition.value), afterCondition.dataType));
            }
        }

        ConstraintRef table;
        if (this.qualified) {
            table = new ConstraintRef(StringUtils.isNullOrEmpty(this.schemaName) ? null : this.schemaName,
                                  StringUtils.isNullOrEmpty(this.tableName) ? null : this.tableName,
                                  StringUtils.isNullOrEmpty(this.alias) ? null : this.alias);
        } else {
            table = new ConstraintRef(this.alias);
        }
        UpdateStatement update = new UpdateStatement(null);
        update.setTable(table);
        update.setWhere(this.buildCriteria());
        update.setColumns(columns);
        return update;
    }

    private Statement buildInsert() {
        ExpressionList columns = new ExpressionList<>();
        for (ColumnValue afterCondition : this.afterConditions) {
            int ndx = this.parameters.size();
            columns.add(new ColumnReference(QueryBuilder.stripQuotes(afterCondition.name),
                    new ParameterExpression("@_" + ndx)));
            this.parameters.add(new ColumnValue("_" + ndx, QueryBuilder.stripQuotes(afterCondition.value), afterCondition.dataType));
        }

        ConstraintRef table;
        if (this.qualified) {
            table = new ConstraintRef(StringUtils.isNullOrEmpty(this.schemaName) ? null : this.schemaName,
                                  StringUtils.isNullOrEmpty(this.tableName) ? null : this.tableName,
                                  StringUtils.isNullOrEmpty(this.alias) ? null : this.alias);
        } else {
            table = new ConstraintRef(this.alias);
        }
        Statement stmt;
        if (this.outerMode) {
            stmt = new UpsertStatement(null);
        } else {
            stmt = new InsertStatement(null);
        }
        stmt.setTable(table);
        stmt.setColumns(columns);
        return stmt;
    }

    /**
     * Removes one pair of surrounding double quotes, but only when the string is longer than two
     * characters, so a bare pair of quotes is kept. For example, "Name" becomes Name.
     */
    protected static String stripQuotes(String s) {
        if (s.length() > 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private Statement buildDelete() {
        DeleteStatement stmt = new DeleteStatement(null);
        ConstraintRef table;
        if (this.qualified) {
            table = new ConstraintRef(StringUtils.isNullOrEmpty(this.schemaName) ? null : this.schemaName,
                                  StringUtils.isNullOrEmpty(this.tableName) ? null : this.tableName,
                                  StringUtils.isNullOrEmpty(this.alias) ? null : this.alias);
        } else {
            table = new ConstraintRef(this.alias);
        }
        stmt.setTable(table);
        // buildSql reaches this method only when there is at least one before value, so the
        // criteria built here are not null.
        stmt.setWhere(this.buildCriteria());
        return stmt;
    }

    private BooleanExpression buildCriteria() {
        BooleanExpression criteria = null;

        // The conditions are chained left to right with AND. With no before values the result is
        // null.
        for (ColumnValue beforeCondition : this.beforeConditions) {
            int ndx = this.parameters.size();
            if (criteria == null) {
                criteria = new ComparisonExpression(new ColumnReference(QueryBuilder.stripQuotes(beforeCondition.name)),
                                                    ComparisonOperator.EQUAL, new ParameterExpression("@_" + ndx));
            } else {
                criteria = new LogicalExpression(criteria, LogicalOperator.And,
                        new ComparisonExpression(new ColumnReference(QueryBuilder.stripQuotes(beforeCondition.name)),
                                ComparisonOperator.EQUAL, new ParameterExpression("@_" + ndx)));
            }
            this.parameters.add(new ColumnValue("_" + ndx, QueryBuilder.stripQuotes(beforeCondition.value), beforeCondition.dataType));
        }
        return criteria;
    }

}
