/*
 * Result set wrapper that passes rows through from a delegate. On each successful advance it
 * records the largest value seen in the key column named by QueryInfo.keyName. For string keys
 * whose key column is kept, it also joins the current row's values of the listed key columns with
 * ",," for getJoinedColumnValues. When removeKeyColumn is set, the column list and the index-based
 * getters hide the key column by shifting indexes past it. The comparison used for the maximum
 * depends on maxType, which the constructor fixes from the key type or the column metadata.
 */
package GalviZa;

import java.sql.Date;
import java.sql.Timestamp;
import java.sql.Types;

class MaxValueResultSet implements ExecutionContext {
   private QueryInfo queryInfo;
   private ExecutionContext delegate;
   private ColumnMeta[] columns;
   private boolean removeKeyColumn;
   private Object maxValue;
   private int keyIndex;
   private int maxType;
   private String[] columnNames;
   private int[] columnIndexes;
   private StringBuilder columnValues;
   private boolean useNames;

   public MaxValueResultSet(ExecutionContext delegate, QueryInfo info, boolean removeKeyColumn) throws Exception {
      // -1 means no key column was found, and then no maximum is tracked.
      this.keyIndex = -1;
      // The default holds when the key is not a string and no key column is found.
      this.maxType = Types.TIMESTAMP;
      this.useNames = false;
      this.delegate = delegate;
      this.queryInfo = info;
      this.removeKeyColumn = removeKeyColumn;
      // Joined values are kept only for string keys whose key column is not removed and whose
      // keyColumns list is non-empty.
      if (this.queryInfo.stringKey && !this.removeKeyColumn && info.keyColumns != null && info.keyColumns.length > 0) {
         this.columnNames = info.keyColumns;
         this.columnIndexes = new int[this.columnNames.length];
         this.columnValues = new StringBuilder();
         this.mapColumnIndexes();
         this.useNames = true;
      }

      // findKeyColumn must run before initType, which reads keyIndex.
      this.findKeyColumn();
      this.initType();
   }

   @Override
   public boolean hasNext() throws Exception {
      return this.delegate.hasNext();
   }

   @Override
   public boolean advance() throws Exception {
      boolean advanced = this.delegate.advance();
      // Only rows actually reached feed the maximum.
      if (this.keyIndex > -1 && advanced) {
         this.updateMax(this.delegate.getValue(this.keyIndex, this.maxType));
      }

      if (this.useNames && advanced) {
         // Reset for each row, so with key columns a and b holding x and y the text is x,,y for
         // the current row only.
         this.columnValues.setLength(0);

         for(int i = 0; i < this.columnIndexes.length; ++i) {
            this.columnValues.append((String)this.delegate.getValue(this.columnIndexes[i], Types.VARCHAR));
            if (i < this.columnIndexes.length - 1) {
               this.columnValues.append(",,");
            }
         }
      }

      return advanced;
   }

   @Override
   public boolean skip(int rownum) throws Exception {
      return this.delegate.skip(rownum);
   }

   @Override
   public void reset() throws Exception {
      this.delegate.reset();
   }

   @Override
   public ColumnMeta[] getColumns() throws Exception {
      // Built once and cached. Removal matches the key by column name only, unlike findKeyColumn,
      // which also tries aliases, and the new array is one shorter than the delegate's.
      if (this.columns == null) {
         if (this.removeKeyColumn) {
            ColumnMeta[] oldColumns = this.delegate.getColumns();
            ColumnMeta[] newColumns = new ColumnMeta[oldColumns.length - 1];
            int n = 0;

            for(int i = 0; i < oldColumns.length; ++i) {
               if (!StringUtils.isEqual(oldColumns[i].getName(), this.queryInfo.keyName)) {
                  newColumns[n++] = oldColumns[i];
               }
            }

            this.columns = newColumns;
         } else {
            this.columns = this.delegate.getColumns();
         }
      }

      return this.columns;
   }

   @Override
   public Object getObject(int colindex) throws Exception {
      // Example: with keyIndex 2, index 2 maps to delegate column 3 and index 1 stays 1.
      if (this.removeKeyColumn && colindex >= this.keyIndex) {
         ++colindex;
      }

      return this.delegate.getObject(colindex);
   }

   @Override
   public Object getValue(int colindex, int jdbcType) throws Exception {
      if (this.removeKeyColumn && colindex >= this.keyIndex) {
         ++colindex;
      }

      return this.delegate.getValue(colindex, jdbcType);
   }

   @Override
   public int getColumnCount() {
      return this.removeKeyColumn ? this.delegate.getColumnCount() - 1 : this.delegate.getColumnCount();
   }

