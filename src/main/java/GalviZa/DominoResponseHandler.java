/*
 * Reassembles length-prefixed messages from a response stream that arrives in chunks of any size
 * through onData type 1, and hands each parsed message to the ResponseHandler. A state machine in
 * processBytes skips one start byte, collects a 4-byte length even when it is split across chunks,
 * then copies that many body bytes into a reused buffer; consume drives it until a chunk is used
 * up. The first error, from a non-zero onError status or from consume, is kept in failure, after
 * which data is ignored. checkComplete rethrows that error or reports a stream that ended
 * mid-message.
 */
package GalviZa;

public class DominoResponseHandler
implements ResponseListener
{

    private ResponseHandler responseHandler;


    private ResponseMessage messageParser;


    /**
     * Holds the first error only; onError and onData leave it unchanged once it is set.
     */
    private java.lang.Exception failure;


    /**
     * 0: expecting the start byte, 1: reading the 4-byte message length,
     * 2: reading the message body.
     */
    private int state;


    /**
     * Counts down as body bytes are copied in state 2, so after the first copy it holds the bytes
     * still missing, not the full length.
     */
    private int messageLength;

    private byte[] lengthBuffer;

    private int lengthBytesRead;


    /**
     * Reused across messages and only ever grown, so it can be longer than the current message;
     * messageBytesRead bounds the valid data.
     */
    private byte[] messageBuffer;

    private int messageBytesRead;


    public DominoResponseHandler( ResponseHandler responseHandler,
                                   ResponseMessage messageParser )
    {
        this.responseHandler = responseHandler;
        this.messageParser = messageParser;
        this.lengthBuffer = new byte[4];
    }

    /**
     * Runs one step on buf from posn up to the end index len (an index, not a count) and returns
     * the next position for consume. Example: in state 0 with posn 10 it returns 11.
     */
    private int processBytes( byte[] buf,
                               int posn,
                               int len )
    throws java.lang.Exception
    {
        {
        switch (( state))
        {
        case 0:
        
            state = 1;
            lengthBytesRead = 0;
            // The start byte's value is never examined; it is skipped.
            return posn + 1;
        
        case 1:
            {            
                boolean done = false;
                // Copies only the bytes still missing, and lengthBytesRead survives between calls,
                // so 3 length bytes in one chunk and 1 in the next join correctly.
                while(( posn < len) && !done)
                {
                    lengthBuffer[lengthBytesRead] = buf[posn];
                    lengthBytesRead ++;
                    posn ++;
                    done = (( lengthBytesRead) == 4);
                }
                
                if( !done)
                {
                    // the length continues in the next chunk
                    return len;
                }
                                      
                state = 2;
                messageLength = (new ByteReader( lengthBuffer)).readInt();
                // A negative length would break both the buffer sizing and the countdown in state
                // 2, so it is rejected here.
                if( messageLength < 0)
                {
                    throw new ConversionException( "Domino",
                                           "Invalid message length " +
                                           messageLength + " in response stream");
                }
                if(( messageBuffer == null) ||
                    ( messageBuffer.length < messageLength))
                {
                    // Doubles the needed size to avoid regrowing for slightly larger messages,
                    // unless doubling would overflow int. Example: length 100 allocates 200 bytes,
                    // so a following 150-byte message reuses the buffer.
                    int capacity = ( messageLength > java.lang.Integer.MAX_VALUE / 2)
                                   ? messageLength
                                   : messageLength * 2;
                    messageBuffer = new byte[capacity];
                }
                // With a zero length nothing is copied; the empty message is delivered on the next
                // processBytes call, which needs at least one more byte in some chunk.
                messageBytesRead = 0;
                return posn;
            }
        
        case 2:
            {                
                // Caps the copy at the remaining body so trailing bytes stay for the next message.
                // Example: 10 bytes left in the chunk and 4 needed copies 4 and returns posn+4,
                // and state 0 then skips the next byte.
                int consumed = java.lang.Math.min( len - posn,
                                                    messageLength);
                java.lang.System.arraycopy( buf,
                              posn,
                              messageBuffer,
                              messageBytesRead,
                              consumed);
                
                messageBytesRead += consumed;
                messageLength -= consumed;
                if(( messageLength) == 0)
                {                    
                    // Reset before parse and handle run, so an exception from either leaves the
                    // machine expecting a new start byte.
                    state = 0;                    
                    // Only the first messageBytesRead bytes are parsed, because the reused buffer
                    // may hold older bytes past them.
                    ResponseMessage msg = messageParser.parse( messageBuffer,
                                        0,
                                        messageBytesRead);
                    responseHandler.handle( msg);
                }
                
                return posn + consumed;
            }
        }
        }
        
        // Reached only when state holds a value other than 0, 1 or 2.
        throw new ConversionException( "Domino",
                               "Entered unexpected state when processing " +
                               "response stream");
    }

    public void consume( byte[] buf,
                          int posn,
                          int len)
    throws java.lang.Exception
    {
        // len arrives as a count and is turned into the end index processBytes expects; every step
        // either advances pos or changes state, so the loop ends.
        int end = posn + len;
        int pos = posn;
        while(( pos < end))
        {
            pos = processBytes( buf,
                                 pos,
                                 end);
        }
    }

    /**
     * Meant for after the stream ends. A stored failure takes precedence over the state checks; a
     * ConversionException is rethrown as is and other exceptions are wrapped.
     */
    public void checkComplete()
    throws ConversionException
    {
        if(( failure instanceof ConversionException))
        {
            throw (ConversionException)failure;
        }
        else
        if( failure != null)
        {
            throw new ConversionException( "Domino",
                                   StringUtils.getErrorMessage( failure),
                                   failure);
        }

        {
        switch (( state))
        {
        
        case 1:
            throw new ConversionException( "Domino",
                                   "End of response stream: expected encoded " +
                                   "message length");
        
        case 2:
            if(( messageLength) > 0)
            {
                throw new ConversionException( "Domino",
                                       "End of response stream: expected " +
                                       messageLength + " more message bytes");
            }
        
        // State 0, meaning the stream ended between messages, and state 2 with no bytes
        // outstanding both pass without error.
        default:
        }
        }
        
    }



    @Override
    public void onStatus( int status,
                                     java.lang.String msg)
    {
        
    }

    @Override
    public void onDatabaseStatus( java.lang.String dinfo,
                                     int status,
                                     java.lang.String msg)
    {
        
    }

    @Override
    public void onUpdateCount( int updates,
                                      java.lang.String msg)
    {
        
    }

    @Override
    public void onOutputParameters( java.lang.String msg,
                                     java.lang.String outputParams)
    {
        
    }

    @Override
    public void onPrivileges( java.lang.String db,
                                     boolean[] privs)
    {
        
    }

    @Override
    public void onTableRequest( java.lang.String db,
                                     java.lang.String cat,
                                     java.lang.String schema,
                                     java.lang.String table,
                                     java.lang.String pattern,
                                     boolean step2)
    {
        
    }

    @Override
    public void onRow( byte[] rowData,
                                     java.lang.String cat,
                                     java.lang.String schema,
                                     java.lang.String table,
                                     boolean[] startIdx)
    {
        
    }

    @Override
    public void onMessage( java.lang.String msg)
    {
        
    }

    @Override
    public void onTableCount( int numtables)
    {
        
    }

    @Override
    public void onIndex( int index)
    {
        
    }

    @Override
    public void onCompletion( java.lang.String db,
                                      int numrows,
                                      java.lang.String completionflags)
    {
        
    }

    @Override
    public void onError( int status,
                                      java.lang.String msg)
    {
        // Status 0 counts as success; only the first non-zero status is kept, with the status in
        // decimal as the error's first argument.
        if(( status != 0) &&
            ( failure == null))
        {
            failure = new ConversionException( status + "",
                                            msg);
        }
        
    }

    @Override
    public void onData( int type,
                                     byte[] buf,
                                     int posn,
                                     int len)
    {        
        // After any failure all later data is dropped, so a partly read message is never
        // completed.
        if( failure != null)
        {
            return;
        }
        
        {
        switch (( type))
        {
        // Only type 1 carries the framed stream; other types are ignored.
        case 1:
            try
            {
                consume( buf,
                          posn,
                          len);            
            }
            catch( java.lang.Exception x)
            {
                // Stored instead of thrown because onData declares no exceptions; checkComplete
                // surfaces it later.
                failure = x;
            }        
            break;
        
        default:
        }
        }
        
    }
}
