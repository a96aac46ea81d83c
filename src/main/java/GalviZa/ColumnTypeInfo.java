package GalviZa;

/** The type of a view column, learned from the values a row scan meets. */
class ColumnTypeInfo {
    private boolean array;
    private String typeName;

    /** A value of more than one item makes an array; numbers give double, times datetime, texts string. */
    void addValue(DominoProto.ColumnValue value) {
        int texts = value.getTextValues().getValuesCount();
        int times = value.getTimeValues().getValuesCount();
        int numbers = value.getNumberValues().getValuesCount();
        array |= texts + times + numbers > 1;
        if (texts > 0)
            addType("string");
        if (times > 0)
            addType("datetime");
        if (numbers > 0)
            addType("double");
    }

    private void addType(String type) {
        typeName = typeName == null || typeName.equals(type) ? type : "string";
    }

    boolean isArray() {
        return array;
    }

    /** The type met, or string when the values were mixed or none was met. */
    String getTypeName() {
        return typeName == null ? "string" : typeName;
    }
}
