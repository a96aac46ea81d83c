/*
 * Fixes the database name at construction; subclasses set and read a YES or NO flag for each
 * PrivilegeType.
 */
package GalviZa;

/** The privileges held on one database. */
abstract class PrivilegeSet implements Cloneable {
    private final String database;

    PrivilegeSet(String database) {
        this.database = database;
    }

    public String getDatabase() {
        return database;
    }

    public abstract void setPrivilege(PrivilegeType type, PrivilegeFlag value);

    public abstract PrivilegeFlag getPrivilege(PrivilegeType type);
}
