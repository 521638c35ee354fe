/*
 * Stateless static string helpers for searching and counting characters or substrings, comparing
 * prefixes and suffixes, trimming, truncating, repeating, replacing, splitting and recasing words.
 * Whitespace normalization and splitting rely on StringTokenizer, so runs of delimiters collapse
 * and empty pieces are dropped. The e-mail check hands the string to TextParsers through a
 * MarkablePushbackReader and accepts it only when the parsed address equals the whole input.
 */
package app.text;

import app.UnreachableCodeException;
import app.io.Closeables;
import app.io.MarkablePushbackReader;
import app.io.TextParsers;

import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
  Do stuff with strings.

  <p>A noticable addition to the conventional utility methods is one
  which checks whether a string looks like an email address. 
  
  @see CharStack, CharMatcher
*/
public class StringUtils {
  //------------------------------
  //----- Public Static Methods
  //------------------------------

  /**
    Return true if the given character is found in the given string.
    
    @param s String to search for this character.
    @param c Character to search for.
    @return true if the character is in the string.
  */
  public static final boolean containsChar( String s, char c ) {
    return s.indexOf( c ) >= 0;
  }

  /**
    Return true if the given sub-string is found to occur in the
    given string.
    
    @param s String to search for this sub-string.
    @param sub Sub-string to search for.
    @return true if the sub-string is in the string.
  */
  public static final boolean contains( String s, String sub ) {
    return s.indexOf( sub ) >= 0;
  }

  /**
    Return the number of times the given character occurs in the
    given string.
    
    @param s String to search for this character.
    @param c Character to search for.
    @return The number of times the character occurs.
  */
  public static final int countChar( String s, char c ) {
    int length = s.length();
    int count = 0;
    for ( int i = 0; i < length; i++ ) {
      if ( s.charAt( i ) == c ) {
        count++;
      }
    }
    return count;
  }

  /**
    Return the number of times the given sub-string occurs in the
    given string. Overlapping occurrences are counted.
    
    @param s String to search for this sub-string.
    @param sub Substring to search for.
    @return The number of times the sub-string occurs.
  */
  public static final int countOccurrences( String s, String sub ) {
    int length = s.length();
    int count = 0;
    // Each search restarts one character past the previous match start, not past its end, so
    // overlapping matches count: "aaa" with "aa" finds index 0, then index 1, giving 2.
    for ( int i = 0, next = 0;  
          ( next = s.indexOf( sub, i ) ) >= 0; 
          i = next + 1 ) {
      count++;
    }
    return count;
  }

  /**
    Report the index of the first character which differs in the two
    given strings. If one of the strings is a prefix of the other,
    report the length of the shorter string.

    @param s First string.
    @param other Second string.
    @return The index of the first character which differs, or the length
    of the shorter string, or -1 if the two strings are the same.
  */
  public static final int indexOfDifference( String s, String other ) {
    int i;
    int length = s.length();
    int olength = other.length();
    // Only indices inside both strings can be compared; "abc" vs "abd" returns 2 at the mismatch,
    // while "abc" vs "abcde" runs out and returns 3.
    int mlength = Math.min( length, olength ); // Must iterate through this.
    for ( i = 0;
          i < mlength;
          i++ )
    {
      if ( s.charAt( i ) != other.charAt( i ) ) {
        return i;
      }
    } // for i 

    // The two strings are the same.
    if ( length == olength ) {
      return -1;
    }
    
    // No discrepancy before we ran off the end of the shorter string,
    // so return the length.
    return mlength;
  }

  /**
    Return the longest common suffix of the two strings.

    <p>Examples:
    <pre>
      assert "ello".equals( commonSuffix( "hello", "jello" ) );
      assert "".equals( commonSuffix( "add", "jade" ) );
    </pre>
    
    @param s String to find the common suffix for.
    @param other Other string.
    @return String, empty if the two strings have no common suffix.
  */
  public static final String commonSuffix( String s, String other ) {
    int slength = s.length();
    int olength = other.length();
    int mlength = Math.min( slength, olength );
    int i = 0;
    // Walks both strings backwards from their last characters, i counting matched trailing
    // characters, so on the first mismatch the suffix is the last i characters of s; for "hello"
    // and "jello" the pair h/j differs at i = 4, giving "ello".
    for ( i = 0; i < mlength; i++ ) { 
      final char sc = s.charAt( slength - 1 - i );
      final char oc = other.charAt( olength - 1 - i );

      if ( sc != oc ) {
        return s.substring( slength - i );
      }
    } // for i
        
    // Reached with i equal to the shorter length, so the whole shorter string is the suffix: "lo"
    // and "hello" give "lo".
    return s.substring( slength - i ); 
  }

