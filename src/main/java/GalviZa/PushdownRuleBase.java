package GalviZa;

/** Decides which parts of a WHERE may be pushed down to the server: groups and leaves. */
abstract class PushdownRuleBase {
    protected DominoSettings settings;
    protected final ThreadLocal<RuleContext> executionContext = new ThreadLocal<>();

    public void setSettings(DominoSettings settings) {
        this.settings = settings;
    }

    protected Rule prepare(RuleContext ruleContext) {
        executionContext.set(ruleContext);
        return new Rule();
    }

    /** AND, OR and NOT when the group is accepted and all its parts are; else the leaf test. */
    protected boolean isPushable(Expression expression) {
        if (expression instanceof LogicalExpression)
            return isAcceptedGroup(expression) && isPushable(((LogicalExpression) expression).getLeft())
                    && isPushable(((LogicalExpression) expression).getRight());
        if (expression instanceof NotExpression)
            return isAcceptedGroup(expression) && isPushable(((NotExpression) expression).getOperand());
        return isAcceptedLeaf(expression);
    }

    protected boolean isAcceptedLeaf(Expression expression) {
        return true;
    }

    protected boolean isAcceptedGroup(Expression expression) {
        return true;
    }
}
