package GalviZa;

/** A prepared pushdown rule. */
class Rule {
}
