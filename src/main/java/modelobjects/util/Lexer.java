/*
 * Splits a character stream into integer token codes, one per call to getToken(), while keeping
 * the exact text of the current token and of the white space and skipped comments before it. The
 * public getToken() either replays the last token after pushBack() or calls the private
 * getToken(true). That method skips white space, records where the token starts, and dispatches on
 * the first character to a lex* helper. Helpers look ahead through read() and return extra
 * characters with unread(), and both keep the position counter in step. End of input is held in
 * the shared done flag, and once it is set every later getToken() returns EOF. Settings such as
 * comment handling, escapes and identifier style are read as each token is lexed, so changing them
 * mid-stream affects only later tokens.
 */
package modelobjects.util;

import java.io.FileReader;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Lexical parser.
 */
public class Lexer implements LexerTokenTypes {

    // Vocabulary of things that can be in an identifier
    public static final int JAVA_ID_STYLE = 1;
    /**
     * Any idStyle value other than the four below, including JAVA_ID_STYLE, falls to the
     * Character.isJavaIdentifierStart/Part tests. In HTML style '-' and '.' may start an
     * identifier, and identifiers are tried before operators, so '-x' lexes as one IDENTIFIER
     * rather than MINUS then x.
     */
    public static final int HTML_ID_STYLE = 2;
    public static final int SQL_ID_STYLE = 3;
    /**
     * Alphabetic style accepts letters only, so 'a1' lexes as IDENTIFIER "a" followed by INTEGER
     * "1".
     */
    public static final int ALPHA_ID_STYLE = 4;
    /**
     * The default style: a letter starts an identifier and letters or digits continue it; an
     * underscore belongs to neither, so it comes back as its own character code.
     */
    public static final int ALPHANUM_ID_STYLE = 5;

    /*
    * Private data fields and methods
    */
    private PushbackReader reader;
    /**
     * One-based line count, advanced each time a newline is consumed by any part of the lexer,
     * including comments and string literals.
     */
    private int lineNumber;
    /**
     * Count of characters taken from the stream, incremented by read() even when it returns -1 and
     * decremented by unread().
     */
    private int position;
    /**
     * Line and zero-based stream offset where the current token starts, captured after leading
     * white space is skipped.
     */
    private int tokenLineNumber;
    private int tokenPosition;
    /**
     * Set when read() sees -1, or when a comment or string literal runs to end of input; from then
     * on getToken(boolean) returns EOF without reading.
     */
    private boolean done;
    /**
     * Last type returned by getToken() or set by readCurrentLine(); this is the value pushBack()
     * makes come back.
     */
    private int lastTokenType;
    /**
     * A flag, not a count: a second pushBack() before the next getToken() replays the same token
     * only once.
     */
    private boolean tokenPushedBack;

    /**
     * Reset by getToken().
     */
    private StringBuffer tokenWhiteSpace;
    /**
     * Does not include whitespace or comments, see tokenWhiteSpace
     */
    private StringBuffer tokenSource;

    /**
     * All three switches start false, so a plain lexer returns '/' as DIVIDE and keeps backslashes
     * in strings as written.
     */
    private boolean slashSlashComments;
    private boolean slashStarComments;
    private boolean useBackslashEscapes;
    private int idStyle;
    private boolean internmentEnabled;
    /**
     * Maps each string to the first equal instance seen by internString(); entries stay for the
     * lexer's lifetime.
     */
    private Hashtable stringPool;

    /**
     * This constructor takes the text to tokenize as a String.
     */
    public Lexer(String text) {
        this(new StringReader(text));
    }

    /**
     * This constructor takes the text to tokenize as a Reader.
     */
    public Lexer(Reader reader) {
        super();
        // One character of pushback is enough here because each unread() is followed by a read()
        // before any further unread().
        this.reader = new PushbackReader(reader);
        this.lineNumber = 1;
        this.position = 0;
        this.tokenLineNumber = 1;
        this.tokenPosition = 0;
        this.done = false;
        tokenSource = new StringBuffer();
        tokenWhiteSpace = new StringBuffer();
        idStyle = ALPHANUM_ID_STYLE;

        stringPool = new Hashtable();
        internmentEnabled = true;
    }

