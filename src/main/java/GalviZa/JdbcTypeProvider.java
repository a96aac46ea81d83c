/*
 * Reports the SQL types that this connection supports as a Vector of SqlTypeInfo records. Twelve
 * standard types are always listed, each with its JDBC code, column size, CREATE pattern, and
 * fixed-size and simple flags. The driver's own type names are then read through connection
 * metadata. A UUID entry is added only when the driver lists UUID, and if the metadata request
 * fails, the twelve entries are returned alone. A static helper tests a driver class name for a
 * fixed substring.
 */
package GalviZa;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class JdbcTypeProvider extends MetadataProvider {

	public JdbcTypeProvider(ValueSource connection) {
		super(connection);
	}

	@Override
	protected Vector getTypeInfo2() throws SQLException {
		Vector types = new Vector();

		SqlTypeInfo t = new SqlTypeInfo();
		t.typeName = "VARCHAR";
		t.sqlType = Types.VARCHAR;
		// The {0} in createFormat stands for the single createParams entry, length, so a
		// 50-character column reads VARCHAR(50); up to 131072 characters are reported.
		t.columnSize = 131072;
		t.createFormat = "VARCHAR({0})";
		t.createParams = "length";
		t.localTypeName = "VARCHAR";
		t.fixedSize = false;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "CHAR";
		t.sqlType = Types.CHAR;
		t.columnSize = 255;
		t.createFormat = "CHAR({0})";
		t.createParams = "length";
		t.localTypeName = "CHAR";
		t.fixedSize = false;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "BIT";
		// BIT is reported under the JDBC BOOLEAN code rather than Types.BIT.
		t.sqlType = Types.BOOLEAN;
		t.columnSize = 1;
		t.createFormat = "BIT";
		t.createParams = null;
		t.localTypeName = "BIT";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "BIGINT";
		t.sqlType = Types.BIGINT;
		t.columnSize = 19;
		t.createFormat = "BIGINT";
		t.createParams = null;
		t.localTypeName = "BIGINT";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "INTEGER";
		t.sqlType = Types.INTEGER;
		t.columnSize = 10;
		t.createFormat = "INTEGER";
		t.createParams = null;
		t.localTypeName = "INTEGER";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "SMALLINT";
		t.sqlType = Types.SMALLINT;
		t.columnSize = 5;
		t.createFormat = "SMALLINT";
		t.createParams = null;
		t.localTypeName = "SMALLINT";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "FLOAT";
		t.sqlType = Types.FLOAT;
		t.columnSize = 24;
		t.createFormat = "FLOAT";
		t.createParams = null;
		t.localTypeName = "FLOAT";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "DOUBLE";
		t.sqlType = Types.DOUBLE;
		t.columnSize = 53;
		t.createFormat = "DOUBLE";
		t.createParams = null;
		t.localTypeName = "DOUBLE";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "DECIMAL";
		t.sqlType = Types.DECIMAL;
		t.columnSize = 18;
		// Only DECIMAL carries a default precision and scale and has simpleType set to false;
		// filling {0} and {1} with those defaults gives DECIMAL(18,0).
		t.createFormat = "DECIMAL({0},{1})";
		t.createParams = "precision, scale";
		t.localTypeName = "DECIMAL";
		t.fixedSize = true;
		t.simpleType = false;
		t.defaultPrecision = "18";
		t.defaultScale = "0";
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "DATE";
		t.sqlType = Types.DATE;
		t.columnSize = 3;
		t.createFormat = "DATE";
		t.createParams = null;
		t.localTypeName = "DATE";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "TIME";
		t.sqlType = Types.TIME;
		t.columnSize = 5;
		t.createFormat = "TIME";
		t.createParams = null;
		t.localTypeName = "TIME";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		t = new SqlTypeInfo();
		t.typeName = "TIMESTAMP";
		t.sqlType = Types.TIMESTAMP;
		t.columnSize = 8;
		t.createFormat = "TIMESTAMP";
		t.createParams = null;
		t.localTypeName = "TIMESTAMP";
		t.fixedSize = true;
		t.simpleType = true;
		t.defaultPrecision = null;
		t.defaultScale = null;
		types.add(t);

		ResultSet rs;
		// If the driver's type list cannot be requested, the twelve built-in entries are returned
		// without the UUID check.
		try {
			rs = connection.getMetaData().getTypeInfo();
		} catch (Exception ex) {
			return types;
		}
		List<String> typeNames = new ArrayList<String>();
		// Names are collected in upper case so that the UUID test below matches whatever letter
		// case the driver reports.
		if (rs != null) {
			try {
				while (rs.next()) {
					typeNames.add(rs.getString("TYPE_NAME").toUpperCase());
				}
			} finally {
				// Closing in the finally block releases the result set even when reading a row
				// throws; that exception still reaches the caller.
				rs.close();
			}
		}

		if (typeNames.contains("UUID")) {
			t = new SqlTypeInfo();
			t.typeName = "UUID";
			// The UUID entry uses this literal code rather than a java.sql.Types constant, and its
			// column size is 16.
			t.sqlType = 66647;
			t.columnSize = 16;
			t.createFormat = "UUID";
			t.createParams = null;
			t.localTypeName = "UUID";
			t.fixedSize = false;
			t.simpleType = false;
			t.defaultPrecision = null;
			t.defaultScale = null;
			types.add(t);
		}

		return types;
	}

	/**
	 * Returns true only for a non-empty class name that contains the substring below in any letter
	 * case; null or empty input gives false.
	 */
	public static boolean isSalesforceDriver(String driverClass) {
		return !StringUtils.isNullOrEmpty(driverClass)
				&& (StringUtils.containsIgnoreCase(driverClass, "salesforce") || StringUtils.containsIgnoreCase(
						driverClass, "cdata.jdbc.salesforce.SalesforceDriver"));
	}
}
