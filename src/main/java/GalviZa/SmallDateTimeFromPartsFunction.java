package GalviZa;

import java.sql.Types;

/**
 * <p>
 *  Provides the SmallDateTimeFromParts(year, month, day, hour, minutes) SQL Function.
 * </p>
 */

@SuppressWarnings("WeakerAccess")
public class SmallDateTimeFromPartsFunction extends SqlFunction
{
    // ================================================
    // Constructor
    // ================================================
    public SmallDateTimeFromPartsFunction()
    {
        // Exactly five arguments: year, month, day, hour and minutes.
        super(
         /* Function name  */ "SMALLDATETIMEFROMPARTS",
         /* ReturnType     */ Types.TIMESTAMP,
         /* MinArgCount    */ 5,
         /* MaxArgCount    */ 5);
    } // constructor

    // ================================================
    // Public specific methods
    // ================================================

    /**
     * <p>
     *  Evaluates an expression using the specified arguments
     *  and a context that provides additional information related
     *  to the execution or translation of the expression, such
     *  as time zones and unit identifiers.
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

        // Extract year
        int year = 0;
        try
        {
            // Each conversion failure is rethrown with a message naming the field; the original
            // exception is not attached.
            year = converter.toInt(args[0], 0);
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Year is not a valid value."));
        }

        // Extract month
        int month = 0;
        try
        {
            month = converter.toInt(args[1], 0);
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Month is not a valid value."));
        }

        // Extract day
        int day = 0;
        try
        {
            day = converter.toInt(args[2], 0);
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Day is not a valid value."));
        }

        // Extract hour
        int hour = 0;
        try
        {
            hour = converter.toInt(args[3], 0);
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Hour is not a valid value."));
        }

        // Extract minutes
        int minutes = 0;
        try
        {
            minutes = converter.toInt(args[4], 0);
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Minutes is not a valid value."));
        }

        // Validate parameters
        if (year < 0)
        {
            // Year has only a lower bound of 0.
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Year is not a valid value."));
        }
        if (month < 1 || month > 12)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Month is not a valid value."));
        }
        // Day is checked only against 1 to 31, not against the month's length. A value such as
        // February 31 reaches DateTimeValue unchanged.
        if (day < 1 || day > 31)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Day is not a valid value."));
        }
        if (hour < 0 || hour > 23)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Hour is not a valid value."));
        }
        // Seconds are not an argument, so the result always has 0 seconds.
        if (minutes < 0 || minutes > 59)
        {
            throw ErrorFactory.create("Function",
                    ErrorFactory.create("Minutes is not a valid value."));
        }

        //return result
        return new DateTimeValue(year, month, day, hour,minutes, 0);

    } // evaluate

}//SmallDateTimeFromPartsFunction
