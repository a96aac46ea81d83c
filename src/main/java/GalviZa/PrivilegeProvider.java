/*
 * Keeps a provider's name, provider class and info for subclasses, which set a user's privilege
 * level, grant single privileges, answer whether a user holds one and list the privilege names.
 */
package GalviZa;

/** Answers which privileges the users of a data provider hold. */
abstract class PrivilegeProvider {
    protected final String name;
    protected final String providerClass;
    protected final String info;

    PrivilegeProvider(String name, String providerClass, String info) {
        this.name = name;
        this.providerClass = providerClass;
        this.info = info;
    }

    public abstract void setPrivilegeLevel(String user, int level) throws Exception;

    public abstract void grantPrivilege(String user, PrivilegeType privilege) throws Exception;

    public abstract boolean hasPrivilege(String user, PrivilegeType privilege) throws Exception;

    public abstract String[] getPrivilegeNames();
}
