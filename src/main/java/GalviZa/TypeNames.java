package GalviZa;

import java.sql.JDBCType;
import java.util.Map;

/** The type name listed for a column. */
final class TypeNames {

    private TypeNames() {
    }

    /** The column's DataTypeName, else the map's name for its type, else the JDBC type's name (VARCHAR when unknown). */
    static String resolve(ColumnMeta column, Map<Integer, String> typeMap) {
        String name = column.getAttribute("DataTypeName");
        if (name == null) {
            name = typeMap.get(column.getSqlType());
        }
        if (name == null) {
            try {
                name = JDBCType.valueOf(column.getSqlType()).getName();
            } catch (IllegalArgumentException e) {
                name = "VARCHAR";
            }
        }
        return name;
    }
}
