package GalviZa;

/** 
 * The general purpose InitCap ScalarFunction implementation.
 */
public class InitCapFunction extends SqlFunction implements ScalarFunction
{
	// Constructors
	/** 
	 * Public constructor.
	 */
	public InitCapFunction()
	{
	}
	
	// Public Methods
	/** 
	 * Evaluates a single parameter.
	 * @param value The parameter to evaluate.
	 * @param args The array of the additional variables.
	 * @return A string representing the result of the evaluation.
	 */
	@Override
	public String evaluate(String value, String[] args) throws ConversionException
	{
		// Null and empty input both give an empty string.
		if(StringUtils.isNullOrEmpty(value))
			return "";
		
		char result = value.charAt(0);
		
		if(Character.isLetter(result))
			result = Character.toUpperCase(result);
		
		// Only the first character changes: "hELLO wORLD" becomes "HELLO wORLD". A leading digit
		// or symbol is kept as is.
		return result + value.substring(1); 
	}
}
