/*
 * Base of the expression tree. eval runs the subclass's eval1 and then the optional converter.
 * Every node evaluates its children through eval with the same converter and mode, so conversion
 * happens at each level.
 */
package modelobjects.expr;

/**
 * An expression tree, as made by ExprParser, that computes a value from a
 * root object (a Map, a Dictionary, a bean).
 */
public abstract class Expression
{
	/** Evaluate by the rules of Java: only arrays take an index. */
	public static final int JAVA_EVAL = 0;
	/** Evaluate by the looser rules of scripts: Lists take an index too. */
	public static final int SCRIPT_EVAL = 1;

	public Object eval(Object root, int evalMode) throws Exception
	{
		return eval(root, null, evalMode);
	}

	/**
	 * Compute the value of this expression against the root object; a
	 * converter, when given, is handed the value and its result is returned.
	 */
	public Object eval(Object root, PostEvalConverter converter, int evalMode)
		throws Exception
	{
		// With a converter multiplying by ten, 1 + 2 gives 300: the leaves become 10 and 20, their
		// sum 30 becomes 300.
		Object value = eval1(root, converter, evalMode);
		return (converter == null) ? value : converter.convert(value);
	}

	protected abstract Object eval1(Object root, PostEvalConverter converter,
		int evalMode) throws Exception;

	/**
	 * False for every class shown here.
	 */
	public boolean isPropertyExpression()
	{
		return false;
	}
}
