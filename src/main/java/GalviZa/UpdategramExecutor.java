/*
 * Runs an updategram. The text is parsed into sync blocks; a block with one statement is executed
 * directly, and any other block is queued statement by statement on a sync handler, with parameter
 * values converted through the connection's ValueConverter first. Update counts from direct runs
 * and from the handler are summed into one total. Errors are collected per block, labeled Sync[n]
 * with n counted from 1, and thrown together only after every block has been tried, so one failing
 * block does not stop the rest. The result carries just the summed count.
 */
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
    // One handler serves every block; it is chosen from the table of the first queued statement,
    // and later tables do not change it.
    SyncHandler synchandler = null;
    StatementSource source = statement.getSource();
    UpdategramParser parser = new UpdategramParser(source.getText());
    StringBuilder errbuf = new StringBuilder();
    int updateCount = 0;
    SyncBlock[] syncBlocks = parser.parse();
    // A single block is always allowed; more than one is refused only when the enablemultiplesyncs
    // property turns it off.
    if (syncBlocks.length > 1 && !isMultipleSyncsEnabled())
    {
      throw ErrorFactory.create("ExecutionException",
                               "Multiple sync blocks were detected but " +
                               "EnableMultipleSyncs was set to false.",
                               new Object[0]);
    }

    ValueConverter converter = this.connection.getValueConverter();

    for (int i = 0; i < syncBlocks.length; i++)
    {
      try
      {
        // Exactly one statement takes the direct path; an empty block takes this branch too, where
        // the loop then does nothing.
        if (syncBlocks[i].size() != 1)
        {
          // Several statements: passed to the sync handler.

          for (int sp = 0; sp < syncBlocks[i].size(); sp++)
          {
            ParsedStatement parsed = ParsedStatement.parse(syncBlocks[i].get(sp)
                                               .buildSql());
            if (synchandler == null)
            {
              synchandler = this.connection.getSyncHandler(parsed.getTableName());
            }
            List<ColumnValue> parameters = syncBlocks[i].get(sp).parameters;
            // arguments is cleared per statement so values bound for one statement never carry
            // into the next.
            arguments.clear();
            for (Iterator<ColumnValue> pi = parameters.iterator();
                 pi.hasNext(); )
            {
              ColumnValue p = pi.next();
              // Each parameter's declared data type is mapped to a type code, and the value is
              // converted to that type before binding.
              int type = DefaultDates.typeCode(p.dataType);
              Object element = converter.convertValue(p.value, type, 0);
              arguments.add(new Argument(p.name,
                                                          element));
            }
            synchandler.add(null, parsed, arguments);
          }
        }
        else
        {
          // Single statement: executed directly.

          String sql = syncBlocks[i].get(0).buildSql(DatabaseType.fromCode(getOptions().
              getDatabaseType()));
          List<ColumnValue> parameters = syncBlocks[i].get(0).
              parameters;
          arguments.clear();
          for (Iterator<ColumnValue> pi = parameters.iterator();
               pi.hasNext(); )
          {
            ColumnValue p = pi.next();
            int type = DefaultDates.typeCode(p.dataType);
            Object element = converter.convertValue(p.value, type, 0);
            arguments.add(new Argument(p.name,
                                                        element));
          }
          ExecutionContext result = null;

          try
          {
            result = runStatement(sql, arguments);
            // Only positive counts are added, so 0 or -1 leaves the total unchanged.
            if (result.getUpdateCount() > 0)
            {
              updateCount += result.getUpdateCount();
            }
          }
          finally
          {
            // Closed even when execute or getUpdateCount throws; the exception still reaches the
            // block's catch and is recorded.
            if (result != null)
            {
              result.close();
            }
          }
        }
      }

      catch (
          Exception x)
      {
        // Entries are separated by the line.separator property, falling back to \r\n, so a single
        // error produces no separator.
        if (errbuf.length() > 0)
        {
          errbuf.append(StringUtils.getProperty("line.separator",
              "\r\n"));
        }
        errbuf.append("Sync[" + (i + 1) + "]: " +
                      StringUtils.getErrorMessage(x));
      }

      // Runs after every block once a handler exists; entries without an error add their count,
      // and each error adds a message labeled with the current block number.
      if (synchandler != null)
      {
        int[] updateCounts = synchandler.getUpdateCounts();
        if (updateCounts != null)
        {
          for (int u = 0; u < updateCounts.length; u++)
          {
            Exception ex = synchandler.getError(u);
            if (ex == null)
            {
              updateCount += updateCounts[u];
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
    // Any collected error fails the whole call and the summed count is not returned.
    if (errbuf.length() > 0)
    {
      throw ErrorFactory.create("ExecutionException",
                               "Updategrams error: {0}",
                               new Object[]
                               {
                               errbuf.toString()});
    }
    ResultBuilder builder = new ResultBuilder(connection, null);
    return builder.setUpdateCount(updateCount).build();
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
    // The context built by createContext passes through unchanged.
    return ec;
  }

  //================================================================

  private ExecutionContext runStatement(String sql, ArgumentList args) throws
      Exception
  {
    StatementFactory factory = new StatementFactory();
    // Each direct statement gets a fresh factory and statement; the caller closes the returned
    // context.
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
    // A missing or empty property leaves multiple syncs enabled; otherwise the value goes to
    // StringUtils.toBoolean with false as its default argument.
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
