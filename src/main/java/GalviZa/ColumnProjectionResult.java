/*
 * Wraps another ExecutionContext and exposes either all of its columns or a projected subset,
 * reading values through an index map from output position to delegate column. getColumns builds
 * the map lazily, and next calls it first, so the indexes are set before the first row is read.
 * The cursor only moves forward: moveTo returns false, and rows and counts come from the delegate.
 */
package GalviZa;

class ColumnProjectionResult implements ExecutionContext {

	private Query query;
	private QueryContext context;
	private ExecutionContext delegate;
	private ColumnMeta[] columns;
	private ColumnMapping columnMap;
	private Integer[] columnIndexes;
	
	public ColumnProjectionResult(QueryContext context, Query query, ExecutionContext delegate) throws Exception {
		this.query = query;
		this.context = context;
		this.delegate = delegate;
		this.columnMap = new ColumnMapping(this.query, this.delegate.getColumns());
		this.columnIndexes = new Integer[this.columnMap.sourceColumns.length];		
	}
	
	@Override
	public void accept(ObjectVisitor visitor) {
	}

	@Override
	public boolean isScrollable() throws Exception {
		return false;
	}

	@Override
	public boolean next() throws Exception {
		getColumns();
		return delegate.next();
	}

	@Override
	public boolean moveTo(int index) throws Exception {
		return false;
	}

	@Override
	public void close() throws Exception {
		delegate.close();
	}
	
	@Override
	public ColumnMeta[] getColumns() throws Exception {
		if (columns == null) {
			context.resolveColumns(columnMap);
			// Without a projection the delegate's columns pass through, and index i maps to i.
			if (columnMap.projectedColumns == null) {
				columns = delegate.getColumns();
				for (int i = 0; i < columnMap.sourceColumns.length; i++)
					columnIndexes[i] = i;
				return columns;
			}

			columns = columnMap.projectedColumns;
			columnIndexes = new Integer[columns.length];
			// Each projected column maps to the first source column whose name matches ignoring
			// case; a column with no match keeps a null index.
			for (int i = 0; i < columnMap.projectedColumns.length; i++) {
				String alias = columnMap.projectedColumns[i].getName();
				for (int j = 0; j < columnMap.sourceColumns.length; j++) {
					if (StringUtils.equalsIgnoreCase(alias, columnMap.sourceColumns[j].getName())) {
						columnIndexes[i] = j;
						break;
					}
				}
			}
		}
		
		return columns;
	}

	@Override
	public Object getValue(int idx) throws Exception {
		return delegate.getValue(columnIndexes[idx]);
	}

	@Override
	public Object getValueAs(int idx, int param)	throws Exception {
		return delegate.getValueAs(columnIndexes[idx], param);
	}

	@Override
	public int getColumnCount() {
		try {
			return getColumns().length;
		} catch	(Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int getRowCount() throws Exception {
		return delegate.getRowCount();
	}
}
