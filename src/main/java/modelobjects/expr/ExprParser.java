/*
 * Parses expression text into a tree of Expression objects by recursive descent. One method
 * handles each precedence level, from || down to literals and identifiers. Each production reads
 * one token past its operand and pushes it back, which sets tokenType to 0, so the caller's next
 * getToken sees that token again; parse() uses the 0 to tell whether to re-read the last token
 * before checking for end of input. Calls to static methods and constructors are resolved at parse
 * time against importedClasses and the class path, and their class names are stored for
 * CallExpression and CtorExpression to load at evaluation time. The lexer, tokenType,
 * case-sensitivity flag and import list are instance state, so one parser handles one parse at a
 * time.
 */
package modelobjects.expr;

import java.awt.Button;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import modelobjects.util.Lexer;
import modelobjects.util.LexerTokenTypes;

/**
 * A parser that turns a string into an expression.
 */
public class ExprParser implements LexerTokenTypes
{
	/**
	 * This constructor leaves the lexer null, so input must be supplied through parse(String);
	 * calling parse() with no argument first would fail.
	 */
	public ExprParser()
	{
		this.lexer = null;
		caseSensitive = true;
	}

	public ExprParser(String s)
	{
		this(new StringReader(s));
	}

	/**
	 * The lexer is ready after this, so parse() with no argument can be called directly.
	 */
	public ExprParser(Reader reader)
	{
		// Property names are case-sensitive by default.
		caseSensitive = true;
		initLexer(reader);
	}

	/**
	 * Get the list of imported classes. This is the list specified with the
	 * setImportedClasses() method, or is null if no list has yet been
	 * specified.
	 */
	public Vector getImportedClasses()
	{
		return importedClasses;
	}

	/**
	 * Specify the list of classes to be imported by expressions. This is like
	 * Java's import statement for classes. Entries in the list must be
	 * Class objects (java.lang.Class). Classes imported into this parser are
	 * used to resolve constructor and static-method calls.
	 */
	public void setImportedClasses(Vector imports)
	{
		// The Vector itself is kept, not copied, so addImportedClass and addImportedClasses later
		// append to the caller's Vector.
		importedClasses = imports;
	}

	/**
	 * Add the classes defined in 'imports' to the set of classes imported
	 * by the parser.
	 * @see setImportedClasses
	 */
	public void addImportedClasses(Vector imports)
	{
		// When no list exists yet, the caller's Vector is adopted as is, so later additions change
		// it too. A null argument adds nothing.
		if (importedClasses == null)
			importedClasses = imports;
		else
		{
			int nImports = (imports == null) ? 0 : imports.size();
			for (int i = 0; i < nImports; i++)
				importedClasses.addElement(imports.elementAt(i));
		}
	}

	/**
	 * Add a class to the set of classes imported by the parser.
	 * @see setImportedClasses
	 */
	public void addImportedClass(Class cls)
	{
		if (importedClasses == null)
			importedClasses = new Vector();
		// Non-Class entries are not rejected here; they fail with a ClassCastException when
		// findClassForStaticCall or findClassForCtor reads them.
		importedClasses.addElement(cls);
	}

	/**
	 * Get the value of the flag that controls whether property names are
	 * parsed as case-sensitive. See setPropertyNamesAreCaseSensitive().
	 * @returns true if case-sensitive property names are supported.
	 */
	public boolean getPropertyNamesAreCaseSensitive()
	{
		return caseSensitive;
	}

	/**
	 * Set the parser to parse property names as case-sensitive or not.
	 * Defaults to true.
	 * @param isCaseSensitive if true, property names are case-sensitive.
	 *    If false, property names are case-insensitive. That is, 'foo'
	 *    and 'FOO' specify the same property.
	 */
	public void setPropertyNamesAreCaseSensitive(boolean isCaseSensitive)
	{
		// This affects only later parses: the flag is copied into each PropertyExpression that is
		// built and is read by equiv during parsing.
		caseSensitive = isCaseSensitive;
	}

	/**
	 * Construct an Expression that will compute a value from the given string.
	 * The same parser can be used on multiple strings, provided the same
	 * parameters are used.
	 * @throws ParseException if the text cannot be parsed.
	 */
	public Expression parse(String text) throws ParseException
	{
		// A new Lexer replaces the old one, so each call starts at the beginning of the given
		// text.
		initLexer(new StringReader(text));
		return parse();
	}

