/*
 * Reads single lexical tokens from a PushbackReader and returns their text, leaving the first char
 * after the token unread for the next call. The tokens are quoted strings, runs of chars accepted
 * by a CharMatcher, Java and HTML identifiers, integer and real literals, shell arguments, email
 * addresses and IPv4 addresses. The tryRead methods return null when their token is absent, and
 * their read counterparts turn that null into a ParseException. Backtracking uses unread directly
 * or TokenBuffer records, some nested across helper methods. The reader's pushback capacity must
 * therefore hold the longest span a method can return, since a java.io.PushbackReader throws
 * IOException when it cannot.
 */
package app.io;

import app.UnreachableCodeException;
import app.chars.CharPredicates;
import app.text.CharMatcher;
import app.text.StringUtils;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

public class TextParsers {

    /**
     * tryReadWhile calls matchers only with values read before EOF, so the int-to-char cast sees
     * values from 0 to 65535.
     */
    private static CharMatcher whitespace = new CharMatcher() {
        public boolean matches(int ch) {
            return Character.isWhitespace((char)ch);
        }
    };

    private static CharMatcher spaceOrTab = new CharMatcher() {
        public boolean matches(int ch) {
            return CharPredicates.isSpaceOrTab(ch);
        }
    };

    /**
     * Reads a single or double quoted C style string from the stream.
     * Inside of the quotes, characters can be escaped with a backslash (\);
     * an unescaped newline makes the read fail.
     *
     * @param in Reader to read from
     *
     * @return The quoted string, including its quotes
     *
     * @throws IOException
     * @throws ParseException if no quoted string could be read
     */
    public static final String readCString(PushbackReader in) throws IOException {
        // On null, tryReadCString has already returned every char it read, so the exception leaves
        // the input where it was.
        String s = tryReadCString(in);
        if (s == null)
            throw new ParseException("expected quoted C string");
        return s;
    }

    public static final String tryReadCString(PushbackReader in) throws IOException {
        return readQuoted(in, true);
    }

    /**
     * Reads a string delimited by single quotes or double quotes.
     * A backslash (\) escapes the next character, so an escaped quote
     * does not end the string. No unescaping is performed.
     * If no complete quoted string can be read, all characters read
     * are pushed back.
     *
     * @param in Reader to read characters from
     * @param noNewline whether an unescaped newline makes the read fail
     *
     * @return The quoted string including its quotes,
     * or null if no quoted string was read
     *
     * @throws IOException
     */
    private static final String readQuoted(PushbackReader in, boolean noNewline) throws IOException {
        // Every char read goes into tb, so a failure at any point can return the whole span,
        // opening quote included, with one pushBack.
        TokenBuffer tb = new TokenBuffer(in);
        int q = tb.readChar();
        // At EOF nothing was recorded and unreadChar does nothing; otherwise the single non-quote
        // char goes back.
        if (q != '"' && q != '\'') {
            tb.unreadChar();
            return null;
        }
        char qc = (char)q;
        // escaped is true only for the char right after an unescaped backslash. For a followed by
        // two backslashes, the second backslash is itself escaped, so a quote after it closes the
        // string.
        boolean escaped = false;
        for (int ch; (ch = tb.readChar()) >= 0;) {
            switch (ch) {
                case '\n':
                    // An escaped newline is kept in the result in either mode. An unescaped one
                    // fails only when noNewline is set, and pushBack then returns everything, the
                    // newline included.
                    if (!escaped && noNewline) {
                        tb.pushBack();
                        return null;
                    }
                    break;
                case '"':
                case '\'':
                    // A quote of the other kind is ordinary text, so a single-quoted string may
                    // contain double quotes. tb.text keeps both enclosing quotes and every
                    // backslash as read.
                    if (!escaped && ch == qc)
                        return tb.text();
                    break;
                // An escaped backslash falls through to default, which ends the escape. The
                // continue skips the reset so that the flag reaches the next char.
                case '\\':
                    if (!escaped) {
                        escaped = true;
                        continue;
                    }
                default:
                    break;
            }
            // if not returned or escaped before, the next char is not escaped
            escaped = false;
        }
        // EOF came before the closing quote, so the opening quote and all text go back to the
        // reader.
        tb.pushBack();
        return null;
    }

    /**
     * Returns a String of non-whitespace characters read from
     * the given reader.
     * readString() and readToken() differ in their result
     * for an empty string: readString() will throw a ParseException
     * if no characters were read, readToken() will silently return null.
     *
     * @param in Reader to read strings from
     *
     * @return The read String if successful (!= null)
     *
     * @throws IOException
     */
    public static final String readString(PushbackReader in) throws IOException {
        // A null from readToken means nothing was consumed, so the exception leaves the input in
        // place.
        String s = readToken(in);
        if (s == null)
            throw new ParseException("expected string");
        return s;
    }

