/*
 * Evaluates both operands, reduces them to a sign in cmp, then maps that sign to a Boolean for the
 * operator.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

/**
 * An Expression for the comparison operators == != < > <= >=. Two numbers
 * compare by value; otherwise == and != use equals, and the ordering
 * operators use Comparable.
 */
class ComparisonExpression extends BinaryExpression implements LexerTokenTypes
{
	ComparisonExpression(int operator, Expression left, Expression right)
	{
		super(operator, left, right);
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		Object leftValue = left.eval(root, postEvalConverter, evalMode);
		Object rightValue = right.eval(root, postEvalConverter, evalMode);
		int    cmp;
		// Two Numbers compare as doubles, so 1 == 1.0 is true, and Double.compare makes NaN equal
		// to itself. For == and != on anything else, two nulls are equal and cmp is only 0 or 1.
		// An ordering operator with a null on either side, or a non-Comparable left value, throws.
		if (leftValue instanceof Number && rightValue instanceof Number)
			cmp = Double.compare(((Number) leftValue).doubleValue(),
				((Number) rightValue).doubleValue());
		else if (operator == DBL_EQUALS || operator == NE)
			cmp = (leftValue == null ? rightValue == null :
				leftValue.equals(rightValue)) ? 0 : 1;
		else if (leftValue instanceof Comparable && rightValue != null)
			cmp = ((Comparable) leftValue).compareTo(rightValue);
		else
			throw badOperands("are not comparable", leftValue, rightValue);

		// Only the sign of cmp is read, which is why 0 or 1 is enough for the equality cases.
		switch (operator)
		{
		case DBL_EQUALS:
			return Boolean.valueOf(cmp == 0);
		case NE:
			return Boolean.valueOf(cmp != 0);
		case LT:
			return Boolean.valueOf(cmp < 0);
		case GT:
			return Boolean.valueOf(cmp > 0);
		case LE:
			return Boolean.valueOf(cmp <= 0);
		default:	// GE
			return Boolean.valueOf(cmp >= 0);
		}
	}
}
