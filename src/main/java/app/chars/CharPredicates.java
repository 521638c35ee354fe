package app.chars;

import app.CoreException;

/**
  A collection of useful {@code int} character-type predicates not
  provided by {@code Character}'s static methods.

  These methods operate only on the unicode <code>char</code>
  type, for compatibility with {@code Character}. These methods
  do not operate on the full unicode standard. 

  <p>The default constructor throws a runtime exception. This class
  is meant to be static-only.

  @see Character
*/
public final class CharPredicates {
  //------------------------------
  //----- Non-Public Constructors
  //------------------------------

  /**
    Not instantiable.
  */
  private CharPredicates() {
    throw new RuntimeException( "this class cannot be instantiated" );
  }

  //------------------------------
  //----- Public Predicate Methods
  //------------------------------

  /**
    Test whether the given character is a letter.  
    This returns all alphabetic characters.

    @return boolean.
    @see Character
  */
  public static boolean isLetter( int c ) {
    return Character.isLetter( (char)c );
  }

  /**
    Test whether the given character is in upper-case.

    @return boolean.
    @see Character
  */
  public static boolean isUpperCase( int c ) {
    return Character.isUpperCase( (char) c );
  }

  /**
    Test whether the given character is in lower-case.

    @return boolean.
    @see Character
  */
  public static boolean isLowerCase( int c ) {
    return Character.isLowerCase( (char) c );
  }
  
  /**
    Test whether the given character is a digit, in any natural language.
    @return boolean
    @see Character
  */
  public static boolean isDigit( int c ) {
    return Character.isDigit( (char) c );
  }

  /**
    Test whether the given character is a hex digit.

    @return boolean
  */
  public static boolean isHexDigit( int c ) {
    return ( '0' <= c && c <= '9'
          || 'a' <= c && c <= 'f'
          || 'A' <= c && c <= 'F' );
  }

  /**
    <p>Test whether the given character is a letter or a digit, in any natural language.
    <p>Examples: 
    <ul>
      <li> 'a' is a letter
      <li> '3' is a digit
      <li> 'Z' is a letter
      <li> Even unicode characters such as phi, Psi, kappa, and omega are letters
    </ul>
    
    @return boolean
  */
  public static boolean isLetterOrDigit( int c ) {
    return Character.isLetterOrDigit( (char) c );
  }
  
  /**
    <p>Test whether the given character is a whitespace character,
    as defined by {@code Character.isWhitespace}.

    @return boolean
    @see #isLineBreak
  */
  public static boolean isWhitespace( int c ) {
    return Character.isWhitespace( (char) c );
  }
  

  /**
    Return true if the character is a punctuation character.
    Besides the dash, open, close, connector and other punctuation
    categories, math, currency and modifier symbols count as punctuation.

    @return boolean.
    @see Character
  */
  public static boolean isPunctuation( int c ) {
    int type = Character.getType( (char) c );
    
    switch ( type ) {
    case Character.DASH_PUNCTUATION:
    case Character.START_PUNCTUATION:
    case Character.END_PUNCTUATION:
    case Character.CONNECTOR_PUNCTUATION:
    case Character.OTHER_PUNCTUATION:
    case Character.MATH_SYMBOL:
    case Character.CURRENCY_SYMBOL:
    case Character.MODIFIER_SYMBOL:
      return true;
    default:
      return false;
    } // switch
  }

  /** 
    Whether the character is a printable ascii character, including space.
    Characters above 255 are rejected with an exception.

    @return boolean
  */
  public static boolean isPrintableAscii( int c ) {
    if ( c > 255 ) {
      throw new CoreException( "c=" + c );
    }

    return ( '\u0020' <= c && c <= '\u007e' );
  }

  /**
    Whether the character is a visible ascii character, that is, a
    printable ascii character other than space.
    Characters above 255 are rejected with an exception.

    @return boolean
  */  
  public static boolean isVisibleAscii( int c ) {
    if ( c > 255 ) {
      throw new CoreException( "c=" + c );
    }
    
    return ( '\u0021' <= c && c <= '\u007e' );
  }
  
  /**
    Whether the character is a control character in the ascii
    character set. Characters above 255 are rejected with an exception.

    @return boolean
  */  
  public static boolean isControlAscii( int c ) {
    if ( c > 255 ) {
      throw new CoreException( "c=" + c );
    }

    // Control codes 0-31 and DEL:
    if ( '\u0000' <= c && c <= '\u001F'
            || c == '\u007F' )
    {
        return true;
    }

    // Passed.
    return false;
  }

  /**
    Whether character is in US-ASCII set, which consists of numeric 
    values <i>n</i>, in the range 0 through 127, inclusive. 

    @return boolean
  */  
  public static boolean isAscii( int c ) {
    return ( 0x00 <= c && c <= 0x7f );
  }

  /** 
    Test whether the given character is a text-line-break character.

    @return boolean
    @see #isWhitespace
  */
  public static boolean isLineBreak( int c ) {
    switch ( c ) {
    case '\n':  // linefeed     (\012)  (dec)10  (hex)0A  (oct)012
    case '\u000b': // vertical tab (\013)  (dec)11  (hex)0B  (oct)013
    case '\f':  // form feed    (\014)  (dec)12  (hex)0C  (oct)014
    case '\r':  // cr           (\015)  (dec)13  (hex)0D  (oct)015
      return true;

    default:
      break;
    } // switch


    // No other character below 256 is a line break.
    if ( c < 256 ) {
      return false;
    }

    // In unicode, all line separators are whitespace.
    if ( !isWhitespace( c ) ) {
      return false;
    }

    final int type = Character.getType( (char) c );
    switch ( type ) {
    case Character.LINE_SEPARATOR:
    case Character.PARAGRAPH_SEPARATOR:
      return true;

    default:
      return false;
    } // Character.type
  } // isLineBreak
  
  /**
    <p>Test whether the given character is the space or tab character.
   
    @return boolean
  */
  public static boolean isSpaceOrTab( int c ) {
    switch ( c ) {
    case ' ':
    case '\t':
      return true;

    default:
      return false;
    } // switch
  }
  
  /**
    <p>Test whether the given character is a <code>CR</code> (carriage-return)
    or <code>LF</code> (line-feed) character.
    
    @return boolean
  */
  public static boolean isCrLf( int c ) {
    return c == '\n' || c == '\r';
  }
} // CharPredicates
