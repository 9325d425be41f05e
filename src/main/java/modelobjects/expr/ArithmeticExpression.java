/*
 * Evaluates + - * / % on the values of two operand trees, always both, left first. A String on
 * either side of '+' concatenates; otherwise both must be Numbers, which are widened to double and
 * the result handed to LiteralExpression.canonicalize.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

/**
 * An Expression for the operators + - * / %. Numbers are computed in double
 * and canonicalized; '+' with a String operand concatenates.
 */
class ArithmeticExpression extends BinaryExpression implements LexerTokenTypes
{
	ArithmeticExpression(int operator, Expression left, Expression right)
	{
		super(operator, left, right);
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		Object leftValue = left.eval(root, postEvalConverter, evalMode);
		Object rightValue = right.eval(root, postEvalConverter, evalMode);
		// String.valueOf lets a null left side print as "null", e.g. name + 1 with name "Fred"
		// gives "Fred1". Only PLUS concatenates, so a String with '-' falls through and throws.
		if (operator == PLUS &&
				(leftValue instanceof String || rightValue instanceof String))
			return String.valueOf(leftValue) + rightValue;
		if (!(leftValue instanceof Number && rightValue instanceof Number))
			throw badOperands("are not numbers", leftValue, rightValue);

		double a = ((Number) leftValue).doubleValue();
		double b = ((Number) rightValue).doubleValue();
		switch (operator)
		{
		case PLUS:
			return LiteralExpression.canonicalize(a + b);
		case MINUS:
			return LiteralExpression.canonicalize(a - b);
		case TIMES:
			return LiteralExpression.canonicalize(a * b);
		// Double division never throws: 7 / 2 gives 3.5, and a zero divisor gives Infinity or NaN
		// before canonicalize.
		case DIVIDE:
			return LiteralExpression.canonicalize(a / b);
		default:	// PERCENT
			return LiteralExpression.canonicalize(a % b);
		}
	}
}
