package org.microemu.cldc.sms;

import java.util.List;
import java.util.Vector;

/** The test side of the SMS stand-in: makes it deliver, and keeps what it delivered. */
public class Operator {

    public static final List<String> delivered = new Vector<>();

    /** Delivers every message, taking a moment as a network does, so the app has moved on by then. */
    public static void deliver() {
        delivered.clear();
        Connection.carrier = (address, text) -> {
            delivered.add(address + " " + text);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        };
    }

    public static void refuse() {
        Connection.carrier = null;
    }
}
