/*
 * Evaluates a method call reflectively. eval1 evaluates the target, then evaluates the arguments
 * from left to right, then picks a public Method whose parameters accept the argument values, and
 * invokes it. The chosen Method is cached in a transient field and looked up again whenever the
 * cached one no longer fits the target or the arguments. For a static call, the base expression
 * yields a class-name String, which findMethod turns into a Class with Class.forName. When the
 * target's class is not public, findInPublicClass swaps in an equivalent method from a public
 * interface or superclass so that invoke can reach it.
 */
package modelobjects.expr;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Vector;

import modelobjects.util.ObjectWrapper;

/**
 * An Expression that represents a method call.
 */
class CallExpression extends Expression
{
	/**
	 * Creates a new CallExpression
	 * @param baseExpr Expression which refers to the object on which the
	 * call is to be executed. Typically a PropertyExpression.
	 */
	CallExpression(Expression baseExpr,
		String methodName, Vector argExprs)
	{
		// Builds an instance (non-static) call.
		this(baseExpr, methodName, argExprs, false);
	}

	CallExpression(Expression baseExpr,
		String methodName, Vector argExprs, boolean isStaticCall)
	{
		this.baseExpr = baseExpr;
		this.methodName = methodName;
		this.argExprs = argExprs;
		this.isStaticCall = isStaticCall;
	}

	/**
	 * Every evaluation re-checks the cached method against the current target and arguments, so
	 * one expression can be evaluated against objects of different classes.
	 */
	protected Object eval1(Object root, PostEvalConverter postEvalConverter,
		int evalMode) throws Exception
	{
		// Evaluate target of call
		Object target = baseExpr.eval(root, postEvalConverter, evalMode);
		// A null target is rejected before the method lookup, which reads the target's class.
		if (target == null)
			throw new NullPointerException("null target of call: " + baseExpr);
		// Calls on an ObjectWrapper go to the object it wraps, not to the wrapper itself.
		if (target instanceof ObjectWrapper)
			target = ((ObjectWrapper) target).getWrappedObject();

		// Evaluate arguments
		int      argc = argExprs.size();
		// There is one slot per argument expression, so the arity is fixed for the life of this
		// expression.
		Object[] args = new Object [argc];
		for (int i = 0; i < argc; i++)
		{
			Expression argExpr = (Expression) argExprs.elementAt(i);
			args[i] = argExpr.eval(root, postEvalConverter, evalMode);
		}

		// Select the Method that will implement the call.
		// If the method is not already quite to our liking, get another one.
		if (method == null || (target != null &&
					!method.getDeclaringClass().isInstance(target)) ||
				!argsMatch(method.getParameterTypes(), args))
			method = findMethod(target, methodName, args);
		// findMethod returns null when no public method of that name and arity accepts the
		// arguments, or when the class named by a static call cannot be loaded.
		if (method == null)
		{
			throw new NoSuchMethodException(
				"no method " + methodName + " in " + target.getClass());
		}

		// Method.invoke() won't work if the target class isn't public.
		// However, if it implements a public interface that contains the method,
		// we can retrieve an equivalent method from the interface that will work.
		// That's what findInPublicClass will do for us.
		if (!isStaticCall)
		{
			// Only instance calls need this step; for a static call the target is only the
			// class-name String.
			Class targetClass = target.getClass();
			if (targetClass != null &&
					!Modifier.isPublic(targetClass.getModifiers()))
			{
				// The true flag lets the search climb the superclass chain as well as the
				// interfaces, for example from a private nested class up to a public interface
				// that declares the method.
				Method interfaceMethod = findInPublicClass(targetClass, method, true);
				if (interfaceMethod != null)
					method = interfaceMethod;
			}
		}

		// And finally, invoke the whole thing.
		return method.invoke(isStaticCall ? null : target, args);
	}

