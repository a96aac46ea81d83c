package GalviZa;

import java.sql.Types;

/**
 * <p>
 * Provides the MAKEDATE(year, dayOfYear) function.
 * </p>
 */
@SuppressWarnings("WeakerAccess")
public class MakeDateFunction extends SqlFunction
{
    // ================================================
    // Constructor
    // ================================================

    public MakeDateFunction()
    {
        // MAKEDATE takes exactly two arguments: year and day of year.
        super(
         /* Function name  */
         "MAKEDATE",
         /* ReturnType     */
         Types.DATE,
         /* MinArgCount    */
         2,
         /* MaxArgCount    */
         2);
    } // MakeDateFunction

    // ================================================
    // Public methods
    // ================================================

    /**
     * <p>
     * Evaluates an expression using the specified arguments
     * and a context that provides additional information related
     * to the execution or translation of the expression, such
     * as time zones and unit identifiers.
     * </p>
     *
     * @param context A context class used by the expression.
     * @param args    The list of arguments for the functions.
     */
    @Override
    public Object evaluate(EvaluationContext context, Object[] args)
     throws Exception
    {

        // Pre-Checks
        checkArguments(args);

        if (isNull(args[0]) || isNull(args[1]))
        {
            return null;
        } // if

        // Validate arguments and process
        int year = StringUtils.parseInt(args[0] + "", -1);
        // Text that does not parse becomes -1, which the range check below turns into a null
        // result.
        int dayOfYear = StringUtils.parseInt(args[1] + "", -1);

        // Invalid input returns null rather than raising an error.
        if (dayOfYear < 1 || year < 0 || year > 9999)
        {
            return null;
        }

        // Two-digit years map 0-69 to 2000-2069 and 70-99 to 1970-1999. Years 100-9999 are kept as
        // given. After the first step the year is at least 2000, so the second step cannot also
        // apply.
        if (year < 70)
        {
            year += 2000;
        } // if

        if (year >= 70 && year <= 99)
        {
            year += 1900;
        } // if

        // Reject days beyond the maximum date
        DateTimeValue maxDate = new DateTimeValue(9999, 12, 31);
        DateTimeValue result = new DateTimeValue(year, 1, 1);
        if ((dayOfYear - 1) > maxDate.diff(result, 0))
        {
            return null;
        }

        // dayOfYear 1 is January 1. It is not capped at 365 or 366; only the maximum-date check
        // limits it. For example, MAKEDATE(2020, 60) adds 59 days and gives February 29, 2020.
        result.addDays(dayOfYear - 1);
        return result;

    } // evaluate
}
