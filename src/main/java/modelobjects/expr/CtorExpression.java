/*
 * Evaluates a 'new' expression. The argument trees are evaluated in order, the class is loaded by
 * name, and the first public constructor is invoked that has as many parameters as arguments and
 * whose types CallExpression.argsMatch accepts.
 */
package modelobjects.expr;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * An Expression that represents a 'new' expression: a call of the public
 * constructor of a class that takes the evaluated arguments.
 */
class CtorExpression extends Expression
{
	CtorExpression(String className, Vector argExprs)
	{
		this.className = className;
		this.argExprs = argExprs;
	}

	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		// Arguments are evaluated before the class is looked up, so an error in an argument
		// surfaces first.
		int      argc = argExprs.size();
		Object[] args = new Object [argc];
		for (int i = 0; i < argc; i++)
			args[i] = ((Expression) argExprs.elementAt(i)).eval(root, postEvalConverter, evalMode);

		// getConstructors gives the public constructors in no set order, so when several accept
		// the arguments, which one runs is not fixed.
		Constructor[] ctors = Class.forName(className).getConstructors();
		for (int i = 0; i < ctors.length; i++)
		{
			Class[] argTypes = ctors[i].getParameterTypes();
			if (argTypes.length == argc && CallExpression.argsMatch(argTypes, args))
				return ctors[i].newInstance(args);
		}
		// Also reached when the class has no public constructor at all.
		throw new NoSuchMethodException("no constructor for " + this);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("(new " + className + "(");
		for (int i = 0; i < argExprs.size(); i++)
			buf.append((i > 0) ? "," : "").append(argExprs.elementAt(i));
		return buf.append("))").toString();
	}

	protected String className;
	protected Vector argExprs;
}
