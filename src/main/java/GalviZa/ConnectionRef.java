package GalviZa;

/**
 * Holds a reference to a connection.
 */
public class ConnectionRef
{
    /**
     * @serial  The current connection for this reference.
     */
    private SessionConnection connection = null;

    public ConnectionRef( SessionConnection connection){
        this.connection = connection;
    }
}