	protected Method findMethod(Object targetObject, String methodName,
		Object[] argValues)
	{
System.out.println("findMethod: methodName='" + methodName + "', type = " +
((targetObject == null) ? null : targetObject.getClass()) +
", args = " + Arrays.asList(argValues));

		Method method = null;
		// For an instance call, methods are looked up on the runtime class of the target, not on
		// any declared type.
		Class targetClass = targetObject.getClass();

		// For a static call the target is the name of the class.
		if (isStaticCall)
		{
			try
			{
				// The parser stores a fully qualified class name as the target of a static call.
				targetClass = Class.forName((String) targetObject);
			}
			catch (ClassNotFoundException ignored)
			{
				return null;
			}
		}

		// getMethods lists only public methods, inherited ones included, so a non-public method is
		// never chosen.
		Method[] methods = targetClass.getMethods();
		int      nMethods = methods.length;
		int      argc = argValues.length;

		// The scan runs from the end of the array, and the first compatible method wins; no
		// most-specific overload is ranked. A static call accepts only a static method, while an
		// instance call accepts static and instance methods alike.
		for (int mi = nMethods - 1; mi >= 0; mi--)
		{
			method = methods[mi];
			if (!method.getName().equals(methodName))
				continue;
			Class[] argTypes = method.getParameterTypes();
			// Matching on length first means argsMatch never indexes past the end of argTypes.
			if (argTypes.length != argc)
				continue;
			// The Java compiler can sometimes (always?) tell us the right
			// method to call, simply by looking at the types of the actual
			// parameters. We need to simulate that here.
			//   So, if the following is true for any actual parameter,
			// just skip this method and keep looking.
			//   - the actual parameter, as determined by its declared
			//     type, is not instance-compatible with the method parameter;
			//   - the formal parameter is a primitive type and the actual
			//     parameter is not the matching java.lang type (e.g.,
			//     if formal param is int, then actual is java.lang.Integer).
			//   (Technically, we should check for assignment compatibility,
			//    rather than instance-compatibility, but assignment from
			//    subclass to superclass can be declared in Java, whereas
			//    conversion from java.lang.Object to a non-Object class can't.
			//    So instance-compatibility is good enough.)
			if (!argsMatch(argTypes, argValues))
				continue;
			// A static call can only use a static method.
			if ((method.getModifiers() & Modifier.STATIC) != 0 || !isStaticCall)
				return method;
		}
		return null;
	}

	/**
	 * Find a method that can be used for the method call if the original method
	 * is in a non-public class. This searches the interfaces and superclasses
	 * that declare that method, accessing the method via one of the public
	 * interfaces or classes.
	 */
	Method findInPublicClass(Class tc, Method method, boolean checkClass)
	{
		// Returns null when no public interface or superclass declares a method with the same name
		// and parameter types.
		Method m;
		String methodName = method.getName();
		Class[] argTypes = method.getParameterTypes();

		// First, check interfaces
		Class[] interfaces = tc.getInterfaces();
		// Only directly implemented interfaces are listed here; the interfaces they extend are
		// reached through the recursive call below.
		int     nInterfaces = (interfaces == null) ? 0 : interfaces.length;
		for (int i = 0; i < nInterfaces; i++)
		{
			Class intf = interfaces[i];
			// A non-public interface is skipped for lookup but still searched recursively, because
			// a public interface it extends may declare the method.
			if (Modifier.isPublic(intf.getModifiers()))
			{
				try
				{
					m = intf.getMethod(methodName, argTypes);
					return m;
				}
				catch (NoSuchMethodException ignored)
				{
				}
			}
			// No, it's not there -- try, try again
			if ((m = findInPublicClass(intf, method, false)) != null)
				return m;
		}
		// Hmm, nothing in the interfaces (recursive search, actually).
		// Try the superclass unless the class is java.lang.Object.
		if (checkClass && tc != OBJECT_CLASS)
		{
			// This branch runs only with checkClass true, which callers never pass for an
			// interface, since getSuperclass returns null for an interface.
			Class tcSuper = tc.getSuperclass();
			if (Modifier.isPublic(tcSuper.getModifiers()))
			{
				try
				{
					m = tcSuper.getMethod(methodName, argTypes);
					return m;
				}
				catch (NoSuchMethodException ignored)
				{
				}
			}
			// Recursing with true walks the whole superclass chain, checking each superclass's
			// interfaces first, until Object is reached.
			if ((m = findInPublicClass(tcSuper, method, true)) != null)
				return m;
		}

		return null;
	}

