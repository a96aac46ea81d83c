/*
 * Typed accessors over numbered header slots held by the base class: slot 0 is the file name, 1
 * the comment, 2 created, 3 version, 4 modified and 9 an extra table. Setters encode a value to
 * bytes and store it in its slot. Getters read a slot back, passing the reader a second value
 * along with it. The constructor writes the modified slot and the header flags.
 */
package GalviZa;

import java.util.Hashtable;

class ArchiveHeader extends ArchiveHeaderBase {
   public long getCreated() {
      return this.readLong(this.field(2), 4294967295L);
   }

   public int getVersion() {
      return this.readInt(this.field(3), 65535);
   }

   public long getModified() {
      return this.readLong(this.field(4), 0L);
   }

   public Hashtable getExtra() {
      return this.readTable(this.field(9));
   }

   public void setFileName(String value) {
      this.setField(this.stringBytes(value), 0);
   }

   public void setComment(String value) {
      this.setField(this.stringBytes(value), 1);
   }

   public void setCreated(long value) {
      this.setField(toBytes(value), 2);
   }

   public void setVersion(int value) {
      this.setField(intBytes(value), 3);
   }

   public void setModified(long value) {
      this.setField(toBytes(value), 4);
   }

   public ArchiveHeader() {
      this.setModified(encodeLong(16L));
      this.setHeaderFlags(192);
   }
}
