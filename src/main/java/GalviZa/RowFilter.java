package GalviZa;

/** Whether a table listing asks for views. */
final class RowFilter {
    private RowFilter() {
    }

    /** True when the input TableType is empty or names VIEW. */
    static boolean isRequested(RecordWriter writer) {
        String type = writer.getString("TableType");
        return StringUtils.isNullOrEmpty(type) || StringUtils.containsIgnoreCase(type, "VIEW");
    }
}
