/*
 * Holds a constant value fixed at parse time and returns it from every evaluation, ignoring the
 * root, the converter and the mode.
 */
package modelobjects.expr;

/**
 * An Expression class that represents a literal, such as may be found in an
 * expression.
 */
class LiteralExpression extends Expression
{
	LiteralExpression(Object value)
	{
		literalValue = value;
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		return literalValue;
	}

	/**
	 * Gives an Integer when the double is a whole int, so 3.0 becomes Integer 3; 3.5, NaN and 1e10
	 * stay Double.
	 */
	static Number canonicalize(double value)
	{
		Number n = new Double(value);
		int    intValue = n.intValue();
		if (intValue == value)
			n = new Integer(intValue);
		return n;
	}

	public String toString()
	{
		// Strings are wrapped in double quotes, and null prints as null.
		return (literalValue == null) ? "null" :
			((literalValue instanceof String) ?
				("\"" + literalValue + "\"") : literalValue.toString());
	}

	Object literalValue;
}
