/*
 * Tests parsing and evaluation end to end. Most cases parse text and evaluate it in SCRIPT_EVAL
 * mode against a map root, checking operator rules, short-circuiting, member access, calls and
 * converters. Bad operands must throw IllegalArgumentException naming the operator, and bad text
 * must throw ParseException with an exact message.
 */
package modelobjects.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import modelobjects.util.ObjectWrapper;
import modelobjects.util.PropertiesAccess;

public class ExprParserTest
{
	/**
	 * Item gives label through a getter and count as a public field; Counter has count only as a
	 * getter.
	 */
	public static class Item
	{
		public int count = 3;

		public String getLabel()
		{
			return "L";
		}
	}

	public static class Counter
	{
		public int getCount()
		{
			return 5;
		}
	}

	/**
	 * Imports Math and Integer, so max(...) and Integer.parseInt resolve without a class name.
	 */
	private static Object eval(String text, Object root) throws Exception
	{
		ExprParser parser = new ExprParser();
		parser.addImportedClass(Math.class);
		parser.addImportedClass(Integer.class);
		return parser.parse(text).eval(root, Expression.SCRIPT_EVAL);
	}

	/**
	 * A new map on every call, so a test that adds entries leaves the others unaffected.
	 */
	private static Map root()
	{
		Map map = new HashMap();
		map.put("name", "Fred");
		map.put("item", new Item());
		map.put("array", new String[] {"a", "b"});
		map.put("list", Arrays.asList(new Object[] {"x", "y"}));
		return map;
	}

	/**
	 * Only an IllegalArgumentException counts; any other exception escapes and fails the test.
	 */
	private static void assertFails(String text, String messagePart) throws Exception
	{
		try
		{
			eval(text, root());
			fail(text + " evaluated");
		}
		catch (IllegalArgumentException ex)
		{
			assertTrue(ex.getMessage(), ex.getMessage().contains(messagePart));
		}
	}

	@Test
	public void parsesAndEvaluatesAgainstAMap() throws Exception
	{
		Expression expn = new ExprParser().parse("name.length() * 2 + 1");
		// With name "Fred", length 4 gives 4 * 2 + 1 = 9; the toString shows the grouping by
		// precedence.
		assertEquals("(((name.length()) * 2) + 1)", expn.toString());
		assertEquals(Integer.valueOf(9), expn.eval(root(), Expression.SCRIPT_EVAL));
	}

	@Test
	public void shortCircuitSkipsTheRightSide() throws Exception
	{
		// 'missing.x' throws when evaluated: its base is null.
		assertEquals(Boolean.FALSE, eval("false && missing.x", root()));
		assertEquals(Boolean.TRUE, eval("true || missing.x", root()));
		assertEquals(Boolean.TRUE, eval("false || name == 'Fred'", root()));
		// 1 is not a Boolean, so the message names &&.
		assertFails("1 && true", "&&");
	}

	@Test
	public void numbersCompareByValueOthersByEquals() throws Exception
	{
		// Both sides are Numbers, so 1 and 1.0 compare as doubles.
		assertEquals(Boolean.TRUE, eval("1 == 1.0", root()));
		assertEquals(Boolean.TRUE, eval("0x10 >= 16 && 2 < 2.5", root()));
		assertEquals(Boolean.TRUE, eval("name == 'Fred' && name != null", root()));
		// missing is absent from the map and reads as null, and null equals null.
		assertEquals(Boolean.FALSE, eval("missing != null", root()));
		assertEquals(Boolean.TRUE, eval("'apple' < 'pear'", root()));
		// An Item is neither a Number nor Comparable, so > throws.
		assertFails("item > 1", ">");
	}

	@Test
	public void concatenatesStringsAndCanonicalizesNumbers() throws Exception
	{
		assertEquals("Fred1", eval("name + 1", root()));
		assertEquals(Integer.valueOf(3), eval("1 + 2", root()));
		// 7 and 2 divide as doubles to 3.5, which stays a Double, while a whole sum such as 3
		// comes back as an Integer.
		assertEquals(Double.valueOf(3.5), eval("7 / 2", root()));
		assertEquals(Integer.valueOf(15), eval("0x10 - 1", root()));
		// -3 + 2 = -1; the unary plus leaves 2 as it is.
		assertEquals(Integer.valueOf(-1), eval("-3 + +2", root()));
		assertEquals(Boolean.FALSE, eval("!true", root()));
		assertFails("name * 2", "*");
		assertFails("!5", "!");
	}

