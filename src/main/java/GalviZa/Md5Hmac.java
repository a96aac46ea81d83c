package GalviZa;

class Md5Hmac
    extends HmacBase
{
    /**
     * Create a new instance that uses the MD5 digest algorithm.
     *
     * @param key of type byte[]
     */
    public Md5Hmac( byte[] key)
    throws CryptoException
    {
        super( "MD5", key);
    }

    /**
     * Returns the algorithm instance for the given name.
     *
     * @exception CryptoException
     */
    @Override
    protected DigestAlgorithm resolveAlgorithm( java.lang.String name)
    throws CryptoException
    {
        return Algorithms.forName( name);
    }
}
