/*
 * Produces the rows of the sys_tablecolumns view. initColumns lays out 21 fixed columns ahead of
 * any custom ones. getColumns reads catalog, schema, table and column patterns plus three flag
 * filters, and asks the connection for columns per catalog, schema and table. It drops pseudo or
 * non-key columns as the filters and settings require, and turns each remaining column into a
 * string row wrapped in an XmlWriter.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Model of the sys_tablecolumns view, generating metadata by data provider API.
 */
class SysTableColumns extends SysTableBase {
	
	public SysTableColumns() throws Exception {
		super("sys_tablecolumns");
	}
	
	@Override
	public void initColumns() throws Exception {
		
		// Fixed columns fill indices 0 to 20 and the custom ones from loadCustomColumns follow, so
		// the array is sized for both; super.initColumns runs after the fixed slots are filled.
		columnCount = 21;
		
		customCount = loadCustomColumns(DriverOption.CustomizedSysTableColumns);
		
		columns = new ColumnMeta[columnCount + customCount.length];
		
		columns[0] = stringColumn(0, "CatalogName", 255);
		columns[1] = stringColumn(1, "SchemaName", 255);
		columns[2] = stringColumn(2, "TableName", 512);
		columns[3] = stringColumn(3, "ColumnName", 512);
		columns[4] = intColumn(4, "DataType");
		columns[5] = stringColumn(5, "DataTypeName", 32);
		columns[6] = intColumn(6, "Length");
		columns[7] = intColumn(7, "DisplaySize");
		columns[8] = intColumn(8, "NumericScale");
		columns[9] = boolColumn(9, "IsNullable");
		columns[10] = stringColumn(10, "Description", 1024);
		columns[11] = intColumn(11, "Ordinal");
		columns[12] = boolColumn(12, "IsAutoIncrement");
		columns[13] = boolColumn(13, "IsGeneratedColumn");
		columns[14] = boolColumn(14, "IsReadOnly");
		columns[15] = boolColumn(15, "IsKey");
		columns[16] = intColumn(16, "NumericPrecision");
		columns[17] = boolColumn(17, "IsHidden");
		columns[18] = boolColumn(18, "IsArray");
		
		// getColumns reads these two back from the filters as flags.
		columns[19] = inputColumn(19, "IsPseudoColumn", true);
		columns[20] = inputColumn(20, "IsOdbcTypeCode", true);
		
		super.initColumns();
	}
	
