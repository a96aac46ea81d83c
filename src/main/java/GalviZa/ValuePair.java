package GalviZa;

public class ValuePair implements Cloneable {
	private ChunkBuffer first = new ChunkBuffer();

	public String getFirst() {
		return first.getValue();
	}

	public void setFirst(String value) {
		first.setValue(value);
	}

	private ChunkBuffer second = new ChunkBuffer();

	public String getSecond() {
		return second.getValue();
	}

	public void setSecond(String value) {
		second.setValue(value);
	}

	/**
	 * super.clone is shallow. The copy shares both ChunkBuffer objects, so setFirst on either
	 * instance changes both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
