/*
 * Turns text values into Java objects for a given java.sql.Types code, and formats objects back
 * into text, under a set of per-connection options. A shared default instance is built once.
 * forClientSettings and forServerSettings copy it and override options from connection settings,
 * so callers work with one of those copies. convertValue dispatches on the type code to private
 * parsers for numbers, binary data, booleans, dates, times, UUIDs and local date-times.
 * formatValue picks a date, time or date-time pattern from the value's kind and renders numbers,
 * dates, clobs, booleans and bytes. Copies share the format arrays, time settings and
 * DecimalFormat of their source, and the setters replace these objects rather than changing them
 * in place.
 */
package GalviZa;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.UUID;

/**
 * ValueConverter is a Object to convert String values to specific Core Data types
 */
public class ValueConverter {
    /**
     * Default Value Converter Instance
     */
    public static ValueConverter instance = new ValueConverter();
    /**
     * Passed as the isoDate flag when convertValue is called without one. The client factory sets
     * it from the same convertdatetimetogmt key as convertToGmt.
     */
    private boolean reportsGmtTime = false;
    /**
     * When set, convertValue shifts parsed timestamps to GMT, and formatValue writes date-time
     * values (date type 0) in GMT with a fixed +00:00 suffix.
     */
    private boolean convertToGmt = false;
    /**
     * Date patterns tried first when parsing DATE, TIMESTAMP and LocalDateTime text;
     * setPreferredDateFormats also scans them for the epoch markers. Server converters hold null
     * here when no formats are configured.
     */
    private String[] preferredDateFormats = new String[0];
    /**
     * Patterns tried first by parseTimeValue, which only the TimeParts path of parseTemporal
     * reaches.
     */
    private String[] preferredTimeFormats = new String[0];
    /**
     * Forwarded unchanged to DateTimeValue.parseWithFormats.
     */
    private boolean preferNetDateFormat;
    private boolean preferNetTimeFormat;
    /**
     * Default pattern for formatValue(Object). The date and time patterns replace it for date-only
     * and time-only values when they are non-empty.
     */
    private String dateTimeFormat;
    private String dateFormat;
    private String timeFormat;
    /**
     * Drives the localized number parsers and NumberFormat. The fast java.lang parsers run only
     * while this equals defaultLocale.
     */
    private java.util.Locale locale;
    /**
     * Lets a DATE or TIMESTAMP that fails to parse come back as null instead of throwing. For an
     * unrecognized type code it also makes convertValue return null instead of the raw text.
     */
    private boolean replaceInvalidDatesWithNull;
    /**
     * When set, empty text converts to null and any parse failure in convertValue yields null
     * instead of an exception. VARCHAR and CHAR are not affected.
     */
    private boolean replaceInvalidTypesWithNull;
    /**
     * Together with Client or Other mode, makes short date-only strings parse as ISO dates when a
     * timestamp is requested.
     */
    private boolean useGmtForDates;
    /**
     * Decides whether parseTime applies a trailing am/pm or zone offset. On the server,
     * timeSettings.useLocalTime is set to its negation.
     */
    private boolean useTimeZoneForTime;
    /**
     * Forwarded to parseWithFormats as its last argument.
     */
    private boolean checkNumericDateRanges;
    /**
     * Selects BASE64, HEXTEXT or raw ISO-8859-1 handling in parseBinary; the comparison ignores
     * case.
     */
    private String binaryDataFormat;
    /**
     * The US locale. The fast parsers are used only when locale equals it, and invariant decimal
     * formatting uses it. It must be declared before the static block that reads it, because
     * static initializers run in text order.
     */
    private static java.util.Locale defaultLocale = java.util.Locale.US;
    /**
     * Client or Other enables the short-ISO-date rule in parseDateInternal; Server disables it.
     */
    private SourceKind mode;
    /**
     * Boxed flag; when true, formatValue writes Boolean values as 1 or 0.
     */
    private Boolean booleanAsBit;
    /**
     * Formats BigDecimal values with defaultLocale instead of locale, so the decimal separator
     * does not follow the configured locale.
     */
    private boolean invariantDecimalString;
    /**
     * Number of millisecond digits kept on parsed timestamps. 0, 1 or 2 truncate the milliseconds;
     * 3 or more, and negative values, leave them as parsed.
     */
    private int timestampScale;
    /**
     * Milliseconds of the configured empty date. -1 means not configured; getEmptyDateValue then
     * caches DefaultDates.emptyDate here.
     */
    private long emptyDateMillis = -1;
    // 0: normal, 1: .NET ticks, 2: Unix milliseconds
    private int epochFormat;
    /**
     * Chooses the result type of parseTemporal: TimeParts when set, otherwise a DateTimeValue with
     * date type 2.
     */
    private boolean useRsbTime;

    /**
     * When set, formatValue does not pad BigDecimal output out to the value's scale.
     */
    private boolean trimDecimals =false;
    /**
     * Controls zero padding in both directions. parseDecimal raises a value's scale to the
     * requested one only when this is set, and formatValue prints trailing zeros up to the scale
     * only when this is set and trimDecimals is off.
     */
    private boolean appendZeroSuffix = true;

    /**
     * Origin of the values being converted; stored in mode.
     */
    public enum SourceKind {Client, Server, Other}

    /**
     * Handed to TimeParts.parse. It is shared by reference with the converter this one was copied
     * from.
     */
    private TimeParts.TimeValueSettings timeSettings;

    private ValueLookup lookup;
    /**
     * Template that parseDecimal clones; setLocale rebuilds it.
     */
    private DecimalFormat decimalFormat;
    /**
     * Pattern that formatValue(Object) uses for LocalDateTime values.
     */
    private String localDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";


    static {
        // Runs after instance has been constructed, because the constructor leaves locale and
        // decimalFormat unset. Every factory copy inherits these two fields from instance.
        instance.locale = defaultLocale;
        // The cast to DecimalFormat matters because parseDecimal calls setParseBigDecimal on a
        // clone of this object.
        instance.decimalFormat = (DecimalFormat) DecimalFormat.getInstance(instance.locale);
    }

    /**
     * Build ValueConverter based on client's context settings
     *
     * @param clientSettings Client Settings
     * @return Preconfigured Value Converter for client usage
     */
    public static ValueConverter forClientSettings(ConnectionSettings clientSettings) {
        // Starts from the shared defaults, so any option not overridden below keeps the instance's
        // value. copy() returns a new object, so the setters below never change instance.
        ValueConverter clientConverter = instance.copy();

        clientConverter.setUseGmtForDates(clientSettings.getBoolean(DriverOption.UseGMTForDates, false));
        // Both GMT flags read the same key, so a client converter either reports and converts to
        // GMT or does neither.
        clientConverter.setReportsGmtTime(getBoolean(clientSettings, "convertdatetimetogmt", false));
        clientConverter.setConvertToGmt(getBoolean(clientSettings, "convertdatetimetogmt", false));

        // Each missing or empty format setting falls back to a fixed pattern, so the client
        // converter has non-null date-time, date and time patterns for formatValue.
        String cParam = clientSettings.getValue("DateTimeStringFormat");
        if (StringUtils.isNullOrEmpty(cParam)) {
            cParam = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
        }
        clientConverter.setDateTimeFormat(cParam);
        cParam = clientSettings.getValue("DateStringFormat");
        if (StringUtils.isNullOrEmpty(cParam)) {
            cParam = "yyyy-MM-dd";
        }
        clientConverter.setDateFormat(cParam);
        cParam = clientSettings.getValue("TimeStringFormat");
        if (StringUtils.isNullOrEmpty(cParam)) {
            cParam = "HH:mm:ss.fff";
        }
        clientConverter.setTimeFormat(cParam);

        // Client converters start with empty preferred-format arrays. Through
        // setPreferredDateFormats this also resets epochFormat to 0, so epoch numbers are not
        // recognized as times unless formats are set later.
        clientConverter.setPreferredDateFormats(new String[0]);
        clientConverter.setPreferNetDateFormat(clientSettings.getBoolean(DriverOption.PreferNETDateFormat, true));
        clientConverter.setPreferredTimeFormats(new String[0]);
        clientConverter.setPreferNetTimeFormat(clientSettings.getBoolean(DriverOption.PreferNETTimeFormat, true));
        clientConverter.setMode(SourceKind.Client);
        clientConverter.setBooleanAsBit(getBoolean(clientSettings, "BooleanAsBit", false));
        // Client timestamps keep all three millisecond digits, whatever the settings say.
        clientConverter.setTimestampScale(3);
        clientConverter.setUseRsbTime(clientSettings.getBoolean(DriverOption.UseRSBTime, false));

        clientConverter.setInvariantDecimalString(getBoolean(clientSettings, "invariantdecimalstring", false));

        clientConverter.setAppendZeroSuffix(getBoolean(clientSettings, "AppendZeroSuffixToDecimal", true));

        return clientConverter;
    }