    /**
     * Returns a string of non-whitespace characters read from
     * the given reader.
     * Use readString() instead wherever a ParseException should be thrown
     * if nothing was read.
     *
     * @param in PushbackReader to use
     *
     * @return A non-empty char sequence of non-whitespace characters,
     * or null if none was read
     *
     * @throws IOException
     */
    public static final String readToken(PushbackReader in) throws IOException {
        // Reads until whitespace or EOF, and the whitespace char is unread so the caller sees it
        // next. When the first char is whitespace or the stream is at EOF, nothing is consumed.
        StringBuffer token = new StringBuffer();
        boolean valid = false;
        int next;
        while ((next = in.read()) >= 0) {
            char ch = (char)next;
            if (Character.isWhitespace(ch)) {
                in.unread(next);
                break;
            }
            token.append(ch);
            valid = true;
        }
        return valid ? token.toString() : null;
    }

    public static String readShellArgument(PushbackReader in) throws IOException {
        final String s = tryReadShellArgument(in);
        if (s == null)
            throw new ParseException("expected shell argument");
        return s;
    }

    /**
     * Reads a shell argument made of unquoted words and double or single
     * quoted strings and returns it with the quotes removed.
     *
     * @param in Reader used for reading arguments
     *
     * @return The shell argument, or null if none could be read
     */
    public static final String tryReadShellArgument(PushbackReader in) throws IOException {
        // tb collects every char consumed across all segments, including quoted text that
        // readDoubleQuoted reads past it. One pushBack can then return the whole partial argument
        // when a later quote fails.
        TokenBuffer tb = new TokenBuffer(in);
        StringBuffer s = new StringBuffer();
        boolean valid = false;
        // Segments are joined with no separator, as in a shell. For a"b c"'d' followed by a space,
        // the loop yields a, then b c, then d. The final word attempt unreads the space and
        // returns null, giving ab cd.
        for (int next; (next = tb.peek()) >= 0;) {
            String substring;
            switch (next) {
                case '"':
                    String quoted = readDoubleQuoted(tb);
                    if (quoted == null) {
                        tb.pushBack();   // return any chars read before
                        return null;
                    }
                    // Strips only the enclosing quotes; escapes other than backslash-newline stay
                    // as read, so an escaped quote remains two chars.
                    substring = quoted.substring(1, quoted.length() - 1);
                    break;
                case '\'':
                    String quotedSubstring = readSingleQuoted(tb);
                    if (quotedSubstring == null) {
                        tb.pushBack();   // return any chars read by readSingleQuoted()
                        return null;
                    }
                    substring = quotedSubstring;
                    break;
                default:
                    // read to the end of an unquoted word
                    substring = readShellWord(tb);
                    // A null word means the next char is whitespace or a shell operator, or a lone
                    // backslash ended the stream; the segments read so far form the result.
                    if (substring == null)
                        // no further word could be read
                        return valid ? s.toString() : null;
                    break;
            }
            valid = true;
            s.append(substring);
        }
        // Reached when peek finds EOF; an empty stream gives null without any iteration.
        return valid ? s.toString() : null;
    }

    /**
     * Reads one unquoted word through tb so its chars stay recorded for the caller. The
     * terminating char is taken out of tb and unread, leaving it for the next segment.
     */
    private static String readShellWord(TokenBuffer tb) throws IOException {
        boolean escaped = false;
        StringBuffer word = new StringBuffer();
        for (int ch; (ch = tb.readChar()) >= 0;) {
            if (escaped) {
                // A backslash-newline pair is a line continuation and adds nothing. Any other
                // escaped char, whitespace and operators included, becomes part of the word.
                if (ch != '\n')
                    word.append((char)ch);
                escaped = false;
            } else if (ch == '\\') {
                escaped = true;   // append next char even if it is ";..." etc.
            } else {
                // only an unescaped char has to be checked for ";|><" etc.
                switch (ch) {
                    // Unescaped operators and quotes end the word. A quote ends it so that the
                    // caller can go on with a quoted segment.
                    case '|':
                    case '>':
                    case '<':
                    case '&':
                    case ';':
                    case '(':
                    case ')':
                    case '\"':
                    case '\'':
                        tb.unreadChar();
                        return word.length() > 0 ? word.toString() : null;
                }
                if (Character.isWhitespace(ch)) {
                    tb.unreadChar();
                    return word.length() > 0 ? word.toString() : null;
                }
                word.append((char)ch);
            }
        }
        // a trailing backslash at the end of the stream is invalid
        if (escaped)  return null;
        // A word ending at EOF is returned with nothing unread.
        return word.length() > 0 ? word.toString() : null;
    }

