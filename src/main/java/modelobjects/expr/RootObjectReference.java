/*
 * Yields the root object itself; Expression.eval still applies any converter to it.
 */
package modelobjects.expr;

/**
 * An Expression whose value is the root object given to eval.
 */
class RootObjectReference extends Expression
{
	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		return root;
	}

	public String toString()
	{
		return "this";
	}
}