	@Override
	public List<NamedValueSink> getColumns(StatementContext context,
			BooleanExpression filters, SearchArgs args) throws Exception {

		ConnectionSettings connection =
			(ConnectionSettings) ((ConnectionWrapper) context).getConnection();
		
		// With the Columns flag each of catalog, schema and table is a single pattern; otherwise
		// each may hold several values to combine below.
		boolean isColumnsQuery = SettingsUtils.containsFlag(connection, "Columns");
		
		String[] catalogs = isColumnsQuery 
			? new String[] { getPatternArg(filters, "CatalogName", args) }
			: getPatternArgs(filters, "CatalogName", args);
			
		String[] schemas = isColumnsQuery 
			? new String[] { getPatternArg(filters, "SchemaName", args) }
			: getPatternArgs(filters, "SchemaName", args);
			
		String[] tables = isColumnsQuery 
			? new String[] { getPatternArg(filters, "TableName", args) }
			: getPatternArgs(filters, "TableName", args);
			
		String colsPattern = getPatternArg(filters, "ColumnName", args);
		
		// Each flag falls back to false through toBoolean's default.
		boolean pseudoPredicate = StringUtils.toBoolean(getPatternArg(filters, "IsPseudoColumn", args), false);
		boolean keyPredicate = StringUtils.toBoolean(getPatternArg(filters, "IsKey", args), false);
		boolean useODBCTypeCode = StringUtils.toBoolean(getPatternArg(filters, "IsOdbcTypeCode", args), false);
		
		ColumnOptions opts = new ColumnOptions();
		
		// System columns and types are included, hidden ones left out; the API call column is
		// added only when ShowAPICallColumn is set.
		opts.includeSystem = true;
		opts.includeHidden = false;
		opts.includeNonPseudo = true;
		opts.includeTypes = true;
		
		if (connection.getBoolean("ShowAPICallColumn", false)) {
			opts.includeApiCall = true;
		}
		
		// True, the default, takes each column's own ordinal; false switches to the counter below.
		boolean naturalOrdinal = connection.getBoolean("NaturalColumnOrdinal", true);
		
        ViewColumnMeta columns = new ViewColumnMeta();
        
        List<String[]> products = crossProduct(catalogs, schemas, tables);
        
        for (int i = 0; i < products.size(); i++) {
        	
        	String[] current = products.get(i);
        	
        	try {
	        	
	            // Each products entry holds catalog, schema and table at indices 0 to 2. A failed
	            // lookup is skipped unless isFatal says otherwise, so the result may cover only
	            // some combinations.
	            columns.add(connection.findColumns(current[0], current[1], current[2], colsPattern, opts));
	            
        	} catch (Exception ex) {
                if (isFatal(context, ex)) {
                	throw ex;
                }
        	}
        }

        if (columns.size() == 0) {
        	return new ArrayList();
        }
        
        // Prepare to detect which columns are marked as pseudo-columns.
        
        String pseudoColumnsPattern = connection.getValue("PseudoColumns");
        
        // The cache exists only when PseudoColumns is set; otherwise every pseudo column is
        // dropped unless the IsPseudoColumn filter asked for them.
        Hashtable<String, List<String>> cachedPatterns = null; 
        
        if (! StringUtils.isNullOrEmpty(pseudoColumnsPattern)) {
        	cachedPatterns = new Hashtable<String, List<String>>(); 
        }
        
        Hashtable<String, Integer> naturalOrdinals = null;
        
        if (! naturalOrdinal) {
        	naturalOrdinals = new Hashtable<String, Integer>();
        }

        List result = new ArrayList();
        
        ColumnSizeCalculator sizeCalculator = connection.getSizeCalculator();
        
        for (int i = 0; i < columns.size(); i++) {
        	
        	ColumnMeta column = columns.get(i);
        	
        	String tableName = column.getTableName();
        	String colName = column.getName();
        	
        	boolean isPseudo = StringUtils.toBoolean(column.getAttribute("IsPseudoColumn"), false);
        	
        	// With IsPseudoColumn true only pseudo columns pass; otherwise a pseudo column passes
        	// only if its name matches the PseudoColumns patterns, parsed once per table name and
        	// cached.
        	if (pseudoPredicate) {
        		
        		// pseudo column requested to match
        		
        		if (! isPseudo) {
        			continue;
        		}
        		
        	} else {
        	
	        	if (isPseudo) {
	
	                // pseudo columns are listed only when they match the PseudoColumns setting
	                
	                if (cachedPatterns == null) {
	                	continue;
	                }
	                
	                List<String> patterns;
	                
	                if (cachedPatterns.containsKey(tableName)) {
	                	patterns = cachedPatterns.get(tableName);
	                } else {
	                	patterns = DefaultDates.parseList(pseudoColumnsPattern, tableName);
	                	cachedPatterns.put(tableName, patterns);
	                }
	                
	                if (! DefaultDates.matches(patterns, colName)) {
	                	continue;
	                }
	            }
        	}
        	
        	// A non-empty default value also counts as a key for the IsKey filter and display
        	// size, but index 15 shows only column.isKey(), so a non-key column with default 0
        	// passes the filter yet shows false.
        	boolean isKey = column.isKey() || ! StringUtils.isNullOrEmpty(column.getDefaultValue());
        	
        	if (keyPredicate && ! isKey)
        		continue;
        	
            int sqlType = column.getSqlType();
            String typeName = TypeNames.resolve(column, connection.getTypeMap());
            int length = column.getLength();
            int scale = column.getScale();
            
            boolean isArray = StringUtils.toBoolean(column.getAttribute("IsArray"), false);
            
            // setSize fills the full width, custom columns included, with nulls, so unset cells
            // stay null, e.g. Length and DisplaySize when the length is -1.
            Vector row = new Vector(this.columns.length);
            row.setSize(this.columns.length);
            
            row.set(0, column.getCatalogName());
            row.set(1, column.getSchemaName());
            row.set(2, tableName);
            row.set(3, colName);
            
            // With IsOdbcTypeCode set, the SQL type goes through toOdbcType before becoming text.
            row.set(4, intToString(useODBCTypeCode ? toOdbcType(sqlType) : sqlType));
            row.set(5, typeName);
            
            if (length > -1) {
	            row.set(6, intToString(length));
	            row.set(7, intToString(sizeCalculator.calcDisplaySize(sqlType, length, isKey)));
	        }
	        if (scale > -1) {
	        	row.set(8, intToString(scale));
	        }
	        row.set(9, column.isNullable() ? "true" : "false");
	        row.set(10, column.getDescription());
	        
	        int ordinalPosition = 0; 
	        
	        if (naturalOrdinal) {
	        	ordinalPosition = column.getOrdinal();
	        } else {
	        	// Otherwise a counter per catalog, schema and table key numbers columns from 0 in
	        	// arrival order: a table's first column gets 0, the next 1.
	        	String key = KeyBuilder.keyFor(column.getCatalogName(), column.getSchemaName(), column.getTableName());
	        	if (naturalOrdinals.containsKey(key)) {
	                ordinalPosition = naturalOrdinals.get(key) + 1;
	        	} else {
	        		ordinalPosition = 0;
	        	}
	        	naturalOrdinals.put(key, ordinalPosition);
	        }
	        row.set(11, intToString(ordinalPosition));
	        
	        row.set(12, column.isAutoIncrement() ? "true" : "false");
	        row.set(13, column.isGenerated() ? "true" : "false");
	        row.set(14, column.isReadOnly() ? "true" : "false");
	        row.set(15, column.isKey() ? "true" : "false");
	        
	        if (column.getPrecision() > -1) {
                row.set(16, intToString(column.getPrecision()));
	        }
	        
	        row.set(17, column.isHidden() ? "true" : "false");
            row.set(18, isArray ? "true" : "false");
            
            // Index 19 records whether the column is pseudo; index 20 is not set here.
            row.set(19, isPseudo ? "true" : "false");
            
            putColumnExtras(row, column);
            
	        // Each row is exposed through an XmlWriter over RowData with the view's column names.
	        XmlWriter xml = new XmlWriter("", new RowData(false, columnNames, row, null));
            result.add(new RowEntry(xml, true));
        }
		
		return result;
	}

	private static String intToString(int value) {
		return String.valueOf(value);
	}
}
