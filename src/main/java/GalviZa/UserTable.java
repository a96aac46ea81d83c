package GalviZa;

/** The user table: the connection's user, from any host, with no global privileges. */
class UserTable extends SystemTable {
    private final ConnectionSettings settings;

    UserTable(ConnectionSettings settings, ResultColumn[] columns) {
        super(columns);
        this.settings = settings;
    }

    @Override
    protected void fill() {
        Object[] row = new Object[columns.length];
        for (int c = 0; c < columns.length; c++) {
            String name = columns[c].getName();
            row[c] = name.equals("Host") ? "%" : name.equals("User") ? settings.getValue("User") : "N";
        }
        rows.add(row);
    }
}
