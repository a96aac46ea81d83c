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
  public void grantPrivilege(String user, Privilege privilege)
      throws Exception
  {
  }

  @Override
  public boolean hasPrivilege(String user, Privilege privilege)
      throws Exception
  {
       return (privilege == Privilege.Select_priv ||
          privilege == Privilege.Show_db_priv ||
          privilege == Privilege.Show_view_priv ||
          privilege == Privilege.Execute_priv);
  }

  @Override
  public String[] getPrivilegeNames()
  {
    return new String[0];
  }
}
