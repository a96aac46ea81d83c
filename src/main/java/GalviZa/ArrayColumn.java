package GalviZa;

/** A view column of array values, written later as a child table. */
class ArrayColumn {
    String name;
    String internalName;
    String dataType;
    String formula;
    String viewName;

    static ArrayColumn create(String name, String internalName, String dataType, String formula, String viewName) {
        ArrayColumn column = new ArrayColumn();
        column.name = name;
        column.internalName = internalName;
        column.dataType = dataType;
        column.formula = formula;
        column.viewName = viewName;
        return column;
    }
}
