package GalviZa;

/** A table catalog row. */
class TableInfo extends NamedValueSink {

    TableInfo(NamedValueSink row) {
        super(row);
    }
}
