/*
 * Runs Lexer over short strings and checks what it reports for each getToken call: the type
 * constant, source text, offset, line number, the white space before the token, push-back, and raw
 * reading of the rest of the line. The class implements LexerTokenTypes only so the constants can
 * be used by their bare names. The second test turns on backslash escapes and checks that an
 * escaped token's source is the decoded text.
 */
package modelobjects.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LexerTest implements LexerTokenTypes {

    @Test
    public void givesTypesTextAndLinesAndPushesBack() throws Exception {
        Lexer lexer = new Lexer("count >= 12 // note\n  'it' 0x1F 1.5\nrest of line\n");
        // With this flag on, "// note" up to the end of the line is treated as white space, not as
        // tokens.
        lexer.setLexSlashSlashComments(true);

        assertEquals(IDENTIFIER, lexer.getToken());
        assertEquals("count", lexer.getTokenSource());
        assertEquals(GE, lexer.getToken());
        assertEquals(">=", lexer.getTokenString(GE));
        // The offset is zero-based: "count" fills 0 to 4 and the space is 5, so ">=" starts at 6.
        assertEquals(6, lexer.getTokenPosition());
        assertEquals(INTEGER, lexer.getToken());
        assertEquals("12", lexer.getTokenSource());

        // The comment is white space before the next token, on line 2.
        assertEquals(SNGL_QUOTE_STR, lexer.getToken());
        assertEquals(" // note\n  ", lexer.getWhiteSpaceBeforeToken());
        assertEquals(2, lexer.getTokenLineNumber());
        // Push-back makes the next getToken return the same token again.
        lexer.pushBack();
        assertEquals(SNGL_QUOTE_STR, lexer.getToken());
        assertEquals("'it'", lexer.getTokenSource());

        assertEquals(HEX_INTEGER, lexer.getToken());
        assertEquals("0x1F", lexer.getTokenSource());
        assertEquals(FLOAT, lexer.getToken());
        assertEquals("", lexer.readCurrentLine());
        assertEquals("rest of line", lexer.readCurrentLine());
        assertEquals(EOF, lexer.getToken());
    }

    @Test
    public void endsOctalEscapesAtANonDigitAndKeepsALeadingDot() throws Exception {
        Lexer lexer = new Lexer("\"a\\0\" '\\12x' .5");
        lexer.setUseBackslashEscapes(true);

        assertEquals(DBL_QUOTE_STR, lexer.getToken());
        assertEquals("\"a\0\"", lexer.getTokenSource());
        assertEquals(SNGL_QUOTE_STR, lexer.getToken());
        // The octal escape ends at the non-digit "x", and \12, which is ten, decodes to a newline.
        assertEquals("'\nx'", lexer.getTokenSource());
        assertEquals(FLOAT, lexer.getToken());
        // A float that begins with a dot keeps the dot in its source.
        assertEquals(".5", lexer.getTokenSource());
        assertEquals(EOF, lexer.getToken());
    }
}
