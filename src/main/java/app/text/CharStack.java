/*
 * Last-in, first-out stack of characters held in a StringBuffer whose end is the top. Writes
 * append at the end, pop removes from the end by shortening the buffer, and length reports the
 * depth. Characters written as a string or array are pushed in order, so they pop back reversed.
 */
package app.text;

/**
  A general-purpose stack for character output.
  
  <p>The stack is not synchronized.
*/
public class CharStack {

  //------------------------------
  //----- Private Instance Variables
  //------------------------------

  /**
    The underlying data repository.
  */
  private final StringBuffer buffer = new StringBuffer();

  //------------------------------
  //----- Private Instance Methods
  //------------------------------

  /**
    Append the given character to the stack.
    
    @param c The character to write to the stack.
  */
  private void appendChar( char c ) {
    buffer.append( c );
  }

  //------------------------------
  //----- Public Constructors
  //------------------------------

  /** Construct a stack. */
  public CharStack() {
  }

  //------------------------------
  //----- Public Instance Methods
  //------------------------------

  /**
    Write a single character to the stack.
    
    @param c Character.
  */
  public void writeChar( char c ) {
    appendChar( c );
  }

  /**
    Write a string to the stack.
    
    @param str String.
  */
  public void writeString( String str ) {
    buffer.append( str );
  }

  /**
    Write the given characters to the stack.
    
    @param chars Character array.
  */
  public final void writeChars( char[] chars ) {
    writeRange( chars, 0, chars.length );
  }

  /**
    Write the given range of characters to the stack.
    
    @param chars Character array.
    @param offset Start at this index.
    @param length Write this many characters.
  */
  public void writeRange( char[] chars, int offset, int length ) {
    // Pushes chars[offset] first and chars[offset + length - 1] last, so the latter pops first;
    // indices past the array throw ArrayIndexOutOfBoundsException.
    for ( int i = 0; i < length; i++ ) {
      appendChar( chars[ offset + i ] );
    }
  }

  /**
    Pop the top character of the stack. 
    @return The top character of the stack, or -1 if the stack is empty.
  */
  public int pop() {
    // The int return lets -1 mean empty without clashing with any char value, all of which lie
    // from 0 to 65535.
    if ( buffer.length() == 0 ) {
      return -1;
    }
    
    int index = buffer.length() - 1;
    char c = buffer.charAt( index );
    // Shrinking the length drops the top character: writing "ab" then popping gives 'b', then 'a',
    // then -1.
    buffer.setLength( index );

    return c;
  }

  /**
    Returns the current length of the stack.
     
    @return Integer denoting the current length of the stack.
  */
  public int length() {
    return buffer.length();
  }  

  /**
    Return a clone of the character stack.
    
    @return A fresh copy as an Object.
  */
  public Object clone() {
    CharStack copy = new CharStack();
    // The copy gets its own buffer filled from a snapshot of this one, so later writes to either
    // stack leave the other untouched.
    copy.writeString( buffer.toString() );
    return copy;
  }
}
