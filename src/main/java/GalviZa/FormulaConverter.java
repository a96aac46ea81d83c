/*
 * Turns a query expression tree into a filter formula of the form IN (quoted form name) AND
 * condition, collecting named query parameters as it goes. buildFormula clears the per-call state
 * and hands the tree to buildValue, which dispatches to the boolean, comparison, list, parameter
 * and literal builders. Comparisons render their field through appendColumnRef using the column
 * metadata. A part that cannot be expressed yields null and clears the valid flag; an AND keeps
 * its convertible side, so the formula may match more rows than the query. Column info is needed
 * before any comparison is built, and writeParameters reads what the last build collected.
 */
package GalviZa;

import java.sql.Types;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaConverter {
    private boolean useLocalTime;
    private boolean nested;
    private ViewColumnMeta columnInfo;
    private String formName;
    /**
     * Cleared whenever a sub-expression is dropped or rejected; buildFormula sets it back to true
     * at the start of each build.
     */
    private boolean valid = true;
    /**
     * Maps each parameter name seen in the query to the key emitted for it, so a repeated name
     * reuses one key.
     */
    private HashMap<String, String> parameterAliases = new HashMap();
    /**
     * Keyed by emitted key; only the first occurrence of a key is stored.
     */
    private HashMap<String, QueryParameter> parameters = new HashMap();
    /**
     * Numbers the generated cdataN aliases and restarts at 0 for each buildFormula call.
     */
    private int paramCounter = 0;

    public void setUseLocalTime(boolean useLocalTime) {
        this.useLocalTime = useLocalTime;
    }

    public void setColumnInfo(ViewColumnMeta columnInfo) {
        this.columnInfo = columnInfo;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void writeParameters(NamedValueSink sink) throws ConversionException {
        // Entries come out in the key order from sortedKeys, three per parameter: name, value and
        // type.
        String[] paramNames = StringUtils.sortedKeys(this.parameters, true);

        for(int i = 0; i < paramNames.length; ++i) {
            String name = paramNames[i];
            QueryParameter param = this.parameters.get(name);
            sink.put("QueryParameterNames", param.name);
            sink.put("QueryParameterValues", param.value);
            sink.put("QueryParameterTypes", param.type);
        }

    }

    public String buildFormula(Expression query) throws ConversionException {
        // All per-call state is reset, so earlier builds never leak into this formula or its
        // parameters.
        this.valid = true;
        this.paramCounter = 0;
        this.parameters.clear();
        this.parameterAliases.clear();
        String expression = null;
        if (query != null) {
            // -99 is a sentinel for no column type. The literal, list and parameter builders
            // reject it, so only boolean expressions convert at the top level.
            expression = this.buildValue(query, -99);
        }

        // When nothing converts, only the form filter is returned.
        if (expression == null) {
            return "IN (" + FormulaQuoting.quoteString(this.formName) + ")";
        } else {
            return "IN (" + FormulaQuoting.quoteString(this.formName) + ") AND " + expression;
        }
    }

    private String buildExpression(BooleanExpression expr) throws ConversionException {
        String s;
        // A NOT whose operand fails makes the whole NOT null; the NOT is never dropped on its own.
        if (expr instanceof NotExpression) {
            NotExpression not = (NotExpression)expr;
            s = this.buildValue(not.getOperand(), -99);
            if (s == null) {
                this.valid = false;
                return null;
            } else {
                return "NOT " + s;
            }
        } else if (expr instanceof LogicalExpression) {
            LogicalExpression logical = (LogicalExpression)expr;
            Expression leftSide = logical.getLeft();
            Expression rightSide = logical.getRight();
            if (leftSide instanceof NotExpression && rightSide instanceof NotExpression) {
                throw new ConversionException("Domino", "Unexpected query: normalization should remove (NOT a) AND/OR (NOT b) construct");
            } else {
                // Both sides are built before the operator is checked, so a failure on either side
                // clears valid even under OR.
                String leftExpr = this.buildValue(leftSide, -99);
                String rightExpr = this.buildValue(rightSide, -99);
                if (logical.getOperator() == LogicalOperator.And) {
                    // AND may drop a failed side, because the remaining side matches a superset of
                    // the rows the full condition matches; valid is cleared to report the wider
                    // match.
                    if (leftExpr == null && rightExpr == null) {
                        this.valid = false;
                        return null;
                    } else if (leftExpr == null) {
                        this.valid = false;
                        return rightExpr;
                    } else if (rightExpr == null) {
                        this.valid = false;
                        return leftExpr;
                    } else {
                        // A NOT operand is moved to the second position, so (NOT a) AND b renders
                        // as (b AND NOT a).
                        return leftSide instanceof NotExpression ? "(" + rightExpr + " AND " + leftExpr + ")" : "(" + leftExpr + " AND " + rightExpr + ")";
                    }
                } else if (leftExpr != null && rightExpr != null) {
                    return leftSide instanceof NotExpression ? "(" + rightExpr + " OR " + leftExpr + ")" : "(" + leftExpr + " OR " + rightExpr + ")";
                } else {
                    this.valid = false;
                    return null;
                }
            }
        } else if (expr instanceof ComparisonExpression) {
            return this.buildComparison((ComparisonExpression)expr);
        } else {
            this.valid = false;
            return null;
        }
    }

    private String buildComparison(ComparisonExpression comparison) throws ConversionException {
        String operator = comparison.getOperatorSymbol();
        Expression operand;
        ColumnReference column;
        // NOT_EQUAL and NOT_IN throw here instead of converting.
        if (comparison.getOperator() != ComparisonOperator.NOT_EQUAL && comparison.getOperator() != ComparisonOperator.NOT_IN) {
            if (comparison.getLeft() instanceof ColumnReference) {
                column = (ColumnReference)comparison.getLeft();
                operand = comparison.getRight();
            } else if (comparison.getRight() instanceof ColumnReference) {
                // Column is on the right side, so mirror the operator
                column = (ColumnReference)comparison.getRight();
                operand = comparison.getLeft();
                // Example: 5 < price becomes price > 5; = and other symbols are kept as they are.
                if (operator.equals("<")) {
                    operator = ">";
                } else if (operator.equals("<=")) {
                    operator = ">=";
                } else if (operator.equals(">")) {
                    operator = "<";
                } else if (operator.equals(">=")) {
                    operator = "<=";
                }
            } else {
                this.valid = false;
                return null;
            }

            // A comparison is converted only when a constant is compared with a single column,
            // using an operator that UnidPushdownRule accepts.
            if (!UnidPushdownRule.isConstantExpression(operand)) {
                this.valid = false;
                return null;
            } else if (!UnidPushdownRule.isComparisonOperator(comparison.getOperator())) {
                this.valid = false;
                return null;
            } else {
                String propertyName = column.getName();
                // Whether the column is an array comes from its IsArray property, false by
                // default.
                boolean isArray = StringUtils.toBoolean(this.columnInfo.getProperty(propertyName, "IsArray"), false);
                // The @offset property is never pushed into the formula.
                if (StringUtils.isEqual(propertyName, "@offset")) {
                    this.valid = false;
                    return null;
                } else if (comparison.getOperator() != ComparisonOperator.IS && comparison.getOperator() != ComparisonOperator.IS_NOT) {
                    // Array columns support only equality, and only against the empty and []
                    // values that buildArrayComparison handles.
                    if (isArray) {
                        if (operator.equals("=")) {
                            return this.buildArrayComparison(propertyName, operand);
                        }
                        this.valid = false;
                        return null;
                    }
                    return this.buildBinaryComparison(propertyName, operand, operator);
                } else if (operand.getConstant().getType() != ValueType.NULL) {
                    throw new ConversionException("Domino", "Only IS NULL and IS NOT NULL are allowed for IS");
                } else {
                    // For a nested table, IS NULL becomes "@Yes = 0" and IS NOT NULL becomes "@Yes
                    // = 1", without looking at the field.
                    if (this.nested) {
                        if (comparison.getOperator() == ComparisonOperator.IS) {
                            return "@Yes = 0";
                        } else {
                            return "@Yes = 1";
                        }
                    } else if (isArray) {
                        // Array fields test presence with @IsAvailable, and other fields use
                        // @IsNull.
                        return this.buildIsAvailable(propertyName, comparison.getOperator() == ComparisonOperator.IS_NOT);
                    } else {
                        return this.buildIsNull(propertyName, comparison.getOperator() == ComparisonOperator.IS_NOT);
                    }
                }
            }
        } else {
            throw new ConversionException("Domino", "Normalization should remove " + operator + " operator");
        }
    }

    private String buildBinaryComparison(String fieldName, Expression valueExpr, String operator) throws ConversionException {
        // The column's type decides how the value is rendered: as an unquoted number, a @dt date
        // or quoted text.
        int type = this.columnInfo.getType(fieldName);
        StringBuilder expr = new StringBuilder();
        boolean unidField = this.appendColumnRef(expr, fieldName, false);
        expr.append(" ").append(operator).append(" ");
        String value = this.buildValue(valueExpr, type);
        if (value == null) {
            this.valid = false;
            return null;
        } else {
            // Equality with an empty string becomes @Yes = 0, which replaces the whole comparison,
            // including the field.
            if (value.equals("''") && operator.equals("=")) {
                value = "@Yes = 0";
            } else if (!unidField || UnidPushdownRule.isUnid(valueExpr.getConstant().asString(""))) {
                expr.append(value);
                value = expr.toString();
            } else {
                this.valid = false;
                value = null;
            }

            return value;
        }
    }

    private String buildIsNull(String fieldName, boolean inverse) throws ConversionException {
        StringBuilder expr = new StringBuilder();
        // Example with view formula @Created and IS NULL: @fl('@IsNull(@Created)') = 1, while IS
        // NOT NULL gives = 0.
        expr.append("@fl('@IsNull(");
        this.appendColumnRef(expr, fieldName, true);
        expr.append(")')").append(" = ").append(inverse ? "0" : "1");
        return expr.toString();
    }

    private String buildIsAvailable(String fieldName, boolean inverse) throws ConversionException {
        StringBuilder expr = new StringBuilder();
        expr.append("@fl('@IsAvailable(");
        this.appendColumnRef(expr, fieldName, true);
        // The digits are the reverse of buildIsNull: IS NULL yields = 0 (not available) and IS NOT
        // NULL yields = 1.
        expr.append(")')").append(" = ").append(inverse ? "1" : "0");
        return expr.toString();
    }

    private String buildArrayComparison(String fieldName, Expression valueExpr) throws ConversionException {
        // VARCHAR makes literals come back string-quoted, so the empty and "[]" cases are
        // recognised by their quoted text.
        String value = this.buildValue(valueExpr, Types.VARCHAR);
        if (value == null) {
            this.valid = false;
            return null;
        } else {
            StringBuilder expr = new StringBuilder();
            // Only the empty value and the literal [] can be matched; [] means the field exists
            // and has zero elements.
            if (value.equals("''")) {
                return "@Yes = 0";
            } else if (value.equals("'[]'")) {
                expr.append("(@fl('@IsAvailable(");
                this.appendColumnRef(expr, fieldName, true);
                expr.append(")')").append(" = 1 AND ");
                expr.append("@fl('@Elements(");
                this.appendColumnRef(expr, fieldName, true);
                expr.append(")')").append(" = 0)");
                return expr.toString();
            } else {
                this.valid = false;
                return null;
            }
        }
    }

    private boolean appendColumnRef(StringBuilder expr, String fieldName, boolean asIdentifier) throws ConversionException {
        // The order of precedence is a server column of @unid, then a view formula, then a server
        // column name, then the column's own name quoted.
        String viewFormula = this.columnInfo.getProperty(fieldName, "other:viewColumnFormula");
        String serverField = this.columnInfo.getProperty(fieldName, "other:serverColumnName");
        if (StringUtils.isEqual(serverField, "@unid")) {
            // The unid reference is wrapped in @fl('...') only when it is not used as an
            // identifier.
            if (!asIdentifier) {
                expr.append("@fl('");
            }

            expr.append("@Text(@DocumentUniqueID)");
            if (!asIdentifier) {
                expr.append("')");
            }
        } else if (!StringUtils.isNullOrEmpty(viewFormula)) {
            // A formula that is just @ plus letters or digits is written raw; anything else is
            // quoted as an identifier or wrapped in @fl for a value.
            if (this.isSimpleFieldName(viewFormula)) {
                expr.append(viewFormula);
            } else if (asIdentifier) {
                expr.append(FormulaQuoting.quoteIdentifier(viewFormula));
            } else {
                expr.append("@fl(").append(FormulaQuoting.quoteString(viewFormula)).append(")");
            }
        } else if (!StringUtils.isNullOrEmpty(serverField)) {
            expr.append(serverField);
        } else {
            if (asIdentifier) {
                expr.append(FormulaQuoting.quoteIdentifier(this.columnInfo.getName(fieldName)));
            } else {
                expr.append(FormulaQuoting.quoteString(this.columnInfo.getName(fieldName)));
            }
        }

        // Tells the caller whether the field is the unid, which buildBinaryComparison uses to
        // check the compared value.
        return StringUtils.isEqual(serverField, "@unid");
    }

    private String buildValue(Expression expr, int colType) throws ConversionException {
        String value;
        if (expr instanceof ListExpression) {
            value = this.buildList((ListExpression)expr, colType);
        } else if (expr instanceof ParameterExpression) {
            ParameterExpression parameter = (ParameterExpression)expr;
            // Untyped parameters are inlined by converting their value expression, and typed ones
            // become ?key placeholders.
            if (parameter.isTyped()) {
                value = this.buildParameter(parameter, colType);
            } else {
                value = this.buildValue(parameter.getValueExpression(), colType);
            }
        } else if (expr instanceof BooleanExpression) {
            value = this.buildExpression((BooleanExpression)expr);
        } else if (expr.isWrapped()) {
            value = this.buildLiteral(expr.getConstant(), colType);
        } else {
            value = null;
            this.valid = false;
        }

        return value;
    }

    private String buildList(ListExpression list, int colType) throws ConversionException {
        // A list needs a column type to render its items.
        if (colType == -99) {
            this.valid = false;
            return null;
        } else {
            StringBuilder expr = new StringBuilder("(");
            boolean isFirst = true;

            // Items are joined with ", " inside parentheses, and a single failed item makes the
            // whole list null.
            for (Expression itemExpr : list.getItems()) {
                if (!isFirst) {
                    expr.append(", ");
                }

                isFirst = false;
                String itemValue = this.buildValue(itemExpr, colType);
                if (itemValue == null) {
                    return null;
                }

                expr.append(itemValue);
            }

            expr.append(")");
            return expr.toString();
        }
    }

    private String buildLiteral(LiteralExpression lit, int colType) throws ConversionException {
        // Without a column type the literal cannot be typed, so it is rejected.
        if (colType == -99) {
            this.valid = false;
            return null;
        } else if (lit.getType() != ValueType.BINARY && lit.getType() != ValueType.NULL) {
            // DOUBLE values are emitted unquoted as the parsed number, with "0" for a missing value.
            // A value that is not a finite number cannot be expressed.
            if (colType == Types.DOUBLE) {
                double number = StringUtils.toDouble(lit.asString("0"), 0.0D);
                if (!Double.isFinite(number)) {
                    this.valid = false;
                    return null;
                }
                return StringUtils.formatDouble(number);
            } else if (colType == Types.TIMESTAMP) {
                // The text is parsed with the useLocalTime flag, converted to GMT and written as
                // @dt('...') in yyyy-MM-dd'T'HH:mm:ss.fff form.
                DateTimeValue dateTimeVal = DateTimeValue.parse(lit.asString(""), this.useLocalTime);
                String dateTimeValue = dateTimeVal.toGmt().format("yyyy-MM-dd'T'HH:mm:ss.fff");
                return "@dt(" + "'" + dateTimeValue + "'" + ")";
            } else {
                // Other column types get the value as a quoted string.
                return FormulaQuoting.quoteString(lit.asString("", null));
            }
        } else {
            this.valid = false;
            return null;
        }
    }

    private boolean isSimpleFieldName(String fieldName) {
        // The trimmed text must be @ followed by one or more ASCII letters or digits, so @Created
        // matches while @If(x) and Total do not.
        fieldName = fieldName.trim();
        Pattern pattern = Pattern.compile("^@[A-Za-z0-9]+$");
        Matcher matcher = pattern.matcher(fieldName);
        return matcher.find();
    }

    private String buildParameter(ParameterExpression parameter, int colType) throws ConversionException {
        if (colType == -99) {
            this.valid = false;
            return null;
        } else {
            String name = parameter.getName();
            String value = parameter.getValue();
            String key = this.paramNameFor(name);
            String type;
            // DOUBLE parameters are typed number and keep their value as given; TIMESTAMP values
            // are rewritten to GMT text in the same form as literals.
            if (colType == Types.DOUBLE) {
                type = "number";
                StringUtils.toDouble(value, 0.0D);
            } else if (colType == Types.TIMESTAMP) {
                type = "time";
                DateTimeValue dateValue = DateTimeValue.parse(value, this.useLocalTime);
                value = dateValue.toGmt().format("yyyy-MM-dd'T'HH:mm:ss.fff");
            } else {
                type = "text";
            }

            // The first occurrence of a key fixes its value and type, and later uses only repeat
            // the placeholder.
            if (!this.parameters.containsKey(key)) {
                this.parameters.put(key, new QueryParameter(key, value, type));
            }

            // Example: a parameter named orderid yields ?orderid.
            return "?" + key;
        }
    }

    // Short lowercase alphanumeric names are used as-is; others get a generated "cdataN" alias
    private String paramNameFor(String name) {
        // A name already seen in this build always gets the same key.
        if (this.parameterAliases.containsKey(name)) {
            return this.parameterAliases.get(name);
        } else {
            // Names over 15 characters or starting with cdata never count as simple, so generated
            // aliases cannot clash with kept names; an empty name passes as simple.
            boolean simple = name.length() <= 15 && !name.startsWith("cdata");

            int i;
            char c;
            for(i = 0; i < name.length(); ++i) {
                c = name.charAt(i);
                simple = simple && (c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
            }

            if (simple) {
                this.parameterAliases.put(name, name);
                return name;
            } else {
                // Example: OrderId contains uppercase, so the first such name in a build becomes
                // cdata1 and the next one cdata2.
                ++this.paramCounter;
                this.parameterAliases.put(name, "cdata" + this.paramCounter);
                return this.parameterAliases.get(name);
            }
        }
    }
}
