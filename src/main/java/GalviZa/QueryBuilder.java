package GalviZa;

import java.util.ArrayList;

/**
 * Builds an insert, update or delete statement from column conditions.
 */
class QueryBuilder {

    public String schemaName = "";
    public String tableName = "";
    public String alias = "";
    public ArrayList<ColumnValue> beforeConditions = new ArrayList<ColumnValue>();
    public ArrayList<ColumnValue> afterConditions = new ArrayList<ColumnValue>();
    public ArrayList<ColumnValue> parameters = new ArrayList<ColumnValue>();
    public boolean outerMode = false;
    public boolean qualified = false;

    public String buildSql() throws Exception {
        return buildSql((SqlWriter) null);
    }

    /**
     * Only before conditions give DELETE; after without before, or with outerMode, gives INSERT or
     * UPSERT; both lists give UPDATE. At least one list must be non-empty.
     */
    public String buildSql(SqlWriter b) throws Exception {
        if (this.afterConditions.size() == 0 && this.beforeConditions.size() == 0) {
            throw new Exception("Unable to execute command: either 'after' or 'before' must be present.");
        }
        Statement q;
        if (this.afterConditions.size() == 0) {
            q = this.buildDirectQuery();
        } else {
            if (this.outerMode || this.beforeConditions.size() == 0) {
                q = this.buildAfterQuery();
            } else {
                q = this.buildBeforeQuery();
            }
        }
        if (b == null)
            b = SqlWriter.create();
        return b.write(q);
    }

    private Statement buildBeforeQuery() {
        ExpressionList columns = new ExpressionList<>();
        for (ColumnValue afterCondition : this.afterConditions) {
            String v1 = afterCondition.value;
            boolean found = false;
            for (ColumnValue beforeCondition : this.beforeConditions) {
                if (!beforeCondition.name.equals(afterCondition.name)) {
                    continue;
                }
                if (beforeCondition.value.equals(v1)) {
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

        ConstraintRef x;
        // Qualified references pass an empty schema, table or alias as null.
        if (this.qualified) {
            x = new ConstraintRef(StringUtils.isNullOrEmpty(this.schemaName) ? null : this.schemaName,
                                  StringUtils.isNullOrEmpty(this.tableName) ? null : this.tableName,
                                  StringUtils.isNullOrEmpty(this.alias) ? null : this.alias);
        } else {
            x = new ConstraintRef(this.alias);
        }
        UpdateStatement c = new UpdateStatement(null);
        c.setTable(x);
        c.setWhere(this.buildCriteria());
        c.setColumns(columns);
        return c;
    }

    private Statement buildAfterQuery() {
        ExpressionList columns = new ExpressionList<>();
        for (ColumnValue afterCondition : this.afterConditions) {
            int ndx = this.parameters.size();
            columns.add(new ColumnReference(QueryBuilder.stripQuotes(afterCondition.name),
                    new ParameterExpression("@_" + ndx)));
            this.parameters.add(new ColumnValue("_" + ndx, QueryBuilder.stripQuotes(afterCondition.value), afterCondition.dataType));
        }

        ConstraintRef x;
        if (this.qualified) {
            x = new ConstraintRef(StringUtils.isNullOrEmpty(this.schemaName) ? null : this.schemaName,
                                  StringUtils.isNullOrEmpty(this.tableName) ? null : this.tableName,
                                  StringUtils.isNullOrEmpty(this.alias) ? null : this.alias);
        } else {
            x = new ConstraintRef(this.alias);
        }
        Statement stmt;
        // outerMode selects an upsert instead of a plain insert.
        if (this.outerMode) {
            stmt = new UpsertStatement(null);
        } else {
            stmt = new InsertStatement(null);
        }
        stmt.setTable(x);
        stmt.setColumns(columns);
        return stmt;
    }

    /**
     * Removes one pair of surrounding double quotes; strings of length 2 or less, including a bare
     * pair of quotes, are returned unchanged.
     */
    protected static String stripQuotes(String s) {
        if (s.length() > 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private Statement buildDirectQuery() {
        DeleteStatement stmt = new DeleteStatement(null);
        ConstraintRef x;
        if (this.qualified) {
            x = new ConstraintRef(StringUtils.isNullOrEmpty(this.schemaName) ? null : this.schemaName,
                                  StringUtils.isNullOrEmpty(this.tableName) ? null : this.tableName,
                                  StringUtils.isNullOrEmpty(this.alias) ? null : this.alias);
        } else {
            x = new ConstraintRef(this.alias);
        }
        stmt.setTable(x);
        stmt.setWhere(this.buildCriteria());
        return stmt;
    }

    /**
     * Joins one equality per before condition with AND, nested to the left; returns null when
     * there are none.
     */
    private BooleanExpression buildCriteria() {
        BooleanExpression criteria = null;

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
