/*
 * Offers several ways to set an element's source text, each pairing setSource with a follow-up
 * step inherited from ContentEditor, such as refreshing, applying content or a value, locking with
 * a note, or draining pending work. Methods that use references parse the text with parseReference
 * before changing anything, so a parse failure throws before the reference list or source is
 * touched.
 */
package GalviZa;

class ElementUpdater extends ContentEditor {
   private UpdateHandler handler;

   public ElementUpdater(Object owner, Object element, UpdateHandler handler) {
      super(owner, element);
      this.handler = handler;
   }

   public void setText(String str) {
      this.setSource(str);
      this.refresh();
   }

   public void replaceContent(String str) {
      try {
         Reference reference = new Reference();
         this.parseReference("", str, "", reference);
         this.getReferences().clear();
         this.getReferences().add(reference);
      } catch (Throwable e) {
         throw e;
      }

      this.setSource(str);
      this.applyContent();
   }

   /**
    * Only a CoreException counts as a failed parse, and the parsed reference is discarded either
    * way.
    */
   public boolean tryParse(String str) {
      Reference reference = new Reference();

      try {
         this.parseReference("", str, "", reference);
         return true;
      } catch (CoreException e) {
         return false;
      }
   }

   public void setTextAndDrain(String text) {
      setSource(text);
      // advance runs at least once, then repeats while the state still reports pending items.
      do {
         advance();
      } while (pendingCount(getState()) > 0);
   }

   public void setTextWithRef(String text, String reference) {
      setSource(text);
      setReference(reference);
   }

   public void setTextSimple(String txt) {
      setText(txt);
   }

   public void setTextWithValue(String text, String value) {
      Reference reference = new Reference();
      parseReference("", text, "", reference);
      reference.setValue(value);
      getReferences().clear();
      getReferences().add(reference);
      setSource(text);
      applyValue();
   }

   public void setTextAndFlag(String text, String note) {
      setSource(text);
      setLocked(true);
      setNote(note);
   }

   public void setTextWithAttrs(String text, String attribute) {
      Reference reference = new Reference();
      Reference attributeReference = new Reference();
      TextHolder name = new TextHolder();
      TextHolder value = new TextHolder();
      // The attribute string is split into a name and a value; the name is parsed as a reference
      // of its own, and its target receives the value.
      TextSplitter.split(attribute, name, value, true);
      parseReference("", text, "", reference);
      parseReference("", name.getText(), "", attributeReference);
      setSource(text);
      setTarget(reference.getTarget());
      setAttribute(attributeReference.getTarget(), value.getText());
   }
}
