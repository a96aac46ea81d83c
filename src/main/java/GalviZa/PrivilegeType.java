package GalviZa;

/** The privileges a user can hold on a database, by their grant-table column names. */
enum PrivilegeType {
    All_priv, Alter_priv, Alter_routine_priv, Create_priv, Create_routine_priv, Create_tmp_table_priv,
    Create_view_priv, Delete_priv, Drop_priv, Event_priv, Execute_priv, Grant_priv, Index_priv, Insert_priv,
    Lock_tables_priv, References_priv, Select_priv, Show_db_priv, Show_view_priv, Trigger_priv, Update_priv
}
