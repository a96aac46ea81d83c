package GalviZa;

import java.sql.Types;

/**
 * <p>
 *  Provides the HASHBYTES(algorithm, input) SQL Function.
 * </p>
 */
@SuppressWarnings("WeakerAccess")
public class HashBytesFunction extends SqlFunction
{
	// ================================================
	// Constructor
	// ================================================

	public HashBytesFunction()
	{
		// HASHBYTES takes exactly two arguments: the algorithm name first, then the input to hash.
		super(
		 /* Function name  */ "HASHBYTES",
		 /* ReturnType     */ Types.VARBINARY,
		 /* MinArgCount    */ 2,
		 /* MaxArgCount    */ 2);
	}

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

		// If either argument is null, the result is null, before the algorithm name or input type
		// is checked.
		if (isNull(args[0]) || isNull(args[1]))
		{
			return null;
		} // if

		// Get input parameters

		String  algorithm = args[0].toString().toLowerCase();
		// The algorithm name was lowercased above, so matching ignores case; for example
		// "SHA2_256" selects SHA-256.
		byte[]  content   = null;

		// Only strings and byte arrays are accepted. Strings are hashed as the bytes
		// StringUtils.toBytes produces for them.
		if (args[1] instanceof String || args[1] instanceof byte[])
		{
			if (args[1] instanceof String)
			{
				content = StringUtils.toBytes((String)args[1]);
			}
			else if (args[1] instanceof byte[])
			{
				content = (byte[])args[1];
			} // else if

		}
		else
		{

			throw ErrorFactory.create("Function",
					ErrorFactory.create("The parameter is not valid for function HASHBYTES. Only string or binary inputs are accepted."));

		} // else

		// Apply algorithm
		if (algorithm.equals("md5"))
		{
			return Algorithms.forName("MD5").md.digest(content);
		} // if
		else if (algorithm.equals("sha1"))
		{
			return Algorithms.forName("SHA-1").md.digest(content);
		} // else if
		else if (algorithm.equals("sha2_256"))
		{
			return Algorithms.forName("SHA-256").md.digest(content);
		} // else if
		else if (algorithm.equals("sha2_512"))
		{
			return Algorithms.forName("SHA-512").md.digest(content);
		} // else if
		else if (algorithm.equals("sha3_224"))
		{
			return Algorithms.forName("SHA3-224").md.digest(content);
		} // else if
		else if (algorithm.equals("sha3_256"))
		{
			return Algorithms.forName("SHA3-256").md.digest(content);
		} // else if
		else if (algorithm.equals("sha3_384"))
		{
			return Algorithms.forName("SHA3-384").md.digest(content);
		} // else if
		else if (algorithm.equals("sha3_512"))
		{
			return Algorithms.forName("SHA3-512").md.digest(content);
		} // else if
		else
		{
			// An unrecognised algorithm name returns null instead of raising an error.
			return null;
		} // else

	} // evaluate
}
