package GalviZa;

public class ValuePair implements Cloneable {
	private ChunkBuffer first = new ChunkBuffer();

	public String getFirst() {
		return first.get();
	}

	public void setFirst(String value) {
		first.set(value);
	}

	private ChunkBuffer second = new ChunkBuffer();

	public String getSecond() {
		return second.get();
	}

	public void setSecond(String value) {
		second.set(value);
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
