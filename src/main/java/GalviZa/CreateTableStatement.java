package GalviZa;

/**
 * CREATE TABLE table (column definitions); the columns are TableColumns.
 */
class CreateTableStatement extends Statement {

    CreateTableStatement(String sql) {
        super(sql);
    }
}