    /**
     * Build ValueConverter based on server context settings
     *
     * @param serverSettings Server Settings
     * @return Preconfigured Value Converter for server usage
     */
    public static ValueConverter forServerSettings(ConnectionSettings serverSettings) {
        // The server converter is also a fresh copy of instance, with the same override pattern as
        // the client but with server keys and Server mode.
        ValueConverter serverConverter = instance.copy();

        serverConverter.setUseGmtForDates(serverSettings.getBoolean(DriverOption.UseGMTForDates, false));
        serverConverter.setUseTimeZoneForTime(serverSettings.getBoolean(DriverOption.UseTimeZoneForTime, true));
        serverConverter.setConvertToGmt(getBoolean(serverSettings, "convertdatetimetogmt", false));
        serverConverter.setReportsGmtTime(serverSettings.getBoolean(DriverOption.ReportsGMTTime, true));
        // If the settings have not specified preferred formats, leave them unspecified (null)
        serverConverter.setPreferredDateFormats(buildPreferredDateFormats(serverSettings));
        serverConverter.setPreferredTimeFormats(buildPreferredTimeFormats(serverSettings));
        serverConverter.setPreferNetDateFormat(serverSettings.getBoolean(DriverOption.PreferNETDateFormat, true));
        serverConverter.setPreferNetTimeFormat(serverSettings.getBoolean(DriverOption.PreferNETTimeFormat, true));

        // Only the date pattern is set here. The time pattern stays null from construction, so
        // formatValue(Object) falls back to dateTimeFormat for time-only values on the server.
        serverConverter.setDateFormat("yyyy-MM-dd");
        serverConverter.setLocalDateTimeFormat(serverSettings.getString(DriverOption.SourceLocalDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.SSS"));
        serverConverter.setReplaceInvalidDatesWithNull(getBoolean(serverSettings, "replaceinvaliddateswithnull", false));
        serverConverter.setReplaceInvalidTypesWithNull(getBoolean(serverSettings, "ReplaceInvalidTypesWithNull", false));
        serverConverter.setMode(SourceKind.Server);
        // When StringUtils.toInt throws ConversionException, getInt returns 3.
        serverConverter.setTimestampScale(getInt(serverSettings, "defaulttimestampscale", 3));
        // An empty setting becomes null, which parseEmptyDate turns into -1; getEmptyDateValue
        // later substitutes the default empty date.
        serverConverter.setEmptyDateValue(StringUtils.defaultIfEmpty(serverSettings.getValue("EmptyDateValue"), null));
        serverConverter.setUseRsbTime(serverSettings.getBoolean(DriverOption.UseRSBTime, false));
        serverConverter.setCheckNumericDateRanges(serverSettings.getBoolean(DriverOption.CheckNumericDateRanges, true));

        serverConverter.setAppendZeroSuffix(getBoolean(serverSettings, "AppendZeroSuffixToDecimal", true));

        // A new settings object is built instead of editing the copied one. copy() shares that
        // object by reference, so editing it would change instance and every other copy.
        TimeParts.TimeValueSettings timeSettings = TimeParts.newSettings();
        // Time zone handling for time values defaults to on, so useLocalTime is normally false.
        timeSettings.useLocalTime = !serverConverter.useTimeZoneForTime;
        serverConverter.setTimeSettings(timeSettings);

        return serverConverter;
    }

    // Date types: 0 = date-time, 1 = date, 2 = time

    public static DateTimeValue createDate(int year, int month, int day) {
        // Date type 1 marks a date-only value, which formatValue(Object) renders with dateFormat.
        DateTimeValue ret = new DateTimeValue(year, month, day);
        ret.setDateType(1);
        return ret;
    }

    public static DateTimeValue createDateTime(int hour, int minute, int second, int millis) {
        // The date part is fixed at year 1, month 1, day 1. Date type 2 marks the value as
        // time-only, so formatValue(Object) uses the time pattern.
        DateTimeValue ret = new DateTimeValue(1, 1, 1, hour, minute, second, millis);
        ret.setDateType(2);
        return ret;
    }

    public static DateTimeValue fromLocalDateTime(LocalDateTime time) {
        // Nanoseconds are split into whole milliseconds and the remaining 100-nanosecond ticks.
        // For example, 123456789 ns gives 123 ms and 456789 / 100 = 4567 ticks. Anything below 100
        // ns is dropped.
        DateTimeValue ret = new DateTimeValue(time.getYear(), time.getMonthValue(), time.getDayOfMonth(),
                time.getHour(), time.getMinute(), time.getSecond(), time.getNano() / 1000000);
        ret.setTicks((time.getNano()% 1000000) / 100);
        return ret;
    }

    /**
     * Reads a raw setting by key and parses it as a boolean. A ConversionException from parsing
     * yields defaultValue instead of failing the factory.
     */
    private static boolean getBoolean(ValueSource settings, String key, boolean defaultValue)
    {
        boolean result;
        try
        {
            String sVal = settings.getValue(key);
            result = StringUtils.toBoolean(sVal, defaultValue);
        }
        catch (ConversionException ex)
        {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Integer counterpart of getBoolean: a ConversionException from parsing yields defaultValue.
     */
    private static int getInt(ValueSource settings, String key, int defaultValue)
    {
        int result;
        try
        {
            String sVal = settings.getValue(key);
            result = StringUtils.toInt(sVal, defaultValue);
        }
        catch (ConversionException ex)
        {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Private, so converters come only from instance and copy(). Locale and decimalFormat are not
     * set here; the static block and copy() supply them. The useGmtForDates and binaryDataFormat
     * defaults are read from SettingsRegistry.defaults at construction time.
     */
    private ValueConverter() {
        useGmtForDates = SettingsRegistry.defaults.getBoolean(DriverOption.UseGMTForDates, false);
        useTimeZoneForTime = true;
        timeSettings = TimeParts.newSettings();
        binaryDataFormat = SettingsRegistry.defaults.getString(DriverOption.BinaryDataFormat, "BASE64");
        dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
        // Set these as default values
        epochFormat = 0;
        timestampScale = 3;
        booleanAsBit = false;
        replaceInvalidDatesWithNull = false;
        replaceInvalidTypesWithNull = false;
        mode = SourceKind.Other;
        reportsGmtTime = false;
        convertToGmt = false;
    }

    /**
     * Create a copy of this value converter instance
     *
     * @return A copy of the ValueConverter instance
     */
    public ValueConverter copy() {
        // Shallow copy: the arrays, timeSettings, locale and decimalFormat are shared with this
        // converter. Fields not assigned below, such as dateFormat, timeFormat, timestampScale,
        // useGmtForDates and the zero-suffix flags, take the field initializers' and constructor's
        // values, not this converter's.
        ValueConverter converter = new ValueConverter();
        converter.reportsGmtTime = this.reportsGmtTime;
        converter.useTimeZoneForTime = this.useTimeZoneForTime;
        converter.timeSettings = this.timeSettings;
        converter.convertToGmt = this.convertToGmt;
        converter.preferredDateFormats = this.preferredDateFormats;
        converter.preferredTimeFormats = this.preferredTimeFormats;
        converter.locale = this.locale;
        converter.replaceInvalidDatesWithNull = this.replaceInvalidDatesWithNull;
        converter.replaceInvalidTypesWithNull = this.replaceInvalidTypesWithNull;
        converter.dateTimeFormat = this.dateTimeFormat;
        converter.binaryDataFormat = this.binaryDataFormat;
        converter.mode = this.mode;
        converter.booleanAsBit = this.booleanAsBit;
        converter.emptyDateMillis = this.emptyDateMillis;
        converter.epochFormat = this.epochFormat;
        converter.decimalFormat = this.decimalFormat;
        return converter;
    }

    /**
     * @param value Whether to use GMT for Dates
     */
    public void setUseGmtForDates(boolean value) {
        useGmtForDates = value;
    }

    public void setUseTimeZoneForTime(boolean value) {
        useTimeZoneForTime = value;
    }

    /**
     * @param value Whether reports GMT
     */
    public void setReportsGmtTime(boolean value) {
        reportsGmtTime = value;
    }

    /**
     * @param value Whether to convert to GMT
     */
    public void setConvertToGmt(boolean value) {
        convertToGmt = value;
    }

    /**
     * @param value Whether to replace invalid dates with null
     */
    public void setReplaceInvalidDatesWithNull(boolean value) {
        replaceInvalidDatesWithNull = value;
    }

    /**
     * @param value Whether to use RSB time
     */
    public void setUseRsbTime(boolean value) {
        useRsbTime = value;
    }

    public void setCheckNumericDateRanges(boolean value) {
        this.checkNumericDateRanges = value;
    }

    public void setTimeSettings(TimeParts.TimeValueSettings value){
        this.timeSettings =value;
    }

    /**
     * @param value Whether to replace invalid types with null
     */
    public void setReplaceInvalidTypesWithNull(boolean value) {
        replaceInvalidTypesWithNull = value;
    }

    /**
     * Stores the formats and derives epochFormat from them. The first element equal to TIMETICKS
     * sets 1, or the first equal to UNIXMILIS sets 2, whichever comes first; a null or marker-free
     * array leaves 0. For example, {"yyyy-MM-dd", "UNIXMILIS"} gives 2.
     */
    public void setPreferredDateFormats(String[] value) {
        preferredDateFormats = value;
        // Reset first, so that replacing the formats drops a marker left by an earlier call.
        epochFormat = 0;
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                if ("TIMETICKS".equals(value[i])) {
                    epochFormat = 1;
                    break;
                }
                else if ("UNIXMILIS".equals(value[i])) {
                    epochFormat = 2;
                    break;
                }
            }
        }
    }

    public void setPreferNetDateFormat(boolean value) {
        preferNetDateFormat = value;
    }

    public void setPreferredTimeFormats(String[] value) {
        preferredTimeFormats = value;
    }

    public void setPreferNetTimeFormat(boolean value) {
        preferNetTimeFormat = value;
    }

    public void setDateTimeFormat(String value) {
        dateTimeFormat = value;
    }

    public void setLocalDateTimeFormat(String value) {
        localDateTimeFormat = value;
    }

    public void setDateFormat(String value) {
        dateFormat = value;
    }

    public void setTimeFormat(String value) {
        timeFormat = value;
    }

    /**
     * @param value Timestamp Scale
     */
    public void setTimestampScale(int value) {
        timestampScale = value;
    }

    /**
     * Set the Empty Data User Setting
     *
     * @param value Empty Date Value
     */
    public void setEmptyDateValue(String value) {
        // Reset the emptyDateMillis
        emptyDateMillis = parseEmptyDate(value);
    }

    /**
     * Set Value Converter Source
     *
     * @param value Conversion source (Server, Client)
     */
    public void setMode(SourceKind value) {
        mode = value;
    }

    /**
     * Set Value Converter Locale
     *
     * @param value Locale
     */
    public void setLocale(Locale value) {
        locale = value;
        // The DecimalFormat template is rebuilt from the new locale so that parseDecimal uses
        // matching separators. Assigning locale alone would leave decimals parsed with the old
        // symbols.
        decimalFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
    }

    /**
     * @param value Value Lookup
     */
    public void setLookup(ValueLookup value) {
        lookup = value;
    }

    /**
     * @param value Boolean as Bit (1 or 0)
     */
    public void setBooleanAsBit(Boolean value) {
        booleanAsBit = value;
    }

    /**
     * @param value Whether to format decimals with the invariant (US) locale
     */
    public void setInvariantDecimalString(boolean value) {
        invariantDecimalString = value;
    }

    public void setTrimDecimals(boolean value) {
        trimDecimals = value;
    }

    public void setAppendZeroSuffix(boolean value) {
        appendZeroSuffix = value;
    }

    /**
     * Convert a String value to an object of a specific JDBC SQL Type
     *
     * @param value   Original String Value
     * @param type    JDBC SQL Type
     * @param scale   Value Scale
     * @return Converted Value
     * @throws ConversionException if the value can't be converted
     */
    public Object convertValue(String value, int type, int scale) throws ConversionException {
        // Uses reportsGmtTime as the isoDate flag, which affects only TIMESTAMP parsing.
        return convertValue(value, type, scale, reportsGmtTime);
    }

    /**
     * Convert a String value to an object of a specific JDBC SQL Type
     *
     * @param value   Original String Value
     * @param type    JDBC SQL Type
     * @param scale   Value Scale
     * @param isoDate Whether the Date is a isodate
     * @return Converted Value
     * @throws ConversionException if the value can't be converted
     */
    public Object convertValue(String value, int type, int scale, boolean isoDate) throws ConversionException {
        Object ret = null;

        // Short-circuit for string values to save on casting
        if (type == Types.VARCHAR || type == Types.CHAR) {
            // CHAR and VARCHAR return the input unchanged, including null and empty strings, even
            // when replaceInvalidTypesWithNull is set.
            ret = value;
        } else if (value == null || (replaceInvalidTypesWithNull && "".equals(value))) {
            // Null input gives null for every other type. Empty input gives null only with
            // replaceInvalidTypesWithNull; otherwise it reaches the parsers, where the numeric
            // ones return zero and the date and time ones return null.
            ret = null;
        } else {
            try {
                switch (type) {
                    case Types.NULL:
                        ret = null;
                        break;
                    case Types.BIGINT:
                        ret = parseLong(value);
                        break;
                    case Types.VARBINARY:
                    case Types.BINARY:
                    case Types.LONGVARBINARY:
                    case Types.BLOB:
                        ret = parseBinary(value);
                        break;
                    case Types.BOOLEAN:
                        ret = parseBoolean(value);
                        break;
                    case Types.DATE:
                        try {
                            String date = value;
                            // DATE parses with isoDate false and dateOnly true, so the result has
                            // date type 1 and skips timestamp-scale trimming.
                            ret = parseDateValue(date, false,
                                                 preferredDateFormats, true);
                        } catch(ConversionException e){
                            // With replaceInvalidDatesWithNull, ret stays null and the failure is
                            // swallowed here, before the outer catch sees it.
                            if (!replaceInvalidDatesWithNull)
                                throw new ConversionException("",ErrorFactory.format("Error parsing date value [{0}].", new Object[]{value, e}));
                        }
                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        ret = parseDecimal(value, scale);
                        break;
                    case Types.DOUBLE:
                        ret = parseDouble(value, scale);
                        break;
                    case Types.FLOAT:
                        ret = parseFloat(value, scale);
                        break;
                    case Types.INTEGER:
                        ret = parseInt(value);
                        break;
                    case Types.SMALLINT:
                        ret = parseShort(value);
                        break;
                    case Types.TIMESTAMP:
                        try {
                            // TIMESTAMP passes the caller's isoDate flag and dateOnly false, which
                            // gives date type 0 and applies timestampScale.
                            ret = parseDateValue(value, isoDate,
                                    preferredDateFormats, false);
                            // The GMT shift comes after parsing and trimming. ret is null here
                            // when the text was empty.
                            if (convertToGmt && ret != null) {
                                ret =((DateTimeValue) ret).toGmt();
                            }
                        } catch (ConversionException e) {
                            if (!replaceInvalidDatesWithNull)
                                throw new ConversionException("", ErrorFactory.format("Error parsing date value [{0}].", new Object[]{value}), e);
                        }
                        break;
                    case Types.TIME:
                        // TIME goes through parseTemporal, which returns TimeParts or a
                        // DateTimeValue of date type 2 depending on useRsbTime.
                        ret = parseTemporal(value, preferredTimeFormats);
                        break;
                    case Types.TINYINT:
                        ret = parseByte(value);
                        break;
                    // UUID type code
                    case 66647:
                        // Malformed text makes UUID.fromString throw IllegalArgumentException; the
                        // catch below wraps it or turns it into null.
                        ret = parseUuid(value);
                        break;
                    // LocalDateTime type code
                    case 132183:
                        ret = parseLocalDateTime(value);
                        break;
                    default:
                        // Any other type code yields null when replaceInvalidDatesWithNull is set,
                        // and the original text otherwise.
                        ret = replaceInvalidDatesWithNull ? null : value;
                }
            }
            catch (Exception e) {
                // Failures from every branch end here. With replaceInvalidTypesWithNull the result
                // is null; otherwise a ConversionException is rethrown unchanged and any other
                // exception is wrapped, so callers see only ConversionException.
                if (replaceInvalidTypesWithNull)
                    ret = null;
                else if (e instanceof ConversionException)
                    throw (ConversionException) e;
                else
                    throw new ConversionException("CoreTypeConverter", StringUtils.getErrorMessage(e), e);
            }
        }

        return ret;
    }

    /**
     * Picks a pattern from the value's kind, then delegates to formatValue(Object, String). Date
     * type 1 uses dateFormat, and date type 2 or TimeParts use timeFormat, each only when
     * non-empty. LocalDateTime uses localDateTimeFormat. Everything else, including date type 0,
     * uses dateTimeFormat.
     */
    public String formatValue(Object value) {
        String dateFormat = dateTimeFormat;
        if (value instanceof DateTimeValue) {
            int dateType = ((DateTimeValue) value).getDateType();
            if (dateType == 1) {
                dateFormat = !StringUtils.isNullOrEmpty(this.dateFormat) ? this.dateFormat : dateFormat;
            } else if (dateType == 2){
                dateFormat =  !StringUtils.isNullOrEmpty(timeFormat) ? timeFormat : dateFormat;
            }
        } else if (value instanceof TimeParts) {
            dateFormat = !StringUtils.isNullOrEmpty(timeFormat) ? timeFormat : dateFormat;
        }else if (value instanceof LocalDateTime) {
            dateFormat = !StringUtils.isNullOrEmpty(localDateTimeFormat) ? localDateTimeFormat : dateFormat;
        }

        return formatValue(value, dateFormat);
    }

    /**
     * Format an object value to a String value based on a predefined format
     *
     * @param value      Object to be converted
     * @param dateFormat Format to be applied to date/time values
     * @return A converted String value
     */
    public String formatValue(Object value, String dateFormat) {
        // Null formats to null, not to the text null.
        if (value == null) {
            return null;
        }

        if (value instanceof BigDecimal) {
            // Scales above 255 skip NumberFormat and use BigDecimal's own engineering notation.
            if (((BigDecimal) value).scale() > 255) {
                return ((BigDecimal) value).toEngineeringString();
            }
            // With grouping off and unbounded fraction digits, no digits are rounded away. For
            // example, 1234.5 prints as 1234.5, using the decimal separator of the chosen locale.
            NumberFormat nf = NumberFormat.getInstance(invariantDecimalString ? defaultLocale : locale);
            nf.setMaximumFractionDigits(Integer.MAX_VALUE);
            nf.setGroupingUsed(false);
            // Setting the minimum fraction digits to the scale keeps trailing zeros. For example,
            // 1.500 (scale 3) prints as 1.500, but as 1.5 when appendZeroSuffix is off or
            // trimDecimals is on.
            if (!trimDecimals && appendZeroSuffix) {
                nf.setMinimumFractionDigits(((BigDecimal) value).scale());
            }
            return nf.format(value);
        } else if (value instanceof Float || value instanceof Double) {
            // Float and Double always use the configured locale; invariantDecimalString applies
            // only to BigDecimal.
            NumberFormat nf = NumberFormat.getInstance(locale);
            nf.setMaximumFractionDigits(Integer.MAX_VALUE);
            nf.setGroupingUsed(false);
            return nf.format(value);
        } else if (value instanceof DateTimeValue) {
            DateTimeValue dateTimeValue = (DateTimeValue) value;
            // Only full date-time values (date type 0) are shifted to GMT; date-only and time-only
            // values are formatted as stored.
            if (convertToGmt && dateTimeValue.getDateType() == 0) {
                DateTimeValue gmtDateValue = dateTimeValue.toGmt();
                // strip trailing zone letters from the format and append a fixed +00:00 offset
                int zInd = -1;
                // Walks backwards over the run of trailing Z or z letters and leaves zInd at the
                // first of them. For yyyy-MM-dd'T'HH:mm:ss.fffzzz, the value is formatted without
                // the zzz and +00:00 is appended. A pattern that does not end in a zone letter
                // gets no suffix.
                for (int i = dateFormat.length() - 1; i >= 0; i--) {
                    char c = dateFormat.charAt(i);
                    if (c == 'Z' || c == 'z') {
                        zInd = i;
                    } else break;
                }
                String gmtDateValueStr = gmtDateValue.format(zInd > -1?dateFormat.substring(0, zInd):dateFormat, false, locale);
                return zInd != -1?gmtDateValueStr + "+00:00": gmtDateValueStr;
            } else {
                return dateTimeValue.format(dateFormat, false, locale);
            }
        } else if (value instanceof TimeParts) {
            // TimeParts ignores the chosen pattern and uses its own string form.
            return ((TimeParts) value).toString();
        } else if (value instanceof LocalDateTime) {
            return LocalDateTimeUtil.format((LocalDateTime) value, dateFormat, locale);
        } else if (value instanceof Clob) {
            Clob clob = (Clob) value;

            // Reads the clob in 255-character chunks until the reader signals end of stream with
            // -1.
            StringBuffer buffer = new StringBuffer();
            char[] chars = new char[255];
            java.io.Reader reader = null;

            int cnt = 0;
            try {
                reader = clob.getCharacterStream();
                while ((cnt = reader.read(chars)) != -1) {
                    buffer.append(chars, 0, cnt);
                }
            } catch (Exception ex) {
                // fall back to the clob's own string form
                return value.toString();
            } finally {
                // A failure while closing is ignored, so the text already read is still returned.
                if (reader != null)
                    try {
                        reader.close();
                    } catch (java.io.IOException e) {
                    };
            }

            return buffer.toString();
        } else if (value instanceof Boolean && booleanAsBit) {
            // Applies only when booleanAsBit is true; otherwise Booleans fall through to toString
            // and print true or false.
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof byte[]) {
            return StringUtils.bytesToString((byte[]) value);

        } else {
            return value.toString();
        }

    }

    /**
     * Convert a string to a DateTimeValue object
     *
     * @param dateStr Date value as String
     * @return DateTimeValue equivalent of string date value
     */
    public DateTimeValue toDate(String dateStr) throws ConversionException {
        // Null or empty text gives null rather than an error.
        if (StringUtils.isNullOrEmpty(dateStr)) {
            return null;
        }

        try {
            DateTimeValue value;
            // Try to parse only the date part first; if that fails,
            // parse the whole string as given
            try {
                // trimToDatePart cuts off a trailing time, so text such as D 10:20:30 or DT10:20,
                // with D a date, is parsed as D. A cut result shorter than 6 characters counts as
                // a failed trim, and the untrimmed string is parsed instead.
                String trimmedDateStr = trimToDatePart(dateStr);
                if(trimmedDateStr.length() < 6){
                    throw new Exception("Trimmed date is invalid, try parsing without being trimmed in the catch block");
                }
                value = parseDateValue(trimmedDateStr, false, preferredDateFormats ,true);
            }catch (Exception e){
                value = parseDateValue(dateStr, false, preferredDateFormats, true);
            }
            // Only year, month and day are carried over, so any time of day is dropped.
            return new DateTimeValue(value.getYear(), value.getMonth(), value.getDay());
        } catch (Exception e) {
            // Failure of both parse attempts, or any other error, surfaces as one error from
            // ErrorFactory that quotes the input and the cause's message.
            throw ErrorFactory.create("CoreTypeConverter", "Error convert '{0}' value to Date. Details: {1}", new Object[]{dateStr, StringUtils.getErrorMessage(e)});
        }
    }


    /**
     * Parse Any User Defined Preferred date formats
     *
     * @param settings Connection Settings
     * @return Array of date string formats in specified order
     */
    private static String[] buildPreferredDateFormats(ConnectionSettings settings) {
        // Merges the raw semicolon list stored under PreferredDateFormats with the array option. A
        // separator is added only when the buffer does not already end in one, so legacy a;b and
        // array {c} give a;b;c. When nothing is configured, the result is null rather than an
        // empty array.
        String[] dateFormats = settings.getStringArray(DriverOption.PreferredDateFormats, new String[0]);
        String legacyFormats = settings.getValue("PreferredDateFormats");
        StringBuilder buff = new StringBuilder();
        buff.append(legacyFormats == null?"": legacyFormats);
        for(String format : dateFormats) {
            if (buff.length() > 0 && buff.charAt(buff.length() - 1) != ';') {
                buff.append(";");
            }
            buff.append(format);
        }
        return (buff.length() == 0)? null : StringUtils.split(buff.toString(),";");
    }

    /**
     * Same merge as buildPreferredDateFormats, applied to the time format keys.
     */
    private static String[] buildPreferredTimeFormats(ConnectionSettings settings) {
        String[] timeFormats = settings.getStringArray(DriverOption.PreferredTimeFormats, new String[0]);
        String legacyValues = settings.getValue("PreferredTimeFormats");
        StringBuilder buff = new StringBuilder();
        buff.append(legacyValues == null?"": legacyValues);
        for(String format : timeFormats) {
            if (buff.length() > 0 && buff.charAt(buff.length() - 1) != ';') {
                buff.append(";");
            }
            buff.append(format);
        }
        return (buff.length() == 0)? null : StringUtils.split(buff.toString(), ";");
    }

    /**
     * Returns the date part of a date-time string by scanning from the end. A T stops the scan at
     * once. A space stops it only when two colons lie to its right, as in D 10:20:30. If the scan
     * reaches the start, the earliest space seen is the cut, so D 10:20 is also cut at the space.
     * Text with neither, such as 10:20:30, comes back trimmed but whole, as does text whose cut
     * would fall at index 0.
     */
    private static String trimToDatePart(String dateStr) {
        // Trim any additional space
        dateStr = dateStr.trim();
        int ind;
        int c = 0;
        int lastIndOf = -1;
        for(ind = dateStr.length() - 1; ind >= 0; ind--) {
            char ch = dateStr.charAt(ind);
            if(ch=='T') {
                break;
            } else if(ch == ':') {
                c++;
            } else if(Character.isSpaceChar(ch)) {
                if(c==2) {
                    break;
                }
                lastIndOf = ind;
            }
        }
        if(ind==-1 && lastIndOf!=-1) {
            ind = lastIndOf;
        }
        return ind > 0? dateStr.substring(0, ind): dateStr;
    }

    /**
     * Empty or null text gives 0. Outside the US locale only the localized parser runs; in the US
     * locale Integer.parseInt is tried first and the localized parser handles whatever it rejects.
     * When the localized parser throws, the words true and false, in any case, give 1 and 0.
     */
    private int parseInt(String value) throws ConversionException {
        if (value == null || value.equals((""))) {
            return 0;
        }

        try {
            if (!locale.equals(defaultLocale)) {
                return StringUtils.toLocalizedInt(value, 0, locale);
            }

            int ret;
            try {
                ret = Integer.parseInt(value);
            } catch(Exception e){
                ret = StringUtils.toLocalizedInt(value,0,locale);
            }
            return ret;
        } catch (ConversionException cex) {
            // Check if string value for boolean, return 1 if true, 0 if false
            if (StringUtils.equalsIgnoreCase(value, "true")) {
                return 1;
            }
            if (StringUtils.equalsIgnoreCase(value, "false")) {
                return 0;
            }
            throw cex;
        }
    }

    /**
     * Same strategy as parseInt, with one more step in the US locale: text that Long.parseLong
     * rejects is tried as a BigInteger. BigInteger.longValue keeps only the low 64 bits, so
     * 9223372036854775808 (2^63) becomes -9223372036854775808.
     */
    private long parseLong(String value) throws ConversionException{
        if (value == null || value.equals((""))) {
            return 0;
        }

        try {
            if (!locale.equals(defaultLocale)) {
                return StringUtils.toLocalizedLong(value, 0L, locale);
            }
            long ret;
            try {
                ret = Long.parseLong(value);
            } catch(Exception e){
                try {
                    ret = new BigInteger(value).longValue();
                }catch(Exception ex){
                    ret = StringUtils.toLocalizedLong(value, 0L, locale);
                }
            }
            return ret;
        } catch (ConversionException cex) {
            // Check if string value for boolean, return 1 if true, 0 if false
            if (StringUtils.equalsIgnoreCase(value, "true")) {
                return 1;
            }
            if (StringUtils.equalsIgnoreCase(value, "false")) {
                return 0;
            }
            throw cex;
        }
    }

    /**
     * Delegates entirely to StringUtils.toBoolean, with false as the default.
     */
    private boolean parseBoolean(String value) throws ConversionException {
        return StringUtils.toBoolean(value, false);
    }

    /**
     * Trims and upper-cases the text, then parses it with a clone of the locale's DecimalFormat in
     * BigDecimal mode; upper-casing turns an exponent like 1e3 into 1E3. Empty text gives ZERO. A
     * non-negative scale then fixes the result's scale with HALF_EVEN: 2.345 at scale 2 becomes
     * 2.34, and 1.5 at scale 3 becomes 1.500 only when appendZeroSuffix is set.
     */
    private BigDecimal parseDecimal(String value, int scale) throws ConversionException {
        // Trim extra spaces
        if (value != null) {
            value = value.trim();
        }

        if (value == null || value.equals((""))) {
            return BigDecimal.ZERO;
        }
        BigDecimal bd = null;
        String val = value.toUpperCase();
        // decimalFormat is shared by the copies of this converter and is not thread-safe, so each
        // call sets up and parses with a clone of its own.
        DecimalFormat df = (DecimalFormat) decimalFormat.clone();
        df.setMaximumFractionDigits(Integer.MAX_VALUE);
        df.setParseBigDecimal(true);
        // Parsing with a ParsePosition reports how far it got instead of throwing, so trailing
        // text can be detected.
        ParsePosition pp = new ParsePosition(0);
        try {
            bd = (BigDecimal) df.parse(val, pp);
            // fix exponent when incorrect "+" is there
            if (pp.getIndex() != val.length()) {
                // For example, 1.5E+3 stops before the exponent, is rewritten to 1.5E3 and
                // reparsed as 1500. This second parse takes a leading number and ignores what
                // follows it, so 12ABC gives 12. It throws when the text has no leading number,
                // and that lands in the catch below.
                val = val.replace("E+", "E");
                bd = (BigDecimal) df.parse(val);
            }
        } catch (Exception ex) {
            // Check if string value for boolean, return 1 if true, 0 if false
            if (StringUtils.equalsIgnoreCase(val, "true")) {
                bd = new BigDecimal(1);
            } else if (StringUtils.equalsIgnoreCase(val, "false")) {
                bd = new BigDecimal(0);
            } else {
                throw ErrorFactory.create("ParseException", "Error parsing decimal value [{0}].", new Object[]{val});
            }
        }
        // A scale of -1 or less keeps the parsed scale. Reducing the scale rounds; raising it only
        // pads with zeros, and only when appendZeroSuffix is set.
        if (scale > -1 && bd != null) {
            if (scale > bd.scale()) {
                if (appendZeroSuffix) {
                    bd = bd.setScale(scale, RoundingMode.HALF_EVEN);
                }
            } else {
                bd = bd.setScale(scale, RoundingMode.HALF_EVEN);
            }
        }
        return bd;
    }

    /**
     * Empty text gives 0. A positive scale rounds through the double's shortest decimal string
     * with HALF_UP, so 2.345 at scale 2 gives 2.35, unlike parseDecimal's HALF_EVEN. The
     * true/false fallback applies only when the parser throws ConversionException.
     */
    private double parseDouble(String value, int scale) throws ConversionException {

        if (value == null || value.equals((""))) {
            return 0;
        }

        double ret;
        try {
            if (locale.equals(defaultLocale)) {
                ret = StringUtils.toDouble(value.toString(), 0D);
            } else {
                ret = StringUtils.toLocalizedDouble(value.toString(), 0D, locale);
            }
            if (scale > 0)
            {
                return new BigDecimal(Double.toString(ret)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
            }
            return ret;
        } catch (ConversionException cex) {
            // Check if string value for boolean, return 1 if true, 0 if false
            if (StringUtils.equalsIgnoreCase(value, "true")) {
                return 1D;
            }
            if (StringUtils.equalsIgnoreCase(value, "false")) {
                return 0D;
            }
            throw cex;
        }
    }

    /**
     * Float counterpart of parseDouble. Rounding goes through Float.toString, so it works on the
     * float's own digits, with HALF_UP.
     */
    private float parseFloat(String value, int scale) throws ConversionException {

        if (value == null || value.equals((""))) {
            return 0;
        }

        float ret;

        try {
            if (locale.equals(defaultLocale)) {
                ret = StringUtils.toFloat(value.toString(), 0F);
            } else {
                ret = StringUtils.toLocalizedFloat(value.toString(), 0F, locale);
            }
            if (scale > 0) {
                return new BigDecimal(Float.toString(ret)).setScale(scale, RoundingMode.HALF_UP).floatValue();
            }
            return ret;
        } catch (ConversionException cex) {
            // Check if string value for boolean, return 1 if true, 0 if false
            if (StringUtils.equalsIgnoreCase(value, "true")) {
                return 1F;
            }
            if (StringUtils.equalsIgnoreCase(value, "false")) {
                return 0F;
            }
            throw cex;
        }
    }

    /**
     * Same strategy as parseInt for short values: localized parsing outside the US locale,
     * Short.parseShort then the localized parser within it, and the true/false fallback on
     * ConversionException.
     */
    private short parseShort(String value) throws ConversionException {
        if (value == null || value.equals((""))) {
            return 0;
        }

        try {
            if (!locale.equals(defaultLocale)) {
                return StringUtils.toLocalizedShort(value.toString(), (short) 0, locale);
            }

            short ret;
            try {
                ret = Short.parseShort(value);
            } catch (Exception e) {
                ret = StringUtils.toLocalizedShort(value.toString(), (short) 0, locale);
            }
            return ret;
        } catch (ConversionException cex) {
            // Check if string value for boolean, return 1 if true, 0 if false
            if (StringUtils.equalsIgnoreCase(value, "true")) {
                return 1;
            }
            if (StringUtils.equalsIgnoreCase(value, "false")) {
                return 0;
            }
            throw cex;
        }
    }

    /**
     * Like parseShort but without a true/false fallback, so a ConversionException from the
     * localized parser reaches the caller.
     */
    private byte parseByte(String value) throws ConversionException {
        if (value == null || value.equals((""))) {
            return 0;
        }
        if (locale.equals(defaultLocale)) {
            byte b;
            try{
                b = Byte.parseByte(value);
            }catch(Exception e){
                b = StringUtils.toLocalizedByte(value.toString(), (byte) 0, locale);
            }
            return b;
        } else {
            return StringUtils.toLocalizedByte(value.toString(), (byte) 0, locale);
        }
    }

    /**
     * Parse DateValue
     *
     * @param dateStr      Candidate date value
     * @param isoDate      Whether the value is a ISO date
     * @param preferredFormats Preferred date formats
     * @param dateOnly     Whether to only get the Date portion of a DateTime value
     * @return Parsed DateTime value
     * @throws ConversionException An issue occurred while parsing the date value
     */
    private DateTimeValue parseDateValue(String dateStr, boolean isoDate, String[] preferredFormats, boolean dateOnly) throws ConversionException {
        // Empty or null text gives null. The preferred-format parser runs first; any exception
        // from it, not only ConversionException, falls back to DateValue.parse, and only that
        // parser's failure reaches the caller.
        if (dateStr != null && !dateStr.equals("")) {
            DateTimeValue result;
            try{
                result = parseDateInternal(dateStr.toString(),isoDate, preferredFormats, dateOnly);
            }
            catch (Exception ex)
            {
                // fall back to the generic date parser
                DateValue dateVal =  DateValue.parse(dateStr.toString());
                result = new DateTimeValue(dateVal.getValue());
            }
            // The date type records what the caller asked for, 1 for date-only and 0 for
            // date-time, whatever the text contained.
            if (!dateOnly) {
                result.setDateType(0);
            } else {
                result.setDateType(1);
            }

            // Truncates rather than rounds. At scale 1, a millisecond value of 456 loses 456 % 100
            // = 56 and becomes 400; at scale 0 it loses 456 % 1000 and becomes 0. Date-only values
            // are never trimmed.
            if (!dateOnly && timestampScale > -1 && timestampScale < 3) {
                // drop the millisecond digits beyond the timestamp scale
                result.adjustMilliseconds(0 - result.getMillisecond() % (int)Math.pow(10, 3-timestampScale));
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Parse a time value
     *
     * @param dateStr  Date value
     * @param preferredFormats Array of preferred time formats
     * @throws ConversionException An error occurred while parsing
     * @return Temporal object of time format
     */
    private Object parseTemporal(String dateStr, String[] preferredFormats) throws ConversionException {
        // Empty or null text gives null. Otherwise parsers run in a fixed order and the first
        // non-null result wins. Each parser's exception is swallowed, so only the final error
        // reports a failure.
        if ((dateStr != null) && !dateStr.equals("")) {
            // With useRsbTime the result is TimeParts. The order is: epoch numbers (when
            // epochFormat is set), then TimeParts.parse, then an ISO duration, then the preferred
            // and default time formats.
            if (useRsbTime) {
                TimeParts wTime = null;
                if (epochFormat != 0) {
                    try {
                        wTime = parseEpochTimeValue(dateStr, epochFormat);
                    } catch (Exception toex) {
                    }
                }
                if (wTime == null) {
                    try {
                        wTime = TimeParts.parse(dateStr, timeSettings);
                    } catch (Exception tsex) {
                    }

                }
                if (wTime == null) {
                    try {
                        wTime = parseDurationAsTime(dateStr);
                    } catch (Exception dex) {
                    }
                }
                if (wTime == null) {
                    try {
                        wTime = parseTimeValue(dateStr.toString(), preferredFormats);
                    } catch (Exception ptex) {
                    }
                }
                if (wTime != null) {
                    return wTime;
                }
                throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{dateStr});
            }
            // Without useRsbTime the result is a DateTimeValue. The order is: epoch numbers, then
            // parseTime with am/pm and zone handling controlled by useTimeZoneForTime, then an ISO
            // duration. Preferred time formats are not consulted on this path.
            DateTimeValue wTime = null;
            if (epochFormat != 0) {
                try {
                    wTime = parseEpoch(dateStr, getEmptyDateValue(), epochFormat);
                } catch (Exception toex) {
                    wTime = null;
                }
            }
            if (wTime == null) {
                try {
                    wTime = parseTime(dateStr, getEmptyDateValue(), useTimeZoneForTime);
                } catch (Exception tsex) {
                    wTime = null;
                }

            }
            if (wTime == null) {
                try {
                    wTime = parseDuration(dateStr, getEmptyDateValue());
                } catch (Exception dex) {
                    wTime = null;
                }

            }
            if (wTime != null) {
                // Whichever parser succeeded, the value is marked time-only so that
                // formatValue(Object) uses the time pattern.
                wTime.setDateType(2);
            } else {
                throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{dateStr});
            }
            return wTime;
        } else {
            return null;
        }
    }

    /**
     * Null gives null. HEXTEXT decodes the text's ISO-8859-1 bytes as hex. Any format other than
     * BASE64 or HEXTEXT returns those ISO-8859-1 bytes directly, one byte per character.
     */
    private byte[] parseBinary(String binStr) throws ConversionException {
        if (binStr == null) {
            return null;
        }

        if (StringUtils.equalsIgnoreCase("BASE64", binaryDataFormat)) {
            return StringUtils.decodeBase64(binStr);
        } else if (StringUtils.equalsIgnoreCase("HEXTEXT", binaryDataFormat)) {
            return StringUtils.decodeHex(StringUtils.getBytes(binStr, "ISO-8859-1"));
        } else {
            return StringUtils.getBytes(binStr, "ISO-8859-1");
        }

    }

    /**
     * Accepts the standard hyphenated form; malformed text throws IllegalArgumentException.
     */
    public UUID parseUuid(String uuidStr) throws Exception {
        return UUID.fromString(uuidStr);
    }

    /**
     * Reuses the preferred date formats and the locale for LocalDateTime text.
     */
    public LocalDateTime parseLocalDateTime(String dateTimeStr) throws Exception {
        return LocalDateTimeUtil.parse(dateTimeStr, preferredDateFormats, locale);
    }

    /**
     * Tries the preferred formats first, then the default parser. An exception from the
     * preferred-format attempt is swallowed and treated like no match, so only a failure in
     * parseDefault propagates.
     */
    private DateTimeValue parseDateInternal(String dateStr, boolean isoDate, String[] preferredFormats, boolean dateOnly) throws ConversionException {
        DateTimeValue result = null;
        DateTimeValue dateTimeValue = DateTimeValue.newInstance();
        // on the client side, when not date only and the string is no longer
        // than "yyyy-mm-dd" and has no time part, treat it as an ISO date
        if (!dateOnly && useGmtForDates && (mode == SourceKind.Client || mode == SourceKind.Other)) {
            // The rule also holds in Other mode and requires useGmtForDates. A date of up to 10
            // characters with no colon qualifies; anything containing a colon keeps the caller's
            // flag.
            if (!StringUtils.isNullOrEmpty(dateStr) && dateStr.length() <= 10 && dateStr.indexOf(':') == -1) {
                isoDate = true;
            }
        }

        try {
            result = dateTimeValue.parseWithFormats(dateStr, preferredFormats, isoDate, preferNetDateFormat, true, locale, dateOnly, checkNumericDateRanges);
        }catch(Exception pfex){

        }

        if (result == null) {
            result = dateTimeValue.parseDefault(dateStr, isoDate, locale);
        }
        return result;
    }

    /**
     * Parse string time value using predefined set of formats
     *
     * @param timeStr  String value
     * @param preferredFormats Predefined Time String Formats
     * @return Parsed time object
     * @throws ConversionException An error occurred while parsing the string
     */
    private TimeParts parseTimeValue(String timeStr, String[] preferredFormats) throws ConversionException {
        // Same two-step strategy as parseDateInternal, for time text: preferred formats first,
        // then TimeParts' default parser.
        TimeParts result = null;
        TimeParts timeValue = TimeParts.newInstance();

        try {
            result = timeValue.parseWithFormats(timeStr, preferredFormats, preferNetTimeFormat, true, locale);
        } catch (Exception pfex) {

        }

        if (result == null) {
            result = timeValue.parseDefault(timeStr, locale);
        }
        return result;
    }

    /**
     * Resolves the empty date lazily. Any negative stored value, including the -1 from an unset or
     * unparsable setting, is replaced by DefaultDates.emptyDate and cached for later calls.
     */
    public long getEmptyDateValue() {
        if (emptyDateMillis <0) {
            emptyDateMillis = DefaultDates.emptyDate;
        }
        return emptyDateMillis;
    }

    /**
     * Parses the setting with the fixed pattern MMM/dd/yyyy. Null, empty or unparsable text gives
     * -1, the not-configured marker.
     */
    private static long parseEmptyDate(String emptyDateValue){
        if(StringUtils.isNullOrEmpty(emptyDateValue)){
            return -1;
        }
        try {
            return DateTimeValue
                    .parseExact(emptyDateValue, "MMM/dd/yyyy")
                    .getTime();
        } catch (ConversionException cex) {
            return -1;
        }
    }

    /**
     * Parse a time value
     *
     * @param timeStr    String time
     * @param d          Unused
     * @param trimToZone Whether to apply an am/pm or time zone suffix
     * @return Parsed TimeValue object
     */
    public static DateTimeValue parseTime(String timeStr, long d, boolean trimToZone) throws ConversionException {

        // Hand-written scanner. Traced on 02:03:04.5 +05:30: hour 02, minute 03, second 04,
        // fraction 5 padded to 500, sign +, and zone text 05:30 passed to addOffset as 5 hours and
        // 30 minutes. The date part is always year 1, month 1, day 1.
        DateTimeValue ret = null;

        if(StringUtils.isNullOrEmpty(timeStr)){
            // Empty text means midnight rather than an error.
            ret = new DateTimeValue(1,1,1,0,0,0,0);
            return ret;
        }

//  Value is of format [days.][T]hh:mi[:ss[.fff]] [zone]
        int len = timeStr.length();
        int loc = 0;
        int locDot = -1;
        int locOfFraction = -1;

        int locHour = timeStr.indexOf(':');
        // A colon is required; text without one is not read as a time.
        if (locHour == -1) {
            throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{timeStr});
        } else {
            loc = locHour + 1;
            locDot = timeStr.indexOf('.');
            // A dot before the first colon separates days from hours, so 1.02:03 is 1 day, 2 hours
            // and 3 minutes. A later dot marks a fraction, which the scan below finds.
            if (locDot > locHour) {
                locDot = -1;
            }
            int locMi = timeStr.indexOf(':', loc);
            if (locMi > -1) {
                loc = locMi + 1;
            }
            char c;
            // Scans digits and dots after the last colon. The last dot seen marks the fraction,
            // and the first space or other character ends the field.
            while (loc < len) {
                c = timeStr.charAt(loc);
                if (c == '.') {
                    locOfFraction = loc;
                } else if (c == ' ') {
                    break;
                } else if (c >= '0' && c <= '9') {
                    // digit
                } else {
                    break;
                }
                loc++;
            }
            int locEnd = -1;
            int locZone = -1;

            // Without a fraction, the end of the scan closes the last numeric field: the minutes
            // when there is one colon, the seconds when there are two.
            if (locOfFraction == -1) {
                if (locMi == -1) {
                    locMi = loc;
                } else {
                    locOfFraction = loc;
                }
            } else {
                // With a fraction, the scan end closes the fraction digits instead.
                locEnd = loc;
            }
            // skip space
            while (loc < len && timeStr.charAt(loc) == ' ') {
                loc++;
            }
            // Get location of + or -
            if (loc < len) {
                // The sign is stored as its character code and later compared with '-' to negate
                // the offset.
                if (timeStr.charAt(loc) == '-') {
                    locZone = '-';
                    loc++;
                } else if (timeStr.charAt(loc) == '+') {
                    locZone = '+';
                    loc++;
                }
            }

            String dtzone = null;
            // Everything after the optional sign is kept as zone text, for example pm, Z or 05:30.
            if (loc < len) {
                dtzone = timeStr.substring(loc, len);
            }

            int locTime = 0;
            int locT = timeStr.indexOf('T');
            // A T counts only before the first colon, so a T inside the zone text is not taken as
            // the date separator.
            if (locT > 0 && locT < locHour) {
                locTime = locT + 1;
            }

            String dayText = null;
            String minuteText = null;
            String fractionText = null;
            String secondText = null;

            if (locDot > 0) {
                dayText = timeStr.substring(locTime, locDot);
                locTime = locDot + 1;
            }

            String hourText = timeStr.substring(locTime, locHour);
            locTime = locHour + 1;

            if (locMi > 0) {
                minuteText = timeStr.substring(locTime, locMi);
                locTime = locMi + 1;
            }

            if (locOfFraction > 0) {
                secondText = timeStr.substring(locTime, locOfFraction);
                locTime = locOfFraction + 1;
            }

            if (locEnd > 0) {
                fractionText = timeStr.substring(locTime, locEnd);
                // Fractions are normalized to milliseconds: 5 becomes 500, 45 becomes 450, and
                // digits beyond three are cut, so 4567 becomes 456.
                switch (fractionText.length()) {
                    case 0:
                        fractionText = "000";
                        break;
                    case 1:
                        fractionText += "00";
                        break;
                    case 2:
                        fractionText += "0";
                        break;
                    case 3:
                        break;
                    default:
                        fractionText = fractionText.substring(0, 3);
                }
            }

            try {
                // Days are folded into the hour field, so 1.02:03 gives 26 hours.
                int ih = dayText == null ? 0 : Integer.parseInt(dayText) * 24;

                ih += Integer.parseInt(hourText);

                int im = minuteText == null ? 0 : Integer.parseInt(minuteText);
                int is = secondText == null ? 0 : Integer.parseInt(secondText);
                int ifs = fractionText == null ? 0 : Integer.parseInt(fractionText);
                ret = new DateTimeValue(1, 1, 1, ih, im, is, ifs);

                if (trimToZone && !StringUtils.isNullOrEmpty(dtzone)) {
                    // pm adds 12 hours; am leaves the time unchanged.
                    if (StringUtils.equalsIgnoreCase("pm", dtzone)) {
                        ret.addHours(12);

                    } else if (StringUtils.equalsIgnoreCase("am", dtzone)) {
                        // am needs no adjustment
                    } else {
                        // Z means offset zero. Colons are removed and the digits padded on the
                        // right to four, so 05:30 gives 0530 (5 hours, 30 minutes) and 05 gives
                        // 0500. More than four digits is an error.
                        if (StringUtils.equalsIgnoreCase("z", dtzone)) {
                            dtzone = "0000";
                        }
                        String val = StringUtils.replace(dtzone, ":", "");

                        if (val.length() > 4) {
                            throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{timeStr});
                        }

                        char[] buf = new char[4];
                        for (int i = 0; i < 4; i++) {
                            if (i < val.length()) {
                                buf[i] = val.charAt(i);
                            } else {
                                buf[i] = '0';
                            }
                        }
                        String whole = new String(buf);
                        int ith = Integer.parseInt(whole.substring(0, 2));
                        int itm = Integer.parseInt(whole.substring(2, 4));
                        // A minus sign negates both the hours and the minutes before addOffset.
                        if (locZone == '-') {
                            ith = -ith;
                            itm = -itm;
                        }
                        ret = ret.addOffset(ith, itm, 0);
                    }
                }
            } catch (Exception ex) {
                // Non-numeric fields and bad zone text end up here, wrapped with the original
                // text.
                throw new ConversionException("", ErrorFactory.format("Error parsing date value [{0}].", new Object[]{timeStr}), ex);
            }
        }
        return ret;
    }

    /**
     * Reads the text as a whole number; non-numeric text gives null, so parseTemporal moves on to
     * its next parser. Type 1 counts 100-nanosecond ticks from year 1, month 1, day 1 and adds
     * whole milliseconds, so 10000000 ticks is 1000 ms, one second past midnight. Type 2 treats
     * the number as Unix milliseconds.
     */
    private static DateTimeValue parseEpoch(String str, long empty, int sourceType) throws ConversionException {
        DateTimeValue ret;
        long val;
        try {
            val = Long.parseLong(str);
        } catch (NumberFormatException nfex) {
            return null;
        }

        if (1 == sourceType) {
            // ticks are 100-nanosecond units
            ret = new DateTimeValue(1, 1, 1, 0, 0, 0);
            ret.plusMillis(val / 10000);
            return ret;
        } else if (2 == sourceType) {
            return DateTimeValue.fromMillis(val, true);
        } else {
            return null;
        }
    }

    /**
     * Same number handling as parseEpoch, but producing TimeParts. For ticks, hours are not
     * wrapped at 24: 36610000000 ticks is 3661000 ms, which gives 1 hour, 1 minute, 1 second and 0
     * ms. Unix milliseconds go through java.sql.Time.
     */
    private static TimeParts parseEpochTimeValue(String str, int sourceType) throws ConversionException {
        long value;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException nfex) {
            return null;
        }
        if (1 == sourceType) {
            long milliseconds = value / 10000;

            return TimeParts.of((int) (milliseconds / 1000 / 3600), (int) ((milliseconds / 1000) % 3600) / 60, (int) ((milliseconds / 1000) % 3600) % 60, (int) (milliseconds % 1000));
        } else if (2 == sourceType) {
            Time time = new Time(value);
            return TimeParts.fromTime(time);
        } else {
            return null;
        }
    }

    /**
     * Builds a time of day from the hour, minute, second and millisecond fields, so PT1H2M3.5S
     * gives 01:02:03.500 on year 1, month 1, day 1.
     */
    private static DateTimeValue parseDuration(String timeStr, long d) throws ConversionException {
        int[] values = parseDurationParts(timeStr);
        int h, mi, sec, ms;
        h = values[4];
        mi = values[5];
        sec = values[6];
        ms = values[7];

        return new DateTimeValue(1, 1, 1, h, mi, sec, ms);
    }

    /**
     * Same field extraction as parseDuration, returning TimeParts.
     */
    private static TimeParts parseDurationAsTime(String timeStr) throws ConversionException {
        int[] values = parseDurationParts(timeStr);
        int h, mi, sec, ms;
        h = values[4];
        mi = values[5];
        sec = values[6];
        ms = values[7];

        return TimeParts.of(h, mi, sec,ms);
    }

    /**
     * Empty text maps to the JVM default locale.
     */
    public static Locale parseLocale(String localename) throws ConversionException {
        return parseLocale(localename, Locale.getDefault());
    }

    /**
     * Empty text maps to Locale.US instead of the JVM default.
     */
    public static Locale parseLocaleOrUs(String localename) throws ConversionException {
        return parseLocale(localename, Locale.US);
    }

    /**
     * Accepts an empty name (cntxtDefault), Current (the JVM default), or a name matched
     * case-insensitively against the toString of the available locales after hyphens become
     * underscores, so en-US finds en_US. A name with no match is an error rather than a fallback.
     */
    private static Locale parseLocale(String localename, Locale cntxtDefault) throws ConversionException {
        Locale locale;

        if (StringUtils.isNullOrEmpty(localename)) {
            locale = cntxtDefault;
        } else if (localename.equalsIgnoreCase("Current")) {
            locale = Locale.getDefault();
        } else {
            String name = localename.replace("-", "_");
            Locale[] locales = Locale.getAvailableLocales();
            Locale temp = null;
            // assume exact match
            boolean found = false;
            for (Locale value : locales) {
                temp = value;
                if (name.equalsIgnoreCase(temp.toString())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw ErrorFactory.create("GetRealException", "The culture setting [{0}] is not supported.", new Object[]{name});
            }

            locale = temp;
        }

        return locale;
    }

    /**
     * Reads an ISO-8601 style duration such as PT1H2M3.5S into eight ints: sign flag, years,
     * months, days, hours, minutes, seconds and milliseconds. Characters collect until a unit
     * letter consumes them, and M means months before T and minutes after it. The example yields
     * 1, 2, 3 and 500 in the hour, minute, second and millisecond slots.
     */
    private static int[] parseDurationParts(String timeStr) throws ConversionException {
        int[] numbers = new int[8];
        if (StringUtils.isNullOrEmpty(timeStr)) {
            throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{""});
        }
        String value = timeStr.trim().toUpperCase();
        // After trimming and upper-casing, the text must start with P or -P; anything else is not
        // read as a duration.
        if (!value.startsWith("P") && !value.startsWith("-P")) {
            throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[]{timeStr});
        }
        boolean time = false;
        int y, mo, d, h, mi, s, ms;
        y = mo = d = h = mi = s = ms = 0;
        boolean negative = false;
        StringBuilder curr = new StringBuilder();
        for (char c : value.toCharArray()) {
            // A minus sign anywhere sets the sign flag, not only at the start.
            if (c == '-') {
                negative = true;
                continue;
            } else if (c == 'P') {
                continue;
            } else if (c == 'Y') {
                y = Integer.parseInt(curr.toString());
                curr.delete(0, curr.length());
                continue;
            } else if (c == 'M' && !time) {
                mo = Integer.parseInt(curr.toString());
                curr.delete(0, curr.length());
                continue;
            } else if (c == 'D') {
                d = Integer.parseInt(curr.toString());
                curr.delete(0, curr.length());
                continue;
            } else if (c == 'T') {
                time = true;
                continue;
            } else if (c == 'H') {
                h = Integer.parseInt(curr.toString());
                curr.delete(0, curr.length());
                continue;
            } else if (c == 'M' && time) { //see if this time was after the 'T'
                mi = Integer.parseInt(curr.toString());
                curr.delete(0, curr.length());
                continue;
            }
            else if (c == 'S') {
                String sec = curr.toString();
                int indOfDot = sec.indexOf(".");
                if (indOfDot <= -1) {
                    s = Integer.parseInt(sec);
                } else {
                    s = Integer.parseInt(sec.substring(0, indOfDot));
                    // Fractional seconds become milliseconds by truncation: 3.5 gives 500 and
                    // 3.1239 gives 123.
                    ms = (int)(Double.parseDouble("0" + sec.substring(indOfDot, sec.length())) * 1000D);
                }
                curr.delete(0, curr.length());
                continue;
            }

            // Any other character is collected for the next unit letter. A stray non-digit makes
            // that Integer.parseInt throw NumberFormatException, and digits with no unit after
            // them are dropped, so PT5 gives all zeros.
            curr.append(c);
        }
        numbers[0] = negative ? 1 : 0;
        numbers[1] = y;
        numbers[2] = mo;
        numbers[3] = d;
        numbers[4] = h;
        numbers[5] = mi;
        numbers[6] = s;
        numbers[7] = ms;

        return numbers;
    }

    // Shallow Copy
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so the clone shares the same arrays, time settings and
        // DecimalFormat objects.
        return this.copy();
    }

}
