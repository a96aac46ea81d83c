package GalviZa;

/** A formula parameter: its name, its value as text and its type (text, number or time). */
class QueryParameter {
    String name;
    String value;
    String type;

    QueryParameter(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
