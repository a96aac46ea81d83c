/*
 * Holds one set of connection and query settings. Text values live in ChunkBuffer fields that are
 * read with get and written with set, and the other values live in plain fields. reset puts every
 * field back to the value its initializer gives, and the constructor calls it, so a new instance
 * and a reset one hold the same state. clone is the only method that replaces buffer objects;
 * every other method changes their contents in place.
 */
package GalviZa;

public class ConnectionSettings3 implements Cloneable {

	/**
	 * Any new text field needs a clear call in reset and a copy call in clone; otherwise reset
	 * leaves old text behind and clones share the buffer.
	 */
	private ChunkBuffer name = new ChunkBuffer();
	private ChunkBuffer label = new ChunkBuffer();
	private boolean enabled = false;
	private ChunkBuffer server = new ChunkBuffer();
	private ChunkBuffer database = new ChunkBuffer();
	private ChunkBuffer user = new ChunkBuffer();
	private ChunkBuffer password = new ChunkBuffer();
	private ChunkBuffer schema = new ChunkBuffer();
	private ChunkBuffer catalog = new ChunkBuffer();
	private long timeout = 0L;
	private ChunkBuffer table = new ChunkBuffer();
	private ChunkBuffer column = new ChunkBuffer();
	private ChunkBuffer filter = new ChunkBuffer();
	private ChunkBuffer sort = new ChunkBuffer();
	private boolean trace = false;
	private boolean quiet = false;
	private int retries = 0;
	/**
	 * pollInterval and startTime start at -1 rather than 0, and reset restores -1.
	 */
	private int pollInterval = -1;
	private ChunkBuffer prefix = new ChunkBuffer();
	private ChunkBuffer suffix = new ChunkBuffer();
	private long startTime = -1L;
	private ChunkBuffer comment = new ChunkBuffer();
	private boolean autoCommit = false;
	private ChunkBuffer sqlText = new ChunkBuffer();
	private int batchSize = 0;

	public ConnectionSettings3() {
		reset();
	}

	/**
	 * Text buffers are cleared in place rather than replaced, so this instance keeps the same
	 * buffer objects across resets.
	 */
	public void reset() {
		enabled = false;
		timeout = 0;
		trace = false;
		quiet = false;
		retries = 0;
		pollInterval = -1;
		startTime = -1;
		autoCommit = false;
		batchSize = 0;
		name.clear();
		label.clear();
		server.clear();
		database.clear();
		user.clear();
		password.clear();
		schema.clear();
		catalog.clear();
		table.clear();
		column.clear();
		filter.clear();
		sort.clear();
		prefix.clear();
		suffix.clear();
		comment.clear();
		sqlText.clear();
	}

	public String getName() {
		return name.get();
	}

	public void setName(String val) {
		name.set(val);
	}

	public String getLabel() {
		return label.get();
	}

	public void setLabel(String val) {
		label.set(val);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean val) {
		enabled = val;
	}

	public String getServer() {
		return server.get();
	}

	public void setServer(String val) {
		server.set(val);
	}

	public String getDatabase() {
		return database.get();
	}

	public void setDatabase(String val) {
		database.set(val);
	}

	public String getUser() {
		return user.get();
	}

	public void setUser(String val) {
		user.set(val);
	}

	public String getPassword() {
		return password.get();
	}

	public void setPassword(String val) {
		password.set(val);
	}

	public String getSchema() {
		return schema.get();
	}

	public void setSchema(String val) {
		schema.set(val);
	}

	public String getCatalog() {
		return catalog.get();
	}

	public void setCatalog(String val) {
		catalog.set(val);
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long val) {
		timeout = val;
	}

	public String getTable() {
		return table.get();
	}

	public void setTable(String val) {
		table.set(val);
	}

	public String getColumn() {
		return column.get();
	}

	public void setColumn(String val) {
		column.set(val);
	}

	public String getFilter() {
		return filter.get();
	}

	public void setFilter(String val) {
		filter.set(val);
	}

	public String getSort() {
		return sort.get();
	}

	public void setSort(String val) {
		sort.set(val);
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean val) {
		trace = val;
	}

	public void setQuiet(boolean val) {
		quiet = val;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int val) {
		retries = val;
	}

	public int getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(int val) {
		pollInterval = val;
	}

	public String getPrefix() {
		return prefix.get();
	}

	public void setPrefix(String val) {
		prefix.set(val);
	}

	public String getSuffix() {
		return suffix.get();
	}

	public void setSuffix(String val) {
		suffix.set(val);
	}

	public void setStartTime(long val) {
		startTime = val;
	}

	public String getComment() {
		return comment.get();
	}

	public void setComment(String val) {
		comment.set(val);
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean val) {
		autoCommit = val;
	}

	public String getSqlText() {
		return sqlText.get();
	}

	public void setSqlText(String val) {
		sqlText.set(val);
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int val) {
		batchSize = val;
	}

	/** The copy gets text buffers of its own, so a change to either instance leaves the other as it was. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the primitives by value but copies buffer references as they are, so
		// each buffer is swapped for its copy below.
		ConnectionSettings3 copy = (ConnectionSettings3) super.clone();
		copy.name = name.copy();
		copy.label = label.copy();
		copy.server = server.copy();
		copy.database = database.copy();
		copy.user = user.copy();
		copy.password = password.copy();
		copy.schema = schema.copy();
		copy.catalog = catalog.copy();
		copy.table = table.copy();
		copy.column = column.copy();
		copy.filter = filter.copy();
		copy.sort = sort.copy();
		copy.prefix = prefix.copy();
		copy.suffix = suffix.copy();
		copy.comment = comment.copy();
		copy.sqlText = sqlText.copy();
		return copy;
	}

}
