package GalviZa;

/** The values of one result row. */
class Row {
    final Object[] values;

    Row(Object[] values) {
        this.values = values;
    }
}