	/**
	 * Determine if the argument values can be passed to parameters of the
	 * given types (CtorExpression matches constructors the same way).
	 */
	static boolean argsMatch(Class[] argTypes, Object[] argValues)
	{
		// A null value matches any reference parameter but no primitive one. No widening is done:
		// an Integer argument matches int and Object, but not long.
		for (int ai = 0; ai < argValues.length; ai++)
		{
			Class  argType = argTypes[ai];	// The type we want
			Object argVal = argValues[ai];
			// A primitive parameter needs the exact wrapper class, which primTypeMatch checks.
			if (argType.isPrimitive())
			{
				if (argVal == null ||
						!primTypeMatch(argVal.getClass(), argType))
					return false;
			}
			else if (argVal != null && !argType.isInstance(argVal))
				return false;
		}
		return true;
	}

	/**
	 * Determine if a class and a primitive class are matches; the class
	 * should be the corresponding java.lang class.
	 * @param cls a Class or a java.lang wrapper class
	 * @param primCls a primitive Class
	 */
	static boolean primTypeMatch(Class cls, Class primCls)
	{
		// Matching is by class identity only: Integer matches Integer.TYPE, Integer against
		// Long.TYPE is false, and any non-wrapper class gives false.
		if (cls == BOOLEAN_CLS)
			return primCls == Boolean.TYPE;
		if (cls == INTEGER_CLS)
			return primCls == Integer.TYPE;
		if (cls == LONG_CLS)
			return primCls == Long.TYPE;
		if (cls == CHARACTER_CLS)
			return primCls == Character.TYPE;
		if (cls == BYTE_CLS)
			return primCls == Byte.TYPE;
		if (cls == DOUBLE_CLS)
			return primCls == Double.TYPE;
		if (cls == FLOAT_CLS)
			return primCls == Float.TYPE;
		if (cls == SHORT_CLS)
			return primCls == Short.TYPE;
		return false;
	}

	public String toString()
	{
		// Argument expressions are joined with commas, with no spaces.
		int        nArgs = argExprs.size();
		StringBuffer argsBuf = new StringBuffer();
		for (int i = 0; i < nArgs; i++)
		{
			argsBuf.append(argExprs.elementAt(i));
			if (i < nArgs - 1)
				argsBuf.append(",");
		}
		String baseString = "?UnknownClass?";
		try
		{
			// For a static call the base is a LiteralExpression holding the class name, so
			// evaluating it with a null root gives, for example, "(java.lang.Math.max(1,2))". If
			// that throws, the placeholder stays.
			if(isStaticCall)
				baseString = (String) baseExpr.eval(null, null, JAVA_EVAL);
			else baseString =baseExpr.toString();
		}
		catch (Exception ignored)
		{
		}
		return "(" + baseString + "." +
			methodName + "(" + argsBuf + "))";
	}

	protected Expression	baseExpr;
	protected String       methodName;
	protected Vector       argExprs;
	protected boolean      isStaticCall;
	/**
	 * Transient, so a deserialized expression looks the method up again on its first evaluation.
	 */
	protected transient Method method;	// Cache a method that we've looked up and found

	/**
	 * These class constants are compared by identity in primTypeMatch and findInPublicClass.
	 */
	static Class OBJECT_CLASS = Object.class;
	static Class BOOLEAN_CLS = Boolean.class;
	static Class INTEGER_CLS = Integer.class;
	static Class LONG_CLS = Long.class;
	static Class CHARACTER_CLS = Character.class;
	static Class BYTE_CLS = Byte.class;
	static Class DOUBLE_CLS = Double.class;
	static Class FLOAT_CLS = Float.class;
	static Class SHORT_CLS = Short.class;
}
