/*
 * Implements SYSDATETIME, which takes no arguments and returns a TIMESTAMP by checking its
 * arguments and then delegating to a new NowFunction.
 */
package GalviZa;

import java.sql.Types;

/**
 * Returns the current date/time as a TIMESTAMP value.
 */
public class SysDateTimeFunction extends SqlFunction {

    public SysDateTimeFunction() {
        super("SYSDATETIME", Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] operands) throws Exception {
        checkArguments(operands);
        return new NowFunction().evaluate(context, operands);
    }
}
