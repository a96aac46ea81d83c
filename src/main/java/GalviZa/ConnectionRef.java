package GalviZa;

/**
 * Holds a reference to a connection.
 */
public class ConnectionRef
{
    /**
     * @serial  The current connection for this reference.
     */
    private DriverSession connection = null;

    public ConnectionRef( DriverSession connection){
        this.connection = connection;
    }
}
