/*
 * Stand-in for JSR-120's MessageConnection (microemu-jsr-120 is not served): only what
 * MainApp.SMSSender uses. Not part of the MIDlet suite jar.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
