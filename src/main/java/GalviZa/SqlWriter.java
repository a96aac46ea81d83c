/*
 * statement switches on the kind of statement and appends its clauses to one StringBuilder. Each
 * expression goes to expression, which applies the dialect rules and writes the alias, and then to
 * body, which writes the bare node and recurses. write clears the buffer first, so a writer can be
 * reused for one write after another, and getText returns the last text. Identifiers pass through
 * quote with the dialect's delimiters; constants pass through literal.
 */
package GalviZa;

import java.math.BigDecimal;
import java.util.List;

/**
 * Writes a statement tree as SQL text in a dialect. Each dialect rule that matches an expression
 * replaces it in the text; the tree is not changed.
 */
final class SqlWriter {
    private final SqlDialect options;
    private final StringBuilder text = new StringBuilder();

    SqlWriter(SqlDialect options) {
        this.options = options;
    }

    static SqlWriter create() {
        return new SqlWriter(SqlDialect.getDefault());
    }

    public SqlDialect getOptions() {
        return options;
    }

    /** The text last written. */
    public String getText() {
        return text.toString();
    }

    public String write(Statement statement) throws Exception {
        // The buffer is a field, so without this a second write would append to the first text.
        text.setLength(0);
        statement(statement);
        return getText();
    }

    private void statement(Statement s) throws Exception {
        if (s instanceof SelectStatement) {
            SelectStatement select = (SelectStatement) s;
            text.append("SELECT ");
            // Select items are written with selectItem true, so a ColumnReference with a value is
            // written as that value plus an alias.
            list(s.getColumns(), true);
            if (s.getTable() != null) {
                text.append(" FROM ");
                table(s.getTable(), true);
            }
            where(s);
            // -1 means unset, so LIMIT 0 is still written; OFFSET is skipped at 0 as well as when
            // unset.
            if (select.getLimit() >= 0) {
                text.append(" LIMIT ").append(select.getLimit());
            }
            if (select.getOffset() > 0) {
                text.append(" OFFSET ").append(select.getOffset());
            }
        } else if (s instanceof UnionStatement) {
            statement(((UnionStatement) s).getLeft());
            text.append(" UNION ");
            statement(((UnionStatement) s).getRight());
        } else if (s instanceof InsertStatement) {
            // Upserts use the dialect keyword, for example REPLACE INTO for MySQL; plain inserts
            // write INSERT INTO.
            text.append(s instanceof UpsertStatement ? options.upsert : "INSERT INTO").append(' ');
            table(s.getTable(), false);
            text.append(" (");
            // Names are written here and values in the loop below in the same order, so the two
            // lists line up; a column without a value writes NULL.
            for (int i = 0; i < s.getColumns().size(); i++) {
                text.append(i > 0 ? ", " : "").append(quote(s.getColumns().get(i).getName()));
            }
            text.append(") VALUES (");
            for (int i = 0; i < s.getColumns().size(); i++) {
                text.append(i > 0 ? ", " : "");
                expression(valueOf(s.getColumns().get(i)), false);
            }
            text.append(')');
        } else if (s instanceof UpdateStatement) {
            text.append("UPDATE ");
            table(s.getTable(), false);
            text.append(" SET ");
            for (int i = 0; i < s.getColumns().size(); i++) {
                text.append(i > 0 ? ", " : "").append(quote(s.getColumns().get(i).getName())).append(" = ");
                expression(valueOf(s.getColumns().get(i)), false);
            }
            where(s);
        } else if (s instanceof DeleteStatement) {
            text.append("DELETE FROM ");
            table(s.getTable(), false);
            where(s);
        } else if (s instanceof CreateTableStatement) {
            text.append("CREATE TABLE ");
            table(s.getTable(), false);
            text.append(" (");
            // Items that are TableColumn, such as those from SchemaHelper.toColumnDefinition, come
            // out through body as the quoted name followed by the type text.
            list(s.getColumns(), false);
            text.append(')');
        } else {
            // Throwing leaves whatever was already appended in the buffer, so getText would return
            // partial text.
            throw new IllegalArgumentException("Cannot write " + s.getClass().getSimpleName());
        }
    }

    private static Expression valueOf(Expression column) {
        // Only a ColumnReference carries an assigned value; any other node, or a reference without
        // one, gives null, which expression writes as NULL.
        return column instanceof ColumnReference ? ((ColumnReference) column).getExpression() : null;
    }

    private void where(Statement s) throws Exception {
        if (s.getWhere() != null) {
            text.append(" WHERE ");
            expression(s.getWhere(), false);
        }
    }

