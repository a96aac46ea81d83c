/*
 * Fills a system table with exactly one row describing a single collation, each column given as a
 * name followed by its value.
 */
package GalviZa;

/** INFORMATION_SCHEMA.COLLATIONS: the one collation, utf8mb4_general_ci. */
class CollationsTable extends SystemTable {

    CollationsTable(ResultColumn[] columns) {
        super(columns);
    }

    @Override
    protected void fill() {
        add("COLLATION_NAME", "utf8mb4_general_ci", "CHARACTER_SET_NAME", "utf8mb4", "ID", 45, "IS_DEFAULT", "Yes",
                "IS_COMPILED", "Yes", "SORTLEN", 1);
    }
}
