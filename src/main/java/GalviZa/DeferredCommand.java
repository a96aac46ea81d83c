package GalviZa;

/**
 * A command which requires special processing.
 */
class DeferredCommand {
  /**
   * Together with kind, these hold the data of whichever setter ran last. A setter overwrites only
   * its own fields and leaves values from earlier calls in place.
   */
  private StatementContext owner;
  private Object value;
  /**
   * 0 until a setter runs. The setters then choose 1 to 5: table index, range, error, name and
   * qualified name.
   */
  private int kind;
  private String table;
  private String column;
  private String schema;
  private int[] indexes;
  private int start;
  private int end;
  private int code;
  private String message;

  DeferredCommand(StatementContext owner) {
    this.owner = owner;
    // Captures owner.pendingValue as it is now. A later reassignment of that field is not seen
    // here.
    this.value = owner.pendingValue;
  }

  /**
   * Specify that the value applies to the table/column and
   * column index
   *
   * @param table  name of table
   * @param column name of column
   * @param schema name of schema
   * @param index  column index
   */
  void setTableIndex(String table, String column, String schema, int[] index) {
    kind = 1;
    this.table = table;
    this.column = column;
    this.schema = schema;
    this.indexes = index;
  }

  void setRange(String table, String column, String schema, int start, int end) {
    kind = 2;
    this.table = table;
    this.column = column;
    this.schema = schema;
    this.start = start;
    this.end = end;
  }

  void setError(int code, String message) {
    kind = 3;
    this.code = code;
    this.message = message;
  }

  void setName(String name) {
    kind = 4;
    this.column = name;
  }

  void setQualified(String table, String column, String schema) {
    kind = 5;
    this.table = table;
    this.column = column;
    this.schema = schema;
  }

  /**
   * True only while none of the setters has been called.
   */
  boolean isNone() {
    return kind == 0;
  }
}
