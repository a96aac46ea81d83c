package GalviZa;

/**
 * UPDATE table SET column = value, ... [WHERE condition].
 */
class UpdateStatement extends Statement {

    UpdateStatement(String sql) {
        super(sql);
    }
}