	/**
	 * Parse the expression that has already been specified to the constructor
	 * or to the initLexer method. The same parser can be used on multiple
	 * strings, provided the same parameters are used.
	 */
	public Expression parse() throws ParseException
	{
		try
		{
			int        token = getToken();
			Expression expn = expression(token);
			// After expression() returns, the token that ended it has been pushed back, so
			// tokenType is 0 and the token has to be read again.
			token = tokenType;
			if (token == 0)	// the last token was pushed back; read it again
				token = getToken();

			// Anything but end of input is left over
			if (token != EOF && token != 65535)
			{
				// For example, the input "a b" parses as a, and the identifier b left over leads
				// to this error.
				throw new ParseException("Syntax error after " +
					expn.toString() + " starting with " +
					currentTokenString(token) + " on line " + lexer.getTokenLineNumber());
			}
			return expn;
		}
		catch (ParseException ex)
		{
			// ParseException is caught first so that it is not wrapped again below. It must be
			// unchecked, since the productions that throw it declare only IOException.
			throw ex;
		}
		catch (Exception ex)
		{
			// Other failures, such as a NumberFormatException from an integer literal too large
			// for an int, or an IOException from the reader, become a ParseException that keeps
			// their message.
			String msg = ex.getMessage();
			if (msg != null && msg.length() > 0)
				throw new ParseException(msg);
			throw new ParseException("Error: " + ex);
		}
	}

	/**
	 * Get the symbolic name for an operator.
	 * @param operatorType the operator type; one of the Lexer operator types
	 */
	private static String opName(int operatorType)
	{
		return Lexer.getOperatorName(operatorType);
	}

	private void initLexer(Reader r)
	{
		lexer = new Lexer(r);
		lexer.setIdStyle(Lexer.JAVA_ID_STYLE);
		lexer.setLexSlashSlashComments(false);
		lexer.setLexSlashStarComments(false);
		lexer.setUseBackslashEscapes(true);
	}

	private void debug(String s)
	{
		if (DEBUG)
			System.out.println("line " + lexer.getTokenLineNumber() + ": " + s);
	}

	// Reads the next token and records its type in tokenType.
	int getToken() throws IOException
	{
		// Recording the type lets parse() detect the 0 that ungetToken leaves behind.
		return tokenType = lexer.getToken();
	}

	// Pushes the current token back; tokenType is 0 until the next read.
	void ungetToken() throws IOException
	{
		// Only one token of lookahead is pushed back at a time; every production pushes back
		// exactly the token that ended it.
		lexer.pushBack();
		tokenType = 0;
	}

	/**
	 * Compare two strings using the appropriate notion of equality. Generally, this
	 * means testing identity ('==') first, and then testing String equality via
	 * String.equals(). If the parser is case-insentitve, a case-insensitive compare
	 * is used as well (via String.equalsIgnoreCase). If the strings are equal with
	 * respect to all applicable comparisons, this method returns true.
	 *   <p>This method is useful for comparing property names and method names when
	 * case-insensitivity is supported.
	 * @return true if the strings are equal by identity, String equality, or
	 *    (if the parser is case-insensitive) case-insensitive string equality.
	 */
	boolean equiv(String s1, String s2)
	{
		// s1 must be non-null; s2 may be null, which gives false.
		if (s1 == s2 || s1.equals(s2))
			return true;
		if (caseSensitive)
			return false;
		return s1.equalsIgnoreCase(s2);
	}

	/**
	 * Get a string describing the given token, for use in an error message.
	 */
	String currentTokenString(int tokenType)
	{
		return lexer.getTokenString(tokenType);
	}

	// The productions

	Expression expression(int token) throws IOException
	{
		return logicalOrExpression(token);
	}

	/**
	 * Precedence rises from || through &&, equality, relational, additive and multiplicative
	 * operators to unary and postfix. Each loop builds left-associative trees, so "a||b||c"
	 * becomes ((a||b)||c).
	 */
	Expression logicalOrExpression(int token) throws IOException
	{
		Expression expn = logicalAndExpression(token);
		while ((token = getToken()) == DBL_OR)
		{
			int	operator = token;
			token = getToken();
			Expression expn2 = logicalAndExpression(token);
			expn = new ShortCircuitExpression(operator, expn, expn2);
		}
		// The token that is not || belongs to the caller, so it is pushed back.
		ungetToken();
		return expn;
	}

