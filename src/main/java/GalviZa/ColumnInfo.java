package GalviZa;

/** A column catalog row. */
class ColumnInfo extends NamedValueSink {

    ColumnInfo(NamedValueSink row) {
        super(row);
    }
}