    /**
     * Single quotes allow no escapes: for 'a\b' the result is a\b with the backslash kept, and a
     * single quote cannot be included. On null every char read stays in tb for the caller's
     * pushBack.
     */
    private static String readSingleQuoted(TokenBuffer tb) throws IOException {
        StringBuffer s = new StringBuffer();
        // must begin with '
        if (tb.readChar() != '\'')
            return null;
        // read everything (even escapes \\ ) until the next single quote
        for (int ch; (ch = tb.readChar()) >= 0;) {
            if (ch == '\'')
                return s.toString();
            s.append((char)ch);
        }
        // EOF reached, strings without the trailing quote
        // are invalid
        return null;
    }

    /**
     * Reads straight from the underlying reader with newlines allowed. readQuoted pushes back its
     * own chars on failure, so only a success is recorded in tb, through append, which keeps the
     * outer pushBack complete.
     */
    private static String readDoubleQuoted(TokenBuffer tb) throws IOException {
        String s = readQuoted(tb.getReader(), false);
        if (s == null)
            return null;
        tb.append(s);
        // remove \<newline> from any quoted string
        return StringUtils.replace(s, "\\\n", "");
    }

    /**
     * Returns the first token of subsequent characters that satisfy the given
     * CharMatcher.
     *
     * @param in Reader to read tokens from
     * @param matcher CharMatcher with method <code>boolean matches(int)</code>
     *
     * @return A String with matching characters read
     *
     * @throws IOException
     * @throws ParseException if no matching characters exist
     */
    public static String readWhile(PushbackReader in, CharMatcher matcher) throws IOException {
        String s = tryReadWhile(in, matcher);
        if (s == null)
            throw new ParseException("expected character class string");
        return s;
    }

    /**
     * Each char is tested before it is kept. The first rejected char is unread, while EOF ends the
     * loop with nothing to unread. At most one char is pushed back, so a PushbackReader with the
     * default one-char buffer suffices.
     */
    public static String tryReadWhile(PushbackReader in, CharMatcher matcher) throws IOException {
        StringBuffer s = new StringBuffer();
        for (int ch; (ch = in.read()) >= 0;) {
            if (!matcher.matches(ch)) {
                in.unread(ch);
                break;
            }
            s.append((char)ch);
        }
        // Null rather than an empty string signals no match, and in that case nothing was
        // consumed.
        return s.length() == 0 ? null : s.toString();
    }

    /**
     * Reads characters from a Reader until no more
     * whitespace characters are found.
     * Use tryReadWhitespace if you accept empty tokens or if you
     * don't care whether the next char is whitespace or not.
     *
     * @param in Reader to use
     *
     * @return A whitespace string with length >= 1
     *
     * @throws IOException
     * @throws ParseException If no whitespace was read
     */
    public static String readWhitespace(PushbackReader in) throws IOException {
        String s = tryReadWhitespace(in);
        if (s == null)
            throw new ParseException("expected whitespace");
        return s;
    }

    /**
     * Same as readWhitespace, but does not throw a ParseException
     * if no chars were read
     *
     * @param in Reader to use
     *
     * @return A whitespace string or null, if no whitespace chars were read
     *
     * @throws IOException
     */
    public static String tryReadWhitespace(PushbackReader in) throws IOException {
        return tryReadWhile(in, whitespace);
    }

    public static String readSpacesOrTabs(PushbackReader in) throws IOException {
        String s = tryReadSpacesOrTabs(in);
        if (s == null)
            throw new ParseException("expected whitespace");
        return s;
    }

    /**
     * Reads a sequence of characters matching CharPredicates.isSpaceOrTab()
     * from the reader.
     *
     * @param in Reader to read from
     *
     * @return The characters read, or null if none matched
     *
     * @throws IOException
     */
    public static String tryReadSpacesOrTabs(PushbackReader in) throws IOException {
        return tryReadWhile(in, spaceOrTab);
    }

    public static String readDigits(PushbackReader in, final int radix) throws IOException {
        String s = tryReadDigits(in, radix);
        if (s == null)
            throw new ParseException("expected digits string");
        return s;
    }