	@Test
	public void callsStaticMethodsAndConstructors() throws Exception
	{
		assertEquals(Integer.valueOf(7), eval("max(3, 7)", root()));
		// parseInt gives 42, and 42 % 5 = 2.
		assertEquals(Integer.valueOf(2), eval("Integer.parseInt('42') % 5", root()));
		// "Fred" reversed is "derF".
		assertEquals("derF", eval("new java.lang.StringBuffer(name).reverse().toString()", root()));
		// 5 + 1 computed as doubles comes back as Integer 6.
		assertEquals(Integer.valueOf(6), eval("new Integer(5) + 1", root()));
	}

	@Test
	public void readsBeanPropertiesAndPublicFields() throws Exception
	{
		// label is "L" from getLabel and count is 3 from the field, and '+' with a String
		// concatenates them.
		assertEquals("L3", eval("item.label + item.count", root()));
		// length of a two-element array.
		assertEquals(Integer.valueOf(2), eval("array.length", root()));

		// One expression reads a bean property, then a public field of another class, twice.
		Expression count = new ExprParser().parse("count");
		assertEquals(Integer.valueOf(5), count.eval(new Counter(), Expression.SCRIPT_EVAL));
		assertEquals(Integer.valueOf(3), count.eval(new Item(), Expression.SCRIPT_EVAL));
		// The second evaluation against an Item must read 3 as well.
		assertEquals(Integer.valueOf(3), count.eval(new Item(), Expression.SCRIPT_EVAL));
	}

	@Test
	public void indexesArraysAndListsInScripts() throws Exception
	{
		assertEquals("b", eval("array[1]", root()));
		// The index is itself an expression; 0 + 1 selects the second element.
		assertEquals("y", eval("list[0 + 1]", root()));
		Expression expn = new ExprParser().parse("list[0]");
		try
		{
			// In JAVA_EVAL only arrays take an index, so indexing a List throws.
			expn.eval(root(), Expression.JAVA_EVAL);
			fail("a List indexed in JAVA_EVAL");
		}
		catch (RuntimeException expected)
		{
		}
	}

	@Test
	public void readsPropertiesAccessAndCallsThroughObjectWrapper() throws Exception
	{
		Map map = root();
		map.put("props", new PropertiesAccess()
		{
			public Object getProperty(String name)
			{
				return name.toUpperCase();
			}
		});
		map.put("wrapper", new ObjectWrapper()
		{
			public Object getWrappedObject()
			{
				return "wrapped";
			}
		});
		// props implements PropertiesAccess, so abc is read through getProperty("abc"), giving
		// "ABC".
		assertEquals("ABC", eval("props.abc", map));
		// The call goes to the wrapped String "wrapped", whose length is 7.
		assertEquals(Integer.valueOf(7), eval("wrapper.length()", map));
	}

	@Test
	public void convertsEachValueComputed() throws Exception
	{
		PostEvalConverter tenTimes = new PostEvalConverter()
		{
			public Object convert(Object value)
			{
				return Integer.valueOf(((Number) value).intValue() * 10);
			}
		};
		// 1 and 2 become 10 and 20; their sum 30 becomes 300.
		assertEquals(Integer.valueOf(300),
			new ExprParser().parse("1 + 2").eval(null, tenTimes, Expression.SCRIPT_EVAL));
	}

	@Test
	public void syntaxErrorsEndInParseException() throws Exception
	{
		// Each pair holds input text and the exact ParseException message expected; new Nothing()
		// fails in parse itself, before any eval.
		String[][] cases = {
			{"1 +", "Incomplete expression"},
			{"(1", "Expected closing parentheses"},
			{"1 2", "Syntax error after 1 starting with 2 on line 1"},
			{"max(1;", "Syntax error in argument list"},
			{"new Nothing()", "unknown class for 'new' expression: Nothing"},
		};
		for (int i = 0; i < cases.length; i++)
		{
			try
			{
				new ExprParser().parse(cases[i][0]);
				fail(cases[i][0] + " parsed");
			}
			catch (ParseException ex)
			{
				assertEquals(cases[i][1], ex.getMessage());
			}
		}
	}
}
