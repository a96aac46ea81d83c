package GalviZa;

/**
 * The operators joining two conditions.
 */
enum LogicalOperator {
    And, Or
}
