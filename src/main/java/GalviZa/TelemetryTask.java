package GalviZa;

/**
 * Base task class for tasks that send usage info.
 *
 * 
 */
class TelemetryTask extends BaseTask {

  protected ConnectionSettings settings;
  protected UsageRecorder usageRecorder;
  protected boolean telemetryDisabled;

  /**
   * Default protected constructor.
   * @param settings Connection Settings instance.
   * @param context Execution Context instance.
   * @param usageRecorder Usage Recorder instance.
   */
  protected TelemetryTask(ConnectionSettings settings, ExecutionContext context, UsageRecorder usageRecorder) {
    super(context);
    this.settings = settings;
    this.usageRecorder = usageRecorder;
    // The flag is read once here, so later changes to settings do not turn recording on or off for
    // this task.
    telemetryDisabled = settings.getBoolean("DisableTelemetry", false);
  }

  /**
   * Runs the base task and, when it succeeds, records the usage unless telemetry is disabled.
   */
  @Override
  public boolean execute() throws Exception {
    // Usage is recorded only after the base task reports success, and a failed or throwing run
    // records nothing.
    boolean result = super.execute();
    if(result) {
      if(usageRecorder != null && !telemetryDisabled) {
        usageRecorder.record(settings, 3, 1);
      }
    }
    return result;
  }

  @Override
  public void dispose() throws Exception {
    super.dispose();
    settings = null;
    usageRecorder = null;
  }
}
