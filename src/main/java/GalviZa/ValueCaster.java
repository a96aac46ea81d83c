package GalviZa;

/** Turns a value read from a column into the form the query asks for. */
interface ValueCaster {
    Object cast(Object value, QueryInfo readInfo) throws Exception;
}
