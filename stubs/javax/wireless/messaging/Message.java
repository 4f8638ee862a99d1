/*
 * Stand-in for JSR-120's Message (microemu-jsr-120 is not served): only what MainApp.SMSSender
 * uses. Not part of the MIDlet suite jar.
 */
package javax.wireless.messaging;

public interface Message {
}
