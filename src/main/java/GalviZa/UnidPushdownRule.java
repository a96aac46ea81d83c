package GalviZa;

/**
 * <p>
 *  Decides which filter expressions can be pushed down,
 *  with special handling of UNID values.
 * </p>
 */
public class UnidPushdownRule extends PushdownRuleBase
{


    // ================================================
    // Private instance members
    // ================================================



    private String unidColumn;



    // ================================================
    // Overriden methods
    // ================================================


    /**
     * <p>
     *  Prepares the chain of rules.
     * </p>
     *
     * @param ruleContext The context for the rule.
     */
    @Override
    protected Rule prepare(RuleContext ruleContext)
    {


        // Determine name of unid column
        if (StringUtils.toBoolean(settings.get("UseSimpleNames"), false))
        {
            // UseSimpleNames defaults to false, which selects "@unid".
            unidColumn = "_unid";
        } // if
        else
        {
            unidColumn = "@unid";
        } // else

        // The column name is recomputed on each prepare, before the base chain is built.
        return super.prepare(ruleContext);

    } // prepare


    /**
     * <p>
     *  Indicates a value that determines if the specified
     *  expression can be pushed down into the query.
     * </p>
     */
    @Override
    protected boolean isPushable(Expression expression)
    {

        // Comparison Expressions
        if (expression instanceof ComparisonExpression)
        {

            // Initialize
            ComparisonExpression comparison = (ComparisonExpression)expression;
            ComparisonOperator operator = comparison.getOperator();

            // Check operator
            if (!isComparisonOperator(operator))
            {
                // Only operators listed in isComparisonOperator can be pushed.
                return false;
            }

            // Get both operands
            Expression left = comparison.getLeft();
            Expression right = comparison.getRight();

            // Extract column
            ColumnReference column = null;
            Expression operand = null;

            // The column may be on either side; "5 = col" is treated like "col = 5". If both sides
            // are columns, the left one is taken.
            if (left instanceof ColumnReference)
            {

                // Left is column
                column = (ColumnReference) left;
                operand = right;

            } // if
            else if (right instanceof ColumnReference)
            {

                // Right is column
                column = (ColumnReference) right;
                operand = left;

            } // else if
            else
            {

                // No column reference, do not pushdown
                return false;

            } // else

            // Cannot push-down lists unless IN or NOT IN
            if (operand instanceof ListExpression &&
                operator != ComparisonOperator.IN &&
                operator != ComparisonOperator.NOT_IN)
            {
                // A list operand is pushable only with IN or NOT IN.
                return false;
            }

            // Validate Attachments
            if (usesAttachments())
            {

                // Only the unid column is allowed
                if (!StringUtils.equalsIgnoreCase(column.getName(), unidColumn))
                {
                    // In the Attachments schema, only the unid column (@unid, or _unid with simple
                    // names), matched without regard to case, may be compared, and only with = or IN.
                    return false;
                } // if

                if (operator != ComparisonOperator.EQUAL &&
                    operator != ComparisonOperator.IN
                   )
                {
                    return false;
                } // if

            } // if

            // Validate Child Filters
            if (hasChildFilter() &&
                StringUtils.equalsIgnoreCase(column.getName(), "@offset"))
            {
                // @offset comparisons are not pushed when a child filter is configured.
                return false;
            } // if

            // Check that the other operand is a constant value.
            if (!isConstantExpression(operand))
            {
                // The operand opposite the column must be constant; for lists, every item must be.
                return false;
            } // if

            return true;

        } // if


        // Non-comparison expressions are decided by the base rule.
        return super.isPushable(expression);

    } // isPushable


    /**
     * <p>
     *  Indicates a value that determines if the specified
     *  expression can be pushed down into the query.
     * </p>
     *
     * @param expression The expression to push down into the query.
     */
    @Override
    protected boolean isAcceptedLeaf(Expression expression)
    {

        // Not accepted when attachments or child filters are in use.
        if (usesAttachments() || hasChildFilter())
        {
            // Leaves and groups are both refused in the Attachments schema or with a child filter.
            return false;
        }

        // Require a literal value
        LiteralExpression literal = expression.getConstant();
        if (literal == null)
        {
            return false;
        }

        // Reject literals larger than 4096
        try
        {
            // Literals larger than 4096 are not pushed. A failure while measuring the size also
            // refuses pushdown.
            if (literal.getSize(0) > 4096)
            {
                return false;
            }
        } // try
        catch (Exception e)
        {
            return false;
        } // catch

        return super.isAcceptedLeaf(expression);

    } // isAcceptedLeaf


