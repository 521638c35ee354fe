/*
 * Tests an email-shape check and helpers that search, compare, trim, split, repeat and rebuild
 * strings.
 */
package app.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

  @Test
  void looksLikeEmailAddress() {
    // The part before '@' may hold dots and hyphens but not start with a digit, a domain label may
    // not end in '-', and nothing may follow the address.
    assertTrue( StringUtils.looksLikeEmailAddress( "jo.doe@mail.example.org" ) );
    assertTrue( StringUtils.looksLikeEmailAddress( "a-b@x-y.org" ) );
    assertFalse( StringUtils.looksLikeEmailAddress( "jo@" ) );
    assertFalse( StringUtils.looksLikeEmailAddress( "1jo@x.org" ) );
    assertFalse( StringUtils.looksLikeEmailAddress( "jo@x.org more" ) );
    assertFalse( StringUtils.looksLikeEmailAddress( "jo@ab-.org" ) );
    assertFalse( StringUtils.looksLikeEmailAddress( "" ) );
  }

  @Test
  void searchTrimAndRebuild() {
    assertTrue( StringUtils.containsChar( "abc", 'c' ) );
    assertEquals( 2, StringUtils.countChar( "a-b-c", '-' ) );
    // Overlapping matches count: "aa" is found at index 0 and again at index 1, giving 2.
    assertEquals( 2, StringUtils.countOccurrences( "aaa", "aa" ) );
    assertEquals( 2, StringUtils.indexOfDifference( "abc", "abd" ) );
    // When one string is a prefix of the other the difference is at the shorter length; equal
    // strings give -1.
    assertEquals( 3, StringUtils.indexOfDifference( "abc", "abcde" ) );
    assertEquals( -1, StringUtils.indexOfDifference( "abc", "abc" ) );
    assertEquals( "ello", StringUtils.commonSuffix( "hello", "jello" ) );
    // The common suffix is bounded by the shorter string.
    assertEquals( "lo", StringUtils.commonSuffix( "lo", "hello" ) );
    assertEquals( "ab", StringUtils.truncate( "abc", 2 ) );
    assertEquals( "a b", StringUtils.normalizeSpace( "  a \t b " ) );
    assertEquals( "xxx", StringUtils.repeatChar( 'x', 3 ) );
    assertEquals( "abab", StringUtils.repeat( "ab", 2 ) );
    assertEquals( "a+b+c", StringUtils.replace( "a-b-c", "-", "+" ) );
    assertEquals( "a++", StringUtils.replace( "a--", "-", "+" ) );
    // An empty search string raises IllegalArgumentException.
    assertThrows( IllegalArgumentException.class, () -> StringUtils.replace( "a", "", "+" ) );
    assertEquals( "ef", StringUtils.rightSubstring( "abcdef", 2 ) );
    // A count beyond the length returns the whole string.
    assertEquals( "ab", StringUtils.rightSubstring( "ab", 3 ) );
    // Empty pieces from leading, doubled and trailing separators are dropped.
    assertArrayEquals( new String[] { "a", "b" }, StringUtils.split( ",a,,b,", "," ) );
    // The first letter of each space-separated word is uppercased even after a digit, and the rest
    // is lowercased, so the letter after the apostrophe stays lower and "3rd" becomes "3Rd".
    assertEquals( "O'neil 3Rd", StringUtils.capitalizeWords( "o'NEIL 3rd" ) );
    assertEquals( "a", StringUtils.trimChar( "xxaxx", 'x' ) );
    // A string made only of the trimmed char becomes empty.
    assertEquals( "", StringUtils.trimChar( "xx", 'x' ) );
    assertEquals( "xxa", StringUtils.trimTrailingChar( "xxaxx", 'x' ) );
    assertEquals( "axx", StringUtils.trimLeadingChar( "xxaxx", 'x' ) );
  }

}