	Expression logicalAndExpression(int token) throws IOException
	{
		Expression expn = equalityExpression(token);
		while ((token = getToken()) == DBL_AND)
		{
			int	operator = token;
			token = getToken();
			Expression expn2 = equalityExpression(token);
			expn = new ShortCircuitExpression(operator, expn, expn2);
		}
		ungetToken();
		return expn;
	}

	Expression equalityExpression(int token) throws IOException
	{
		Expression expn = relationalExpression(token);
		// Both == and != build a ComparisonExpression, with the operator token kept as the
		// operator.
		while ((token = getToken()) == DBL_EQUALS || token == NE)	// equality operators
		{
			int	operator = token;
			token = getToken();
			Expression expn2 = relationalExpression(token);
			expn = new ComparisonExpression(operator, expn, expn2);
		}
		ungetToken();
		return expn;
	}

	/**
	 * The relational operators loop like the others, so "a<b<c" parses as ((a<b)<c).
	 */
	Expression relationalExpression(int token) throws IOException
	{
		Expression expn = additiveExpression(token);
		for (;;)
		{
			token = getToken();
			switch (token)
			{
			case GE:	// relational operators
			case LE:
			case GT:
			case LT:
				break;
			default:
				ungetToken();
				return expn;
			}
			int	operator = token;
			token = getToken();
			Expression expn2 = additiveExpression(token);
			expn = new ComparisonExpression(operator, expn, expn2);
		}
	}

	/**
	 * "a-b-c" becomes ((a-b)-c), and "a+b*c" becomes a+(b*c) because each operand is parsed at the
	 * multiplicative level.
	 */
	Expression additiveExpression(int token) throws IOException
	{
		Expression expn = multiplicativeExpression(token);
		for (;;)
		{
			token = getToken();
			switch (token)
			{
			case PLUS:	// additive operators
			case MINUS:
				break;
			default:
				ungetToken();
				return expn;
			}
			int	operator = token;
			token = getToken();
			Expression expn2 = multiplicativeExpression(token);
			expn = new ArithmeticExpression(operator, expn, expn2);
		}
	}

	Expression multiplicativeExpression(int token) throws IOException
	{
		Expression expn = unaryExpression(token);
		for (;;)
		{
			token = getToken();
			switch (token)
			{
			case TIMES:	// multiplicative operators
			case DIVIDE:
			case PERCENT:
				break;
			default:
				ungetToken();
				return expn;
			}
			int operator = token;
			token = getToken();
			Expression expn2 = unaryExpression(token);
			expn = new ArithmeticExpression(operator, expn, expn2);
		}
	}

	/**
	 * The prefix operators nest recursively, so "!-x" is NOT applied to MINUS x. The operand is a
	 * postfix expression, so "-a.b" negates a.b.
	 */
	Expression unaryExpression(int token) throws IOException
	{
		// Prefix operators apply to the following unary expression
		return (token == NOT || token == MINUS ||
					token == PLUS) ?
				new UnaryExpression(token, unaryExpression(getToken())) :
				postfixExpression(token);
	}

	/**
	 * Postfix operators chain from left to right, so "a.b(1)[0].c" applies the property, call,
	 * index and property steps in that order.
	 */
	Expression postfixExpression(int token) throws IOException
	{
		Expression expn = primaryExpression(token);
		for (;;)
		{
			token = getToken();
			// Turn composite property references (e.g., 'a.b.c') into
			// sequences of base-expr-plus-one-property.
			if (token == DOT)
			{
				token = getToken();
				// "a.b.c" becomes Property c on Property b on Property a, where the innermost has
				// a null base.
				if (token == IDENTIFIER)
					expn = new PropertyExpression(lexer.getTokenSource(),
						expn, caseSensitive);
				else
				{
					throw new ParseException(
						"Syntax error: expected property name after dot: " +
						currentTokenString(token));
				}
			}
			else if (token == LPAR)
			{
				// A call needs a property as its base: "a.b(1)" becomes a call of method b on the
				// expression a. A base such as "(x)(1)" is rejected.
				Vector arguments = expressionList(getToken());
				CallExpression callExpn;
				if (expn instanceof PropertyExpression)
				{
					PropertyExpression pexpn = (PropertyExpression) expn;
					Expression baseExpn = pexpn.getBaseExpression();
					String     methodName = pexpn.getPropertyName();
					// If the base names an imported class, or the name is an imported static
					// method, the call is made static, with the class name stored as a literal
					// target.
					String clsResolvedForStaticMethCall = findClassForStaticCall(methodName, baseExpn);
					if (clsResolvedForStaticMethCall != null)
					{
						Expression clsExpn = new LiteralExpression(clsResolvedForStaticMethCall);
						callExpn = new CallExpression(clsExpn, methodName, arguments, true);
					}
					else
						callExpn = new CallExpression(baseExpn, methodName, arguments);
				}
				else
				{
					throw new ParseException(
						"illegal base for call expression");
				}
				expn = callExpn;
			}
			else if (token == LSQUARE)
			{
				token = getToken();
				// expression() pushes back the token that ended the index, so the getToken below
				// reads it again and checks that it is ']'.
				Expression indexExpn = expression(token);
				token = getToken();
				if (token != RSQUARE)
				{
					throw new ParseException(
						"Syntax error in index expression");
				}
				expn = new ArrayIndexExpression(expn, indexExpn);
			}
			else
			{
				ungetToken();
				return expn;
			}
		}
	}

