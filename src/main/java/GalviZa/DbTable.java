/*
 * Builds a one-row system table that grants each table privilege type to the configured user on
 * the configured database, with host "%", then writes "Y" or "N" into each column whose name
 * matches a PrivilegeType name, ignoring case.
 */
package GalviZa;

/** The db table: the privileges the connection's user holds on its database. */
class DbTable extends SystemTable {
    private final ConnectionSettings settings;

    DbTable(ConnectionSettings settings, ResultColumn[] columns) {
        super(columns);
        this.settings = settings;
    }

    @Override
    protected void fill() {
        DatabasePrivileges privileges = new DatabasePrivileges("%", settings.getValue("Database"));
        for (PrivilegeType type : DatabasePrivileges.tablePrivilegeTypes) {
            privileges.setPrivilege(type, PrivilegeFlag.YES);
        }
        add("Host", "%", "Db", privileges.getDatabase(), "User", settings.getValue("User"));
        // Relies on add having placed this row first in rows.
        Object[] row = rows.get(0);
        for (int c = 0; c < columns.length; c++) {
            for (PrivilegeType type : PrivilegeType.values()) {
                if (type.name().equalsIgnoreCase(columns[c].getName())) {
                    row[c] = privileges.getPrivilege(type) == PrivilegeFlag.YES ? "Y" : "N";
                }
            }
        }
    }
}
