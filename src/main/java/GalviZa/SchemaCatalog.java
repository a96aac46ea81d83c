package GalviZa;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of the INFORMATION_SCHEMA tables, read from information_schema.txt: one line per
 * table, "TABLE COLUMN[:TYPE[:SIZE]] ...", the type a JDBC type name (VARCHAR of 64 when left out).
 */
class SchemaCatalog {

    /** The columns of the table, of every table when it is null; none for an unknown table. */
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String transactionAttributes) throws Exception {
        List<ColumnInfo> found = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SchemaCatalog.class.getResourceAsStream("information_schema.txt"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] words = line.trim().split("\\s+");
                if (table != null && !words[0].equalsIgnoreCase(table)) {
                    continue;
                }
                for (int i = 1; i < words.length; i++) {
                    String[] parts = words[i].split(":");
                    int type = parts.length > 1 ? JDBCType.valueOf(parts[1]).getVendorTypeNumber() : java.sql.Types.VARCHAR;
                    int size = parts.length > 2 ? Integer.parseInt(parts[2]) : parts.length > 1 ? 10 : 64;
                    ColumnMeta column = ColumnMeta.column(i, words[0], parts[0], type, size);
                    column.set("SchemaName", "INFORMATION_SCHEMA");
                    found.add(column);
                }
            }
        }
        return found.toArray(new ColumnInfo[0]);
    }
}