	/**
	 * If the property-expression-plus-method-name indicates a static method call,
	 * deduce the class to be used for the static call from the base expression
	 * and the list of imported classes. Or rather, the string representation of
	 * the class is determined; the class itself must be resolved later.
	 * @returns the name of the class being referenced, or null if it was not a
	 *   static-method call.
	 */
	String findClassForStaticCall(String methodName, Expression methodInvocationBase)
	{
		// Only public static methods of imported classes, or classes named by the base, lead to a
		// static call; anything else returns null, and an instance call is built.
		Class clsImported = null;
		Vector aliases = importedClasses;
		// This case covers a bare call such as "max(1,2)" or "this.max(1,2)", both implicitly
		// applied to the root object.
		if (methodInvocationBase == null ||
				methodInvocationBase instanceof RootObjectReference)
		{
			// If the base expression is null, then this is a top-level property
			// expression, implicitly referring to the 'root' parameter (the one
			// passed to eval()). If it has the same name as a method imported from
			// some class, then treat it as a static method call into that class.
			int nAliases = (aliases == null) ? 0 : aliases.size();
method_loop:
			for (int i = 0; i < nAliases; i++)
			{
				Class   cls = (Class) aliases.elementAt(i);
				Method[] methods = cls.getMethods();
				int     nMethods = methods.length;
				for (int j = 0; j < nMethods; j++)
				{
					Method meth = methods[j];
					// Only the names are compared, not the arity or argument types, and imports
					// are searched in list order. So when two imported classes have a public
					// static method of that name, the first one wins even if its parameters later
					// fail to match.
					if (equiv(meth.getName(), methodName))
					{
						int modifiers = meth.getModifiers();
						if (Modifier.isStatic(modifiers) &&
								Modifier.isPublic(modifiers))
						{
							clsImported = cls;
							break method_loop;
						}
					}
				}
			}
		}
		else if (methodInvocationBase instanceof PropertyExpression)
		{
			// See if we can find a classname that matches what the PropertyExpression
			// expands to.
			String pexpnStr = methodInvocationBase.toString();
			// The test is on the base expression's string form; a dot in it means the base is
			// treated as a qualified class name.
			int    lastDot = pexpnStr.lastIndexOf('.');
			if (lastDot != -1)
			{
				// pexpnStr has packages in it, so see if pexpnStr is
				// a fully-qualified class name.
				try
				{
					// A fully qualified class on the class path is accepted even if it was never
					// imported.
					Class baseClass = Class.forName(pexpnStr);
					if (baseClass != null)
						return baseClass.getName();
				}
				catch (ClassNotFoundException ex)
				{
				}
				catch (RuntimeException ex)
				{
					// This probably won't happen; ignore it.
				}
			}
			int nAliases = (aliases == null) ? 0 : aliases.size();
			for (int i = 0; i < nAliases; i++)
			{
				Class   cls = (Class) aliases.elementAt(i);
				String clsName = cls.getName();
				// Here a bare name such as "Math" matches an import like java.lang.Math by its
				// simple name.
				if (lastDot == -1)
				{
					// pexpnStr is a bare identifier, so compare it with the
					// simple name of the imported class.
					int lastimportDot = clsName.lastIndexOf('.');
					String tailClsName = (lastimportDot == -1) ? clsName :
						clsName.substring(lastimportDot + 1);
					if (equiv(tailClsName, pexpnStr))
					{
						clsImported = cls;
						break;
					}
				}
				else
				{
					// pexpnStr has packages in it -- fully-qualified or not.
					// See if this import class has the same name, *modulo case-sensitivity*.
					// (Yes, it's strange to say that "My.Great.Class" and "my.great.class"
					// are the same, but that's what has to happen in a case-insensistive
					// language.
					if (equiv(clsName, pexpnStr))
					{
						clsImported = cls;
						break;
					}
				}
			}
		}

		if (clsImported != null)
			return clsImported.getName();
		return null;
	}

