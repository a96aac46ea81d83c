package GalviZa;

/** A system table with no rows. */
class EmptyTable extends SystemTable {

    EmptyTable(ResultColumn[] columns) {
        super(columns);
    }
}
