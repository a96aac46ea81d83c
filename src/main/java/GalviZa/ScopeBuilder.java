/*
 * add files each table under its alias, or under its name when it has none, upper-cased with
 * Locale.ROOT. find looks up the same key here first and then in each enclosing scope in turn.
 */
package GalviZa;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The tables a query can refer to, by alias or name ignoring case, inside its enclosing scope.
 */
final class ScopeBuilder {
    private final ScopeBuilder parent;
    private final List<Exception> errors;
    private final Map<String, ConstraintRef> tables = new HashMap<>();

    ScopeBuilder(ScopeBuilder parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    void add(ConstraintRef table) {
        String key = (table.getAlias() != null ? table.getAlias() : table.getName()).toUpperCase(Locale.ROOT);
        // putIfAbsent keeps the first table, so two tables both aliased t leave the first in place
        // and add an error to the caller's list instead of throwing.
        if (tables.putIfAbsent(key, table) != null) {
            errors.add(new Exception("Duplicate table alias '" + key + "'."));
        }
    }

    ConstraintRef find(String name) {
        ConstraintRef table = tables.get(name.toUpperCase(Locale.ROOT));
        return table == null && parent != null ? parent.find(name) : table;
    }
}
