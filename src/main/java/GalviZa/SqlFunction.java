/*
 * Base of the SQL functions. Each instance holds a fixed name, return type and argument range.
 * find builds a new instance from a name table that the static block fills once, when the class
 * loads. checkArguments enforces the range, and isVolatile is derived from isDeterministic.
 * evaluate turns the arguments into text only for ScalarFunction subclasses; other subclasses get
 * null unless they override it.
 */
package GalviZa;

import java.util.HashMap;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * A SQL function: its name, JDBC return type and argument count range, found by name through
 * find. Text functions (ScalarFunction) are evaluated on their arguments' text.
 */
public class SqlFunction implements FunctionInfo {
    protected static final ObjectConverter converter = new ObjectConverter();
    private static final ValueResolver RESOLVER = new ValueResolver();
    /**
     * Filled only by the static block; keys are upper-case SQL names, each mapped to a constructor
     * rather than to an instance.
     */
    private static final HashMap<String, Supplier<SqlFunction>> FUNCTIONS = new HashMap<>();
    private final String name;
    private final int returnType;
    private final int minArgs;
    private final int maxArgs;

    public SqlFunction() {
        // The default has no name, return type 12 and accepts 0 to 255 arguments.
        this(null, 12, 0, 255);
    }

    public SqlFunction(String name, int returnType, int minArgs, int maxArgs) {
        this.name = name;
        this.returnType = returnType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public String getName() {
        return name;
    }

    public int getReturnType() {
        return returnType;
    }

    protected void checkArguments(Object[] args) throws ConversionException {
        // Both bounds are inclusive: with minArgs 1 and maxArgs 2, calls with 0 or 3 arguments
        // throw, and the message gets the name and both bounds.
        if (args.length < minArgs || args.length > maxArgs)
            throw ErrorFactory.create(name, "The function {0} takes {1} to {2} arguments.", new Object[]{name, minArgs, maxArgs});
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    public boolean isDeterministic() {
        return true;
    }

    @Override
    public boolean isVolatile() {
        // A subclass that overrides only isDeterministic to return false therefore also becomes
        // volatile.
        return !isDeterministic();
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    protected static boolean getBooleanOption(ValueSource source, DriverOption option, boolean defaultValue) throws ConversionException {
        return StringUtils.toBoolean(source.getValue(option.name()), defaultValue);
    }

    /** Text functions get each argument as text (a multi-valued one through its single value). */
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // Functions that are not text functions return null here unless they override evaluate.
        if (!(this instanceof ScalarFunction))
            return null;
        String[] text = new String[args.length];
        for (int i = 0; i < args.length; i++)
            text[i] = args[i] instanceof String[] ? RESOLVER.evaluate((String[]) args[i]) : converter.toStringValue(args[i], null);
        return ((ScalarFunction) this).evaluate(text);
    }

    /** A new instance of the function with this SQL name, or null when none has it. */
    public static SqlFunction find(String name) {
        // The name is upper-cased with Locale.ROOT, so now, Now and NOW all find NowFunction; a
        // null or unknown name gives null.
        Supplier<SqlFunction> function = name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
        // The supplier runs on every call, so each caller gets its own new instance.
        return function == null ? null : function.get();
    }

    static {
        // Keys must be upper-case for find to reach them; CAST is the only entry whose constructor
        // gets an argument.
        FUNCTIONS.put("SPACE", SpaceFunction::new);
        FUNCTIONS.put("POSITION", PositionFunction::new);
        FUNCTIONS.put("MOD", ModFunction::new);
        FUNCTIONS.put("SPLIT", SplitFunction::new);
        FUNCTIONS.put("INDEXOF", IndexOfFunction::new);
        FUNCTIONS.put("TRIM", TrimFunction::new);
        FUNCTIONS.put("JSON_SUM", JsonSumFunction::new);
        FUNCTIONS.put("CAST", () -> new CastFunction(true));
        FUNCTIONS.put("SYSDATETIME", SysDateTimeFunction::new);
        FUNCTIONS.put("NOW", NowFunction::new);
        FUNCTIONS.put("_ROW_NUMBER_", RowNumberFunction::new);
        FUNCTIONS.put("MAKEDATE", MakeDateFunction::new);
        FUNCTIONS.put("HASHBYTES", HashBytesFunction::new);
        FUNCTIONS.put("SMALLDATETIMEFROMPARTS", SmallDateTimeFromPartsFunction::new);
        FUNCTIONS.put("DATE_FORMAT", DateFormatFunction::new);
        FUNCTIONS.put("DATEPART", DatePartFunction::new);
        FUNCTIONS.put("DATEADD", DateAddFunction::new);
        FUNCTIONS.put("INITCAP", InitCapFunction::new);
        FUNCTIONS.put("SAFESTRING", SafeStringFunction::new);
        FUNCTIONS.put("SPAN", SpanFormatter::new);
        FUNCTIONS.put("DATE", DateFunction::new);
        FUNCTIONS.put("BOOLEAN", BooleanFunction::new);
        FUNCTIONS.put("ABS", AbsFunction::new);
        FUNCTIONS.put("EXP", ExpFunction::new);
    }
}
