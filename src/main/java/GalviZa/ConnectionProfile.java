/*
 * Holds the settings of one connection profile as plain mutable fields that are read and written
 * through getters and setters. Every string field starts as an empty string, the certificate
 * starts as Constants.EMPTY_BYTES, and enabled starts as false, so a profile that no setter has
 * touched never yields null. Setters store their values without any checks.
 */
package GalviZa;

import java.util.Vector;

public class ConnectionProfile
{
	/**
	 * This default keeps getCertificateBytes from returning null before any certificate is set.
	 */
	private byte[] certificateBytes = Constants.EMPTY_BYTES;
	/**
	 * Only written through setFlags; no member of this class reads it back.
	 */
	private int flags = 0;
	private String name = "";
	private String description = "";
	private String host = "";
	private String port = "";
	private String database = "";
	private String user = "";
	private String password = "";
	private String schema = "";
	private String charset = "";
	private String url = "";
	private String driver = "";
	/**
	 * Written through setTokenUrl; this class has no getter for it.
	 */
	private String tokenUrl = "";
	private String authUrl = "";
	private boolean enabled = false;
	private String clientId = "";
	private String clientSecret = "";

	/**
	 * A raw Vector shared by reference: getEntries returns this very instance and setEntries
	 * replaces it, so callers who edit the returned Vector change the profile.
	 */
	private Vector entries = new java.util.Vector();

	/**
	 * Package-private, so only classes in this package can create a profile, and every field keeps
	 * its declared default.
	 */
	ConnectionProfile()
	{
		// Create Settings
	} // ConnectionProfile

	public String getClientId()
	{
		return clientId;
	} // getClientId

	public void setClientId(String id)
	{
		clientId = id;
	} // setClientId

	public String getClientSecret()
	{
		return clientSecret;
	} // getClientSecret

	public void setClientSecret(String secret)
	{
		clientSecret = secret;
	} // setClientSecret

	public byte[] getCertificateBytes()
	{
		return certificateBytes;
	} // getCertificateBytes

	/**
	 * Stores the result of ArrayUtils.copyOf rather than the argument, whereas getCertificateBytes
	 * returns the stored array itself.
	 */
	public void setCertificateBytes(byte[] certificateBytes)
	{
		this.certificateBytes = ArrayUtils.copyOf(certificateBytes);
	} // setCertificateBytes

	public String getName()
	{
		return name;
	} // getName

	public void setName(String value)
	{
		name = value;
	} // setName

	public String getDescription()
	{
		return description;
	} // getDescription

	public void setDescription(String value)
	{
		description = value;
	} // setDescription

	public Vector getEntries()
	{
		return entries;
	} // getEntries

	public void setEntries(Vector value)
	{
		entries = value;
	} // setEntries

	public String getHost()
	{
		return host;
	} // getHost

	public void setHost(String value)
	{
		host = value;
	} // setHost

	public String getPort()
	{
		return port;
	} // getPort

	public void setPort(String value)
	{
		port = value;
	} // setPort

	public String getDatabase()
	{
		return database;
	} // getDatabase

	public void setDatabase(String value)
	{
		database = value;
	} // setDatabase

	/**
	 * <p>
	 *  Sets the flags.
	 * </p>
	 *
	 * @param value A set of flags to set.
	 */
	public void setFlags(int value)
	{
		flags = value;
	} // setFlags

	public String getUser()
	{
		return user;
	} // getUser

	public void setUser(String value)
	{
		user = value;
	} // setUser

	public String getPassword()
	{
		return password;
	} // getPassword

	public void setPassword(String value)
	{
		password = value;
	} // setPassword

	public String getSchema()
	{
		return schema;
	} // getSchema

	public void setSchema(String value)
	{
		schema = value;
	} // setSchema

	public String getCharset()
	{
		return charset;
	} // getCharset

	public void setCharset(String value)
	{
		charset = value;
	} // setCharset

	public String getUrl()
	{
		return url;
	} // getUrl

	public void setUrl(String value)
	{
		url = value;
	} // setUrl

	public String getDriver()
	{
		return driver;
	} // getDriver

	public void setDriver(String value)
	{
		driver = value;
	} // setDriver

	public void setAuthUrl(String url)
	{
		this.authUrl = url;
	} // setAuthUrl

	public String getAuthUrl()
	{
		return authUrl;
	} // getAuthUrl

	public void setTokenUrl(String url)
	{
		this.tokenUrl = url;
	} // setTokenUrl

	public boolean isEnabled()
	{
		return enabled;
	} // isEnabled

	public void setEnabled(boolean value)
	{
		enabled = value;
	} // setEnabled
}
