package GalviZa;

import java.net.Socket;

public class ClientConnection  extends ProtocolConnection implements ConnectionEvents, Cloneable{

	  /**
	   * The listener on communications.
	   * @serial
	   */
	  private ConnectionListener listener = null;

	  /**
	   * Set when a chain starts with the reconnect bit; the next packet
	   * with the matching header is then dropped.
	   * @serial 
	   */
	  private int pendingFlags = 0;	  

	  /**
	   * The auto commit flag defaults to false.
	   * @serial
	   */
	  protected boolean autoCommit = false;

	  protected String connectionId = null;	  
	  
	  private byte[] defaultBytes = DEFAULT_PREFIX;    

	  /**
	   * connection constructor is used on client-side for communication.
	   * @param listener   The listener of communication events.
	   * @param s          the socket to use for communications
	   * @param os         passed on to the base connection
	   * @param connectionId
	   **/
	  ClientConnection(ConnectionListener listener, Socket s,
			  Object os, String connectionId){
		  super(null, s, os);
		  this.listener = listener;
		  this.connectionId = connectionId;
	  }

	  
	  public void setSchema(String schemaName) {
		  if(context.getSession() != null) {
			  context.getSession().setSchema(schemaName);		      
		  }		  
	  }
	  
	  public String getSchema() {
		  if(context.getSession() != null) {
			  return context.getSession().getSchema();		      
		  }		  
		  return "*";
	  }
	  /**
	   * Sets the auto commit flag.
	   * @param autoCommit the new flag value
	   */   
	  @Override
	  public void setAutoCommit(boolean autoCommit) {
		  this.autoCommit = autoCommit;
	  }

	  @Override
	  public boolean isAutoCommit() {
		  return this.autoCommit;
	  }    

	  public String getConnectionId() {
		  return this.connectionId;
	  } 

	  /**
	   * Starts a chain.
	   **/
	  @Override
	  public void startChain()
	  {
		pendingFlags = ((hasReconnectBit())? RECONNECT : 0);
	  }

	  @Override
	  public void onUpdateCount(int status, String msg){
		  listener.onUpdateCount(this.connectionId, status, msg);
	  }
	  /**
	   * Closes communications.
	   */
	@Override
	public void close()
	{
	      listener.onClose( this.connectionId);
	}

	  
	  /**
	   * Passes a packet to the listener, dropping it once when a chain
	   * started with the reconnect bit and the packet has the matching header.
	   * @param bytes packet data
	   * @param chained indicates if chained
	   */
	  @Override
	  public void onPacket(byte[] bytes, boolean chained)
	  {
	    if(( pendingFlags > 0) &&
	       ( bytes[0] == 0x14) &&
	       ( bytes[1] == 0x00) &&
	       ( bytes[2] == 0x00) &&
	       ( bytes[3] == 0x0C))
	    {
	    	pendingFlags = 0;	      
			  return;
	    }
	    pendingFlags = 0;      	  
	    listener.onPacket( this.connectionId, bytes, chained);
	  }
	  
	  @Override
	  public void onError(int errcode, String errtext){
		  listener.onError(this.connectionId, errcode, errtext);
	  }

	  @Override
	  public void onStatus(int id, String msg)
	  {
		  listener.onStatus( this.connectionId, id, msg);
	  }

	  @Override
	  public void onRow(byte[] row, java.lang.String text1, java.lang.String text2, java.lang.String text3, boolean[] flag)
	  {
		  listener.onRow(connectionId, row, text1, text2, text3, flag);
	  }


	  @Override
	  public void onDirectives( java.lang.String directives)
	  {
		  listener.onText(connectionId, directives);  
	  }

	  @Override
	  public void onUserRow(java.lang.String userData, byte[] rowdata, java.lang.String tableName, java.lang.String cat, java.lang.String schema, boolean[] flags){
		  listener.onRow(this.connectionId, rowdata, tableName, cat, schema, flags);	  
	  }

	  @Override
	  public void onOutputParameters(java.lang.String msg, java.lang.String text)
	  {
		  listener.onText(connectionId, text);
	  }

	@Override
	public void onColumns(java.lang.String cat, java.lang.String schema, java.lang.String table, int[] 
	cols, java.lang.String[] flags, java.lang.String[] types, java.lang.String[] sizes)
	{
		listener.onColumns(this.connectionId, cat, schema, table, cols, flags, types, sizes);		
	}

	@Override
	public Object clone() {
		throw new DriverException(702, "Clone is not supported by Connection.");
	}

}
