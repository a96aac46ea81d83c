/*
 * Header element that stores a range's status, count, total, limit and offset in element slots 0
 * to 4, created with tag 17 and flags 192.
 */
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

  public long getOffset() {
     // The offset defaults to -1 when it is absent, while the other values default to 0.
     return toLong(getElement(4), -1L);
  }

  public void setCount(long value) {
    setElement(encodeLong(value), 1);
  }

  public void setTotal(long value) {
    setElement(encodeLong(value), 2);
  }

  public void setLimit(long value) {
    setElement(encodeLong(value), 3);
  }

  public void setOffset(long value) {
    setElement(encodeLong(value), 4);
  }

  public RangeInfo() {
    super();
    setTag(encodeTag(17L));
    setFlags(192);
  }
}
