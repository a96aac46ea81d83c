package GalviZa;

/**
 * The * select item, optionally of one table.
 */
class AllColumns extends Expression {
    final ConstraintRef table;

    AllColumns(ConstraintRef table) {
        this.table = table;
    }
}
