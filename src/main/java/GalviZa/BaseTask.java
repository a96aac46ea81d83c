package GalviZa;

/** A task over a result: running it moves to the result's next row. */
class BaseTask {
    protected ExecutionContext context;

    BaseTask(ExecutionContext context) {
        this.context = context;
    }

    /** True when a row was reached. */
    public boolean execute() throws Exception {
        return context.next();
    }

    public void dispose() throws Exception {
        if (context != null) {
            context.close();
        }
        context = null;
    }
}
