/*
 * Matches column references against the columns of one table reference and turns them into bound
 * column expressions. matches accepts a ColumnReference whose qualifier alias, if present, equals
 * this table's alias and whose name is one of the table's columns. resolve looks the column up by
 * name, rewrites it in this table's context, and attaches a constraint.
 */
package GalviZa;

/**
 * Helper object that is used to resolve {@link ColumnReference} to their actual {@link TableColumn}.
 */
final class ColumnResolver implements ColumnResolverStrategy
{
	/**
	 * Constructor.
	 * @param tableRef - The table and its alias.
	 */
	public ColumnResolver(ConstraintRef tableRef)
	{
		this.tableRef = tableRef;
	}

	@Override
	public boolean matches(Expression expression, Expression parentExpression)
	{
		if(!(expression instanceof ColumnReference))
			return false;

		ColumnReference columnReference = (ColumnReference)expression;
		
		// An unqualified reference passes this check, so it matches any table that has a column of
		// that name.
		if(columnReference.getConstraint() != null && !StringUtils.isEqual(columnReference.getConstraint().getAlias(), this.tableRef.getAlias()))
			return false;
		
		for(TableColumn column: this.tableRef.getTable().getColumns())
		{
			if(StringUtils.isEqual(columnReference.getName(), column.getName()))
				return true;
		}
		return false;
	}
	
	@Override
	public Expression resolve(Expression expression, Expression parentExpression)
	{
		if(!(expression instanceof ColumnReference))
			return expression;
		
		ColumnReference columnReference = (ColumnReference)expression;
		TableColumn column = null;
		TableMeta table = this.tableRef.getTable();
		
		
		for(TableColumn candidate : table.getColumns())
		{
			if(StringUtils.isEqual(columnReference.getName(), candidate.getName()))
			{
				column = candidate;
				break;
			}
		}
		
		// No column of that name exists, so the reference is returned unchanged.
		if(null == column)
			return expression;
		
		TableColumn newColumn = (TableColumn)ExpressionRewriter.rewrite(column, null, new RewriteContext(this.tableRef));

		ConstraintRef constraint;
		
		// A table with key columns keeps the column's own constraint; otherwise the reference's
		// qualifier is used.
		if(table.getKeyColumns().size() > 0)
		{
			constraint = column.getConstraint();
		}
		else
		{
			constraint = columnReference.getConstraint();
			
			if(constraint != null)
			{
				ConstraintRef defaultConstraint = table.getDefaultConstraint();
				// Keeps the reference's alias but takes catalog, schema and name from the table's
				// default constraint; an unqualified reference leaves the constraint null.
				constraint = new ConstraintRef(defaultConstraint.getCatalog(), defaultConstraint.getSchema(), defaultConstraint.getName(), constraint.getAlias());
			}
		}
		
		// The alias is only set when there is no parent expression.
		String alias = (null != parentExpression) ? null : columnReference.getName();
		
		return new ExpressionBuilder().withColumn(newColumn).withConstraint(constraint).withAlias(alias).build();
	}
	
	private final ConstraintRef tableRef;
}
