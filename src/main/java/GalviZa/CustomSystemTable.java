package GalviZa;

import java.util.List;

/** A system table with rows given when it is made. */
class CustomSystemTable extends SystemTable {

    CustomSystemTable(ResultColumn[] columns, List<Object[]> rows) {
        super(columns);
        this.rows.addAll(rows);
    }
}