    private void list(List<Expression> items, boolean selectItems) throws Exception {
        for (int i = 0; i < items.size(); i++) {
            text.append(i > 0 ? ", " : "");
            expression(items.get(i), selectItems);
        }
    }

    private String quote(String identifier) {
        // Closing delimiters inside the name are doubled: with backticks, a`b becomes `a``b`, and
        // with brackets, a]b becomes [a]]b]; the opening delimiter is left alone.
        return options.open + identifier.replace(options.close, options.close + options.close) + options.close;
    }

    /** Catalog, schema and name (or alias) quoted; in FROM, an alias beside a name follows. */
    private void table(ConstraintRef ref, boolean from) {
        String sep = "";
        // Null parts are skipped and dots go only between parts that are written, so a bare name
        // gives [T] and schema plus name gives [S].[T]; the alias stands in when there is no name.
        for (String part : new String[] {ref.getCatalog(), ref.getSchema(), ref.getName() != null ? ref.getName() : ref.getAlias()}) {
            if (part != null) {
                text.append(sep).append(quote(part));
                sep = ".";
            }
        }
        // Outside FROM, a named table is written without its alias; in FROM, name and alias give
        // [T] [t], with no AS.
        if (from && ref.getName() != null && ref.getAlias() != null) {
            text.append(' ').append(quote(ref.getAlias()));
        }
    }

    private Expression applyRules(Expression e) throws Exception {
        // Each rule is tried once, in list order, on the node itself and sees the output of the
        // rules before it; children are handled when expression reaches them.
        for (ExpressionTransform rule : options.rules) {
            if (rule.matches(e)) {
                e = rule.rewrite(e);
            }
        }
        return e;
    }

    private void expression(Expression e, boolean selectItem) throws Exception {
        if (e == null) {
            text.append("NULL");
            return;
        }
        e = applyRules(e);
        // The alias is read after the rules have run, so it comes from the rewritten node.
        String alias = e.getAlias();
        if (e instanceof AliasedExpression) {
            // The first rule pass only saw the wrapper, so the inner node gets its own pass; an
            // implicit alias is dropped from the text.
            body(applyRules(((AliasedExpression) e).getInner()));
            if (((AliasedExpression) e).implicit) {
                alias = null;
            }
        } else if (selectItem && e instanceof ColumnReference && ((ColumnReference) e).getExpression() != null) {
            // In a select list, a reference x with value 1 is written as 1 AS [x]; its own alias,
            // if set, takes the place of the column name.
            expression(((ColumnReference) e).getExpression(), false);
            alias = alias != null ? alias : e.getName();
        } else {
            body(e);
        }
        if (alias != null) {
            text.append(" AS ").append(quote(alias));
        }
    }

    /** An expression without its alias. */
    private void body(Expression e) throws Exception {
        if (e instanceof LiteralExpression) {
            literal((LiteralExpression) e);
        } else if (e instanceof ParameterExpression) {
            ParameterExpression p = (ParameterExpression) e;
            // A typed parameter is inlined only when the dialect asks for literals, and an untyped
            // one whenever it has a constant. Otherwise an untyped parameter under NAMED style
            // writes its name, and every other case writes ?.
            if (p.isTyped() ? options.inlineLiterals : p.getConstant() != null) {
                literal(p.getConstant());
            } else {
                text.append(!p.isTyped() && options.parameterStyle == ParameterStyle.NAMED ? p.getName() : "?");
            }
        } else if (e instanceof ColumnReference) {
            ConstraintRef ref = ((ColumnReference) e).getConstraint();
            // A column is qualified by its table's alias when there is one, or else by the full
            // table path, as in [t].[c] or [S].[T].[c]; with no table, just [c] is written.
            if (ref != null && ref.getAlias() != null) {
                text.append(quote(ref.getAlias())).append('.');
            } else if (ref != null) {
                table(ref, false);
                text.append('.');
            }
            text.append(quote(e.getName()));
        } else if (e instanceof TableColumn) {
            text.append(quote(e.getName())).append(' ').append(((TableColumn) e).typeName);
        } else if (e instanceof FunctionCall) {
            call((FunctionCall) e);
        } else if (e instanceof ComparisonExpression) {
            ComparisonExpression c = (ComparisonExpression) e;
            expression(c.getLeft(), false);
            text.append(' ').append(c.getOperatorSymbol()).append(' ');
            expression(c.getRight(), false);
        } else if (e instanceof LogicalExpression) {
            LogicalExpression l = (LogicalExpression) e;
            operand(l.getLeft());
            text.append(l.getOperator() == LogicalOperator.And ? " AND " : " OR ");
            operand(l.getRight());
        } else if (e instanceof NotExpression) {
            // NOT always wraps its operand in parentheses, so a NOT around a logical expression
            // cannot reach only its first part.
            text.append("NOT (");
            expression(((NotExpression) e).getOperand(), false);
            text.append(')');
        } else if (e instanceof ListExpression) {
            text.append('(');
            list(e.parts, false);
            text.append(')');
        } else if (e instanceof UnaryExpression) {
            String op = ((UnaryExpression) e).operator;
            // A word operator is followed by a space and a symbol is not, giving NOT x but -x.
            text.append(op).append(Character.isLetter(op.charAt(0)) ? " " : "");
            expression(e.parts.get(0), false);
        } else if (e instanceof BinaryExpression) {
            // Every binary expression is parenthesized, so nesting keeps its order without
            // precedence rules, as in (a + (b * c)).
            text.append('(');
            expression(e.parts.get(0), false);
            text.append(' ').append(((BinaryExpression) e).operator).append(' ');
            expression(e.parts.get(1), false);
            text.append(')');
        } else if (e instanceof ExistsExpression) {
            text.append("EXISTS (");
            // The subquery is written into the same buffer through statement, so it can be any
            // kind that statement writes.
            statement(((ExistsExpression) e).getSubquery());
            text.append(')');
        } else if (e instanceof AllColumns) {
            if (((AllColumns) e).table != null) {
                table(((AllColumns) e).table, false);
                text.append('.');
            }
            text.append('*');
        } else {
            throw new IllegalArgumentException("Cannot write " + e.getClass().getSimpleName());
        }
    }

