/*
 * Stand-in for the operator's SMS service, behind the emulator's "sms" protocol (MicroEmulator's
 * Connector opens org.microemu.cldc.<protocol>.Connection). Premium SMS is how the app is paid
 * for, so this is a billing stand-in and answers unpaid: every send fails with an IOException
 * naming the address and the text. Only test code may hand it a carrier that delivers.
 * Not part of the MIDlet suite jar.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** Takes a message the operator accepted. */
    public interface Carrier {
        void deliver(String address, String text) throws IOException;
    }

    /** None: every send is refused. */
    static Carrier carrier;

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        String text = ((Text) msg).payload;
        if (carrier == null) {
            throw new IOException("SMS to " + address + " not sent, unpaid: " + text);
        }
        carrier.deliver(address, text);
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        String payload;

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
