package GalviZa;

/** Orders view column records by their ViewName, ignoring case. */
class ViewColumnComparator extends ColumnOrder {

    ViewColumnComparator() {
        super("ViewName", true);
    }
}
