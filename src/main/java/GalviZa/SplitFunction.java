/*
 * SQL function SPLIT(source, delimiter, index), returning one piece of source as VARCHAR. It
 * returns null when any argument is null, the delimiter is empty, or the index falls outside the
 * pieces.
 */
package GalviZa;

import java.sql.Types;

public class SplitFunction extends SqlFunction {
    public SplitFunction() {
        super("SPLIT", Types.VARCHAR, 3, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        int index;

        checkArguments(args);
        if (isNull(args[0]) || isNull(args[1]) || isNull(args[2])) {
            return null;
        }

        String source = converter.toStringValue(args[0], null);
        String delimiter = converter.toStringValue(args[1], null);
        if (StringUtils.isNullOrEmpty(delimiter)) {
            return null;
        }

        // The index is converted with 1, the first piece, as the fallback value.
        index = converter.toInt(args[2], 1);

        // Only the first character of the delimiter splits, so ';;' acts like ';'.
        String[] parts = StringUtils.split(source, delimiter.charAt(0));
        // negative index counts from the end, positive index is 1-based
        if (index < 0) {
            index = index + parts.length;
        } else {
            index--;
        }

        // For a,b,c, index 2 gives b and -1 gives c. Index 0 becomes -1 and returns null, and so
        // does 4, which becomes 3.
        if (index < 0 || index >= parts.length) {
            return null;
        } else {
            return parts[index];
        }
    }
}
