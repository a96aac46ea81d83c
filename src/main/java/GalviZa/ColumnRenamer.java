/*
 * Gives duplicated select-list aliases distinct names by appending a count of the duplicates,
 * recursing into both sides of a union and leaving statements that are not queries alone. Only
 * column references and function calls are renamed, and the rewritten list is set back on the
 * statement.
 */
package GalviZa;

import java.util.List;

/**
 * Renames duplicate column labels in select lists.
 */
final class ColumnRenamer extends StatementChecker {

    public ColumnRenamer(StatementChecker parent, List<Exception> errors) {
        super(parent, errors);
    }


	@Override
	public void renameColumns(Statement statement, QueryOptions options)
			throws Exception {
		if (!(statement instanceof QueryStatement)) {
			return;
		}

		if (statement instanceof UnionStatement) {
			this.renameColumns(
					((UnionStatement) statement).getLeft(),
					options);
			this.renameColumns(
					((UnionStatement) statement).getRight(),
					options);
			return;
		}

		// look for duplicate columns in the result of the SELECT clause
		statement.accept(new ColumnChecker(this, this.errors, options));
		SelectStatement query = (SelectStatement) statement;
		ExpressionList<Expression> columns = query.getColumns();
		// The loop runs backward and compares against the list as already rewritten. For example,
		// three columns aliased a: index 2 sees two others named a and becomes a2, index 1 sees a
		// and a2 and becomes a1, and index 0 sees no other a and stays a.
		for (int i = columns.size() - 1; i >= 0; i--) {
			Expression column = columns.get(i);
			if (column instanceof AllColumns) {
				continue;
			}
			boolean renamable = false;
			if (column instanceof ColumnReference) {
				renamable = true;
			}
			if (column instanceof FunctionCall) {
				renamable = true;
			}
			if (renamable) {
				String label = column.getAlias();
				int duplicates = 0;
				// A column with a null alias is never renamed, because duplicates stays zero.
				if (label != null) {
					for (int s = 0; s < columns.size(); s++) {
						Expression other = columns.get(s);
						if (s == i) {
							continue;
						}
						if (other.getAlias() == null) {
							continue;
						}
						if (label.equals(other.getAlias())) {
							duplicates++;
						}
					}
				}
				if (duplicates > 0) {
					String alias = label + duplicates;
					// A new node is built with the new alias, keeping the table, name and type, or
					// the arguments and distinct flag.
					if (column instanceof ColumnReference) {
						column = new ColumnReference(
								column.getTableName(), column.getName(),
								alias, column.getType());
					} else if (column instanceof FunctionCall) {
						column = new FunctionCall(column.getName(),
								alias, ((FunctionCall) column).getArguments(),
								((FunctionCall) column).isDistinct());
					}
					columns.set(i, column);
				}
			}
		}
		query.setColumns(columns);
	}
}
