package GalviZa;

/**
 * INSERT INTO table (columns) VALUES (values); the columns hold their values.
 */
class InsertStatement extends Statement {

    InsertStatement(String sql) {
        super(sql);
    }
}
