/*
 * Checks in one test the rules of several core helpers: a char stack that pops in reverse and
 * keeps a clone apart from later pops, the char class predicates at their edge chars, the platform
 * queries on the host running the test, and the sleep and wait helpers that report whether they
 * ran out or were interrupted.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chars.CharPredicates;
import app.sync.Monitors;
import app.text.CharStack;

import org.junit.jupiter.api.Test;

class CoreRulesTest {

  @Test
  void charStackPredicatesPlatformAndMonitors() {
    CharStack stack = new CharStack();
    stack.writeString( "ab" );
    stack.writeChars( new char[] { 'c' } );
    // The clone is taken before the pops, so it still holds all three chars after the original has
    // drained to -1.
    CharStack copy = (CharStack)stack.clone();
    assertEquals( 'c', stack.pop() );
    assertEquals( 'b', stack.pop() );
    assertEquals( 'a', stack.pop() );
    assertEquals( -1, stack.pop() );
    assertEquals( 3, copy.length() );

    assertTrue( CharPredicates.isLineBreak( '\r' ) );
    assertTrue( CharPredicates.isLineBreak( '\u2028' ) );
    assertFalse( CharPredicates.isLineBreak( '\u0085' ) );
    assertFalse( CharPredicates.isLineBreak( '\u3000' ) );
    assertTrue( CharPredicates.isHexDigit( 'F' ) );
    assertFalse( CharPredicates.isHexDigit( 'g' ) );
    assertTrue( CharPredicates.isPunctuation( '$' ) );
    assertFalse( CharPredicates.isVisibleAscii( ' ' ) );
    assertTrue( CharPredicates.isControlAscii( 0x7f ) );
    // A code of 256 raises CoreException rather than giving false.
    assertThrows( CoreException.class, () -> CharPredicates.isPrintableAscii( 256 ) );

    // Both assertions expect a Unix-like host and fail on any other.
    assertEquals( Platform.OS_UNIX, Platform.osType() );
    assertEquals( "\n", Platform.lineSeparator() );

    // A negative delay and a deadline already reached return true at once, while a set interrupt
    // flag makes sleep and wait return false.
    assertTrue( Monitors.sleepMillis( -5 ) );
    assertTrue( Monitors.waitUntilDeadline( this, System.currentTimeMillis() ) );
    // The flag is set just before each call so that the interrupt, not the one-second timeout,
    // ends it.
    Thread.currentThread().interrupt();
    assertFalse( Monitors.sleepMillis( 1000 ) );
    Thread.currentThread().interrupt();
    assertFalse( Monitors.waitMillis( this, 1000 ) );
  }

}