	Vector expressionList(int token) throws IOException
	{
		// "f()" gives an empty list, because the first token is already ')'. After a comma, a ')'
		// ends the list as well, so "f(1,)" yields one argument.
		Vector result = new Vector();

		//   The opening parenthesis has already been consumed by the caller;
		// collect expressions until the closing parenthesis.
		while (token != RPAR)
		{
			Expression expn = expression(token);
			result.addElement(expn);

			// After each argument, expect a comma or the closing parenthesis.
			token = getToken();
			switch (token)
			{
			case RPAR:
				// continue returns to the loop test with token set to ')', which ends the loop.
				continue;
			case COMMA:
				token = getToken();
				break;
			default:
				throw new ParseException("Syntax error in argument list");
			}
		}
		return result;
	}

	// Given an unqualified classname from a constructor call, find
	// the imported class with the same name.
	String findClassForCtor(String classToFind)
	{
		//   In this context, classToFind should never be "null" or "array of", since
		// that's not legal in a constructor anyway. So if classToFind contains a dot,
		// then assume that it is a fully-qualified name.
		if (classToFind.lastIndexOf('.') != -1)
		{
			try
			{
				Class baseClass = Class.forName(classToFind);
				if (baseClass == null)
					return null;
				return baseClass.getName();
			}
			catch (ClassNotFoundException ex)
			{
			}
			catch (RuntimeException ex)
			{
				// This probably won't happen; ignore it.
			}
			return null;
		}

		// The suffix test is case-sensitive whatever the parser's setting, and the first import
		// that matches wins. For example, "Date" becomes ".Date", which matches java.util.Date. A
		// class in the default package has no dot and is never matched this way.
		String pat = "." + classToFind;
		Class foundClass = null;
		Vector aliases = importedClasses;
		int nAliases = (aliases == null) ? 0 : aliases.size();
		for (int i = 0; i < nAliases; i++)
		{
			Class   cls = (Class) aliases.elementAt(i);
			String clsName = cls.getName();
			if (clsName.endsWith(pat))
			{
				foundClass = cls;
				break;
			}
		}

		return (foundClass == null) ? null : foundClass.getName();
	}

