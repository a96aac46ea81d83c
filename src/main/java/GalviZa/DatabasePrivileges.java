/*
 * Holds one host's privilege grants for a database as a map from privilege type to flag, with a
 * static table translating privilege keywords to types. Only a fixed subset of types can be
 * stored, and a query for any type not stored reports NO. clone gives the copy its own map, so
 * later grants on either object do not affect the other.
 */
package GalviZa;

import java.util.HashMap;

final class DatabasePrivileges extends PrivilegeSet {
  private final String host;
  private final HashMap<PrivilegeType, PrivilegeFlag> grants;
  /**
   * Keys are exact upper-case keywords, since HashMap string lookup is case-sensitive; "GRANT" and
   * "GRANT OPTION" both map to Grant_priv, and "SHOW" and "SHOW VIEW" both map to Show_view_priv.
   */
  private static final HashMap<String, PrivilegeType> privilegeByName = new HashMap<String, PrivilegeType>();

  static {
    privilegeByName.put("ALL", PrivilegeType.All_priv);
    privilegeByName.put("ALTER", PrivilegeType.Alter_priv);
    privilegeByName.put("ALTER ROUTINE", PrivilegeType.Alter_routine_priv);
    privilegeByName.put("CREATE", PrivilegeType.Create_priv);
    privilegeByName.put("CREATE ROUTINE", PrivilegeType.Create_routine_priv);
    privilegeByName.put("CREATE TEMPORARY TABLES", PrivilegeType.Create_tmp_table_priv);
    privilegeByName.put("CREATE VIEW", PrivilegeType.Create_view_priv);
    privilegeByName.put("DELETE", PrivilegeType.Delete_priv);
    privilegeByName.put("DROP", PrivilegeType.Drop_priv);
    privilegeByName.put("EVENT", PrivilegeType.Event_priv);
    privilegeByName.put("EXECUTE", PrivilegeType.Execute_priv);
    privilegeByName.put("GRANT OPTION", PrivilegeType.Grant_priv);
    privilegeByName.put("GRANT", PrivilegeType.Grant_priv);
    privilegeByName.put("INDEX", PrivilegeType.Index_priv);
    privilegeByName.put("INSERT", PrivilegeType.Insert_priv);
    privilegeByName.put("LOCK TABLES", PrivilegeType.Lock_tables_priv);
    privilegeByName.put("REFERENCES", PrivilegeType.References_priv);
    privilegeByName.put("SELECT", PrivilegeType.Select_priv);
    privilegeByName.put("SHOW", PrivilegeType.Show_view_priv);
    privilegeByName.put("SHOW VIEW", PrivilegeType.Show_view_priv);
    privilegeByName.put("TRIGGER", PrivilegeType.Trigger_priv);
    privilegeByName.put("UPDATE", PrivilegeType.Update_priv);
  }


  public DatabasePrivileges(String host, String database) {
    this(host, database, new HashMap<PrivilegeType, PrivilegeFlag>());
  }

  /**
   * The map is used as given rather than copied, so the public constructor passes a fresh empty
   * map and clone passes a cloned one.
   */
  private DatabasePrivileges(String host, String database, HashMap<PrivilegeType, PrivilegeFlag> copy) {
    super(database);

    this.host = host;
    this.grants = copy;
  }

  @Override
  public void setPrivilege(PrivilegeType type, PrivilegeFlag value) {
    // Types rejected by isGrantable are ignored without error, e.g. setting Event_priv leaves
    // getPrivilege(Event_priv) returning NO.
    if (isGrantable(type))
      grants.put(type, value);
  }

  @Override
  public PrivilegeFlag getPrivilege(PrivilegeType type) {
    // containsKey is checked so that an absent type yields NO; a type stored with a null flag is
    // returned as null.
    if (grants.containsKey(type)) {
      return grants.get(type);
    }
    return PrivilegeFlag.NO;
  }

  @Override
  public Object clone() {
    // HashMap.clone is shallow: the new object gets a separate map, but the key and flag objects
    // are shared.
    return new DatabasePrivileges(host, getDatabase(), (HashMap) grants.clone());
  }


  /**
   * Accepts fifteen types; Alter_routine_priv, Create_routine_priv, Create_tmp_table_priv,
   * Event_priv and Lock_tables_priv are rejected even though the keyword table maps names to them.
   */
  private static boolean isGrantable(PrivilegeType type) {
    if (PrivilegeType.Select_priv == type)
      return true;
    if (PrivilegeType.Insert_priv == type)
      return true;
    if (PrivilegeType.Update_priv == type)
      return true;
    if (PrivilegeType.Delete_priv == type)
      return true;
    if (PrivilegeType.Create_priv == type)
      return true;
    if (PrivilegeType.Drop_priv == type)
      return true;
    if (PrivilegeType.Grant_priv == type)
      return true;
    if (PrivilegeType.References_priv == type)
      return true;
    if (PrivilegeType.Index_priv == type)
      return true;
    if (PrivilegeType.Alter_priv == type)
      return true;
    if (PrivilegeType.Create_view_priv == type)
      return true;
    if (PrivilegeType.Show_view_priv == type)
      return true;
    if (PrivilegeType.Trigger_priv == type)
      return true;
    if (PrivilegeType.Execute_priv == type)
      return true;
    if (PrivilegeType.All_priv == type)
      return true;
    return false;
  }

  /**
   * Lists nineteen types in alphabetical order, leaving out All_priv but including the five types
   * isGrantable rejects.
   */
  public static final PrivilegeType[] tablePrivilegeTypes = new PrivilegeType[]{PrivilegeType.Alter_priv,
      PrivilegeType.Alter_routine_priv, PrivilegeType.Create_priv, PrivilegeType.Create_routine_priv,
      PrivilegeType.Create_tmp_table_priv, PrivilegeType.Create_view_priv, PrivilegeType.Delete_priv, PrivilegeType.Drop_priv,
      PrivilegeType.Event_priv, PrivilegeType.Execute_priv, PrivilegeType.Grant_priv, PrivilegeType.Index_priv, PrivilegeType.Insert_priv,
      PrivilegeType.Lock_tables_priv, PrivilegeType.References_priv, PrivilegeType.Select_priv, PrivilegeType.Show_view_priv,
      PrivilegeType.Trigger_priv, PrivilegeType.Update_priv};

}