  /**
    Return the given string truncated to the given number of
    characters.
    If truncation is not necessary, return a pointer to the
    original string.
    
    @param s String to truncate.
    @param len Maximum length of returned string.
  */
  public static String truncate( String s, int len ) {
    int l = s.length();
    // At exactly len characters the substring below spans the whole string, so the content is
    // unchanged too.
    if ( l < len ) {
      return s;
    }
    
    return s.substring( 0, len );
  }

  /**
    Canonicalize a string.

    @param s String.
    @return String with one space between "words".
  */ 
  public static final String normalizeSpace( String s ) {
    StringBuffer buf = new StringBuffer();
    // Default delimiters are space, tab, newline, carriage return and form feed, and no empty
    // tokens come back, so "  a \t b " becomes "a b" and an all-whitespace string becomes empty.
    StringTokenizer tokenizer = new StringTokenizer( s );
    int count = tokenizer.countTokens();
    for ( int i = 0; i < count; i++ ) {
      // The separator goes before every token except the first, so no trailing space is left.
      if ( i > 0 ) {
        buf.append( ' ' );
      } 
      buf.append( tokenizer.nextToken() );
    } // for i
    return buf.toString();
  }

  /**
    Return the given single character, repeated the given number of times.
    
    @param c Character to concatenate.
    @param count Number of times to repeat the character.
    @return String containing of character repeated n times.
    @see #repeat
  */
  public static final String repeatChar( char c, int count ) {
    // Pre-sizing to count avoids regrowth; a negative count throws from the StringBuffer
    // constructor.
    StringBuffer s = new StringBuffer( count );
    for ( int i = 0; i < count; i++ ) {
      s.append( c );
    }
    return s.toString();
  }

  /**
    Return the given untrimmed string repeated the given number of
    times.
    Note that if you have a single character, you should almost
    always use repeatChar instead.
    
    @param str String to concatenate.
    @param count Number of times to repeat the string.
    @return String.
    @see #repeatChar
  */
  public static final String repeat( String str, int count ) {
    StringBuffer s = new StringBuffer( str.length() * count );
    for ( int i = 0; i < count; i++ ) {
      s.append( str );
    }
    return s.toString();
  }

  /**
    Replace all occurrences of before with after.
    If there is no occurrence, return the original string.
    
    @param str Replace in this string.
    @param before Replace all occurrences of this.
    @param after Replace occurrences with this.
  */
  public static String replace( String str, String before, String after ) {
    StringBuffer result = new StringBuffer();
    int slen = str.length();
    int len = before.length();

    // An empty before would match at every index without advancing i, so it is rejected up front.
    if ( len == 0 ) {
      throw new IllegalArgumentException( "before cannot be empty" );
    }
    
    // Index into str.
    int next = 0;    // Next substr occurs here.
    int i = 0;
    boolean replaced = false;
    // Trace for replace("a-b-c", "-", "+"): a match at 1 appends "a+" and moves i to 2, a match at
    // 3 appends "b+" and moves i to 4, then no match appends the tail "c", giving "a+b+c".
    do {
      next = str.indexOf( before, i );
      // With no match at all the input string itself is returned; after at least one match the
      // unmatched remainder from i is appended.
      if ( next < 0 ) {
        if ( !replaced ) {
          // We have never found a match. Just return.
          return str;
        } else {
          result.append( str.substring( i ) );
          break;
        }
      }
      replaced = true;
      result.append( str.substring( i, next ) );
      result.append( after );
      // Jumping past the whole match keeps replacements from overlapping; a match ending the
      // string makes i reach slen, so the loop stops with no tail to add.
      i = next + len;
    } while ( i < slen );
    if ( !replaced ) {
      return str;
    }
    return result.toString();
  }

  /**
    Return the right-most n characters of str.
    If n is greater than the length of the given string,
    simply return the given string.

    @param str String.
    @param n Return up to this many characters.
    @return String.
  */
  public static String rightSubstring( String str, int n ) {
    int len = str.length();
    // Otherwise the result starts at len - n, e.g. "abcdef" with n = 2 gives "ef".
    if ( len < n ) {
      return str;
    }
    
    return str.substring( len - n );
  }

