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
	 * The copy gets buffers of its own, so setFirst on either instance leaves the other as it was.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ValuePair copy = (ValuePair) super.clone();
		copy.first = first.copy();
		copy.second = second.copy();
		return copy;
	}
}