    /* Property setters and getters */
    public String getTokenSource() {
        // Text of the current token, pooled when internment is on. For quoted strings it includes
        // both quote marks, with escapes already translated when they are enabled, so the source
        // "a\nb" yields a quote, a, a newline character, b and a quote.
        return internString(tokenSource.toString());
    }

    public String getTokenString(int tokenType) {
        String result;
        // Literal kinds answer with their source text because their spelling varies; every other
        // type maps to fixed text, e.g. getTokenString(LE) gives "<=".
        switch (tokenType) {
            case IDENTIFIER: case DBL_QUOTE_STR:
            case SNGL_QUOTE_STR: case INTEGER: case FLOAT: case HEX_INTEGER: case LINE_LITERAL:
                result = getTokenSource();
                break;
            default:
                result = getOperatorName(tokenType);
                break;
        }
        return result;
    }

    public static String getOperatorName(int tokenType) {
        String result;
        switch(tokenType) {
            // EOF maps to an empty string, so printing token text at end of input adds nothing.
            case EOF:              result = "";        break;
            case SNGL_EQUALS:      result = "=";       break;
            case DBL_EQUALS:       result = "==";      break;
            case NE:               result = "!=";      break;
            case LT:               result = "<";       break;
            case GT:               result = ">";       break;
            case LE:               result = "<=";      break;
            case GE:               result = ">=";      break;
            case LTGT:             result = "<>";      break;
            case PLUS:             result = "+";       break;
            case MINUS:            result = "-";       break;
            case PLUS_PLUS:        result = "++";      break;
            case MINUS_MINUS:      result = "--";      break;
            case PLUS_EQUALS:      result = "+=";      break;
            case MINUS_EQUALS:     result = "-=";      break;
            case TIMES:            result = "*";       break;
            case DIVIDE:           result = "/";       break;
            case LSH:              result = "<<";      break;
            case RSH:              result = ">>";      break;

            case LPAR:             result = "(";       break;
            case RPAR:             result = ")";       break;
            case LBRACE:           result = "{";       break;
            case RBRACE:           result = "}";       break;
            case LSQUARE:          result = "[";       break;
            case RSQUARE:          result = "]";       break;
            case DOT:              result = ".";       break;
            case CARET:            result = "^";       break;

            case SNGL_AND:         result = "&";       break;
            case SNGL_OR:          result = "|";       break;
            case DBL_AND:          result = "&&";      break;
            case DBL_OR:           result = "||";      break;
            case NOT:              result = "!";       break;
            case TILDE:            result = "~";       break;

            case COMMA:            result = ",";       break;
            case COLON :           result = ":";       break;
            case SEMICOLON:        result = ";";       break;
            case ATSIGN:           result = "@";       break;
            case QUESTION:         result = "?";       break;
            case SHARP:            result = "#";       break;
            case PERCENT:          result = "%";       break;
            case DOLLAR:           result = "$";       break;
            // Add other operators here (those with their own token type)
            default:
                // A type with no case here is taken as a character code, as getToken(boolean)
                // returns for unlisted characters, so a backquote (96) gives "`".
                result = "" + (char)tokenType;
                break;
        }
        return result;
    }

    /** Returns whitespace and comments between tokens  */
    public String getWhiteSpaceBeforeToken() {
        String result = tokenWhiteSpace.toString();
        // Only texts of at most 16 characters are pooled, so a long comment or run of blanks comes
        // back as a fresh string and is not kept in stringPool.
        if (result.length() <= 16)
            result = internString(result);
        return result;
    }

    public int getLineNumber() {
        // The line the reader has reached, which can already be past the token's own line, e.g.
        // after a string literal that spans two lines.
        return lineNumber;
    }

    public int getTokenPosition() {
        return tokenPosition;
    }

    public int getTokenLineNumber() {
        return tokenLineNumber;
    }

    public int getIdStyle() {
        return idStyle;
    }

    /**
     * Defines the vocabulary of things that can be in an identifier.
     */
    public void setIdStyle(int idStyle) {
        this.idStyle = idStyle;
    }

    /**
     * Reports whether slash-slash comments are skipped as white space.
     */
    public boolean getLexSlashSlashComments() {
        return slashSlashComments;
    }

