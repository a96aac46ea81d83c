package GalviZa;

/** The SQL writer for a database type code: 1 MySQL, 2 Sqlite, else the default dialect. */
final class DatabaseType {

    private DatabaseType() {
    }

    static SqlWriter fromCode(int code) {
        return new SqlWriter(SqlDialect.forName(code == 1 ? "MySQL" : code == 2 ? "Sqlite" : null));
    }
}