    /**
     * Reads a non-empty, non-signed string of digits from the given Reader.
     *
     * @param in Reader
     * @param radix Base of the given number system (10 = decimal,
     * 2 = binary, ...), not amount of digits!
     *
     * @return A string of digits (no whitespace) with size >= 1,
     * or null if no digits were read
     *
     * @throws IOException
     */
    public static final String tryReadDigits(PushbackReader in, final int radix) throws IOException {
        // Character.digit returns -1 for chars outside the radix. Radix 16 therefore accepts 0-9,
        // a-f and A-F, and 12ab in radix 10 yields 12. Signs are not accepted.
        return tryReadWhile(in, new CharMatcher() {
            public boolean matches(int ch) {
                return Character.digit((char)ch, radix) >= 0;
            }
        });
    }

    public static String readInteger(PushbackReader in) throws IOException {
        String s = tryReadInteger(in);
        if (s == null)
            throw new ParseException("expected integer string");
        return s;
    }

// oct = 0[0-7]*
// dec = [1-9]\d*
// hex = 0x[0-9a-fA-F]+

    /**
     * Reads a Java style integer literal with an optional sign
     * (<code>[+-]</code>). Decimal, hexadecimal and octal values are accepted.
     *
     * @param in Reader to read from
     *
     * @return A possibly signed Java integer literal, or null if none was read
     *
     * @throws IOException
     */
    public static String tryReadInteger(PushbackReader in) throws IOException {
        // One char is read per iteration and judged by the current state. Accepted chars fall
        // through to the append at the end of the loop. Each exit unreads the rejecting char
        // (never EOF) and any accepted prefix that must be given back. At most two chars are
        // unread, so the reader needs a pushback capacity of at least two.
        final int STARTED = 0, SIGN = 1, OCT_0 = 2, DEC_DIGIT = 3,
                  OCT_DIGIT = 4, HEX_X = 5, HEX_DIGIT = 6;
        StringBuffer s = new StringBuffer();
        int state = STARTED;
        while (true) {
            int ch = in.read();
            switch (state) {
                case STARTED:
                    if (ch == '-' || ch == '+') {
                        state = SIGN;
                    } else if (ch == '0') {
                        // A leading 0 leads to octal or, with x, to hex. Input 09 therefore reads
                        // as 0 and leaves 9 unread, because OCT_0 accepts only 0-7 or x.
                        state = OCT_0;
                    } else if ('1' <= ch && ch <= '9') {
                        state = DEC_DIGIT;
                    } else {
                        if (ch >= 0)
                            in.unread(ch);
                        return null;
                    }
                    break;
                case SIGN:
                    if (ch == '0') {
                        state = OCT_0;
                    } else if ('1' <= ch && ch <= '9') {
                        state = DEC_DIGIT;
                    } else {
                        if (ch >= 0)
                            in.unread(ch);
                        // Gives back the sign, which is all that s holds here. It is unread after
                        // ch so that it comes first again.
                        in.unread(s.toString().toCharArray());
                        return null;
                    }
                    break;
                case OCT_0:
                    if ('0' <= ch && ch <= '7')
                        state = OCT_DIGIT;
                    else if (ch == 'x' || ch == 'X')
                        state = HEX_X;
                    else {
                        // a lone 0
                        if (ch >= 0)
                            in.unread(ch);
                        // A lone 0 is a complete literal, also with a sign, as in -0.
                        return s.toString();
                    }
                    break;
                case DEC_DIGIT:
                    // Digits keep the state, and the first non-digit ends the literal: 123L
                    // returns 123 and leaves L unread.
                    if (ch < '0' || '9' < ch) {
                        if (ch >= 0)
                            in.unread(ch);
                        return s.toString();
                    }
                    break;
                case OCT_DIGIT:
                    if (ch < '0' || '7' < ch) {
                        if (ch >= 0)
                            in.unread(ch);
                        return s.toString();
                    }
                    break;
                case HEX_X:
                    if (Character.digit(ch, 16) >= 0)
                        state = HEX_DIGIT;
                    else {
                        // no hex digit after the x: unread the x and keep the 0
                        if (ch >= 0)
                            in.unread(ch);
                        // Example: for 0xg, g is unread and then x, so the reader yields x then g
                        // again, and the result is 0.
                        int pos = s.length() - 1;
                        in.unread(s.charAt(pos));
                        s.setLength(pos);
                        return s.toString();
                    }
                    break;
                case HEX_DIGIT:
                    // Example: 0x1g passes through OCT_0, HEX_X and HEX_DIGIT; then g is unread
                    // and 0x1 is returned.
                    if (Character.digit(ch, 16) < 0) {
                        if (ch >= 0)
                            in.unread(ch);
                        return s.toString();
                    }
                    break;
                default:
                    // state only ever holds one of the seven constants, so this branch is not
                    // taken.
                    throw new UnreachableCodeException();
            }
            s.append((char)ch);
        }
    }

