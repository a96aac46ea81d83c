package GalviZa;

// Helper class that holds the document data buffer
// and caches contained document attributes
class DocumentHolder {
	
	public DocumentData document = null;
	
	public DocumentSettings settings = null;

	public DocumentHolder(DocumentData doc) {
		// Both constructors derive settings from the document header options when they build the
		// holder.
		document = doc;
		settings = new DocumentSettings();
		SettingsApplier.apply(settings, this.document.header.info.options);
	}
	
	public DocumentHolder(byte[] buf) {
		document = new DocumentData();
		settings = new DocumentSettings();
		document.load(buf);
		SettingsApplier.apply(settings, document.header.info.options);
	}
	
	public byte[] toBytes() {
		// A null document yields the shared empty array.
		return document == null ? Constants.EMPTY_BYTES : document.toByteArray();
	}
}
