/*
 * Applies a prefix operator to one evaluated operand: ! negates a Boolean, and a sign goes through
 * double and back through canonicalize.
 */
package modelobjects.expr;

import modelobjects.util.Lexer;
import modelobjects.util.LexerTokenTypes;

/**
 * An Expression for the prefix operators: '!' on a Boolean, '-' and '+' on a
 * Number.
 */
class UnaryExpression extends Expression
{
	UnaryExpression(int operator, Expression operand)
	{
		this.operator = operator;
		this.operand = operand;
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		Object value = operand.eval(root, postEvalConverter, evalMode);
		if (operator == LexerTokenTypes.NOT && value instanceof Boolean)
			return Boolean.valueOf(!((Boolean) value).booleanValue());
		// Every operator other than NOT is treated as a sign, and only MINUS negates, so '+' just
		// canonicalizes; -3 becomes Integer -3 by way of -3.0.
		if (operator != LexerTokenTypes.NOT && value instanceof Number)
		{
			double d = ((Number) value).doubleValue();
			return LiteralExpression.canonicalize(
				(operator == LexerTokenTypes.MINUS) ? -d : d);
		}
		// Reached for ! on a non-Boolean such as 5, or for a sign on a non-Number, null included.
		throw new IllegalArgumentException("Bad operand for " +
			Lexer.getOperatorName(operator) + ": " + value);
	}

	public String toString()
	{
		return "(" + Lexer.getOperatorName(operator) + operand + ")";
	}

	protected int        operator;
	protected Expression operand;
}
