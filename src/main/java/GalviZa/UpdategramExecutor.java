package GalviZa;

import java.util.Iterator;
import java.util.List;

/**
 * The UPDATEGRAM executor analyzes and runs the contents of an updategram.
 * The value returned is the number of rows affected.
 */
class UpdategramExecutor
  extends StatementExecutor
{

  /**
   * Create an execution context from the compiled set of SQL statements.
   *
   * @throws Exception
   */
  @Override
  protected ExecutionContext createContext() throws Exception
  {
    SyncHandler synchandler = null;
    StatementSource ph = statement.getSource();
    UpdategramParser parser = new UpdategramParser(ph.getText());
    StringBuilder errbuf = new StringBuilder();
    int uccount = 0;
    SyncBlock[] syncobj = parser.parse();
    if (syncobj.length > 1 && !isMultipleSyncsEnabled())
    {
      throw ErrorFactory.create("ExecutionException",
                               "Multiple sync blocks were detected but " +
                               "EnableMultipleSyncs was set to false.",
                               new Object[0]);
    }

    ValueConverter local = this.connection.getValueConverter();

    for (int i = 0; i < syncobj.length; i++)
    {
      try
      {
        if (syncobj[i].size() != 1)
        {
          // Several statements: passed to the sync handler.

          for (int sp = 0; sp < syncobj[i].size(); sp++)
          {
            ParsedStatement isq = ParsedStatement.parse(syncobj[i].get(sp)
                                               .buildSql());
            if (synchandler == null)
            {
              synchandler = this.connection.getSyncHandler(isq.getTableName());
            }
            List r = syncobj[i].get(sp).parameters;
            arguments.clear();
            for (Iterator pi = r.iterator();
                 pi.hasNext(); )
            {
              ColumnValue p = (ColumnValue) pi.next();
              int type = DefaultDates.typeCode(p.dataType);
              Object element = local.convertValue(p.value, type, 0);
              arguments.add(new Argument(p.name,
                                                          element));
            }
            synchandler.add(null, isq, arguments);
          }
        }
        else
        {
          // Single statement: executed directly.

          String usql = syncobj[i].get(0).buildSql(DatabaseType.fromCode(getOptions().
              getDatabaseType()));
          List r = syncobj[i].get(0).
              parameters;
          arguments.clear();
          for (Iterator pi = r.iterator();
               pi.hasNext(); )
          {
            ColumnValue p = (ColumnValue) pi.next();
            int type = DefaultDates.typeCode(p.dataType);
            Object element = local.convertValue(p.value, type, 0);
            arguments.add(new Argument(p.name,
                                                        element));
          }
          ExecutionContext fec = null;

          try
          {
            fec = runStatement(usql, arguments);
            if (fec.getUpdateCount() > 0)
            {
              uccount += fec.getUpdateCount();
            }
          }
          finally
          {
            if (fec != null)
            {
              fec.close();
            }
          }
        }
      }

      catch (
          Exception x)
      {
        if (errbuf.length() > 0)
        {
          errbuf.append(StringUtils.getProperty("line.separator",
              "\r\n"));
        }
        errbuf.append("Sync[" + (i + 1) + "]: " +
                      StringUtils.getErrorMessage(x));
      }

      if (synchandler != null)
      {
        int[] ucs = synchandler.getUpdateCounts();
        if (ucs != null)
        {
          for (int u = 0; u < ucs.length; u++)
          {
            Exception ex = synchandler.getError(u);
            if (ex == null)
            {
              uccount += ucs[u];
            }
            else
            {
              if (errbuf.length() > 0)
              {
                errbuf.append(StringUtils.getProperty(
                    "line.separator", "\r\n"));
              }
              errbuf.append("Sync[" + (i + 1) +
                            "]: " + StringUtils.getErrorMessage(ex));
            }
          }
        }
      }
    }
    if (errbuf.length() > 0)
    {
      throw ErrorFactory.create("ExecutionException",
                               "Updategrams error: {0}",
                               new Object[]
                               {
                               errbuf.toString()});
    }
    ResultBuilder ib = new ResultBuilder(connection, null);
    return ib.setUpdateCount(uccount).build();
  }

  /**
   * Empty method
   *
   * @throws Exception
   */
  @Override
  protected void prepare() throws Exception
  {
  }

  /**
   * Returns the same execution context.
   *
   * @throws Exception
   * @return ExecutionContext
   */
  @Override
  protected ExecutionContext processContext(ExecutionContext ec) throws
      Exception
  {
    return ec;
  }

  //================================================================

  private ExecutionContext runStatement(String sql, ArgumentList args) throws
      Exception
  {
    StatementFactory factory = new StatementFactory();
    return factory.create(connection, 1, sql).execute(args);
  }

  //================================================================

  /** Determines if multiple sync blocks are allowed to be specified in a
   *  single Updategram.
   *
   *  @return <code>true</code> if multiple sync blocks are allowed and they
   *  will be processed or <code>false</code> if multiple sync blocks are not
   *  allowed and an exception will be thrown if attempted.
   */
  private Boolean isMultipleSyncsEnabled() throws ConversionException
  {
    String propval = connection.getProperty("enablemultiplesyncs");
    boolean enableMultipleSyncs = true;

    if (propval != null &&
        propval.length() > 0)
    {
      enableMultipleSyncs = StringUtils.toBoolean(propval, false);
    }

    return enableMultipleSyncs;
  }
}
