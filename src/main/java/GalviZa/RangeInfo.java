package GalviZa;

/**
* Information on a requested data range.
*
*/
class RangeInfo extends ArchiveHeaderBase {
  public int getStatus() {
    return toInt(getElement(0), 0);
  }

  public long getCount() {
     return toLong(getElement(1), 0L);
  }

  public long getTotal() {
     return toLong(getElement(2), 0L);
  }

  public long getLimit() {
     return toLong(getElement(3), 0L);
  }

  /**
   * Offset defaults to -1 when absent; the other getters default to 0.
   */
  public long getOffset() {
     return toLong(getElement(4), -1L);
  }

  /**
   * The setters write elements 1 to 4, the same slots that getCount, getTotal, getLimit and
   * getOffset read.
   */
  public void setStart(long value) {
    setElement(encodeLong(value), 1);
  }

  public void setEnd(long value) {
    setElement(encodeLong(value), 2);
  }

  public void setStep(long value) {
    setElement(encodeLong(value), 3);
  }

  public void setLength(long value) {
    setElement(encodeLong(value), 4);
  }

  public RangeInfo() {
    super();
    setTag(encodeTag(17L));
    setFlags(192);
  }
}
