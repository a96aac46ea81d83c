package GalviZa;

/**
 * The operators of a comparison, with their SQL symbols.
 */
enum ComparisonOperator {
    EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="),
    IN("IN"), NOT_IN("NOT IN"), IS("IS"), IS_NOT("IS NOT");

    final String symbol;

    ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }
}