    /**
     * On a mismatch, matches has already pushed back what it read, so the exception leaves the
     * input in place. On success the chars of s stay consumed.
     */
    public static void expect(PushbackReader in, String s) throws IOException {
        if (!matches(in, s))
            throw new ParseException("expected " + s);
    }

    /**
     * Reads the next characters and checks whether they match the text given.
     * If the match was successful, true is returned, false otherwise.
     * If false is returned, the characters read are pushed back.
     *
     * @param in Reader to read chars from
     * @param s String to match
     *
     * @return true if s was matched, false otherwise
     *
     * @throws IOException
     */
    public static boolean matches(PushbackReader in, String s) throws IOException {
        // Reads one char for each char of s and stops at the first difference. That differing char
        // is recorded and pushed back with the rest, while EOF records nothing. An empty s returns
        // true without reading. The reader must be able to take back s.length() chars.
        TokenBuffer tb = new TokenBuffer(in);
        for (int i = 0, l = s.length(); i < l; i++)
            if (tb.readChar() != s.charAt(i)) {
                tb.pushBack();
                return false;
            }
        return true;
    }

    public static String readJavaIdentifier(PushbackReader in) throws IOException {
        String s = tryReadJavaIdentifier(in);
        if (s == null)
            throw new ParseException("expected Java identifier");
        return s;
    }

    /**
     * Uses the JDK's Java identifier rules, so $a1+ yields $a1 and leaves + unread. Only one char
     * is ever unread: the non-start char on failure, or the first non-part char on success.
     */
    public static String tryReadJavaIdentifier(PushbackReader in) throws IOException {
        final int BEFORE_START = 0, IN_IDENTIFIER = 1;
        int state = BEFORE_START;
        StringBuffer ident = new StringBuffer();
        int ch;
        while ((ch = in.read()) >= 0) {
            if (state == BEFORE_START)
                if (!Character.isJavaIdentifierStart((char)ch)) {
                    in.unread(ch);
                    return null;
                } else {
                    state = IN_IDENTIFIER;
                    ident.append((char)ch);
                }
            else {  // state == IN_IDENTIFIER
                if (!Character.isJavaIdentifierPart((char)ch)) {
                    in.unread(ch);
                    return ident.toString();
                }
                ident.append((char)ch);
            }
        }
        // Reached at EOF: the identifier ends with the stream, or the result is null if the stream
        // held nothing.
        return state == IN_IDENTIFIER ? ident.toString() : null;
    }

    /**
     * Reads a HTML identifier from the given reader: a letter followed by
     * letters, digits, '_' or '-'.
     *
     * @param in Reader to read from
     *
     * @return The identifier read (not empty)
     *
     * @throws IOException
     * @throws ParseException if no identifier could be found in the character stream
     */
    public static String readHtmlIdentifier(PushbackReader in) throws IOException {
        String s = tryReadHtmlIdentifier(in);
        if (s == null)
            throw new ParseException("expected HTML identifier");
        return s;
    }

    /**
     * Reads a HTML identifier from the given reader: a letter followed by
     * letters, digits, '_' or '-'.
     *
     * @param in Reader to read from
     *
     * @return The identifier read, or null if no such identifier could be read
     *
     * @throws IOException
     */
    public static String tryReadHtmlIdentifier(PushbackReader in) throws IOException {
        // Runs the same two-state loop as tryReadJavaIdentifier with the HTML rules: data-x_1=
        // yields data-x_1 and leaves = unread.
        final int BEFORE_START = 0, IN_IDENTIFIER = 1;
        int state = BEFORE_START;
        StringBuffer ident = new StringBuffer();
        int ch;
        while ((ch = in.read()) >= 0) {
            if (state == BEFORE_START)
                if (!isIdentStart(ch)) {
                    in.unread(ch);
                    return null;
                } else {
                    state = IN_IDENTIFIER;
                    ident.append((char)ch);
                }
            else {  // state == IN_IDENTIFIER
                if (!isIdentPart(ch)) {
                    in.unread(ch);
                    return ident.toString();
                }
                ident.append((char)ch);
            }
        }
        return state == IN_IDENTIFIER ? ident.toString() : null;
    }

    private static boolean isIdentStart(int ch) {
        return CharPredicates.isLetter(ch);
    }

    private static boolean isIdentPart(int ch) {
        return CharPredicates.isLetterOrDigit(ch) || ch == '_' || ch == '-';
    }