    /**
     * If true, this means to lex slash comments as lexer comments
     */
    public void setLexSlashSlashComments(boolean flag) {
        // When on, '//' through the end of the line, newline included, goes into the white space
        // before the next token.
        slashSlashComments = flag;
    }

    /**
     * Reports whether slash-star comments are skipped as white space.
     */
    public boolean getLexSlashStarComments() {
        return slashStarComments;
    }

    public void setLexSlashStarComments(boolean flag) {
        slashStarComments = flag;
    }

    public boolean getUseBackslashEscapes() {
        return useBackslashEscapes;
    }

    /**
     * If true, backslash escapes are processed in quoted strings.
     */
    public void setUseBackslashEscapes(boolean flag) {
        useBackslashEscapes = flag;
    }

    /**
     * @see #setInternmentEnabled(boolean)
     */
    public boolean isInternmentEnabled() {
        return internmentEnabled;
    }

    /**
     * Turns on or off string internment.
     * If true, (the default), the lexer will pool strings, so that duplicate text returned
     * by getTokenSource() and getWhiteSpaceBeforeToken() is shared, saving memory.
     */
    public void setInternmentEnabled(boolean enabled) {
        // Affects only later calls; strings already in stringPool stay there.
        internmentEnabled = enabled;
    }

    /* Lexical tokenizer proper */