  /**
    Split a string over the given delimiters.
    
    @param str String to split up.
    @param delimiters Split at one of these characters.
    @return String[]
  */
  public static final String[] split( String str, String delimiters ) {
    // Runs of delimiters are skipped, so split("a,,b", ",") gives {"a", "b"}, and leading or
    // trailing delimiters add nothing.
    StringTokenizer tokens = new StringTokenizer( str, delimiters );
    // countTokens is read before any token is consumed, so the array holds exactly every token.
    String[] result = new String[ tokens.countTokens() ];
    for ( int i = 0; i < result.length; i++ ) {
      result[i] = tokens.nextToken();
    }
    return result;
  }

  /**
    Capitalize the first character of each word
    in str, and lower-case the rest. Apostrophes do not end a word.

    @param str String.
    @return String with first character of every word capitalized.
  */ 
  public static final String capitalizeWords( String str ) {
    StringBuffer buf = new StringBuffer();
    boolean capitalize_next = true;
    
    for ( int i = 0, slen = str.length(); i < slen; i++ ) {
      char c = str.charAt( i );
      if ( capitalize_next ) {
        c = Character.toUpperCase( c );
      } else {
        c = Character.toLowerCase( c );
      }
      
      // An apostrophe leaves capitalize_next as it was, so "o'neil" becomes "O'neil"; any other
      // non-letter, digits included, starts a new word, so "3rd" becomes "3Rd".
      switch ( c ) {
        case '\'':
          break;

        default:
          capitalize_next = !( Character.isLetter( c ) );
      } // switch

      buf.append( c );
    } // for i

    return buf.toString();
  }

  /**
    Trim all occurrences of the character from both sides
    of the string.

    @param str String.
    @param c Trim this character from both sides.
    @return String.
  */
  public static final String trimChar( String str, char c ) {
    int len = str.length();

    // Trim from left side.
    int first;
    // first stops at the first character unequal to c, or at len if all characters match.
    for ( first = 0; 
          first < len && str.charAt( first ) == c; 
          first++ ) 
    {}

    // Trim from right side.
    int last;
    // The right scan stops at first, so the two never cross: "xxaxx" with 'x' gives first = 2,
    // last = 3 and "a"; a string made only of c gives "".
    for ( last = len; 
          last > first && str.charAt( last - 1 ) == c; 
          last-- ) 
    {}

    return str.substring( first, last );
  }
  
  /**
    Trim occurrences of the character from the trailing end of the string.

    @param str String.
    @param c Trim this character from trailing side.
    @return String.
  */
  public static final String trimTrailingChar( String str, char c ) {
    // Trim from right side.
    int last = str.length();
    // Steps back while the last kept character is c; "abxx" with 'x' stops at 2, giving "ab".
    for ( ; 
          last > 0 && str.charAt( last - 1 ) == c; 
          last-- ) 
    {}

    return str.substring( 0, last );
  }
  
  /**
    Trim occurrences of the character from the leading end of the string.

    @param str String.
    @param c Trim this character from leading side.
    @return String.
  */
  public static final String trimLeadingChar( String str, char c ) {
    int len = str.length();
    
    // Trim from left side.
    int first = 0;
    for ( first = 0; 
          first < len && str.charAt( first ) == c; 
          first++ ) 
    {}

    return str.substring( first );
  }


  /**
    Return true if the given string looks like an e-mail address,
    that is, if the whole string is read as one e-mail address.
    
    @param s String.
    @return boolean
  */
  public static final boolean looksLikeEmailAddress( String s ) {
    MarkablePushbackReader in = null;
    try {
      in = new MarkablePushbackReader( new StringReader( s ) );
      // Accepts only if the parser's result is exactly the input, so text after a valid address
      // fails; String.equals is false for a null argument.
      return s.equals( TextParsers.tryReadEmail( in ) );
    } catch ( IOException e ) {
      // The reader works on an in-memory string, so an IOException is treated as impossible and
      // rethrown unchecked with the input in the message.
      throw new UnreachableCodeException( "looksLikeAnEmailAddress puked with s="  + 
                                     s );
    } finally {
      // Closes the reader on the return path and the exception path alike.
      Closeables.closeQuietly( in );
    } // finally
  }
} // StringUtils
