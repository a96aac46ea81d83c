package GalviZa;

/**
 * What a rewrite binds column references to: one table.
 */
final class RewriteContext {
    final ColumnResolverStrategy strategy;

    RewriteContext(ConstraintRef table) {
        this.strategy = new ColumnResolver(table);
    }
}
