/*
 * Formats a date with a percent-style format string, returning null when the date or format is
 * null or empty or no date can be obtained. evaluate takes a DateTimeValue as is or parses a
 * String, then scans the format once. It copies plain characters and maps each percent-prefixed
 * letter to a DateTimeValue pattern or getter; five letters throw instead.
 */
package GalviZa;

import java.sql.Types;

/**
 * Implements the DATE_FORMAT function, formatting date values by a format string.
 */
public class DateFormatFunction extends SqlFunction {
    
    public DateFormatFunction() {
        // evaluate reads exactly args[0] as the date and args[1] as the format.
        super("DATE_FORMAT", Types.VARCHAR, 2, 2);
    }
    
    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        
        checkArguments(args);
        
        if (isNull(args[0]))
            return null;
        
        String format = converter.toStringValue(args[1], null);
        if (StringUtils.isNullOrEmpty(format))
            return null;
        
        DateTimeValue dt = null;
        
        // A string that fails to parse is swallowed and leaves dt null, as does any argument that
        // is neither String nor DateTimeValue, so both end in a null result below.
        if (args[0] instanceof String) {
            try {
                dt = DateTimeValue.parse((String) args[0]);
            } catch (Exception ignored) {}
        } else if (args[0] instanceof DateTimeValue) {
            dt = (DateTimeValue) args[0];
        }
        
        if (dt == null)
            return null;
        
        StringBuilder builder = new StringBuilder();
        // Set by a percent sign and cleared on the next character, which is then read as a
        // specifier; "%Y-%m" gives the year pattern, a literal dash, then the month pattern. A
        // percent at the very end sets the flag as the loop ends, so it adds nothing.
        boolean formatChar = false;
        
        for (int i = 0, len = format.length(); i < len; i++) {
            
            char c = format.charAt(i);
            
            if (c == '%' && !formatChar) {
                formatChar = true;
                continue;
            } else if (!formatChar) {
                builder.append(c);
                continue;
            } else {
                formatChar = false;
            }
            // Not all formats are supported.
            switch (c) {
                case 'a': builder.append(dt.format("ddd")); break;
                case 'b': builder.append(dt.format("MMM")); break;
                case 'c': builder.append(dt.toCtimeString()); break;
                case 'D':
                    // Throwing aborts the whole call with no partial string; %M, %u, %v and %x
                    // behave the same.
                    throw ErrorFactory.create("Function", 
                            ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%D"}), new Object[0]);
                case 'd': builder.append(dt.format("dd")); break;
                case 'e': builder.append(dt.getDayOfMonthSpaced()); break;
                case 'f': builder.append(dt.format("ffffff")); break;
                case 'H': builder.append(dt.format("HH")); break;
                case 'h':
                case 'I': builder.append(dt.format("hh")); break;
                case 'i': builder.append(dt.format("mm")); break;
                // Zero-padded to three digits, so day of year 5 becomes "005".
                case 'j': builder.append(String.format("%03d", dt.getDayOfYear())); break;
                case 'k': builder.append(dt.getHour()); break;
                case 'l': builder.append(dt.format("h")); break;
                case 'M':
                    throw ErrorFactory.create("Function", 
                            ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%M"}), new Object[0]);
                case 'm': builder.append(dt.format("MM")); break;
                case 'p': 
                    // Hours 12 to 23 give PM and 0 to 11 give AM, so hour 12 reads PM.
                    if (dt.getHour() >= 12) {
                        builder.append("PM");
                    } else {
                        builder.append("AM");
                    }
                    break;
                case 'r': builder.append(dt.format("hh:mm:ss a")); break;
                case 'S':
                case 's': builder.append(dt.format("ss")); break;
                case 'T': builder.append(dt.format("HH:mm:ss")); break;
                // Prints one less than getWeekNumber, padded to two digits, so week 1 becomes
                // "00"; %V prints the number unchanged.
                case 'U': builder.append(String.format("%02d", dt.getWeekNumber() - 1)); break;
                case 'u':
                    throw ErrorFactory.create("Function", 
                            ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%u"}), new Object[0]);
                case 'V': builder.append(String.format("%02d", dt.getWeekNumber())); break;
                case 'v':
                    throw ErrorFactory.create("Function", 
                            ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%v"}), new Object[0]);
                case 'W': builder.append(dt.format("dddd")); break;
                case 'w': builder.append(dt.getDayOfWeek()); break;
                case 'X': builder.append(String.format("%04d", dt.getWeekNumber())); break;
                case 'x':
                    throw ErrorFactory.create("Function", 
                            ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[]{"%x"}), new Object[0]);
                case 'Y': builder.append(dt.format("yyyy")); break;
                case 'y': builder.append(dt.format("yy")); break;
                case '%': builder.append("%"); break;
                // An unknown letter is copied without its percent sign, so "%Q" yields "Q".
                default: builder.append(c); break;
            }                
        }
        
        return builder.toString();
    }

}
