package GalviZa;

/**
 * A value type whose data type is set after construction.
 */
class ValueTypeImpl extends ValueType {

    ValueTypeImpl() {
        super(0);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
