/*
 * Holds the operator token and both operand trees for every binary operator and gives them a
 * shared parenthesized text and error message; each subclass supplies eval1.
 */
package modelobjects.expr;

import modelobjects.util.Lexer;

/**
 * An Expression that applies an operator, one of the Lexer's token types, to
 * a left and a right operand.
 */
abstract class BinaryExpression extends Expression
{
	BinaryExpression(int operator, Expression left, Expression right)
	{
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	/** The message of an operand of the wrong type names the operator. */
	IllegalArgumentException badOperands(String what, Object leftValue, Object rightValue)
	{
		// The message reads "Operands of <operator> <what>: <left>, <right>", and the tests match
		// on the operator name in it.
		return new IllegalArgumentException("Operands of " + Lexer.getOperatorName(operator) +
			" " + what + ": " + leftValue + ", " + rightValue);
	}

	public String toString()
	{
		return "(" + left + " " + Lexer.getOperatorName(operator) + " " + right + ")";
	}

	protected int        operator;
	protected Expression left;
	protected Expression right;
}
