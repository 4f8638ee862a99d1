/*
 * Send hands the work to a new thread. Its run opens a message connection to the address, sends
 * the stored text as one text message, and only then activates through the MIDlet. A failure
 * anywhere is printed and ends the attempt, and a connection that was opened is closed either way.
 */
package MainApp;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread. Given the MIDlet, a send that succeeds activates the
 * package that asked for it.
 */
public class SMSSender implements Runnable {

    FirstIndexMIDlet m_MidLet;
    String m_sAddress;
    String m_sText;

    public SMSSender(FirstIndexMIDlet aMidLet, String sAddress, String sText) {
        m_MidLet = aMidLet;
        m_sAddress = sAddress;
        m_sText = sText;
    }

    public void Send() {
        // Returns at once, so the caller never learns whether the send worked.
        new Thread(this).start();
    }

    public void run() {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open(m_sAddress);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(m_sText);
            conn.send(msg);
            if (m_MidLet != null) {
                m_MidLet.ActivateApplication();
            }
        } catch (Exception ex) {
            System.out.println(ex);
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception x) {
            }
        }
    }
}
