/*
 * Tests the scanners that read one kind of lexeme from a PushbackReader: C-style quoted strings,
 * tokens, shell arguments, whitespace, digit runs, integers, real numbers, identifiers, literal
 * text and IPv4 addresses. In each failing case checked here the try form returns null and leaves
 * the input as it was, while the plain form throws ParseException. rest shows what a scanner left
 * unread.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class TextParsersTest {

    private static PushbackReader in(String s) {
        return TextParsers.newPushbackReader(s);
    }

    private static String rest(PushbackReader in) throws IOException {
        return IoUtils.readAll(in, 16);
    }

    @Test
    void cStrings() throws IOException {
        PushbackReader in = in("\"a\\\"b\\\\\" x");
        // Backslash escapes are kept as written and the string ends at the first unescaped quote,
        // so " x" stays unread.
        assertEquals("\"a\\\"b\\\\\"", TextParsers.tryReadCString(in));
        assertEquals(" x", rest(in));
        // Single quotes delimit a string too, and the other quote kind inside needs no escape.
        assertEquals("'say \"hi\"'", TextParsers.readCString(in("'say \"hi\"'")));
        in = in("\"a\nb\"");
        // A raw newline inside the quotes makes the string fail, as a missing closing quote does
        // below.
        assertNull(TextParsers.tryReadCString(in));
        assertEquals("\"a\nb\"", rest(in));
        in = in("'open");
        assertNull(TextParsers.tryReadCString(in));
        assertEquals("'open", rest(in));
        assertThrows(ParseException.class, () -> TextParsers.readCString(in("x")));
    }

    @Test
    void tokensAndShellArguments() throws IOException {
        PushbackReader in = in("ab cd");
        assertEquals("ab", TextParsers.readToken(in));
        // No token can start at the space, so the second call gives null.
        assertNull(TextParsers.readToken(in));
        assertThrows(ParseException.class, () -> TextParsers.readString(in(" ")));
        assertNull(TextParsers.tryReadShellArgument(in("")));
        in = in("a\"b c\"'d' e");
        // Adjacent unquoted, double-quoted and single-quoted parts join into one argument with the
        // quotes removed, and the space outside quotes ends it.
        assertEquals("ab cd", TextParsers.tryReadShellArgument(in));
        assertEquals(" e", rest(in));
        in = in("a\\ b;c");
        // The backslash escapes the space, and ';' ends the argument without being consumed.
        assertEquals("a b", TextParsers.readShellArgument(in));
        assertEquals(";c", rest(in));
        in = in("a\"bc");
        // An unclosed double quote fails the whole argument, pushing back even the leading 'a'.
        assertNull(TextParsers.tryReadShellArgument(in));
        assertEquals("a\"bc", rest(in));
    }

    @Test
    void charRunsAndNumbers() throws IOException {
        PushbackReader in = in(" \t\nx");
        assertEquals(" \t\n", TextParsers.readWhitespace(in));
        assertThrows(ParseException.class, () -> TextParsers.readWhitespace(in("x")));
        // The radix bounds the digits: base 10 stops at 'a', base 16 takes "ab" and stops at 'g'.
        assertEquals("12", TextParsers.readDigits(in("12ab"), 10));
        assertEquals("12ab", TextParsers.tryReadDigits(in("12abg"), 16));
        // After a leading zero only 0 to 7 are taken here, so "-09" gives "-0" and "0178" gives
        // "017".
        assertEquals("-0", TextParsers.tryReadInteger(in("-09")));
        assertEquals("017", TextParsers.tryReadInteger(in("0178")));
        // "0x" begins a hex run and keeps its prefix; with no hex digit after it only the '0' is
        // taken and "xg" is left.
        assertEquals("0x1F", TextParsers.readInteger(in("0x1Fg")));
        in = in("0xg");
        assertEquals("0", TextParsers.tryReadInteger(in));
        assertEquals("xg", rest(in));
        in = in("-x");
        // A sign with no digit after it is no integer, and the sign is pushed back.
        assertNull(TextParsers.tryReadInteger(in));
        assertEquals("-x", rest(in));
        // Sign, fraction and signed exponent all belong to the number; a second '.' ends it, and a
        // leading '.' needs no integer part.
        assertEquals("-1.5e+3", TextParsers.readRealNumber(in("-1.5e+3x")));
        assertEquals(".5", TextParsers.tryReadRealNumber(in(".5.")));
        in = in("2e+x");
        // An exponent needs a digit after its sign, otherwise "e+" is left unread and the number
        // ends at "2".
        assertEquals("2", TextParsers.tryReadRealNumber(in));
        assertEquals("e+x", rest(in));
        in = in("+.x");
        // A sign and a point with no digit give null and push both back.
        assertNull(TextParsers.tryReadRealNumber(in));
        assertEquals("+.x", rest(in));
    }

    @Test
    void identifiers() throws IOException {
        PushbackReader in = in("$a1+");
        // '$' may start a Java identifier and digits may follow, but a leading digit fails.
        assertEquals("$a1", TextParsers.readJavaIdentifier(in));
        assertEquals("+", rest(in));
        assertNull(TextParsers.tryReadJavaIdentifier(in("1a")));
        // HTML identifiers take '-' and '_' inside, but a leading '_' throws.
        assertEquals("data-x_1", TextParsers.readHtmlIdentifier(in("data-x_1=")));
        assertThrows(ParseException.class, () -> TextParsers.readHtmlIdentifier(in("_a")));
    }

    @Test
    void matchesAndExpect() throws IOException {
        PushbackReader in = in("abc");
        // A failed matches or expect consumes nothing, so expect of "ab" still succeeds from the
        // start.
        assertFalse(TextParsers.matches(in, "abd"));
        assertThrows(ParseException.class, () -> TextParsers.expect(in, "b"));
        TextParsers.expect(in, "ab");
        assertEquals("c", rest(in));
    }

    @Test
    void ipv4Addresses() throws IOException {
        PushbackReader in = in("127.0.0.1.5");
        // Reading stops after four octets, leaving ".5"; leading zeros pass, and an octet above
        // 255 fails the whole address.
        assertEquals("127.0.0.1", TextParsers.readIPv4(in));
        assertEquals(".5", rest(in));
        assertEquals("000.255.0.9", TextParsers.tryReadIPv4(in("000.255.0.9")));
        in = in("1.2.3.256");
        assertNull(TextParsers.tryReadIPv4(in));
        assertEquals("1.2.3.256", rest(in));
        assertThrows(ParseException.class, () -> TextParsers.readIPv4(in("1.2.3")));
    }

    @Test
    void findWithin() throws IOException {
        StringBuffer skipped = new StringBuffer();
        StringReader in = new StringReader("xxabc");
        // For these inputs the match must begin before the limit: "ab" at index 2 is found with
        // limit 3 but not with limit 2. Everything read through the match goes to skipped and the
        // reader is left just after it.
        assertTrue(TextParsers.findWithin(in, "ab", 3, skipped));
        assertEquals("xxab", skipped.toString());
        assertEquals('c', in.read());
        assertFalse(TextParsers.findWithin(new StringReader("xxab"), "ab", 2, null));
        // The match at index 1 is found though the try from index 0 fails on its third char, so a
        // partial match does not hide an overlapping real one.
        assertTrue(TextParsers.findWithin(new StringReader("aaab"), "aab", 2, null));
    }

}
