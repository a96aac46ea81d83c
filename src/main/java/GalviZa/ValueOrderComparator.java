/*
 * Orders strings by the integer rank the supplied map gives each one, and registers every map key
 * with the base class. Comparing a string that is not in the map throws NullPointerException when
 * its missing rank is unboxed.
 */
package GalviZa;

import java.util.HashMap;
import java.util.Iterator;

class ValueOrderComparator extends KeyedComparator {

  HashMap<String, Integer> orderIndex = null;

  public ValueOrderComparator(HashMap<String, Integer> orderIndex) {
    super(new String[]{});
    Iterator<String> i = orderIndex.keySet().iterator();
    while (i.hasNext()) {
      keys.add(i.next());
    }
    this.orderIndex = orderIndex;
  }

  /**
   * Example: with ranks {a=2, b=5}, compareByIndex("a", "b") returns -1 and compareByIndex("b",
   * "a") returns 1.
   */
  public int compareByIndex(String v1, String v2) {
    int i1 = orderIndex.get(v1).intValue();
    int i2 = orderIndex.get(v2).intValue();
    if (i1 > i2) {
      return 1;
    }
    if (i1 < i2) {
      return -1;
    }
    return 0;
  }

  protected String keyOf(String v) {
    return null;
  }

  @Override
  protected String toKey(Object v) {
    return keyOf((String) v);
  }


  @Override
  public int compare(Object v1, Object v2) {
    return compareByIndex((String) v1, (String) v2);
  }
}
