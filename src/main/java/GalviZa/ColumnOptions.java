package GalviZa;

/** Which columns a column lookup lists. */
class ColumnOptions {
    public boolean includeSystem;
    public boolean includeHidden;
    public boolean includeNonPseudo;
    public boolean includeTypes;
    public boolean includeApiCall;
}