    private void operand(BooleanExpression e) throws Exception {
        // Only logical operands are parenthesized, so a AND (b OR c) keeps its grouping;
        // comparisons and other operands are written bare.
        boolean nested = e instanceof LogicalExpression;
        text.append(nested ? "(" : "");
        expression(e, false);
        text.append(nested ? ")" : "");
    }

    /** CASE [operand] WHEN .. THEN .. [ELSE ..] END; CAST(value AS type); else NAME(args). */
    private void call(FunctionCall f) throws Exception {
        List<Expression> args = f.getArguments();
        if ("CASE".equalsIgnoreCase(f.getName())) {
            text.append("CASE");
            // A null first argument gives a searched CASE. The arguments after it pair up as WHEN
            // and THEN, and one left over becomes ELSE: [x, 1, 'a', 'b'] gives CASE [x] WHEN 1
            // THEN 'a' ELSE 'b' END.
            if (args.get(0) != null) {
                text.append(' ');
                expression(args.get(0), false);
            }
            int i = 1;
            for (; i + 1 < args.size(); i += 2) {
                text.append(" WHEN ");
                expression(args.get(i), false);
                text.append(" THEN ");
                expression(args.get(i + 1), false);
            }
            if (i < args.size()) {
                text.append(" ELSE ");
                expression(args.get(i), false);
            }
            text.append(" END");
        } else if ("CAST".equalsIgnoreCase(f.getName())) {
            text.append("CAST(");
            expression(args.get(0), false);
            // The target type is the text of the second argument's constant, written as is,
            // without quotes or escaping.
            text.append(" AS ").append(args.get(1).getConstant().asString(""));
            text.append(')');
        } else {
            // Other calls write the name as given, without quoting, and put DISTINCT inside the
            // parentheses when it is set.
            text.append(f.getName()).append('(').append(f.isDistinct() ? "DISTINCT " : "");
            list(args, false);
            text.append(')');
        }
    }

    private void literal(LiteralExpression l) {
        Object value = l.value;
        if (value == null || l.getType() == ValueType.NULL) {
            text.append("NULL");
        } else if (l.getType() == ValueType.NUMBER) {
            // BigDecimal uses toPlainString, so a value of 1E+3 is written as 1000 rather than in
            // exponent form.
            text.append(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : l.asString(""));
        } else if (l.getType() == ValueType.BOOLEAN) {
            // The value's text is parsed, so only "true" in any case gives TRUE and anything else
            // gives FALSE.
            text.append(Boolean.parseBoolean(value.toString()) ? "TRUE" : "FALSE");
        } else if (value instanceof byte[]) {
            text.append("X'");
            for (byte b : (byte[]) value) {
                // Each byte becomes two upper-case hex digits, so the bytes 10 and -1 give
                // X'0AFF'.
                text.append(String.format("%02X", b));
            }
            text.append('\'');
        } else {
            // Any other value is written in single quotes with inner quotes doubled, so it's
            // becomes 'it''s'.
            text.append('\'').append(l.asString("").replace("'", "''")).append('\'');
        }
    }
}
