package GalviZa;

/** A column catalog row. */
public class ColumnInfo extends NamedValueSink {

    public ColumnInfo(NamedValueSink row) {
        super(row);
    }
}
