package GalviZa;

import java.util.ArrayList;

class DominoSettings extends SettingsBase {

  /** Logs catalog problems when set. */
  ValueLookup logger;
  private TableMeta[] tables;
  private ColumnMeta[] columns;

  /**
   * Creates a new instance of DominoSettings
   */
  public DominoSettings() {
    typeCode = 22;
  }

  ValueLookup getLogger() {
    return logger;
  }

  /** The catalog's tables of that name (ignoring case; null for all), listed on the first call. */
  TableMeta[] getTables(String catalog, String schema, String table) throws Exception {
    if (tables == null) {
      RecordWriter writer = catalogWriter();
      new AttachmentTablesMetadata().getTables(writer);
      tables = writer.rows.stream().map(TableMeta::new).toArray(TableMeta[]::new);
    }
    ArrayList<TableMeta> found = new ArrayList<>();
    for (TableMeta meta : tables)
      if (table == null || StringUtils.equalsIgnoreCase(meta.getName(), table))
        found.add(meta);
    return found.toArray(new TableMeta[0]);
  }

  /** The columns of the tables of that name, each with its table's attributes too. */
  ColumnMeta[] getColumns(String catalog, String schema, String table) throws Exception {
    if (columns == null) {
      RecordWriter writer = catalogWriter();
      new DominoMetadataReader().read(writer);
      ColumnMeta[] read = writer.rows.stream().map(ColumnMeta::new).toArray(ColumnMeta[]::new);
      for (ColumnMeta column : read)
        for (TableMeta meta : getTables(null, null, column.get("TableName")))
          StringUtils.copyFields(meta, column, false);
      columns = read;
    }
    ArrayList<ColumnMeta> found = new ArrayList<>();
    for (ColumnMeta column : columns)
      if (table == null || StringUtils.equalsIgnoreCase(column.get("TableName"), table))
        found.add(column);
    return found.toArray(new ColumnMeta[0]);
  }

  private RecordWriter catalogWriter() {
    NamedValueSink input = new NamedValueSink(this);
    input.set("connection", this);
    return new RecordWriter(input, null);
  }
}
