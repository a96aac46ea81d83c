/*
 * Runs a SELECT against a view or the Attachments table and streams the result rows to the record
 * writer. execute converts the query and loads column and table metadata for the named table. It
 * then builds either an attachment lookup or a view search; each path fills request parameters and
 * starts an operation that calls handleRow once per returned row. handleRow captures the next-page
 * token, which execute passes to the page provider after the fetch returns.
 */
package GalviZa;

import java.util.ArrayList;
import java.util.HashMap;

public class DominoQueryExecutor extends FormulaQuoting implements RpcOperation, RowHandler {

	private SelectStatement selectQuery;

	private ViewColumnMeta viewTable;
	private String nextToken;

	private void queryAttachments() throws ConversionException {
		addFieldMappings(false);
		String unid = ExpressionSearch.findEqualsValue(selectQuery.getWhere(),
				columnRef("@unid"));
		StringBuilder formula = new StringBuilder();
		boolean pushedDown = false;
		formula.append("@DocumentUniqueID in (");
		// An equality on @unid is pushed into the query only when the value is a valid unid;
		// otherwise the lookup falls back to @all. Without an equality, every IN value must be a
		// valid unid: WHERE @unid IN ('a','b') becomes the @DocumentUniqueID in clause with both
		// values quoted, and one invalid value drops the lookup to @all.
		if (!StringUtils.isNullOrEmpty(unid)) {
			if (UnidPushdownRule.isUnid(unid)) {
				formula.append(FormulaQuoting.quote(unid)).append(")");
				pushedDown = true;
			}
		} else {
			ArrayList<String> values = new ArrayList<String>();
			ExpressionSearch.collectInValues(selectQuery.getWhere(),
					values, columnRef("@unid").getName());
			if (values.size() > 0) {
				pushedDown = true;
				for (int i = 0; i < values.size(); i++) {
					if (!UnidPushdownRule.isUnid(values.get(i))) {
						pushedDown = false;
						break;
					}
					if (i > 0)
						formula.append(", ");
					formula.append(FormulaQuoting.quote(values.get(i)));
				}
				formula.append(")");
			}
		}

		if (pushedDown)
			request.set("Query", formula.toString());
		else
			request.set("Query", "@all");

		int offset = 0;
		// PageSize defaults to 1000 when it is missing or not positive, and the start offset comes
		// from the rows@next token left by an earlier page.
		int count = StringUtils.toInt(request.get("PageSize"), 1000);
		if (count <= 0)
			count = 1000;
		String token = records.getString("rows@next");
		if (!StringUtils.isNullOrEmpty(token))
			offset = StringUtils.toInt(token, offset);
		request.set("Offset", offset + "");
		request.set("Count", count + "");

		records.execute(new AttachmentSearchOperation(), request, this);
	}

	private void executeViewQuery(String viewName, TableMeta viewMeta) throws ConversionException {
		loadPagingState();
		// When paging state is already loaded, the request is not rebuilt: the next page is
		// fetched from the rows@next offset, or paging is finished.
		if (pager != null) {
			if (pager.hasNext())
				fetchPage(StringUtils.toInt(records.getString("rows@next"), 0));
			else
				finishPaging();
			return;
		}

		addFieldMappings(true);
		String nestedChildField = viewMeta.getAttribute("other:childField");
		boolean isNested = !StringUtils.isNullOrEmpty(nestedChildField);
		// A nested view needs its child field in the request, so the field is added when the
		// SELECT list does not name it.
		if (isNested) {
			boolean found = false;
			for (Expression col : selectQuery.getColumns()) {
				String colName = col.getName();
				if (viewTable.getName(colName).equals(nestedChildField)) {
					found = true;
					break;
				}
			}
			if (!found) {
				String serverCol = viewTable.getProperty(nestedChildField,
						"other:serverColumnName");
				request.append("Fields", serverCol);
				request.append("FieldLabels", nestedChildField);
			}
		}

		boolean convertToGmt = StringUtils.toBoolean(request.get("convertdatetimetogmt"),
				false);

		FormulaConverter converter = new FormulaConverter();
		converter.setUseLocalTime(!convertToGmt);
		converter.setColumnInfo(viewTable);
		converter.setFormName(viewName);
		converter.setNested(isNested);
		String formula = converter.buildFormula(selectQuery.getWhere());
		if (formula == null)
			request.set("Query", "@all");
		else
			request.set("Query", formula);

		converter.writeParameters(request);

		int offset = 0;
		int count = -1;
		// Limit and offset are sent only when the converter reports the WHERE clause valid;
		// otherwise count stays -1 and offset stays 0.
		if (converter.isValid()) {
			count = selectQuery.getLimit();
			offset = selectQuery.getOffset();
			if (offset < 0)
				offset = 0;
		}

		// Without enhanced SQL, the query fails if the filter could not be converted or the limit
		// exceeds 4096. With enhanced SQL, a limit above 4096 is sent as -1, so LIMIT 5000 fetches
		// without a server-side count.
		if (!StringUtils.toBoolean(request.get("supportenhancedsql"), true)
				&& (!converter.isValid() || (count > 4096)))
			throw new ConversionException("Domino",
					"Cannot execute this query. Requires client-side support but SupportEnhancedSQL is disabled.");

		if (count > 4096)
			count = -1;
		// LIMIT 0 returns before any operation runs, so no rows are written.
		if (count == 0)
			return;

		request.set("Offset", offset + "");
		request.set("Count", count + "");
		request.set("DoRowscan", "false");
		request.set("ViewName", viewName);

		if (isNested)
			setOperation(new NestedViewSearchOperation());
		else
			setOperation(new ViewSearchOperation());

		fetchPage(0);
	}
	
