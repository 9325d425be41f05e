/*
 * Expression.eval passes each node's computed value through convert, inner nodes first.
 */
package modelobjects.expr;

/**
 * Handed to Expression.eval by its caller; converts each value that an
 * expression computes.
 */
public interface PostEvalConverter
{
	Object convert(Object value) throws Exception;
}
