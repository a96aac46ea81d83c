package GalviZa;

/** A column of a result. */
class ResultColumn extends ColumnMeta {

    ResultColumn(NamedValueSink row) {
        super(row);
    }
}
