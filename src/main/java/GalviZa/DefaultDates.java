package GalviZa;

import java.util.ArrayList;
import java.util.List;

/** Fixed values of the core: the empty date, type codes by name, and column pattern lists. */
final class DefaultDates {
    /** 1900-01-01 UTC, the date given to values that have none. */
    static final long emptyDate = -2208988800000L;

    private DefaultDates() {
    }

    /** The JDBC type code of a type name (string 12 ... uuid 66647); unknown names give 12. */
    static int typeCode(String typeName) {
        String[] names = {"tinyint", "short", "int", "integer", "long", "float", "double", "decimal", "boolean", "datetime", "date", "time", "uuid"};
        int[] codes = {-6, 5, 4, 4, -5, 6, 8, 3, 16, 93, 91, 92, 66647};
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(typeName))
                return codes[i];
        return 12;
    }

    /**
     * The column patterns that apply to the table, from a setting of comma-separated
     * "tablePattern#columnPattern" entries; an entry with no '#' applies to every table.
     */
    static List<String> parseList(String setting, String table) {
        List<String> list = new ArrayList<String>();
        for (String entry : StringUtils.split(StringUtils.normalize(setting), ',')) {
            int hash = entry.indexOf('#');
            if (hash < 0 && !entry.trim().isEmpty())
                list.add(entry.trim());
            else if (hash >= 0 && StringUtils.matchesPattern(table, entry.substring(0, hash).trim()))
                list.add(entry.substring(hash + 1).trim());
        }
        return list;
    }

    static boolean matches(List<String> patterns, String column) {
        for (String pattern : patterns)
            if (StringUtils.matchesPattern(column, pattern))
                return true;
        return false;
    }
}