   @Override
   public int getRowCount() throws Exception {
      return this.delegate.getRowCount();
   }

   @Override
   public void accept(ObjectVisitor visitor) {
      this.delegate.accept(visitor);
   }

   /**
    * Holds the maximum over the rows advanced so far, or null if none had a non-null key.
    */
   public Object getMaxValue() {
      return this.maxValue;
   }

   public String getJoinedColumnValues() {
      return this.columnValues == null ? null : this.columnValues.toString();
   }

   private void initType() throws Exception {
      // A string key compares as VARCHAR; otherwise the key column's SQL type is used, and with no
      // key column the TIMESTAMP default stays.
      if (this.queryInfo.stringKey) {
         this.maxType = Types.VARCHAR;
      } else if (this.keyIndex > -1) {
         this.maxType = this.delegate.getColumns()[this.keyIndex].getSqlType();
      }

   }

   private void findKeyColumn() throws Exception {
      ColumnMeta[] delegateColumns = this.delegate.getColumns();

      for(int n = 0; n < delegateColumns.length; ++n) {
         // For each column the alias is tried before the name, and the first column that matches
         // either wins.
         if (delegateColumns[n].getAlias() != null && StringUtils.isEqual(this.queryInfo.keyName, delegateColumns[n].getAlias())) {
            this.keyIndex = n;
            break;
         }

         if (StringUtils.isEqual(this.queryInfo.keyName, delegateColumns[n].getName())) {
            this.keyIndex = n;
            break;
         }
      }

   }

   private void updateMax(Object candidate) throws ConversionException {
      // Null values never affect the maximum, and the first non-null value becomes it.
      if (candidate == null) {
         return;
      }

      // DATE values are wrapped as DateValue and any Timestamp as DateTimeValue, so the typed
      // comparisons below can cast them.
      if (this.maxType == Types.DATE) {
         candidate = DateValue.ofDate((Date)candidate);
      } else if (candidate instanceof Timestamp) {
         candidate = new DateTimeValue((Timestamp)candidate);
      }

      if (this.maxValue == null) {
         this.maxValue = candidate;
      } else if (this.maxType == Types.TIMESTAMP) {
         if (((DateTimeValue)candidate).compareTo((DateTimeValue)this.maxValue) > 0) {
            this.maxValue = candidate;
         }
      } else if (this.maxType == Types.DATE) {
         if (((DateValue)candidate).compareTo((DateValue)this.maxValue) > 0) {
            this.maxValue = candidate;
         }
      } else if (this.maxType == Types.BIGINT) {
         if ((Long)candidate > (Long)this.maxValue) {
            this.maxValue = candidate;
         }
      } else if (this.maxType == Types.INTEGER) {
         if ((Integer)candidate > (Integer)this.maxValue) {
            this.maxValue = candidate;
         }
      } else if (this.maxType == Types.VARCHAR) {
         String first = (String)candidate;
         String second = (String)this.maxValue;
         // Hex strings compare lexically only when they have equal length: 0x20 beats 0x1F, while
         // 0x100 never replaces 0x1F.
         if (first.startsWith("0x") && second.startsWith("0x")) {
            if (first.length() == second.length() && first.compareTo(second) > 0) {
               this.maxValue = candidate;
            }
         } else if (first.startsWith("mysql_cdc") && second.startsWith("mysql_cdc")) {
            // Change-data keys compare element 1 of the parsed form as text and, when that is
            // equal, element 2 as an int.
            String[] secondParts = CdcKeyParser.parse(second);
            String[] firstParts = CdcKeyParser.parse(first);
            int baseCompare = firstParts[1].compareTo(secondParts[1]);
            if (baseCompare == 0) {
               int maxValue = StringUtils.toInt(secondParts[2], 0);
               int newValue = StringUtils.toInt(firstParts[2], 0);
               if (newValue > maxValue) {
                  this.maxValue = candidate;
               }
            } else if (baseCompare > 0) {
               this.maxValue = candidate;
            }
         } else if (StringUtils.isNumeric(first) && StringUtils.isNumeric(second) && StringUtils.toLong(first, Long.MIN_VALUE) > StringUtils.toLong(second, Long.MIN_VALUE)) {
            this.maxValue = candidate;
         }
      }

   }

   private void mapColumnIndexes() throws Exception {
      // Each name maps to the first delegate column with that name, and a name with no match keeps
      // index 0.
      ColumnMeta[] meta = this.delegate.getColumns();

      for(int n = 0; n < this.columnNames.length; ++n) {
         for(int j = 0; j < meta.length; ++j) {
            if (StringUtils.isEqual(this.columnNames[n], meta[j].getName())) {
               this.columnIndexes[n] = j;
               break;
            }
         }
      }

   }
}
