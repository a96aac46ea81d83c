package GalviZa;

import java.sql.Types;

/**
 * Returns the starting character position of a string within another string. The leftmost position within
 * the source string is 1.
 */
public class PositionFunction extends SqlFunction {

    public PositionFunction() {
        super("POSITION", Types.INTEGER, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] operands) throws Exception {
        checkArguments(operands);
        if (isNull(operands[0]) || isNull(operands[1])) {
            return null;
        }
        String needle = converter.toStringValue(operands[0], null);
        String haystack = converter.toStringValue(operands[1], null);
        // indexOf returns -1 when absent, so a missing needle gives 0 and a match at the start
        // gives 1; the search is case-sensitive.
        return haystack.indexOf(needle, 0) + 1;
    }
}
