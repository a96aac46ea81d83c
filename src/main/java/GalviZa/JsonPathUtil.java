package GalviZa;

/** JSON path text in its "$.a.b" form. */
final class JsonPathUtil {
    private JsonPathUtil() {
    }

    /** Empty gives "$"; "/a/b" gives "$.a.b"; a path without "$" gets "$." in front. */
    static String normalize(String path) {
        if (StringUtils.isNullOrEmpty(path))
            return "$";
        String p = path.trim();
        if (p.startsWith("/"))
            return "$" + p.replace('/', '.');
        return p.startsWith("$") ? p : "$." + p;
    }
}
