package GalviZa;

/**
 * Column XML parsing class used to write one record per view column.
 *
 * 
 */
class ColumnXmlHandler implements XmlHandler {

  private XmlReader parser;
  /**
   * Values 0 to 4 track nesting depth from root through database, view, column and code. Elements
   * that do not match the expected child leave the state unchanged.
   */
  private int state;

  private RecordWriter sink;

  private String viewName;
  private String columnName;
  private String columnFormula;
  private String eventName;
  private String internalName;

  /**
   * Constructor initializing the instance of this class from a given handler.
   * @param sink A handler instance to pass the xml data to.
   */
  public ColumnXmlHandler(RecordWriter sink) {
    this.sink = sink;
    state = 0;
    parser = new XmlReader();
    parser.setHandler(this);
    parser.setValidate(false);
    parser.setBuildDom(false);
    parser.config("StringProcessingOptions=1");
  }

  /**
   * Sets an XML file name to be parsed.
   * @param xmlFileName A file name.
   */
  public void setInput(String xmlFileName) {
    parser.setInputFile(xmlFileName);
  }

  /**
   * Performs a parsing operation itself.
   */
  public void parse() {
    parser.parse();
  }

  @Override
  public void startElement(String namespaceUri, String localName, String qName,
      boolean emptyTag) {
    switch (state) {
      case 0: //Root
        if ( localName.equals("database") ) {
          state = 1;
        }
        break;
      case 1: //Database
        if ( localName.equals("view") ) {
          viewName = attributeValue("name");
          state = 2;
        }
        break;
      case 2: //View
        if ( localName.equals("column") ) {
          state = 3;
          // The column name starts as the itemname, and the formula is reset so that a column
          // without a value code is written with an empty formula.
          internalName = attributeValue("itemname");
          columnName = internalName;
          columnFormula = "";
        }
        break;
      case 3: //Column
        if ( localName.equals("columnheader") ) {
          String actualTitle = attributeValue("title");
          // An empty or missing title keeps the itemname as the column name.
          if ( !StringUtils.isNullOrEmpty(actualTitle) ) {
            columnName = actualTitle;
          }
        } else if ( localName.equals("code") ) {
          state = 4;
          eventName = attributeValue("event");
        }
        break;
      //Intentionally ignore the other elements
    }
  }

  @Override
  public void endElement(String namespaceUri, String localName, String qName,
      boolean emptyTag) {
    switch ( state ) {
      case 1: //Database
        if ( localName.equals("database") ) {
          state = 0;
        }
        break;
      case 2: //View
        if ( localName.equals("view") ) {
          state = 1;
        }
        break;
      case 3: //Column
        if ( localName.equals("column") ) {
          if ( StringUtils.isNullOrEmpty(columnName) ) {
            columnName = internalName;
          }
          // A ConversionException from any setValue or writeRecord is dropped, so that column's
          // record may be missing while parsing continues with the state set back to view.
          try {
	    sink.setValue("ViewName", viewName);
	    sink.setValue("ColumnName", columnName);
	    sink.setValue("ColumnFormula", columnFormula);
	    sink.setValue("ColumnInternalName", internalName);
	    sink.writeRecord();
          } catch ( ConversionException ex ) {
          }
          state = 2;
        }
        break;
      case 4: //Column code
        if ( localName.equals("code") ) {
          state = 3;
        }
        break;
      //Intentionally ignore the other elements
    }
  }

  @Override
  public void characters(String characters) {
    if ( state == 4 ) {
      // Only code elements whose event is "value" set the formula. Each call replaces it rather
      // than appending, so the text of the last callback is kept.
      if ( eventName.equals("value") ) {
        columnFormula = characters.trim();
      }
    }
  }

  /**
   * Returns an empty string when the attribute is absent, and the first match wins if a name
   * repeats.
   */
  private String attributeValue(String attributeName) {
    String value = "";
    for ( int i = 0; i < parser.getAttributeCount(); i++ ) {
      if ( parser.getAttributeName(i).equals(attributeName) ) {
        value = parser.getAttributeValue(i);
        break;
      }
    }
    return value;
  }

  //Implemented just for the sake of the interface
  @Override
  public void specialSection(String elementName, String data) {
  }

  @Override
  public void comment(String comment) {
  }

  @Override
  public void whitespace(int length, String whitespaces) {
  }

  @Override
  public void processingInstruction(String processingTarget, String processingData) {
  }

  @Override
  public void encoding(String encoding) {
  }

  @Override
  public void startPrefixMapping(String prefix) {
  }

  @Override
  public void endPrefixMapping(String prefix) {
  }

  @Override
  public void notation(String notation, String[] values) {
  }

  @Override
  public void cdata(String characters) {
  }
}