    /**
     * <p>
     *  Indicates a value that determines if the specified
     *  expression can be pushed down into the query.
     * </p>
     *
     * @param expression The expression to push down into the query.
     */
    @Override
    protected boolean isAcceptedGroup(Expression expression)
    {

        // Not accepted when attachments or child filters are in use.
        if (usesAttachments() || hasChildFilter())
        {
            return false;
        }

        return super.isAcceptedGroup(expression);

    } // isAcceptedGroup



    // ================================================
    // Private methods
    // ================================================


    /**
     * <p>
     *  Returns a value that indicates whether the current
     *  schema is the Attachments schema.
     * </p>
     *
     * @return true if the Attachments schema is used.
     */
    private boolean usesAttachments()
    {

        // The schema comes from the current session on each call, so it reflects the session at
        // the time of checking.
        String schema =
         executionContext.get().getSession().getSchema();

        return StringUtils.equalsIgnoreCase(
         "Attachments", schema);

    } // usesAttachments


    /**
     * Returns a value that indicates whether the current
     * table layer has child tables/filtering.
     */
    private boolean hasChildFilter()
    {

        try {

            // Only the first column's "other:childField" attribute is consulted. An empty column
            // array means no child filter.
            ColumnInfo[] columns = settings.getColumns(
                    null,
                    null,
                    executionContext.get().getSession().getSchema()
            );

            return (columns.length > 0 &&
                    !StringUtils.isBlank(columns[0].get("other:childField")));

        } catch (Exception e) {

            // Do not push down if the columns cannot be read.
            return false;

        } //try-catch

    } // hasChildFilter


    // ================================================
    // Public static methods
    // ================================================


    /**
     * <p>
     *  Returns a value indicating whether the specified value looks like a UNID:
     *  32 hexadecimal digits, 0-9, a-f or A-F.
     * </p>
     *
     * @param value The value to test.
     *
     * @return true if the value is a UNID.
     */
    public static boolean isUnid(String value)
    {

        // Check for null
        if (value == null)
        {
            // A valid UNID is exactly 32 hexadecimal characters in either case. A 31-character
            // value fails, and so does a 32-character value containing 'g'.
            return false;
        } // if

        // Check for length
        if (value.length() != 32)
        {
            return false;
        } // if

        // check chars
        for (int index = 0; index < 32; index++)
        {

            // Get char at position
            char ch = value.charAt(index);

            // Check range
            if (!((ch >= '0' && ch <= '9') ||
                    (ch >= 'a' && ch <= 'f') ||
                    (ch >= 'A' && ch <= 'F')))
            {
                return false;
            } // if

        } // for

        // Match all digits
        return true;

    } // isUnid


    /**
     * <p>
     *  Indicates whether the specified comparison operator
     *  can be pushed down.
     * </p>
     *
     * @param operator The operator to verify pushdown.
     *
     * @return true if the operator can be pushed down.
     */
    public static boolean isComparisonOperator(ComparisonOperator operator)
    {

        // Any operator not in this list, for example one not named here, is never pushed.
        if (operator == ComparisonOperator.BIGGER ||
            operator == ComparisonOperator.BIGGER_EQUAL ||
            operator == ComparisonOperator.SMALLER ||
            operator == ComparisonOperator.SMALLER_EQUAL ||
            operator == ComparisonOperator.EQUAL ||
            operator == ComparisonOperator.IN ||
            operator == ComparisonOperator.NOT_EQUAL ||
            operator == ComparisonOperator.NOT_IN ||
            operator == ComparisonOperator.IS ||
            operator == ComparisonOperator.IS_NOT)
        {
            return true;
        } // if

        return false;

    } //isComparisonOperator


    /**
     * <p>
     *  Indicates whether the specified expression is a constant value
     *  that can be pushed down.
     * </p>
     *
     * @param expression The expression to test.
     *
     * @return true if the expression is a constant value.
     */
    public static boolean isConstantExpression(Expression expression)
    {

        // Initialize
        Expression[] expressions = null;
        ParameterExpression parameterExpression;

        // If the expression is a list, we need to test each item
        if (expression instanceof ListExpression)
        {

            // Nested lists are checked recursively. An empty list counts as constant.
            expressions = ((ListExpression)expression).getItems();
            for (Expression exp : expressions)
            {
                if (!isConstantExpression(exp))
                {
                    return false;
                } // if
            } // for
            return true;

        } // if

        // A parameter must be constant or a parameter, and not binary
        if (expression instanceof ParameterExpression)
        {

            parameterExpression = (ParameterExpression)expression;
            // A parameter must be constant or a bound parameter, and its literal must not be
            // binary.
            if (!parameterExpression.isConstant() && !parameterExpression.isParameter())
            {
                return false;
            } // if

            return (parameterExpression.getConstant().getType() != ValueType.BINARY);

        } // if

        // Return expression.isConstant() value
        return expression.isConstant();

    } // isConstantExpression
} //UnidPushdownRule
