package GalviZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The named settings of a connection, as text; names ignore case. */
public class ConnectionSettings implements ValueSource {
    private final TreeMap<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<Integer, String> typeMap = new HashMap<Integer, String>();
    private EntryProvider entryProvider;

    public void set(String name, String value) {
        values.put(name, value);
    }

    @Override
    public String getValue(String name) {
        return values.get(name);
    }

    public String getString(DriverOption option, String defaultValue) {
        return StringUtils.defaultIfEmpty(getValue(option.name()), defaultValue);
    }

    /** The value split at ';', or defaultValue when it is not set. */
    public String[] getStringArray(DriverOption option, String[] defaultValue) {
        String value = getValue(option.name());
        return StringUtils.isNullOrEmpty(value) ? defaultValue : StringUtils.split(value, ';');
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(getValue(name), defaultValue);
    }

    public boolean getBoolean(DriverOption option, boolean defaultValue) {
        return getBoolean(option.name(), defaultValue);
    }

    public ColumnSizeCalculator getSizeCalculator() {
        return new ColumnSizeCalculator();
    }

    /** Type names to list for JDBC type codes, where the columns give none. */
    public Map<Integer, String> getTypeMap() {
        return typeMap;
    }

    /** The catalog of columns that findColumns reads. */
    public void setEntryProvider(EntryProvider entryProvider) {
        this.entryProvider = entryProvider;
    }

    /**
     * The catalog's columns whose catalog, schema, table and column name match the patterns (null
     * matches any). Hidden columns are left out unless asked for; without non-pseudo columns, only
     * pseudo columns are listed.
     */
    public ColumnMeta[] findColumns(String catalog, String schema, String table, String columnPattern, ColumnOptions options)
            throws ConversionException {
        List<ColumnMeta> found = new ArrayList<ColumnMeta>();
        for (ColumnMeta c : entryProvider.getEntries()) {
            if (StringUtils.matchesPattern(c.getCatalogName(), catalog) && StringUtils.matchesPattern(c.getSchemaName(), schema)
                    && StringUtils.matchesPattern(c.getTableName(), table) && StringUtils.matchesPattern(c.getName(), columnPattern)
                    && (options.includeHidden || !c.isHidden())
                    && (options.includeNonPseudo || StringUtils.toBoolean(c.getAttribute("IsPseudoColumn"), false)))
                found.add(c);
        }
        return found.toArray(new ColumnMeta[0]);
    }
}