    public static String readRealNumber(PushbackReader in) throws IOException {
        String s = tryReadRealNumber(in);
        if (s == null)
            throw new ParseException("expected real number string");
        return s;
    }

    /**
     * Accepts an optional sign, then either digits with an optional point and fraction or a point
     * followed by at least one digit, then an optional exponent made of E or e, an optional sign
     * and digits. The sign must be followed directly by a digit or a point.
     */
    public static final String tryReadRealNumber(PushbackReader in) throws IOException {
        // a state machine with backtracking in order to unread chars
        // that do not complete a number (e. g. "1e+x" --> "1")
        final int START = 0, WS_SIGN = 1,
                  DIGITS_BEFORE_PT = 2, PT_BEFORE_DIGITS = 3,
                  DIGITS_AFTER_PT = 4, E = 5, WS_E_SIGN = 6,
                  DIGITS_AFTER_E = 7;
        int ch;
        int state = START;
        StringBuffer number = new StringBuffer();
        while (true) {
            ch = in.read();
            switch (state) {
                case START:
                    if (ch == '-' || ch == '+') {
                        state = WS_SIGN;
                        break;
                    }
                    if (CharPredicates.isDigit(ch)) {
                        state = DIGITS_BEFORE_PT;
                        break;
                    }
                    if (ch == '.') {
                        state = PT_BEFORE_DIGITS;
                        break;
                    }
                    if (ch >= 0)
                        in.unread(ch);
                    return null;   // first char is not a sign, digit or point
                case WS_SIGN:
                    if (CharPredicates.isDigit(ch)) {
                        state = DIGITS_BEFORE_PT;
                        break;
                    }
                    if (ch == '.') {
                        state = PT_BEFORE_DIGITS;
                        break;
                    }
                    // ch is unread first and the accepted prefix afterwards, so the prefix is read
                    // again before ch.
                    if (ch >= 0)
                        in.unread(ch);
                    // unread everything if the number ends with the sign
                    IoUtils.pushBack(in, number.toString());
                    return null;  // no digit after sign...
                case DIGITS_BEFORE_PT:
                    if (CharPredicates.isDigit(ch))
                        break;
                    // After leading digits the point goes straight to DIGITS_AFTER_PT, so the
                    // fraction may be empty: 1. followed by a space returns 1 and the point. Only
                    // a leading point demands a digit after it.
                    if (ch == '.') {
                        state = DIGITS_AFTER_PT;
                        break;
                    }
                    if (ch == 'E' || ch == 'e') {
                        state = E;
                        break;
                    }
                    // no point, E or digit follows: finish reading
                    if (ch >= 0)
                        in.unread(ch);
                    return number.toString();
                case PT_BEFORE_DIGITS:
                    if (CharPredicates.isDigit(ch)) {
                        state = DIGITS_AFTER_PT;
                        break;
                    }
                    if (ch >= 0)
                        in.unread(ch);
                    // Example: for +.x, x is unread, the accepted prefix +. goes to
                    // IoUtils.pushBack, and null is returned.
                    IoUtils.pushBack(in, number.toString());
                    return null; // no digit after point
                case DIGITS_AFTER_PT:
                    if (CharPredicates.isDigit(ch))
                        break;
                    if (ch == 'E' || ch == 'e') {
                        state = E;
                        break;
                    }
                    if (ch >= 0)
                        in.unread(ch);
                    return number.toString();
                case E:
                    if (CharPredicates.isDigit(ch)) {
                        state = DIGITS_AFTER_E;
                        break;
                    }
                    if (ch == '-' || ch == '+') {
                        state = WS_E_SIGN;
                        break;
                    }
                    // return if a digit or sign must follow but does not
                    if (ch >= 0)
                        in.unread(ch);
                    // unread the E and remove it from the buffer
                    int p = number.length() - 1;
                    // Example: 3ex unreads x and then e, returning 3 with ex left in the stream.
                    in.unread(number.charAt(p));
                    number.setLength(p);
                    return number.toString();
                case WS_E_SIGN:
                    // return if the sign is not followed by a digit
                    if (CharPredicates.isDigit(ch)) {
                        state = DIGITS_AFTER_E;
                        break;
                    }
                    if (ch >= 0)
                        in.unread(ch);
                    // unread the E and the sign and remove them from the buffer
                    int q = number.length();
                    // Example: 2e+x unreads x, then +, then e, so the stream yields e+x again and
                    // 2 is returned. This path unreads three chars.
                    in.unread(number.charAt(--q));
                    in.unread(number.charAt(--q));
                    number.setLength(q);
                    return number.toString();
                case DIGITS_AFTER_E:
                    if (CharPredicates.isDigit(ch))
                        break;
                    if (ch >= 0)
                        in.unread(ch);
                    return number.toString();
                default:
                    throw new UnreachableCodeException();
            }
            number.append((char)ch);
        }
    }

