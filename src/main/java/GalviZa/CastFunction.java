/*
 * Evaluates a SQL CAST by turning the type-name argument into a type code with resolveTargetType
 * and then running the conversion branch for that code in evaluate. Precision and scale come from
 * getPrecision and getScale, which read the third and fourth arguments, except that TIME and
 * TIMESTAMP take their scale from the third. Most branches format the input to text with
 * ValueConverter and convert that text, while the TIME branch hands fraction trimming to
 * castValue. resolveArgs does the same type, precision and scale resolution for a parsed call
 * whose arguments are constants.
 */
package GalviZa;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Types;

/**
 * SQL CAST(value, typeName[, precision[, scale]]). For the TIME and TIMESTAMP targets the third
 * argument is the scale instead of the precision.
 */
public class CastFunction extends SqlFunction {
   /**
    * Returned by isDeterministic; the no-argument constructor sets it to false.
    */
   private boolean isDeterministic;
   /**
    * Non-strict time parse settings, created on first use by getCachedSettings and reused by later
    * TIMESTAMP casts of strings on this instance.
    */
   private TimeParts.TimeValueSettings cachedSettings;

   public CastFunction() {
      this(false);
   }

   public CastFunction(boolean deterministic) {
      super("CAST", -99, 2, 255);
      this.isDeterministic = deterministic;
   }

