/*
 * Evaluates an array-index expression such as a[i] by first evaluating the base expression, then
 * the index expression, and then reading one element. Under JAVA_EVAL the base must be an Object
 * array and the index an Integer. In the other modes a List is also accepted, and the index may be
 * any Number.
 */
package modelobjects.expr;

import java.lang.reflect.Array;
import java.util.List;

class ArrayIndexExpression extends Expression
{
	ArrayIndexExpression(Expression baseExpr, Expression indexExpr)
	{
		this.baseExpr = baseExpr;
		this.indexExpr = indexExpr;
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		// The base is evaluated and type-checked before the index is evaluated, so a base of the
		// wrong type throws before the index expression runs.
		Object arrayObj = baseExpr.eval(root, postEvalConverter, evalMode);
		List         list = null;
		// JAVA_EVAL only accepts Object arrays; other modes also accept Lists.
		if (evalMode == JAVA_EVAL)
		{
			// A primitive array such as int[] is not an instance of Object[], so this branch
			// rejects it.
			if (arrayObj instanceof Object[])
				list = null;	// fall through to array.get()
			else
				throw new RuntimeException("Array index base is not an array");
		}
		else if (arrayObj instanceof Object[])
			list = null;	// fall through to array.get()
		else if (arrayObj instanceof List)
			list = (List) arrayObj;
		else
			throw new RuntimeException("Array index base is not an array or List");

		Object indexObject = indexExpr.eval(root, postEvalConverter, evalMode);

		int      index;
		if (evalMode == JAVA_EVAL)
		{
			if (indexObject instanceof Integer)
				index = ( (Number) indexObject).intValue();
			else
				throw new RuntimeException("Array index is not an integer");
		}
		else
		{
			// Non-integer numbers are truncated by intValue, so an index of 2.7 reads element 2.
			if (indexObject instanceof Number)
				index = ( (Number) indexObject).intValue();
			else
				throw new RuntimeException("Array index is not a number");
		}

		// An index outside the bounds is not checked here; List.get or Array.get throws for it.
		if (list != null)
			return list.get(index);
		else
			return Array.get(arrayObj, index);
	}

	public String toString()
	{
		// Renders as "(a[i])", with each part given by its own expression's toString.
		return "(" + baseExpr + "[" + indexExpr + "]" + ")";
	}

	protected Expression baseExpr;
	protected Expression indexExpr;
}
