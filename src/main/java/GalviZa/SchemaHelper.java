package GalviZa;

import java.sql.JDBCType;
import java.sql.Types;

/** Table definitions for the status tables. */
final class SchemaHelper {

    private SchemaHelper() {
    }

    /** The column as a CREATE TABLE item: VARCHAR(size), or the JDBC type's name. */
    static TableColumn toColumnDefinition(ColumnMeta column) {
        int type = column.getSqlType();
        String typeName = type == Types.VARCHAR ? "VARCHAR(" + column.getLength() + ")" : JDBCType.valueOf(type).getName();
        return new TableColumn(null, column.getName(), typeName);
    }

    static void dropTable(SqlExecutor executor, ConstraintRef table, boolean ifExists) throws Exception {
        executor.execute(executor.prepare(new CommandText("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + table.getQualifiedName(), 1)), null, 0);
    }
}
