/*
 * SPACE(n): returns n spaces, an empty string when n is zero or negative, and null for a null
 * argument.
 */
package GalviZa;

import java.sql.Types;

public class SpaceFunction extends SqlFunction {

	public SpaceFunction() {
		super("SPACE", Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		checkArguments(args);
		if (isNull(args[0]))
			return null;

		int length = converter.toInt(args[0], 0);
		String s = "";
		while (length > 0) {
			s += ' ';
			length--;
		}
		return s;
	}

}
