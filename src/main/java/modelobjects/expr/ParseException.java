/*
 * Signals invalid expression text; being an IOException, a catch of IOException also takes it.
 */
package modelobjects.expr;

import java.io.IOException;

/**
 * Thrown when the text given to ExprParser is not a valid expression.
 */
public class ParseException extends IOException
{
	public ParseException(String message)
	{
		super(message);
	}
}