    /**
     * Tries to read an email address: a local part beginning with a letter
     * (letters, digits, '-' and '.' allowed), an '@' and a domain made of
     * labels separated by dots.
     * If no address could be read, all characters read are pushed back.
     *
     * @param in The Reader to use
     *
     * @return The address if the method was successful, null otherwise
     *
     * @throws IOException if an IOException occurs
     */
    public static final String tryReadEmail(PushbackReader in) throws IOException {
        TokenBuffer tb = new TokenBuffer(in);
        String loc = readEmailLocalPart(in);
        if (loc != null) {
            tb.append(loc);
            // A char other than @ is recorded too and goes back with the local part; EOF records
            // nothing.
            if (tb.readChar() == '@') {
                String dom = readEmailDomain(in);
                if (dom != null) {
                    tb.append(dom);
                    return tb.text();
                }
            }
        }
        tb.pushBack();
        return null;
    }

    /**
     * Starts with a letter and continues over letters, digits, - and the point. The loop reads one
     * char past the part, and unreadUnlessAtEnd returns it unless the stream ended. The part may
     * end with a point or -, so a.-@ gives a.-.
     */
    private static final String readEmailLocalPart(PushbackReader in) throws IOException {
        TokenBuffer tb = new TokenBuffer(in);
        if (!isEmailStart(tb.readChar())) {
            tb.pushBack();
            return null;
        }
        while (isEmailChar(tb.readChar()))
            ;
        tb.unreadUnlessAtEnd();
        return tb.text();
    }

    private static boolean isEmailStart(int ch) {
        return CharPredicates.isLetter(ch);
    }

    private static boolean isEmailChar(int ch) {
        return CharPredicates.isLetter(ch) || CharPredicates.isDigit(ch)
                || ch == '-' || ch == '.';
    }

    /**
     * Reads labels joined by single dots, and a dot is taken only when a label follows it: x.org.
     * followed by a space gives x.org and leaves the dot unread.
     */
    private static String readEmailDomain(PushbackReader in) throws IOException {
        TokenBuffer tb = new TokenBuffer(in);
        String label = readDomainLabel(in);
        if (label == null) {
            tb.pushBack();
            return null;    // no domain (label) found --> don't read
        }
        tb.append(label);
        for (;;) {
            if (tb.readChar() != '.') {
                tb.unreadUnlessAtEnd();
                // no further dot: the domain read so far is complete
                return tb.text();
            }
            String nextLabel = readDomainLabel(in);
            if (nextLabel == null) {
                // readDomainLabel has already pushed back its chars, so unreading the dot now puts
                // it in front of them in the stream.
                tb.unreadChar();
                return tb.text();
            }
            // label occurred after dot --> loop and test for further labels
            tb.append(nextLabel);
        }
    }

    /**
     * The loop reads one char past the label, which unreadUnlessAtEnd returns; lastChar then
     * checks the final accepted char. A label ending in - is rejected whole rather than shortened:
     * ab-. pushes back ab- and returns null, while a-b. gives a-b.
     */
    private static String readDomainLabel(PushbackReader in) throws IOException {
        TokenBuffer tb = new TokenBuffer(in);
        if (!isLabelStart(tb.readChar())) {
            tb.pushBack();
            return null;
        }
        // read alphanumeric chars or minus until the end is reached
        while (isLabelChar(tb.readChar()))
            ;
        tb.unreadUnlessAtEnd();
        if (!isLabelEnd(tb.lastChar())) {
            tb.pushBack();
            return null;
        }
        return tb.text();
    }

    private static boolean isLabelStart(int ch) {
        // must not begin with a '.' or '-'; alphanumerics OK
        return CharPredicates.isLetter(ch) || CharPredicates.isDigit(ch);
    }

    private static boolean isLabelChar(int ch) {
        return CharPredicates.isLetter(ch) || CharPredicates.isDigit(ch) || ch == '-';
    }

    private static boolean isLabelEnd(int ch) {
        // same as start char: letter or digit
        return isLabelStart(ch);
    }

