package GalviZa;

import java.sql.Types;

/**
 * <p>
 *  Provides the _ROW_NUMBER_ function. Evaluating it
 *  directly returns -1.
 * </p>
 */
public class RowNumberFunction extends SqlFunction
{
	// ================================================
	// Constructor
	// ================================================

	/**
	 * <p>
	 *  Initializes a new instance of the RowNumberFunction.
	 * </p>
	 */
	public RowNumberFunction()
	{
		// Accepts zero or one argument; evaluate ignores both the argument and the context.
		super(
		    /* Function name  */ "_ROW_NUMBER_",
		    /* ReturnType     */ Types.INTEGER,
		    /* MinArgCount    */ 0,
		    /* MaxArgCount    */ 1);
	} //RowNumberFunction

	// ================================================
	// Public properties
	// ================================================

	/**
	 * <p>
	 *  Returns a value that indicates whether the function
	 *  is deterministic.
	 * </p>
	 *
	 * @return false, the function is not deterministic.
	 */
	@Override
	public boolean isDeterministic()
	{
		// Reports non-deterministic even though evaluate always returns -1.
		return false;
	} // isDeterministic

	// ================================================
	// Public methods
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
        // The constant -1 is boxed to an Integer.
        return -1;
	} // evaluate
}