    /**
     * Gets the next lexical token from the source, adding token source and
     * white space into internal buffers, reported by #getTokenSource() and #getWhiteSpaceBeforeToken()
     * respectively.
     *
     * @param resetBuffers if true, (normal) the token source and white space buffers are cleared first;
     * if false (after a skipped comment), the white space keeps accumulating.
     * @throws IOException if a read operation on the input stream fails.
     */
    private int getToken(boolean resetBuffers) throws IOException {
        int result = 0;
        int c, cNext;
        char cc = 0;
        boolean atEnd = false;
        // Once done is set no read is attempted; endOfFile() records the current line and offset
        // as the token's position and returns EOF.
        if (done) {
            atEnd = true;
            result = endOfFile();
        }
        else {
            // resetBuffers is false only for the recursive call after a comment, so the comment
            // text stays in tokenWhiteSpace ahead of any blanks that follow.
            if (resetBuffers) {
                tokenWhiteSpace.setLength(0);
                tokenSource.setLength(0);
            }
            if ((c = read()) == -1) {
                atEnd = true;
                result = endOfFile();
            }
            else {
                // Read white space up to, but not including the token start
                cc = (char)c;
                // ISO control characters are skipped like blanks, so a NUL or other control
                // character never becomes a token.
                while (Character.isWhitespace(cc) || Character.isISOControl(cc)) {
                    tokenWhiteSpace.append(cc);
                    // Only '\n' counts lines, so CRLF input counts once per line and a lone '\r'
                    // does not advance the count.
                    if (cc == '\n')
                        lineNumber++;
                    cc = (char)(cNext = read());
                    if (cNext == -1) {
                        atEnd = true;
                        result = endOfFile();
                        break;
                    }
                }
            }
        }
        if (!atEnd) {
            if (done) {
                atEnd = true;
                result = endOfFile();
            }
            else {
                // cc, the token's first character, has already been read, so its offset is one
                // less than position; for input "  x", position is 3 after reading x and
                // tokenPosition becomes 2.
                tokenPosition = position - 1;
                tokenLineNumber = lineNumber;

                // Digits are tested before identifier starts, so a leading digit always begins a
                // number whatever the identifier style.
                if (Character.isDigit(cc))
                    result = lexNumber(cc);              // Numeric literal

                else if (isIdentifierStart(cc)) {
                    result = lexIdentifier(cc);          // Identifier char
                }
                else switch (cc) {
                    case '+':  result = lexPLUS();       break;
                    case '-':  result = lexMINUS();      break;
                    case '.':  result = lexDOT();        break;
                    case '=':  result = lexEQ();         break;
                    case '>':  result = lexGT();         break;
                    case '<':  result = lexLT();         break;
                    case '&':  result = lexAND();        break;
                    case '|':  result = lexOR();         break;
                    case '/':
                        // With either comment style on, lexSLASH() may consume a comment and
                        // return the token after it instead of DIVIDE.
                        if (slashSlashComments || slashStarComments)
                            result = lexSLASH();         // Possible comment
                        else
                            result = DIVIDE;
                        break;
                    // Simple single operator cases
                    case '!':  result = lexNOT();        break;
                    case '*':  result = TIMES;           break;
                    case '#':  result = SHARP;           break;
                    case '$':  result = DOLLAR;          break;
                    case '?':  result = QUESTION;        break;
                    case '@':  result = ATSIGN;          break;
                    case '^':  result = CARET;           break;
                    case '%':  result = PERCENT;         break;
                    case '[':  result = LSQUARE;         break;
                    case ']':  result = RSQUARE;         break;
                    case '{':  result = LBRACE;          break;
                    case '}':  result = RBRACE;          break;
                    case '(':  result = LPAR;            break;
                    case ')':  result = RPAR;            break;
                    case '~':  result = TILDE;           break;
                    case ':':  result = COLON;           break;
                    case ';':  result = SEMICOLON;       break;
                    case ',':  result = COMMA;           break;

                    case '\'':                            // Quoted string literal
                    case '"':
                        result = lexQuotedString(cc);        break;

                    default:
                        // A cc equal to (char)-1, i.e. U+FFFF, is reported as EOF; any other
                        // unlisted character comes back as its own code, e.g. a backslash outside
                        // a string returns 92.
                        if ((short)cc == -1)
                            result = EOF;
                        else
                            result = cc;
                }
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * Handles possible plus operator to see if there is a double
     * plus, or equal assignment operator.
     */
    private int lexPLUS() throws IOException {
        // Operator characters are never appended to tokenSource; their text comes from
        // getOperatorName(). One character after '+' is examined: a pair is consumed whole,
        // otherwise that character is unread, so '+++' gives PLUS_PLUS then PLUS and '+5' gives
        // PLUS then INTEGER.
        int c = read();
        int result;
        switch (c) {
            case '+': result = PLUS_PLUS; break;
            case '=': result = PLUS_EQUALS; break;
            default:
                unread(c);
                result = PLUS;
        }
        return result;
    }

    /**
     * A minus before digits stays a separate token, so '-3' lexes as MINUS then INTEGER "3".
     */
    private int lexMINUS() throws IOException {
        int c = read();
        int result;
        switch (c) {
            case '-': result = MINUS_MINUS; break;
            case '=': result = MINUS_EQUALS; break;
            default:
                unread(c);
                result = MINUS;
        }
        return result;
    }

    /**
     * A dot followed by a digit starts a fraction, so '.5' becomes FLOAT with source ".5";
     * otherwise the dot is a DOT token, as in 'a.b'.
     */
    private int lexDOT() throws IOException {
        int c = read();
        int result;
        char cc = (char)c;
        if (Character.isDigit(cc)) {
            tokenSource.append('.');
            result = lexFraction(c);
        }
        else {
            unread(c);
            result = DOT;
        }
        return result;
    }

    /**
     * Only one look-ahead character is checked, so '===' lexes as DBL_EQUALS then SNGL_EQUALS.
     */
    private int lexEQ() throws IOException {
        int result;
        int c = read();
        switch (c) {
            case '=': result = DBL_EQUALS; break;
            default:
                unread(c);
                result = SNGL_EQUALS;
        }
        return result;
    }

    private int lexNOT() throws IOException {
        int result;
        int c = read();
        switch (c) {
            case '=': result = NE; break;
            default:
                unread(c);
                result = NOT;
        }
        return result;
    }

    /**
     * Three two-character forms start with '<'; '<<=' gives LSH then SNGL_EQUALS.
     */
    private int lexLT() throws IOException {
        int result;
        int c = read();
        switch (c) {
            case '=': result = LE; break;
            case '<': result = LSH; break;
            case '>': result = LTGT; break;
            default:
                unread(c);
                result = LT;
        }
        return result;
    }

    /**
     * '>>>' lexes as RSH then GT, since no third character is examined.
     */
    private int lexGT() throws IOException {
        int result;
        int c = read();
        switch (c) {
            case '=': result = GE; break;
            case '>': result = RSH; break;
            default:
                unread(c);
                result = GT;
        }
        return result;
    }

    private int lexAND() throws IOException {
        int result;
        int c = read();
        switch (c) {
            case '&': result = DBL_AND; break;
            default:
                unread(c);
                result = SNGL_AND;
        }
        return result;
    }

    private int lexOR() throws IOException {
        int result;
        int c = read();
        switch (c) {
            case '|': result = DBL_OR; break;
            default:
                unread(c);
                result = SNGL_OR;
        }
        return result;
    }

    /**
     * Treats slash operator, and possible slash comment, or slash-star comment
     * as a white space token, returning next token.
     */
    private int lexSLASH() throws IOException {
        int result;
        int c = read();
        // The second '/' read here is appended again by the loop's first pass, so the white space
        // starts with "//"; the closing newline is kept and counted.
        if (slashSlashComments && c == '/') {
            tokenWhiteSpace.append('/');
            // Each skipped comment calls getToken(false) for what follows, so a run of consecutive
            // comments nests one call per comment.
            while (c != -1) {
                tokenWhiteSpace.append((char)c);
                if (c == '\n') {
                    lineNumber++;
                    break;
                }
                c = read();
            }
            // A comment ending at end of input sets done, so the recursive call returns EOF.
            if (c == -1) {
                done = true;
            }
            result = getToken(false);    // White space is appended (buffers not reset)
        }
        else if (slashStarComments && c == '*') {
            int cLast = 0;
            // An unterminated comment runs to end of input, and the recursive call then returns
            // EOF. The opening star is read first, so it can't also close the comment, as in /*/.
            tokenWhiteSpace.append("/*");
            c = read();
            while (c != -1) {
                tokenWhiteSpace.append((char)c);
                if (cLast == '*' && c == '/')
                    break;
                if (c == '\n')
                    lineNumber++;
                cLast = c;
                c = read();
            }
            if (c == -1) {
                done = true;
            }
            result = getToken(false);
        }
        else {
            // Not a comment: the character is put back and the slash is an ordinary DIVIDE.
            unread(c);
            result = DIVIDE;
        }
        return result;
    }

    private int lexQuotedString(char quoteChar) throws IOException {

        // tokenSource keeps both quotes around the contents. A newline inside the quotes is
        // allowed and counted, so a literal may span lines.
        tokenSource.append(quoteChar);
        int c = read();
        // The literal ends only at the quote character that opened it, so "it's" stays one
        // DBL_QUOTE_STR; with escapes on, a quote after a backslash is stored and does not end the
        // literal.
        while (c != -1 && c != quoteChar) {
            if (c == '\n')
                lineNumber++;
            else if (c == '\\' && useBackslashEscapes) {
                c = read();
                switch (c) {
                    case 'n':  c = '\n';  break;
                    case 'r':  c = '\r';  break;
                    case 't':  c = '\t';  break;
                    case 'b':  c = '\b';  break;
                    case 'f':  c = '\f';  break;
                    case 'u':  c = readUnicode();  break;
                    case '0':  case '1':  case '2':  case '3':
                        c = readOctal(c);
                        break;
                    case '\n':
                        lineNumber++;
                        // falls through
                    default:
                        break;
                }
            }
            tokenSource.append((char)c);
            c = read();
        }
        tokenSource.append(quoteChar);
        // A literal with no closing quote runs to end of input; a closing quote is still added to
        // tokenSource and done is set, so the next getToken() returns EOF.
        if (c == -1) {
            done = true;
        }
        int result = quoteChar == '"' ? DBL_QUOTE_STR : SNGL_QUOTE_STR;
        return result;
    }

    /**
     * Reads exactly four characters after the u, whatever they are, and combines them as hex
     * digits, upper or lower case; 0041 gives 4*16 + 1 = 65, the letter A. If any is not a hex
     * digit the result is '?' and a message goes to standard error.
     */
    private char readUnicode() throws IOException {
        char result;
        int c1 = Character.digit((char)read(), 16);
        int c2 = Character.digit((char)read(), 16);
        int c3 = Character.digit((char)read(), 16);
        int c4 = Character.digit((char)read(), 16);
        if (c1 < 0 || c2 < 0 || c3 < 0 || c4 < 0) {
            System.err.println("invalid unicode escape sequence on line " + lineNumber);
            result = '?';
        }
        else {
            result = (char)((c1 << 12) + (c2 << 8) + (c3 << 4) + c4);
        }
        return result;
    }

    /**
     * c1 is the first digit, limited to 0-3 by the caller, so three digits give at most 3*64 + 7*8
     * + 7 = 255; e.g. 101 gives 64 + 0 + 1 = 65.
     */
    private char readOctal(int c1) throws IOException {
        char result;
        int d1 = Character.digit((char)c1, 8);
        int c2 = read();
        int d2 = Character.digit((char)c2, 8);
        // A character that is not an octal digit ends the escape early and is pushed back, so a
        // closing quote still closes the literal, e.g. '\1' gives 1; end of input is reported below.
        if (d2 < 0 && c2 >= 0) {
            unread(c2);
            result = (char)d1;
        }
        else {
            if (c2 < 0)
                System.err.println("invalid octal digit '" + (char)c2 + "' on line " + lineNumber);
            int c3 = read();
            int d3 = Character.digit((char)c3, 8);
            // Two digits then a non-digit, e.g. '\12' gives 1 * 8 + 2 = 10.
            if (d3 < 0 && c3 >= 0) {
                unread(c3);
                result = (char)((d1 << 3) + d2);
            }
            else  {
                if (c3 < 0)
                    System.err.println("invalid octal digit '" + (char)c3 + "' on line " + lineNumber);
                result = (char)((d1 << 6) + (d2 << 3) + d3);
            }
        }
        return result;
    }

    /**
     * Consumes a run of digits with an optional fraction and exponent and returns INTEGER or
     * FLOAT. Leading zeros are kept, so "007" is INTEGER "007". Every branch unreads the first
     * character after the number, so "12)" gives INTEGER "12" and leaves ')' for the next token.
     */
    private int lexNumber(int startChar) throws IOException {
        char cc = (char)startChar;
        int result;

        // A leading zero is handled apart only to detect an x or X prefix for hex; otherwise
        // digits, fraction and exponent are read as in the non-zero branch.
        if (cc == '0') {
            tokenSource.append(cc);
            startChar = read();
            cc = (char)startChar;
            if (cc == 'x' || cc == 'X') {
                tokenSource.append(cc);
                startChar = read();
                result = lexHexNumber(startChar);
            }
            else {                              // No longer just 0...
                while (Character.isDigit(cc)) {
                    tokenSource.append(cc);
                    startChar = read();
                    cc = (char)startChar;
                }
                if (cc == '.') {                // Fraction
                    tokenSource.append(cc);
                    startChar = read();
                    result = lexFraction(startChar);
                }
                else if (cc == 'e' || cc == 'E') {      // Exponent
                    tokenSource.append(cc);
                    startChar = read();
                    cc = (char)startChar;
                    if (cc == '-' || cc == '+') {
                        tokenSource.append(cc);
                        startChar = read();
                        cc = (char)startChar;
                    }
                    while (Character.isDigit(cc)) {
                        tokenSource.append(cc);
                        startChar = read();
                        cc = (char)startChar;
                    }
                    unread(startChar);
                    result = FLOAT;
                }
                else {
                    unread(startChar);
                    result = INTEGER;
                }
            }
        }
        else {                               // Non-zero
            while (Character.isDigit(cc)) {
                tokenSource.append(cc);
                startChar = read();
                cc = (char)startChar;
            }
            // A dot needs no digits after it: '1.' is FLOAT "1.", and '1.2.3' gives FLOAT "1.2"
            // then FLOAT ".3" through lexDOT().
            if (cc == '.') {                // Fraction
                tokenSource.append(cc);
                startChar = read();
                result = lexFraction(startChar);
            }
            else if (cc == 'e' || cc == 'E') {      // Exponent
                tokenSource.append(cc);
                startChar = read();
                cc = (char)startChar;
                if (cc == '-' || cc == '+') {
                    tokenSource.append(cc);
                    startChar = read();
                    cc = (char)startChar;
                }
                while (Character.isDigit(cc)) {
                    tokenSource.append(cc);
                    startChar = read();
                    cc = (char)startChar;
                }
                unread(startChar);
                result = FLOAT;
            }
            else {
                unread(startChar);
                result = INTEGER;
            }
        }
        return result;
    }

    /**
     * Only ASCII hex digits continue the number, so "0x" followed by a space is HEX_INTEGER "0x",
     * and "0xFFL" gives HEX_INTEGER "0xFF" then IDENTIFIER "L".
     */
    private int lexHexNumber(int startChar) throws IOException {
        char cc = (char)startChar;
        while (
            (cc >= '0' && cc <= '9') ||
            (cc >= 'a' && cc <= 'f') ||
            (cc >= 'A' && cc <= 'F'))
        {
            tokenSource.append(cc);
            startChar = read();
            cc = (char)startChar;
        }
        int result = HEX_INTEGER;
        unread(startChar);
        return result;
    }

    /**
     * Called after the '.' is already in tokenSource; the result is FLOAT even when no digits or
     * exponent digits follow.
     */
    private int lexFraction(int startChar) throws IOException {
        char cc = (char)startChar;
        while (Character.isDigit(cc)) {
            tokenSource.append(cc);
            startChar = read();
            cc = (char)startChar;
        }
        if (cc == 'e' || cc == 'E') {      // Exponent
            tokenSource.append(cc);
            startChar = read();
            cc = (char)startChar;
            if (cc == '-' || cc == '+') {
                tokenSource.append(cc);
                startChar = read();
                cc = (char)startChar;
            }
            while (Character.isDigit(cc)) {
                tokenSource.append(cc);
                startChar = read();
                cc = (char)startChar;
            }
        }
        int result = FLOAT;
        unread(startChar);
        return result;
    }

    /**
     * Takes the first character, already accepted by isIdentifierStart(), then every character
     * isIdentifierPart() accepts; in Java style 'a$b' is one identifier because '$' is a Java
     * identifier part.
     */
    private int lexIdentifier(int startChar) throws IOException {
        char cc = (char)startChar;
        while (isIdentifierPart(cc)) {
            tokenSource.append(cc);
            cc = (char)read();
        }
        int result = IDENTIFIER;
        unread(cc);
        return result;
    }

    /**
     * SQL and Java styles allow '_' as a first character, so "_id" is one identifier there but '_'
     * followed by "id" in ALPHA or ALPHANUM style.
     */
    private boolean isIdentifierStart(char c) {
        boolean result;
        switch (idStyle) {
            case HTML_ID_STYLE:
                result = Character.isLetter(c) || c == '_' || c == '-' || c == '.';
                break;
            case SQL_ID_STYLE:
                result = Character.isLetter(c) || c == '_';
                break;
            case ALPHA_ID_STYLE:
                result = Character.isLetter(c);
                break;
            case ALPHANUM_ID_STYLE:
                result = Character.isLetter(c);
                break;
            default:
                result = Character.isJavaIdentifierStart(c);
                break;
        }
        return result;
    }

    /**
     * In HTML style '-' and '.' continue an identifier, so "font-size" and "a.b" are single
     * identifiers; in the other styles they end it.
     */
    private boolean isIdentifierPart(char c) {
        boolean result;
        switch (idStyle) {
            case ALPHA_ID_STYLE:
                result = Character.isLetter(c);
                break;
            case ALPHANUM_ID_STYLE:
                result = Character.isLetterOrDigit(c);
                break;
            case HTML_ID_STYLE:
                result = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
                break;
            case SQL_ID_STYLE:
                result = Character.isLetterOrDigit(c) || c == '_';
                break;
            default:
                result = Character.isJavaIdentifierPart(c);
                break;
        }
        return result;
    }


    /**
     * Reads the next source character, updates the token position.
     */
    protected int getCharacter() throws IOException {
        int result = read();
        // Unlike getToken(boolean), this stores the offset just past the character read, so
        // reading the first character of the stream sets tokenPosition to 1.
        tokenPosition = position;
        return result;
    }

    /**
     * Pushes back one character of source.
     */
    protected void ungetCharacter(int c) throws IOException {
        unread(c);
    }

    /**
     * Reads a line from the text stream and returns it, without
     * any terminating eol characters. The next token read will
     * start on the next line.
     * Token position, whitespace buffers, line and line number are
     * updated as well.
     * @return the contents of the current line;
     * or null if the lexer has already finished.
     */
    public String readCurrentLine() throws IOException {
        // Called right after a token, it returns the rest of that token's line; after IDENTIFIER
        // "key" in "key = value" it gives " = value", because the character after the identifier
        // was pushed back.
        String result;
        if (done)
            result = null;
        else {
            tokenWhiteSpace.setLength(0);
            tokenSource.setLength(0);
            tokenLineNumber = lineNumber;
            tokenPosition = position;
            // Recording LINE_LITERAL lets pushBack() replay the line as a token, and
            // getTokenString(LINE_LITERAL) then returns this line text.
            lastTokenType = LINE_LITERAL;

            int c = read();
            while (c != -1) {
                char cc = (char)c;
                if (cc == '\n') {
                    lineNumber++;
                    break;
                }
                else {
                    // Carriage returns are dropped anywhere in the line, not only before the
                    // newline; the newline ends the line and is not kept.
                    if (cc != '\r')
                        tokenSource.append(cc);
                }
                c = read();
            }

            // An empty line gives an empty string; at end of input the text read so far is
            // returned and read() has set done. The result is not pooled, unlike getTokenSource().
            result = tokenSource.toString();
        }
        return result;
    }

    /**
     * Reads the text stream for the next token,
     * which may consist of one or more characters. The token can be
     * retrieved using #getTokenSource().
     * @return the next token in the stream;
     * or EOF if no more tokens remain.
     */
    public int getToken() throws IOException {
        int result;
        // Replaying does not touch the buffers, so getTokenSource() and getWhiteSpaceBeforeToken()
        // still describe the replayed token.
        if (tokenPushedBack) {
            result = lastTokenType;
            tokenPushedBack = false;
        }
        else {
            result = getToken(true);
        }
        return lastTokenType = result;
    }


    /**
     * Makes the next getToken() return the last token again.
     */
    public void pushBack() {
        tokenPushedBack = true;
    }


    /**
     * Marks the end of input, closes the reader and returns EOF.
     */
    private int endOfFile() throws IOException {
        done = true;
        // The reader is closed on every call, including each getToken() made after the end has
        // been reached.
        reader.close();
        tokenPosition = position;
        tokenLineNumber = lineNumber;
        return EOF;
    }

    private int read() throws IOException {
        position++;
        int c = reader.read();
        if (c == -1)
            done = true;
        return c;
    }

    private void unread(int c) throws IOException {
        position--;
        reader.unread(c);
    }

    /**
     * While internment is on, returns the first equal string seen, so repeated identifiers share
     * one String object; the pool is never cleared.
     */
    private String internString(String s) {
        String result;
        if (!internmentEnabled)
            result = s;
        else {
            result = (String)stringPool.get(s);
            if (result == null) {
                stringPool.put(s, s);
                result = s;
            }
        }
        return result;
    }


    /**
     * Tests the Lexer, by lexing the file given as the first argument.
     */
    public static void main(String[] args) {

        try {

            // Prints each token's line, offset and text to standard error, and writes white space
            // plus token text to standard output, which rebuilds the input with its comments;
            // literals come out as lexed, with escapes translated.
            FileReader fr = new FileReader(args[0]);
            Lexer lexer = new Lexer(fr);
            lexer.setLexSlashSlashComments(true);
            lexer.setLexSlashStarComments(true);
            lexer.setUseBackslashEscapes(true);
            lexer.setIdStyle(Lexer.JAVA_ID_STYLE);

            int token;
            do  {
                token = lexer.getToken();
                System.err.println(
                    lexer.getTokenLineNumber() + "\t" +
                    lexer.getTokenPosition() + "\t" +
                    lexer.getTokenString(token));
                showToken(lexer, lexer.getTokenString(token));
            } while (token != EOF);

        }
        catch (Exception e) {
            // Any failure, including a missing file argument, prints the stack trace and exits
            // with status 1; reaching EOF exits with status 0.
            e.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    static void showToken(Lexer lexer, String s) {
        String whiteSpace = lexer.getWhiteSpaceBeforeToken();

        // The white space is printed first because it comes before the token in the source.
        System.out.print(whiteSpace);
        System.out.print(s);
        System.out.flush();
    }

}