   @Override
   public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
      // With no arguments or fewer than two the result is null, since the type name in args[1] is
      // required.
      if (args != null && args.length > 1) {
         int targetType = resolveTargetType(args);
         int scale = getScale(args);
         Object value = args[0];
         // A null value casts to null for every target type, but the type name has already been
         // resolved twice above, so an unknown type name still raises an error.
         if (value == null) {
            return null;
         } else {
            // Values that are not DateTimeValue are formatted to text and converted through the
            // TIMESTAMP path first. Only year, month and day are then kept.
            if (targetType == Types.DATE) {
               if (!(value instanceof DateTimeValue)) {
                  String text = ValueConverter.instance.formatValue(value);
                  value = ValueConverter.instance.convertValue(text, Types.TIMESTAMP, 0);
               }

               DateTimeValue dateTime = (DateTimeValue)value;
               return ValueConverter.createDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
            } else if (targetType == Types.TIME) {
               // UseRSBTime, false when unset, decides whether castValue returns TimeParts or
               // DateTimeValue for DateTimeValue input.
               boolean useRsbTime = getBooleanOption(context.getSettings(), DriverOption.UseRSBTime, false);
               if (!(value instanceof TimeParts) && !(value instanceof DateTimeValue)) {
                  String text = ValueConverter.instance.formatValue(value);

                  // If converting the text as TIME throws, the text is read as a TIMESTAMP instead
                  // and castValue keeps only its time of day.
                  try {
                     return this.castValue(context.getConverter().convert(text, Types.TIME, scale, null), scale, useRsbTime);
                  } catch (Exception e) {
                     return this.castValue((DateTimeValue)ValueConverter.instance.convertValue(text, Types.TIMESTAMP, scale), scale, useRsbTime);
                  }
               } else {
                  return this.castValue(value, scale, useRsbTime);
               }
            } else if (targetType == Types.TIMESTAMP) {
               boolean isTimeOnly = false;
               if (value instanceof DateTimeValue) {
                  DateTimeValue dateTime = (DateTimeValue)value;
                  // A DateTimeValue of date type 2, which the VARCHAR branch prints as HH:mm:ss,
                  // is placed on 1900-01-01 with its time kept.
                  if (dateTime.getDateType() == 2) {
                     value = new DateTimeValue(1900, 1, 1, dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond());
                  }
               } else if (value instanceof TimeParts) {
                  TimeParts time = (TimeParts)value;
                  value = new DateTimeValue(1900, 1, 1, time.getHours(), time.getMinutes(), time.getSeconds(), time.getFraction());
               } else {
                  if (value instanceof String) {
                     // A string is first tried as a bare time with non-strict settings; a parse
                     // failure only means it is not time-only and is ignored.
                     try {
                        TimeParts.parse((String)value, this.getCachedSettings());
                        isTimeOnly = true;
                     } catch (Exception e) {
                     }
                  }

                  value = context.getConverter().toDateTime(value, (DateTimeValue)null);
                  // A time-only string gets the same 1900-01-01 date as time inputs, replacing
                  // whatever date toDateTime filled in.
                  if (isTimeOnly) {
                     DateTimeValue dateTime = (DateTimeValue)value;
                     value = new DateTimeValue(1900, 1, 1, dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond());
                  }
               }

               // Here the third argument gives the number of fractional-second digits to keep; -1,
               // when absent or read as -1, leaves the value as is.
               int fractionDigits = -1;
               if (args.length >= 3) {
                  fractionDigits = converter.toInt(args[2], -1);
               }

               // Ticks carry 7 fractional digits (castValue turns ticks modulo 10^7 into
               // nanoseconds by multiplying by 100), so more than 7 digits leaves nothing to cut.
               if (fractionDigits > 7) {
                  return value;
               } else {
                  long ticks;
                  int factor;
                  if (fractionDigits > 3) {
                     ticks = ((DateTimeValue)value).getTicks();
                     // Example: 5 digits gives a factor of 100, so a tick count ending in 4567 is
                     // cut to end in 4500; the value's own ticks are overwritten.
                     factor = (int)Math.pow(10.0, 7 - fractionDigits);
                     ticks = ticks / factor * factor;
                     ((DateTimeValue)value).setTicks(ticks);
                     return value;
                  } else if (fractionDigits > -1) {
                     // For 0..3 digits the millisecond time is truncated.
                     // Example: 1 digit gives a factor of 100, so 1234 ms becomes 1200.
                     ticks = ((DateTimeValue)value).toDate().getTime();
                     factor = (int)Math.pow(10.0, 3 - fractionDigits);
                     ticks = ticks / factor * factor;
                     return new DateTimeValue(ticks);
                  } else {
                     // Digit counts below -1 also land here and return the value unchanged.
                     return value;
                  }
               }
            } else if (targetType == Types.DECIMAL) {
               // For DECIMAL the third argument is the precision, and getScale already read the
               // fourth as the scale; -1 means not given.
               int precision = getPrecision(args);
               if (scale > precision) {
                  throw ErrorFactory.create("CAST", "The scale should be less than or equal to the precision.", new Object[0]);
               } else if (precision > -1) {
                  String text = ValueConverter.instance.formatValue(value);
                  if (text != null && !text.equals("")) {
                     // The loop counts digits before the decimal point, skipping a leading minus;
                     // a lone 0 before the point is not counted, so 0.25 and -0.5 have 0 integer
                     // digits while -12.5 has 2.
                     boolean positive = true;
                     if (text.charAt(0) == '-') {
                        positive = false;
                     }

                     int length = text.length();
                     int integerDigits = 0;
                     boolean beforePoint = true;

                     for(int i = positive ? 0 : 1; i < length; ++i) {
                        if (text.charAt(i) == '.') {
                           if (integerDigits == 1 && i - 1 >= 0 && text.charAt(i - 1) == '0') {
                              integerDigits = 0;
                           }

                           beforePoint = false;
                        } else if (beforePoint) {
                           ++integerDigits;
                        }
                     }

                     // The integer part must fit the precision: CAST('123.4','decimal',2) has 3
                     // integer digits and fails with the precision error.
                     if (precision >= integerDigits) {
                        BigDecimal decimal = (BigDecimal)context.getConverter().convert(text, targetType, scale, null);
                        // An absent scale counts as 0 both for the room check and for setScale.
                        if (scale == -1) {
                           scale = 0;
                        }

                        // The scale must fit in the digits left after the integer part: for
                        // '123.45' with precision 4 only 1 is left, so scale 2 fails, while
                        // '12.345' with precision 5 and scale 2 passes and becomes 12.35.
                        if (scale > precision - integerDigits) {
                           throw ErrorFactory.create("CAST", "The scale '{0}' specified in the CAST function is invalid.",
                                 new Object[]{scale});
                        } else {
                           // AppendZeroSuffixToDecimal is read through StringUtils.toBoolean with
                           // true as fallback; when on, the result is rounded HALF_UP to exactly
                           // the scale, otherwise it is returned as converted.
                           String appendZeroSuffix = context.getSettings().getValue("AppendZeroSuffixToDecimal");
                           return StringUtils.toBoolean(appendZeroSuffix, true) ? decimal.setScale(scale, RoundingMode.HALF_UP) : decimal;
                        }
                     } else {
                        throw ErrorFactory.create("CAST", "The precision '{0}' specified in the CAST function is invalid.",
                              new Object[]{precision});
                     }
                  } else {
                     // Null or empty formatted text gives zero instead of an error.
                     return BigDecimal.ZERO;
                  }
               } else {
                  // Without a precision the text is converted with the scale alone and no digit
                  // checks are made.
                  String text = ValueConverter.instance.formatValue(value);
                  return ValueConverter.instance.convertValue(text, targetType, scale);
               }
            } else if (targetType == Types.BIGINT) {
               String text = ValueConverter.instance.formatValue(value);
               BigDecimal decimal = new BigDecimal(text);
               BigDecimal truncated;
               // Truncates toward zero: values between -1 and 1 become 0, negatives round with
               // CEILING and positives with FLOOR, keeping precision minus scale digits. Example:
               // 123.7 has precision 4 and scale 1, so it rounds to 3 digits, giving 123; -123.7
               // gives -123.
               if (decimal.abs().compareTo(BigDecimal.ONE) < 0) {
                  truncated = BigDecimal.ZERO;
               } else if (decimal.compareTo(BigDecimal.ZERO) < 0) {
                  truncated = decimal.round(new MathContext(decimal.precision() - decimal.scale(), RoundingMode.CEILING));
               } else {
                  truncated = decimal.round(new MathContext(decimal.precision() - decimal.scale(), RoundingMode.FLOOR));
               }

               // longValueExact throws when the result is outside the long range, and that is
               // reported as a cast error naming the original text.
               try {
                  return truncated.longValueExact();
               } catch (Exception e) {
                  throw ErrorFactory.create("Function",
                        ErrorFactory.format("The value '{0}' can't be cast to LONG.", new Object[]{text}),
                        new Object[0]);
               }
            } else if (targetType == Types.INTEGER) {
               String text = ValueConverter.instance.formatValue(value);

               Double number;
               try {
                  // Text that is not a double and values outside the int range get the same
                  // message; in range, intValue drops the fraction toward zero, so 3.9 gives 3 and
                  // -3.9 gives -3.
                  number = Double.parseDouble(text);
               } catch (Exception e) {
                  throw ErrorFactory.create("Function",
                        ErrorFactory.format("The value '{0}' can't be cast to INTEGER.", new Object[]{text}),
                        new Object[0]);
               }

               if (number < -2.147483648E9) {
                  throw ErrorFactory.create("Function",
                        ErrorFactory.format("The value '{0}' can't be cast to INTEGER.", new Object[]{text}),
                        new Object[0]);
               } else if (number > 2.147483647E9) {
                  throw ErrorFactory.create("Function",
                        ErrorFactory.format("The value '{0}' can't be cast to INTEGER.", new Object[]{text}),
                        new Object[0]);
               } else {
                  return number.intValue();
               }
            } else if (targetType == Types.SMALLINT) {
               String text = ValueConverter.instance.formatValue(value);

               Float number;
               try {
                  // A parse failure carries the underlying exception's message, while an
                  // out-of-range value gets its own SHORT message; shortValue then drops any
                  // fraction toward zero.
                  number = Float.parseFloat(text);
               } catch (Exception e) {
                  throw ErrorFactory.create("Function", StringUtils.getErrorMessage(e), new Object[0]);
               }

               if (number < -32768.0F) {
                  throw ErrorFactory
                        .create("Function", ErrorFactory.format("The value '{0}' can't be cast to SHORT", new Object[]{text}),
                              new Object[0]);
               } else if (number > 32767.0F) {
                  throw ErrorFactory
                        .create("Function", ErrorFactory.format("The value '{0}' can't be cast to SHORT", new Object[]{text}),
                              new Object[0]);
               } else {
                  return number.shortValue();
               }
            } else if (targetType == Types.VARCHAR) {
               if (value instanceof DateTimeValue) {
                  DateTimeValue dateTime = (DateTimeValue)value;
                  // Date type 1 prints as a date only and type 2 as a time, with .fff shown only
                  // when the milliseconds are nonzero; other date types use the general formatter.
                  if (1 == dateTime.getDateType()) {
                     return dateTime.format("yyyy-MM-dd");
                  } else if (2 == dateTime.getDateType()) {
                     return dateTime.getMillisecond() != 0 ? dateTime.format("HH:mm:ss.fff") : dateTime.format("HH:mm:ss");
                  } else {
                     return ValueConverter.instance.formatValue(dateTime);
                  }
               } else if (value instanceof byte[]) {
                  // windows-1252 is a single-byte charset, so each byte becomes exactly one
                  // character.
                  return new String((byte[])value, Charset.forName("windows-1252"));
               } else {
                  return ValueConverter.instance.formatValue(value);
               }
            } else {
               String text;
               // For type code 66647 the text is trimmed and returned as text, with no conversion
               // call.
               if (targetType == 66647) {
                  text = ValueConverter.instance.formatValue(value).trim();
                  // a 32-digit hex string is written in dashed GUID form
                  if (text.length() == 32) {
                     String part1 = text.substring(0, 8);
                     String part2 = text.substring(8, 12);
                     String part3 = text.substring(12, 16);
                     String part4 = text.substring(16, 20);
                     String part5 = text.substring(20);
                     text = part1 + "-" + part2 + "-" + part3 + "-" + part4 + "-" + part5;
                  }

                  return text;
               } else {
                  // Every other type code is formatted to text and converted by ValueConverter
                  // with the resolved scale.
                  text = ValueConverter.instance.formatValue(value);
                  return ValueConverter.instance.convertValue(text, targetType, scale);
               }
            }
         }
      } else {
         return null;
      }
   }

   @Override
   public boolean isDeterministic() {
      return this.isDeterministic;
   }

   /**
    * Resolves type code, precision and scale, in that order, for a call whose type, precision and
    * scale arguments are constants. Slot 0 stays null because none of the resolvers read the
    * value; the type name is taken as a string and the numbers default to -1 through asInt.
    */
   public static int[] resolveArgs(FunctionCall call) throws Exception {
      ExpressionList<Expression> arguments = call.getArguments();
      Object[] values = new Object[arguments.size()];
      if (arguments.size() >= 2) {
         values[1] = arguments.get(1).getConstant().asString(null);
      }

      if (arguments.size() >= 3) {
         values[2] = arguments.get(2).getConstant().asInt(-1);
      }

      if (arguments.size() >= 4) {
         values[3] = arguments.get(3).getConstant().asInt(-1);
      }

      return new int[]{resolveTargetType(values), getPrecision(values), getScale(values)};
   }

   /**
    * Maps a case-insensitive type name to one canonical name, then to a code through
    * DefaultDates.typeCode. Aliases collapse, for example int32 to int and numeric to decimal;
    * real maps to float while float maps to double. Names starting with datetime are tested before
    * those starting with date, so datetime2 becomes datetime and dateonly becomes date. Binary
    * names get a not-supported error and anything else an unknown-datatype error.
    */
   public static int resolveTargetType(Object[] args) throws Exception {
      String name = StringUtils.toLower((String)args[1]);
      String typeName;
      if (!name.equals("varchar") && !name.equals("string") && !name.equals("nvarchar") && !name.equals("nchar") && !name.equals("char")) {
         if (name.equals("tinyint")) {
            typeName = "tinyint";
         } else if (!name.equals("short") && !name.equals("smallint") && !name.equals("int16")) {
            if (name.equals("int") || name.equals("integer") || name.equals("int32")) {
               typeName = "int";
            } else if (!name.equals("long") && !name.equals("bigint") && !name.equals("int64")) {
               if (name.equals("real")) {
                  typeName = "float";
               } else if (!name.equals("double") && !name.equals("float")) {
                  if (!name.equals("decimal") && !name.equals("numeric") && !name.equals("number")) {
                     if (!name.equals("bool") && !name.equals("boolean") && !name.equals("bit")) {
                        if (!name.startsWith("datetime") && !name.equals("timestamp")) {
                           if (name.startsWith("date")) {
                              typeName = "date";
                           } else if (name.equals("time")) {
                              typeName = "time";
                           } else if (!name.equals("guid") && !name.equals("uuid")) {
                              if (!name.equals("binary") && !name.equals("varbinary") && !name.equals("longvarbinary")) {
                                 throw ErrorFactory
                                       .create("sql:function", "Unknown datatype: {0}.", new Object[]{name});
                              } else {
                                 throw ErrorFactory.create("sql:function",
                                       "{0} is not supported as a target type for CAST.", new Object[]{name});
                              }
                           } else {
                              typeName = "uuid";
                           }
                        } else {
                           typeName = "datetime";
                        }
                     } else {
                        typeName = "boolean";
                     }
                  } else {
                     typeName = "decimal";
                  }
               } else {
                  typeName = "double";
               }
            } else {
               typeName = "long";
            }
         } else {
            typeName = "short";
         }
      } else {
         typeName = "string";
      }

      return DefaultDates.typeCode(typeName);
   }

   /**
    * Reads the third argument as an int, or -1 when there are fewer than three; a conversion
    * failure is rethrown as a plain Exception carrying only the message.
    */
   public static int getPrecision(Object[] args) throws Exception {
      try {
         return args.length < 3 ? -1 : converter.toInt(args[2], -1);
      } catch (Exception e) {
         throw new Exception(StringUtils.getErrorMessage(e));
      }
   }

   /**
    * Resolves the type again to pick the slot: CAST(x,'decimal',10,2) yields 2 from the fourth
    * argument, while CAST(x,'time',3) yields 3 from the third. Missing slots give -1, and failures
    * are rethrown with only their message.
    */
   public static int getScale(Object[] args) throws Exception {
      try {
         int targetType = resolveTargetType(args);
         // for date/time types the scale is given as the third argument
         if (targetType != Types.TIMESTAMP && targetType != Types.TIME) {
            return args.length < 4 ? -1 : converter.toInt(args[3], -1);
         } else {
            return args.length >= 3 ? converter.toInt(args[2], -1) : -1;
         }
      } catch (Exception e) {
         throw new Exception(StringUtils.getErrorMessage(e));
      }
   }

   // cuts the fractional seconds of a time value down to the given scale
   private Object castValue(Object value, int scale, boolean useRsbTime) throws Exception {
      // DateTimeValue input is rebuilt from its hours, minutes, seconds and sub-second ticks, and
      // TimeParts input is handled at the end. Scale -1 keeps every digit, scales 0 to 9 truncate
      // nanoseconds, larger scales keep everything, and any other negative scale is an error.
      if (value instanceof DateTimeValue) {
         DateTimeValue dateTime = (DateTimeValue)value;
         if (useRsbTime) {
            if (scale == -1) {
               // Nanoseconds are the ticks modulo 10^7 times 100, at most 999999900, which fits an
               // int.
               return TimeParts.ofNanos(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), (int)(dateTime.getTicks() % 10000000L) * 100);
            }

            if (scale <= -1) {
               throw ErrorFactory
                     .create("CAST", "The scale value \'{0}\' is invalid in CAST function.", new Object[]{scale});
            }

            long nanos = (int)(dateTime.getTicks() % 10000000L) * 100;
            // Example: sub-second ticks 1234567 give 123456700 ns; scale 3 uses a factor of 10^6,
            // leaving 123000000.
            if (scale <= 9) {
               long factor = (int)Math.pow(10.0, 9 - scale);
               nanos = nanos / factor * factor;
            }

            return TimeParts.ofNanos(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), (int)nanos);
         } else {
            DateTimeValue result;
            int fraction;
            if (scale == -1) {
               result = ValueConverter
                     .createDateTime(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getMillisecond());
               // The ticks below one millisecond are taken, shifted up by 10000 if negative, and
               // written back with setTicks as milliseconds times 10000 plus that remainder; 123
               // ms with remainder 4567 gives 1234567.
               fraction = (int)(dateTime.getTicks() % 10000L);
               if (fraction != 0) {
                  if (fraction < 0) {
                     fraction += 10000;
                  }

                  result.setTicks(fraction + dateTime.getMillisecond() * 10000);
               }

               return result;
            } else if (scale > -1) {
               // The sub-second ticks become nanoseconds and are moved into 0 to 999999999 when
               // negative, before truncating to the scale.
               fraction = (int)(dateTime.getTicks() % 10000000L);
               fraction *= 100;
               if (fraction < 0) {
                  fraction += 1000000000;
               }

               if (scale <= 9) {
                  int factor = (int)Math.pow(10.0, 9 - scale);
                  fraction = fraction / factor * factor;
               }

               // Example with scale 5: 123456700 ns truncates to 123450000, giving 123 ms; the
               // 450000 ns left over make setTicks(1234500) carry the extra digits.
               result = ValueConverter.createDateTime(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), fraction / 1000000);
               if (fraction % 1000000 > 0) {
                  result.setTicks(fraction / 100);
               }

               return result;
            } else {
               throw ErrorFactory
                     .create("CAST", "The scale value \'{0}\' is invalid in CAST function.", new Object[]{scale});
            }
         }
      } else if (scale == -1) {
         // A TimeParts with no scale is returned unchanged.
         return value;
      } else if (scale > -1) {
         // Nanoseconds are truncated as in the RSB path, so scale 0 leaves whole seconds.
         TimeParts time = (TimeParts)value;
         int nanos = (int)time.getNanos();
         if (scale <= 9) {
            int factor = (int)Math.pow(10.0, 9 - scale);
            nanos = nanos / factor * factor;
         }

         return TimeParts.ofNanos(time.getHours(), time.getMinutes(), time.getSeconds(), nanos);
      } else {
         throw ErrorFactory
               .create("CAST", "The scale value \'{0}\' is invalid in CAST function.", new Object[]{scale});
      }
   }

   /**
    * Builds the shared settings once with strict turned off, so the trial time parse in the
    * TIMESTAMP branch accepts looser input.
    */
   private TimeParts.TimeValueSettings getCachedSettings() {
      if (this.cachedSettings == null) {
         this.cachedSettings = TimeParts.newSettings();
         this.cachedSettings.strict = false;
      }

      return this.cachedSettings;
   }

}
