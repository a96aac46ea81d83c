package GalviZa;

/**
 * A statement that returns rows.
 */
abstract class QueryStatement extends Statement {

    QueryStatement(String sql) {
        super(sql);
    }
}