	@Override
	public void execute(RecordWriter writer) throws ConversionException {
		initialize(writer);
		Query query = (Query) writer.getObject("query");
		if (query.getSelect() != null) {
			selectQuery = SelectConverter.convert(query.getSelect());
			TableMeta[] viewMetaArray = null;
			String viewName;
			try {
				viewTable = new ViewColumnMeta(connection.getColumns(catalogName, schemaName,
						selectQuery.getTableName()));

				viewMetaArray = connection.getTables(null, null,
						selectQuery.getTableName());

				if (viewMetaArray.length == 0)
					throw new ConversionException("Domino",
							"Could not fetch table information for [" + selectQuery.getTableName() + "]");
				viewName = viewMetaArray[0].getAttribute("other:viewName");
			} catch (ConversionException e) {
				throw e;
			} catch (Exception e) {
				throw new ConversionException("Domino",
						StringUtils.getErrorMessage(e), e);
			}

			if (StringUtils.equalsIgnoreCase(selectQuery.getTableName(), "Attachments"))
				queryAttachments();
			else
				executeViewQuery(viewName, viewMetaArray[0]);

			if (!StringUtils.isNullOrEmpty(nextToken)) {
				MarkerSupport provider = (MarkerSupport) records.getObject("pageprovider");
				provider.setMarker(nextToken);
			}
		} else
			throw new ConversionException("Domino",
					"Not a select query");
	}

	private void addFieldMappings(boolean isView) throws ConversionException {
		HashMap<String, String> mapped = new HashMap<String, String>();
		for (Expression col : selectQuery.getColumns()) {
			// Only plain column references can be sent. The server column name falls back to the
			// alias, and a repeated alias is sent only once.
			if (!(col instanceof ColumnReference))
				throw new ConversionException("Domino",
						"Formulas are only supported with enhanced SQL");
			ColumnMeta column = viewTable.getColumn(col.getName());
			String colName = column.getAttribute("other:serverColumnName");
			String colAlias = column.getName();
			if (StringUtils.isNullOrEmpty(colName))
				colName = colAlias;

			if (!mapped.containsKey(colAlias)) {
				mapped.put(colAlias, colAlias);
				String isArray = column.getAttribute("IsArray");
				request.append("Fields", colName);
				request.append("FieldLabels", colAlias);
				if (isView)
					request.append("ArrayFields",
							StringUtils.defaultIfEmpty(isArray, "false"));
			}
		}
	}

	@Override
	public void handleRow(NamedValueSink row) throws ConversionException {
		// The token is taken off the row before the row is written, and rows with a non-empty
		// rows@dummy value are not written at all.
		if (!StringUtils.isNullOrEmpty(row.get("rows@next"))) {
			nextToken = row.get("rows@next");
			row.remove("rows@next");
		}

		if (StringUtils.isNullOrEmpty(row.get("rows@dummy")))
			records.writeRecord();
	}
}
