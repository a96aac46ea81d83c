/*
 * Plain holder of connection values, with public fields and no behavior.
 */
package GalviZa;

class ProviderSettings {
    public String url;
    public String user;
    public String password;
    public String database;
    public String host;
    public boolean useSsl;
    public boolean useWindowsAuth;
}
