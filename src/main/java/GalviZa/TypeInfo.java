package GalviZa;

/** The JDBC type, precision and scale of a compiled expression's result (-1: not given). */
class TypeInfo {
    public final int type;
    public final int precision;
    public final int scale;

    TypeInfo(int type, int precision, int scale) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
    }
}
