package GalviZa;

/** Options of a metadata listing: what it lists (0 all, 1 tables, 2 procedures), the name pattern, the named column and database. */
class MetadataOptions {
    public int filterType;
    public String pattern;
    public String columnName;
    public String database;
}
