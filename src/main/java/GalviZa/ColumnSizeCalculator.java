/*
 * Maps a JDBC type code and a declared length to a display width in characters. Integers, floats,
 * dates and booleans get fixed widths, while text, decimals and binary get widths derived from the
 * length.
 */
package GalviZa;

import java.sql.Types;

/** The characters a column's values need when displayed. */
class ColumnSizeCalculator {

    /** Text: its length (a key column at most 255); numbers, dates and binary by their type. */
    public int calcDisplaySize(int sqlType, int length, boolean isKey) {
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
                // A key VARCHAR of length 1000 gives 255; a non-key one gives 1000.
                return isKey ? Math.min(length, 255) : length;
            case Types.BIT:
            case Types.BOOLEAN:
                return 5;
            case Types.TINYINT:
                // Integer widths fit the longest value with its sign, e.g. -128 is 4 characters
                // and -2147483648 is 11.
                return 4;
            case Types.SMALLINT:
                return 6;
            case Types.INTEGER:
                return 11;
            case Types.BIGINT:
                return 20;
            case Types.REAL:
            case Types.FLOAT:
                return 14;
            case Types.DOUBLE:
                return 24;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // A decimal of length 10 gives 12.
                return length + 2;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 23;
            case Types.BINARY:
            case Types.VARBINARY:
                // Binary of length 16 gives 32, two characters per byte.
                return 2 * length;
            default:
                return length;
        }
    }
}