	Expression primaryExpression(int token) throws IOException
	{
		Expression expn;
		switch (token)
		{
		// The parentheses only group; they add no node, so "(a+b)*c" stores the sum directly as
		// the left operand.
		case LPAR:
			expn = expression(getToken());
			token = getToken();
			if (token == RPAR)
				return expn;
			throw new ParseException("Expected closing parentheses");

		case HEX_INTEGER:
			// Hex constants ('0x...') become Longs.
			String hexString = lexer.getTokenSource();
			// The substring drops the two-character prefix, so "0x1F" becomes "1F" and then the
			// Long 31.
			String hexText = hexString.substring(2);
			Number hexVal = Long.valueOf(hexText, 16);
			return new LiteralExpression(hexVal);

		case INTEGER:
			// Decimal integer literals become Integer, so a value beyond the int range throws here
			// and is reported by parse() as a ParseException.
			return new LiteralExpression(new Integer(lexer.getTokenSource()));

		case FLOAT:
			return new LiteralExpression(new Double(lexer.getTokenSource()));

		case SNGL_QUOTE_STR:
			// Single- and double-quoted tokens both become String literals; neither produces a
			// Character.
			String strconst = removeQuotes(lexer.getTokenSource());
			return new LiteralExpression(strconst);

		case DBL_QUOTE_STR:
			String cconst = removeQuotes(lexer.getTokenSource());
			return new LiteralExpression(cconst);

		case IDENTIFIER:
			//   Accept identifiers that look like Java identifiers, that is,
			// alphanumerics and underscores starting with a letter or underscore,
			// with no dots in between (dots imply a property hierarchy).
			//   Java reserved words other than the ones handled below are
			// accepted as property names.
			String literal = lexer.getTokenSource();
			// These keywords are matched case-sensitively even when property names are not, so
			// "True" becomes a property reference.
			if (literal.equals("true"))
				return new LiteralExpression(Boolean.TRUE);
			else if (literal.equals("false"))
				return new LiteralExpression(Boolean.FALSE);
			else if (literal.equals("null"))
				return new LiteralExpression(null);
			else if (literal.equals("this"))
				return new RootObjectReference();
			else if (literal.equals("new"))
			{
				// The class name is collected as IDENTIFIER followed by repeated DOT IDENTIFIER; a
				// dot followed by anything else marks the name as invalid.
				token = getToken();
				StringBuffer className = new StringBuffer();
				boolean validClassNameForNew = false;
				if (token == IDENTIFIER)
				{
					validClassNameForNew = true;
					className.append(lexer.getTokenSource());
					while ((token = getToken()) == DOT)
					{
						token = getToken();
						if (token != IDENTIFIER)
						{
							validClassNameForNew = false;
							break;
						}
						className.append('.').append(lexer.getTokenSource());
					}
				}
				// The tokens after 'new' must form a valid class name.
				if (!validClassNameForNew)
					throw new ParseException("Bad class name for 'new' expression");

				// Resolving here means an unknown class is reported at parse time, not at
				// evaluation time.
				String cls = findClassForCtor(className.toString());
				if (cls == null)
					throw new ParseException("unknown class for 'new' expression: " + className);
				// The token that ended the class name must be '(', so "new java.util.Date" without
				// parentheses is rejected.
				if (token == LPAR)
				{
					Vector ctorArgs = expressionList(getToken());
					return new CtorExpression(cls, ctorArgs);
				}
				throw new ParseException("Syntax error in 'new' expression");
			}
			// Any other identifier becomes a property of the root object, marked by the null base
			// that findClassForStaticCall tests.
			return new PropertyExpression(literal, null,
				caseSensitive);

		default:
			// An empty token description is taken as input that ended too early.
			String errStr = currentTokenString(token);
			if (errStr == null || errStr.length() <= 0)
				throw new ParseException("Incomplete expression");
			throw new ParseException("Syntax error starting with " + errStr);
		}
	}

	/**
	 * The first and last characters are dropped, so 'abc' becomes abc; the string must be at least
	 * two characters long.
	 */
	private String removeQuotes(String s)
	{
		// Remove the quote characters that begin and end the string
		return s.substring(1, s.length() - 1);
	}

	/**
	 * Joins the arguments with spaces, parses the result with Math, Character, Integer and
	 * ExprParser imported, and evaluates it in SCRIPT_EVAL mode against a HashMap root holding the
	 * keys date, name and button.
	 */
	public static void main(String[] args)
	{
		StringBuffer buf = new StringBuffer(100);
		for (int i = 0; i < args.length; i++)
			buf.append(args[i]).append(' ');
		String text = buf.toString();

		System.out.println("Parsing string '" + text + "'");

		ExprParser parser = new ExprParser();

		parser.addImportedClass(Math.class);
		parser.addImportedClass(Character.class);
		parser.addImportedClass(Integer.class);
		parser.addImportedClass(ExprParser.class);

		try
		{
			Expression expn = parser.parse(text);
			System.out.println(expn.toString());
			HashMap ht = new HashMap();
			ht.put("date", new Date());
			ht.put("name", "Fred");
			ht.put("button", new Button("Fred"));
			System.out.println("Value = " + expn.eval(ht, Expression.SCRIPT_EVAL));
		}
		catch (ParseException ex)
		{
			System.out.println(ex.getMessage());
		}
		catch (Exception ex)
		{
			System.out.println("Bug: " + ex.getMessage());
			ex.printStackTrace();
		}
		System.exit(0);
	}

	private Lexer lexer;
	/**
	 * A value of 0 means the last token was pushed back and has not been read again.
	 */
	private int tokenType = 0;
	private boolean caseSensitive;
	private Vector importedClasses; // Classes used to resolve static-method and constructor calls
	private static final boolean DEBUG = false;
}
