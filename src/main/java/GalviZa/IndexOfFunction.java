/*
 * SQL function INDEXOF, taking two or three arguments and declared as INTEGER. The arguments are
 * converted to strings and passed to StringHelper.indexOf, and the text that call returns is
 * converted to an int.
 */
package GalviZa;

import java.sql.Types;

public class IndexOfFunction extends SqlFunction {
    private static final StringHelper stringHelper = new StringHelper();

    public IndexOfFunction() {
        super("INDEXOF", Types.INTEGER, 2, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        // Null source or search text yields SQL null. A third argument is converted without a null
        // check.
        if (isNull(args[0]) || isNull(args[1])) {
            return null;
        }

        String result;
        if (args.length == 2) {
            result = stringHelper.indexOf(converter.toStringValue(args[0], null),
                    new String[]{converter.toStringValue(args[1], null)});
        } else {
            result = stringHelper.indexOf(converter.toStringValue(args[0], null),
                    new String[]{converter.toStringValue(args[1], null),
                            converter.toStringValue(args[2], null)});
        }
        // The helper's text result is converted with -1 as the fallback value.
        return converter.toInt(result, -1);
    }
}
