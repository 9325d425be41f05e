/*
 * Evaluates && and || on Boolean operands. The right tree is evaluated only when the left value
 * does not decide, so errors and side effects there are skipped.
 */
package modelobjects.expr;

import modelobjects.util.Lexer;
import modelobjects.util.LexerTokenTypes;

/**
 * An Expression for the logical operators '&&' and '||'; the right operand
 * is evaluated only when the left one does not decide the result.
 */
class ShortCircuitExpression extends BinaryExpression
{
	ShortCircuitExpression(int operator, Expression left, Expression right)
	{
		super(operator, left, right);
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		// The left operand must be a Boolean even when the right would decide nothing.
		boolean leftValue = booleanOperand(left.eval(root, postEvalConverter, evalMode));
		// '&&' is decided by a false left operand, '||' by a true one.
		if (leftValue == (operator == LexerTokenTypes.DBL_OR))
			return Boolean.valueOf(leftValue);
		// The left side did not decide, so the result is just the right operand, e.g. false || x
		// gives x; it too must be Boolean.
		return Boolean.valueOf(booleanOperand(right.eval(root, postEvalConverter, evalMode)));
	}

	/**
	 * Only a Boolean passes; null or a number such as 1 throws a message naming the operator.
	 */
	private boolean booleanOperand(Object value)
	{
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		throw new IllegalArgumentException("Operand of " +
			Lexer.getOperatorName(operator) + " is not a boolean: " + value);
	}
}