    /**
     * Tries to read the given target String within the next maxDistance Characters
     * of the given reader. If a buffer is given, all characters read are
     * appended to it.
     *
     * @param in The Reader to use
     * @param target The String to search for
     * @param maxDistance The number of chars to search within
     * @param skipped Buffer receiving the characters read, or null
     *
     * @return true if the text was found within the next <code>maxDistance</code> chars,
     * false otherwise.
     *
     * @throws IOException if an IOException occurs
     */
    public static boolean findWithin(Reader in, String target, int maxDistance, StringBuffer skipped) throws IOException {
        int l = target.length();
        if (l == 0)
            return true;
        // Every char read is consumed and none is pushed back. When skipped is given, the chars
        // are appended there, the matched target included.
        StringBuffer text = skipped;
        if (text == null)
            text = new StringBuffer();
        // size of the equal substring between target and read text; 0 if nothing matched yet
        int eqSize = 0;
        // i counts the chars read and eqSize the current partial match, so i - eqSize is where
        // that match began. The target must start within the first maxDistance chars but may end
        // beyond them. With target ab and maxDistance 1, input ab succeeds, while xab stops after
        // x. A maxDistance of 0 or less reads nothing and returns false.
        for (int i = 0; i - eqSize < maxDistance; i++) {
            int ch = in.read();
            if (ch < 0)
                return false;
            // read the next character and test next step
            text.append((char)ch);
            if (ch == target.charAt(eqSize)) {
                eqSize++;
                // if the whole target pattern has matched, the search is successful
                if (eqSize == l)
                    return true;
            } else {
                // after a partial match, look for a shorter suffix of the
                // read text that still matches the beginning of the target
                if (eqSize > 0) {
                    // Counts the mismatching char into a window sub of the last eqSize chars, then
                    // finds the smallest shift p at which the rest of the window equals a target
                    // prefix. Example: target aab on input aaab fails at the third a. sub is aaa,
                    // shift 1 matches aa, eqSize becomes 2, and the following b completes the
                    // match.
                    eqSize++;
                    String sub = text.substring(text.length() - eqSize);
                    int p = 1;
                    for (; p < eqSize; p++)
                        if (sub.regionMatches(p, target, 0, eqSize - p))
                            break;
                    // When no shift fits, the window is discarded. An internal buffer can be
                    // cleared because only its last eqSize chars are ever examined, whereas a
                    // caller's buffer keeps everything read.
                    if (p < eqSize) {
                        eqSize -= p;
                    } else {
                        // no suffix matched: start matching from the beginning
                        eqSize = 0;
                        // an internal buffer is not needed any more
                        if (text != skipped)
                            text.setLength(0);
                    }
                }
            }
        }
        return false;
    }

    public static PushbackReader newPushbackReader(String s) {
        // The pushback capacity equals the string length, so a parser can give back every char it
        // has read from this reader. It is at least one, the smallest that PushbackReader takes.
        return new PushbackReader(new StringReader(s), Math.max(1, s.length()));
    }

    public static String tryReadIPv4(PushbackReader in) throws IOException {
        int i = 0;
        // IPv4 address has 4 octets
        TokenBuffer tb = new TokenBuffer(in);
        while (true) {
            String octet = readIPv4Octet(in);
            if (octet == null)
                break;
            tb.append(octet);
            // ++i counts the octets; the fourth returns at once, so no dot is read after it.
            if (++i == 4)
                return tb.text();
            // if 4 octets have not been read and matching .<octet> fails,
            // the whole matching fails and we unread everything
            if (!matches(in, ".")) {
                break;
            }
            tb.append('.');
        }
        tb.pushBack();
        return null;
    }

    /**
     * Accepts a run of decimal digits whose value is at most 255 once leading zeros are ignored,
     * and returns the digits as read. More than three significant digits are rejected before
     * parseInt, which keeps the parse within int range. A rejected octet is pushed back in full.
     */
    private static String readIPv4Octet(PushbackReader in) throws IOException {
        TokenBuffer tb = new TokenBuffer(in);
        String digits = tryReadDigits(in, 10);  // decimal numbers
        if (digits == null)
            return null;
        tb.append(digits);

        // leading zeroes are ignored for the range check
        String noZeroes = StringUtils.trimLeadingChar(digits, '0');
        int size = noZeroes.length();
        if (size == 0)
            // valid octet: 0
            return digits;
        if (size <= 3) {
            // 0xff == 255
            int i = Integer.parseInt(noZeroes);
            if (i <= 0xff)
                return digits;
        }
        tb.pushBack();
        return null;
    }

    public static String readIPv4(PushbackReader in) throws IOException {
        String s = tryReadIPv4(in);
        if (s == null)
            throw new ParseException("IP address expected");
        return s;
    }
}
