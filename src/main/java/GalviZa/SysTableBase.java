package GalviZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A system table generated from the data provider's metadata: its fixed columns, then the custom
 * columns the provider's options name.
 */
abstract class SysTableBase {
    /** The options of the data provider, read for custom columns; null gives none. */
    static OptionStore providerOptions;

    protected final String name;
    protected ColumnMeta[] columns;
    protected ColumnMeta[] customCount;
    protected int columnCount;
    protected String[] columnNames;

    SysTableBase(String name) throws Exception {
        this.name = name;
        initColumns();
    }

    /** Puts the custom columns after the fixed ones and takes the column names. */
    public void initColumns() throws Exception {
        for (int k = 0; k < customCount.length; k++) {
            columns[columnCount + k] = customCount[k];
        }
        columnNames = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columnNames[i] = columns[i].getName();
        }
    }

    /** The rows for the search arguments the statement's WHERE gave. */
    public abstract List<NamedValueSink> getColumns(StatementContext context, BooleanExpression filters, SearchArgs args)
            throws Exception;

    protected ColumnMeta stringColumn(int ordinal, String columnName, int size) {
        return ColumnMeta.column(ordinal, name, columnName, Types.VARCHAR, size);
    }

    protected ColumnMeta intColumn(int ordinal, String columnName) {
        return ColumnMeta.column(ordinal, name, columnName, Types.INTEGER, 10);
    }

    protected ColumnMeta boolColumn(int ordinal, String columnName) {
        return ColumnMeta.column(ordinal, name, columnName, Types.BOOLEAN, 5);
    }

    /** A boolean column that also takes a filter value. */
    protected ColumnMeta inputColumn(int ordinal, String columnName, boolean isInput) {
        ColumnMeta column = boolColumn(ordinal, columnName);
        column.set("IsInput", String.valueOf(isInput));
        return column;
    }

    /** VARCHAR(2000) columns for the comma-separated names of the provider option. */
    protected ColumnMeta[] loadCustomColumns(DriverOption option) {
        Object value = providerOptions == null ? null : providerOptions.getOption(option);
        String[] names = value == null ? new String[0] : StringUtils.split(value.toString(), ',');
        ColumnMeta[] custom = new ColumnMeta[names.length];
        for (int k = 0; k < names.length; k++) {
            custom[k] = stringColumn(columnCount + k, names[k].trim(), 2000);
        }
        return custom;
    }

    /** The search argument values for the column, or one null (any) when there are none. */
    protected String[] getPatternArgs(BooleanExpression filters, String column, SearchArgs args) {
        String[] values = args == null ? null : args.get(column);
        return values == null || values.length == 0 ? new String[] {null} : values;
    }

    protected String getPatternArg(BooleanExpression filters, String column, SearchArgs args) {
        return getPatternArgs(filters, column, args)[0];
    }

    /** Every {a, b, c} combination, a outermost. */
    protected List<String[]> crossProduct(String[] a, String[] b, String[] c) {
        List<String[]> products = new ArrayList<>();
        for (String x : a) {
            for (String y : b) {
                for (String z : c) {
                    products.add(new String[] {x, y, z});
                }
            }
        }
        return products;
    }

    /** Lookup failures other than conversion errors end the statement. */
    protected boolean isFatal(StatementContext context, Exception e) {
        return !(e instanceof ConversionException);
    }

    /** Fills the custom columns from the column's attributes of the same names. */
    protected void putColumnExtras(Vector row, ColumnMeta column) {
        for (int k = 0; k < customCount.length; k++) {
            row.set(columnCount + k, column.getAttribute(customCount[k].getName()));
        }
    }

    /** The ODBC code of a JDBC type where they differ (BIT, WCHAR, WVARCHAR, WLONGVARCHAR). */
    protected int toOdbcType(int sqlType) {
        switch (sqlType) {
            case Types.BOOLEAN:
                return -7;
            case Types.NCHAR:
                return -8;
            case Types.NVARCHAR:
                return -9;
            case Types.LONGNVARCHAR:
                return -10;
            default:
                return sqlType;
        }
    }
}
