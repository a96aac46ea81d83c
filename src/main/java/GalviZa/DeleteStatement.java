package GalviZa;

/**
 * DELETE FROM table [WHERE condition].
 */
class DeleteStatement extends Statement {

    DeleteStatement(String sql) {
        super(sql);
    }
}
