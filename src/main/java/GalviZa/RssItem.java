/*
 * Represents an item element with title, description and link children, plus an optional footer
 * written after the element's own output. render caches the text built by writeTo and rebuilds it
 * only while the changed flag is set; the constructor and setFooter set that flag.
 */
package GalviZa;

public class RssItem extends RssElement {
   private String renderedText;
   private String footer;
   private boolean enabled;

   public RssItem() {
      this("", "", "");
   }

   public RssItem(String title, String description, String link) {
      super("item", "");
      this.renderedText = "";
      this.footer = "";
      this.enabled = true;
      this.changed = true;
      this.setTitle(title);
      this.setDescription(description);
      this.setLink(link);
   }

   public String render() throws CoreException {
      if (this.changed) {
         StringBuffer buffer = new StringBuffer();
         this.writeTo(buffer);
         this.renderedText = buffer.toString();
      }

      return this.renderedText;
   }

   public void setDescription(String descr) throws CoreException  {
      this.setElement("description", descr);
   }

   public void setLink(String link) throws CoreException  {
      this.setElement("link", link);
   }

   public void setTitle(String title) throws CoreException  {
      this.setElement("title", title);
   }

   public void setFooter(String footer) {
      this.footer = footer;
      this.changed = true;
   }

   @Override
	public Object clone() {
      RssItem copy = new RssItem();

      // Children implementing Cloneable are cloned as RssElement; the rest are shared with the
      // copy, and the footer is copied last.
      for (int i = 0; i < this.size(); ++i) {
         if (this.elementAt(i) instanceof Cloneable) {
            copy.add(((RssElement)this.elementAt(i)).clone());
         } else {
            copy.add(this.elementAt(i));
         }
      }

      copy.setFooter(this.footer);
      return copy;
   }

   @Override
	public void appendTo(StringBuffer buffer) {
      super.appendTo(buffer);
      // A non-empty footer follows the base output and ends with CRLF.
      if (this.footer.length() > 0) {
         buffer.append(this.footer + "\r\n");
      }

   }
}
