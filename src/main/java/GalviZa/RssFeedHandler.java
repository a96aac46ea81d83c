/*
 * Turns RSS or Atom feed XML into rows through XmlParser callbacks on this handler. The first
 * channel, feed or entry start element fixes the feed kind, item element name, parent name and
 * namespace prefix, which steer both the callbacks and emitElement. Each closing item or entry is
 * flattened into name-value pairs on the sink's writer and written as one row, while other direct
 * children of the parent element go to the child writer. errorCode, stopped and maxItems make
 * later parse calls and items return without work. parseFeedInto instead parses a whole feed with
 * its own parser and emits the root's children.
 */
package GalviZa;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RssFeedHandler implements XmlHandler
{
  /**
   * Supplies the writer and child writer and receives each finished item; the no-argument
   * constructor leaves it null, and parseFeedInto and emitChildren do not read it.
   */
  private OutputChannel sink;
  /**
   * CDATA text keyed by the local name of its element, so a later section under the same name
   * replaces an earlier one; cleared after each item.
   */
  private Hashtable<String, String> cdataValues = new Hashtable<>();
  /**
   * Set once the sink throws SinkStoppedException; parse calls and items then return at their
   * guards.
   */
  private boolean stopped = false;
  /**
   * Non-null after a parse failure, a ConversionException from the sink or an ecode element; any
   * non-null value blocks further parsing and items.
   */
  private String errorCode = null;
  private String errorMessage = null;
  /**
   * Put before unprefixed top-level names in emitElement; becomes "atom:" once an Atom feed or
   * entry is detected.
   */
  public String namespacePrefix = "rss:";
  /**
   * Local name of the element whose direct non-item children go to the child writer: "channel" for
   * RSS, "feed" for Atom, empty for a lone entry.
   */
  private String parentName;
  /**
   * -1 until detection, then 1 after channel or 2 after feed or entry; 2 turns on the Atom-only
   * rules in emitElement.
   */
  private int feedType = -1;
  private String itemElementName;
  private long itemCount = 0;
  private long maxItems = -1;
  public boolean enabled = true;
  private TextBuffer buffer = new TextBuffer();
  private XmlParser xmlParser;
  
  RssFeedHandler()
  {
    super();
    this.sink = null;
    // Namespace awareness is on before any parse, since the callbacks compare local names and
    // namespaces.
    this.xmlParser = new XmlParser(this, this);
    this.xmlParser.setNamespaceAware(true);
  }
  
  RssFeedHandler(OutputChannel sink)
  {
    super();
    this.sink = sink;
    this.xmlParser = new XmlParser(this, this);
    this.xmlParser.setNamespaceAware(true);
  }

  public void parseBytes(byte[] feed)
  {
    try
    {
	  // Guards in order: limit reached, error recorded, sink stopped; each returns quietly, so
	  // callers learn of failure only through getErrorCode.
	  if (maxItems != -1 && itemCount >= maxItems)
      {
	    return;
	  }
      if (errorCode != null)
      {
        return;
      }
      if (stopped)
      {
        return;
      }
      String doc = EncodingUtils.decode(feed);
      xmlParser.parse(doc);
    }
    catch (XmlParseException xpe)
    {
      // Only an XmlParseException is caught; it is kept as a code and a message carrying the
      // parser's line number rather than thrown.
      errorCode = "rsb:parse";
      errorMessage = "Could not parse the incoming feed, error on line :" 
        + xmlParser.lineNumber + " Error: " + XmlParseException.describe(xpe);
    }
  }

  public void parseString(String feed)
  {
    try
    {
	  if (maxItems != -1 && itemCount >= maxItems)
      {
      	return;
      }
      if (errorCode != null)
      {
        return;
      }
      if (stopped)
      {
        return;
      }
      // Same guards and error capture as parseBytes, without decoding.
      xmlParser.parse(feed);
    }
    catch (XmlParseException e)
    {
      errorCode = "rsb:parse";
      errorMessage = "Could not parse the incoming feed, error on line :" 
        + xmlParser.lineNumber + " Error: " + XmlParseException.describe(e);
    }
  }

  /**
   * Emits all the children of an element as new data to the current output channel.
   */
  public void emitChildren(XmlWriter output, XmlNode root)
  {
	Vector docElements = root.getChildren();
    for (int i = 0; i < docElements.size(); i++)
    {
      XmlNode element = (XmlNode)docElements.elementAt(i);
	  // An empty parent prefix makes each child name itself as a top-level element.
	  emitElement("", output, element);
    }
  }

  public void parseFeedInto(XmlWriter sink, String feed) throws ConversionException
  {
    try
    {
      // A separate parser leaves the callback state of xmlParser untouched; the tree is read back
      // from its root.
      XmlParser feedParser = new XmlParser(null, new Object());
      feedParser.setNamespaceAware(true);
      feedParser.parse(feed);
      XmlNode root = feedParser.getElement("/");
      if (root.getName().equals("entry"))
      {
	    feedType = 2;
	    itemElementName = "entry";
	    parentName = "";
	    namespacePrefix = "atom:";
      }
      emitChildren(sink, root);
    }
    catch (Exception e)
    {
      // Any exception, including one raised while emitting, becomes this one ConversionException
      // with a fixed code.
      throw new ConversionException("rsb:feed_parser", "Feedline feed parser could not parse an item in the feed.");
    }
  }

  /**
   * Emits an element as a new row to the output channel.
   */
  private void emitElement(String parentName, XmlWriter output, XmlNode node)
  {
    // A ConversionException from the writer abandons this element's remaining children and its own
    // value, while the caller continues with its siblings.
    try
    {
      boolean emitCurNode = true;
      String curName = "";
      boolean emitAttributes = true;
      boolean recurse = true;
      String parentNode = "";
      String name = node.getName();
      int namespaceIdx = name.indexOf(':');
      // At top level an unprefixed title becomes rss:title and a prefixed name is kept with its
      // prefix declared; nested names join the parent prefix, so url under rss:image becomes
      // rss:image_url.
      if (parentName.equals(""))
      {
        if (namespaceIdx == -1)
        {
          curName = this.namespacePrefix + node.getLocalName();
        }
        else
        {
          curName = node.getName();
          output.declareNamespace(curName.substring(0, namespaceIdx), node.getNamespace());
        }
      }
      else
      {
        curName = parentName + node.getLocalName();
      }
      String cur = node.text.toString();
      String cdata = this.cdataValues.get(node.getLocalName()) == null 
        ? "" : this.cdataValues.get(node.getLocalName());
      String childPrefix = curName + "_";

      // In Atom, content_properties emits neither itself nor its attributes and its children get
      // an empty prefix, so a child Name becomes atom:Name.
      if ((this.feedType == 2) && (curName.equals("atom:content_properties")))
      {
        emitCurNode = false;
        emitAttributes = false;
        childPrefix = "";
      }
      // A full first pass decides suppression before anything is written, because any matching
      // attribute hides the element: Atom content typed application/xml, or an attribute named
      // null with value true. Children are still emitted.
      for (int i = 0; i < node.attributes.size(); i++)
      {
        XmlAttribute attr = (XmlAttribute)node.attributes.get(i);
        String attrName = attr.name;
        String attrVal = attr.value;

        if ((this.feedType == 2) && (curName.equals("atom:content")) 
          && (attrName.equals("type")) && (attrVal.equals("application/xml")))
        {
          emitCurNode = false;
          emitAttributes = false;
        }
        else
        {
          if ((this.feedType == 2) && (attrName.equalsIgnoreCase("null")) 
            && (attrVal.equalsIgnoreCase("true")))
          {
            emitCurNode = false;
            emitAttributes = false;
          }
        }
      }
      for (int i = 0; emitAttributes && i < node.attributes.size(); i++)
      {
        XmlAttribute attr = (XmlAttribute)node.attributes.get(i);
        String attrName = attr.name;
        String attrVal = attr.value;
        if ((attrName != null) && (attrVal != null))
        {
          output.setValue(curName + "@" + attrName, attrVal);
        }
      }
      Vector childNodes = node.getChildren();
      // Children are set before the element's own text.
      if ((childNodes.size() > 0) && (recurse))
      {
        for (int i = 0; i < childNodes.size(); i++)
        {
          XmlNode childNode = (XmlNode)childNodes.elementAt(i);
          emitElement(childPrefix, output, childNode);
        }
      }
      if (emitCurNode)
      {
        output.setValue(curName, cur);
      }
    }
    catch (ConversionException ignored)
    {
    }
  }

  @Override
  public void onCharacters(String text)
  {
  }

  @Override
  public void onComment(String text)
  {
  }

  @Override
  public void onEndElement(String namespace, String elementName, String qualifiedName, boolean isEmpty)
  {
    // The node comes from the parser's currentElement, not the arguments.
    XmlNode node = this.xmlParser.currentElement;
    XmlWriter output = this.sink.getWriter();

    String elementType = node.getLocalName();
    String elementNamespace = node.getNamespace();

    output.declareNamespace("atom", "http://www.w3.org/2005/Atom/");
    if (elementType.equals(this.itemElementName))
    {
	// The count rises only after the guards, so with maxItems 2 the first two items are written
	// and the third returns here.
	if (maxItems != -1 && itemCount >= maxItems)
	{
	  return;
	}
      if (errorCode != null)
      {
        return;
      }
      if (stopped)
      {
        return;
      }
      itemCount += 1;
      Vector docElements = node.getChildren();
      for (int i = 0; i < docElements.size(); i++)
      {
        XmlNode element = (XmlNode)docElements.elementAt(i);
        emitElement("", output, element);
      }
      this.cdataValues.clear();
      try
      {
        // A stop signal sets stopped and a ConversionException is kept as code and message; the
        // filter is cleared afterwards either way, ready for the next item.
        this.sink.write(output);
      }
      catch (SinkStoppedException e)
      {
        stopped = true;
      }
      catch (ConversionException e)
      {
        errorCode = e.getErrorCode();
        errorMessage = e.getMessage();
      }
      try
      {
        output.clearFilter("*");
      }
      catch (ConversionException ignored)
      {
      }
    }
    else if ((elementType.equalsIgnoreCase("ecode")) 
      && (elementNamespace.equalsIgnoreCase("http://www.rssbus.com/ns?RsbOps/v2/")))
    {
      // An ecode element in the operations namespace sets errorCode and so blocks later items;
      // emessage only sets the message.
      this.errorCode = node.text.toString();
    }
    else if ((elementType.equalsIgnoreCase("emessage")) 
      && (elementNamespace.equalsIgnoreCase("http://www.rssbus.com/ns?RsbOps/v2/")))
    {
      errorMessage = node.text.toString();
    }
    else
    {
      // Only elements whose parent's local name equals parentName reach the child writer, such as
      // a title directly under an RSS channel.
      if ((node.getParent() == null) 
        || (!node.getParent().getLocalName().equals(this.parentName))) {
      	return;
      }
      XmlWriter childOutput = this.sink.getChildWriter();
      if (node.getName().equals("info"))
      {
        emitOperationInfo(childOutput, node);
      }
      else
      {
        emitElement("", childOutput, node);
      }
    }
  }

  private void emitOperationInfo(XmlWriter output, XmlNode node)
  {
    for (int i = 0; i < node.attributes.size(); i++)
    {
      XmlAttribute attr = (XmlAttribute)node.attributes.get(i);
      String attrName = attr.name;
      String attrVal = attr.value;
      output.setOption("info:operation@" + attrName, attrVal);
    }
    Vector docElements = node.getChildren();
    for (int i = 0; i < docElements.size(); i++)
    {
      XmlNode element = (XmlNode)docElements.elementAt(i);
      // Only input, output and attr children count; each yields five properties under info: plus
      // its local name, so an input lacking xs:type gets info:input@xs:type = string.
      if ((!element.getLocalName().equals("input")) 
        && (!element.getLocalName().equals("output")) 
        && (!element.getLocalName().equals("attr"))) continue;
      Hashtable<String, String> attrs = new Hashtable<>();
      String groupName = "info:" + element.getLocalName();

      putAttributeValue("name", element.attributes, "", attrs, groupName);
      putAttributeValue("description", element.attributes, "", attrs, groupName);
      putAttributeValue("default", element.attributes, "", attrs, groupName);
      putAttributeValue("xs:type", element.attributes, "string", attrs, groupName);
      putAttributeValue("key", element.attributes, "false", attrs, groupName);

      // Hashtable keys come in no fixed order, so the properties are set in an unspecified order.
      for (Enumeration<String> it = attrs.keys(); it.hasMoreElements(); )
      {
        String key = it.nextElement();
        String value = attrs.get(key);
        output.setProperty(key, value);
      }
    }
  }

  /**
   * The break on the first exact name match leaves i below the size, which separates a found value
   * from the default; with no match the default is stored, e.g. false for key.
   */
  private void putAttributeValue(String attributeName, Vector attributes, String defaultVal, Hashtable<String, String> attrs, String prefix)
  {
    int i;
    for (i = 0; i < attributes.size(); i++)
    {
      XmlAttribute attr = (XmlAttribute)attributes.elementAt(i);
      String curAttrName = attr.getName();
      if (curAttrName.equals(attributeName))
      {
        attrs.put(prefix + "@" + attributeName, attr.getValue());
        break;
      }
    }
    if (i < attributes.size()) {
    	return;
    }
    attrs.put(prefix + "@" + attributeName, defaultVal);
  }

  @Override
  public void onEndPrefixMapping(String prefix)
  {
  }

  @Override
  public void onError(int code, String description)
  {
  }

  @Override
  public void onEvalEntity(String entity, String[] value)
  {
  }

  @Override
  public void onIgnorableWhitespace(String text)
  {
  }

  @Override
  public void onMeta(String text)
  {
  }

  @Override
  public void onProcessingInstruction(String text)
  {
  }

  @Override
  public void onSpecialSection(String sectionId, String text)
  {
	// Other special sections are ignored.
	if (sectionId.equals("CDATA"))
    {
      this.cdataValues.put(this.xmlParser.currentElement.getLocalName(), text);
      return;
    }
  }

  @Override
  public void onStartElement(String namespace, String elementName, String qualifiedName, boolean isEmpty)
  {
	// Only the first channel, feed or entry start element decides; elements before it, such as an
	// rss root, change nothing.
	if (this.feedType != -1) 
      return;
	if (elementName.equals("channel"))
    {
      this.feedType = 1;
      this.itemElementName = "item";
      this.parentName = "channel";
    }
    else if (elementName.equals("feed"))
    {
      this.feedType = 2;
      this.itemElementName = "entry";
      this.parentName = "feed";
      this.namespacePrefix = "atom:";
    }
    else if (elementName.equals("entry"))
    {
      this.feedType = 2;
      this.itemElementName = "entry";
      this.parentName = "";
      this.namespacePrefix = "atom:";
    }
  }

  @Override
  public void onStartPrefixMapping(String prefix, String uri)
  {
  }

  public String getErrorCode()
  {
	// null means no error has been recorded.
	return errorCode;
  }

  public String getErrorMessage()
  {
	return errorMessage;
  }

  /**
   * Sets the item limit read by the guards above; -1 means no limit.
   */
  public void setMaxItems(long maxItems)
  {
    // Changing the limit does not reset itemCount, so a limit at or below the items already
    // written stops all later items.
    this.maxItems = maxItems;
  }
}
