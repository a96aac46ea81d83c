/*
 * A PrivilegeProvider bound to the INFORMATION_SCHEMA database whose answers ignore the user:
 * setting levels and granting do nothing, hasPrivilege holds only for select, show database, show
 * view and execute, and no privilege names are listed.
 */
package GalviZa;

/**
 * Grants only the select, show database, show view and execute privileges.
 */

final class InformationSchemaProvider extends PrivilegeProvider
{
  private final int             typeCode      = 24;


  public InformationSchemaProvider()
  {
    super("INFORMATION_SCHEMA", "ProviderBase", "database=INFORMATION_SCHEMA");
  }

  public InformationSchemaProvider(String info)
  {
    super(info, "ProviderBase", "database=INFORMATION_SCHEMA");
  }

  @Override
  public void setPrivilegeLevel(String user, int level)
      throws Exception
  {
  }

  @Override
  public void grantPrivilege(String user, PrivilegeType privilege)
      throws Exception
  {
  }

  @Override
  public boolean hasPrivilege(String user, PrivilegeType privilege)
      throws Exception
  {
       // Compared by reference, so any other value, null included, yields false.
       return (privilege == PrivilegeType.Select_priv ||
          privilege == PrivilegeType.Show_db_priv ||
          privilege == PrivilegeType.Show_view_priv ||
          privilege == PrivilegeType.Execute_priv);
  }

  @Override
  public String[] getPrivilegeNames()
  {
    return new String[0];
  }
}
