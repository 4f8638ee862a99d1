package org.microemu.cldc.sms;

import java.util.List;
import java.util.Vector;

/** The test side of the SMS stand-in: makes it deliver, and keeps what it delivered. */
public class Operator {

    public static final List<String> delivered = new Vector<>();

    public static void deliver() {
        delivered.clear();
        Connection.carrier = (address, text) -> delivered.add(address + " " + text);
    }

    public static void refuse() {
        Connection.carrier = null;
    }
}
