package GalviZa;

/**
 * An insert that replaces an existing row; its keyword comes from the dialect.
 */
class UpsertStatement extends InsertStatement {

    UpsertStatement(String sql) {
        super(sql);
    }
}
