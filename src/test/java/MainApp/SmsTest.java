/*
 * Checks the text messages the MIDlet sends and where it goes afterwards: order texts, command
 * texts, a typed number, cancelled sends, an order leading to search, and a locked node. That node
 * must stay locked while the send is refused and unlock once it is delivered.
 */
package MainApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Operator;

public class SmsTest {

    Phone phone;

    @After
    public void refuse() {
        // Resets to refusing, so each test chooses delivery for itself.
        Operator.refuse();
    }

    Phone started(boolean delivering) {
        // Without this call sends are refused, which the locked-node test depends on.
        if (delivering) {
            Operator.deliver();
        }
        phone = Phone.started();
        return phone;
    }

    @Test
    public void orderTextIsSentAndTheReturnCategoryShown() {
        started(true).open("107");
        phone.waitFor(() -> phone.current() instanceof IndexViewer);
        phone.choose(((IndexViewer) phone.current()).cmdOK);
        // Once the order text goes out, the MIDlet returns to the root list.
        phone.waitFor(() -> Operator.delivered.contains("sms://5000 طلب 107"));
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("دليل الخدمات"));
    }

    @Test
    public void commandSendsItsTextAndStays() {
        started(true);
        ListViewer list = (ListViewer) phone.current();
        phone.choose(list.cmd1);
        phone.waitFor(() -> Operator.delivered.contains("sms://5000 اشتراك"));
        // A command that only sends a text leaves the same list showing.
        assertTrue(phone.current() == list);
    }

    @Test
    public void numberTypedForNumIsPutInTheText() {
        started(true);
        ListViewer list = (ListViewer) phone.current();
        phone.choose(list.cmd2);
        // This command's text needs a phone number, so the number box is shown first.
        assertTrue(phone.current() == phone.midlet.destinationAddressBox);
        assertEquals("رقم الجوال?", phone.midlet.destinationAddressBox.getTitle());
        phone.midlet.destinationAddressBox.setString("0501234567");
        phone.choose(phone.midlet.okCommand);
        // The typed number is put into the command's text before it is sent.
        phone.waitFor(() -> Operator.delivered.contains("sms://5000 دعوة 0501234567"));
        phone.waitFor(() -> phone.current() == list);
    }

    @Test
    public void emptyNumberOrCancelSendsNothing() throws Exception {
        started(true);
        ListViewer list = (ListViewer) phone.current();
        phone.choose(list.cmd2);
        phone.midlet.destinationAddressBox.setString("");
        phone.choose(phone.midlet.okCommand);
        // An empty number returns to the list without sending.
        phone.waitFor(() -> phone.current() == list);
        phone.choose(list.cmd2);
        phone.midlet.destinationAddressBox.setString("0501234567");
        phone.choose(phone.midlet.exitCommand);
        phone.waitFor(() -> phone.current() == list);
        // Gives any send thread time to deliver before checking that nothing was sent.
        Thread.sleep(300);
        assertTrue(Operator.delivered.toString(), Operator.delivered.isEmpty());
    }

    @Test
    public void orderThatReturnsToASearchKeepsItsWayBack() {
        started(true);
        for (String order : new String[] {"sms://5000 طلب", "sms://5000 طلب #NUM"}) {
            // Same record twice, once with a #NUM order that asks for a number; OK id 105 leads to
            // the search box.
            phone.midlet.ProcessCategoryMessage("@143@1@1@0@0@" + order + "@@@@105@0@0@1@0@@@طلب@اطلب ثم ابحث@100@0@0@رجوع@اطلب@1@0@N@@@@@@@@@");
            phone.waitFor(() -> phone.current() instanceof IndexViewer);
            phone.choose(((IndexViewer) phone.current()).cmdOK);
            if (order.contains("#NUM")) {
                // Cancelling the number box must still lead on to the search box.
                phone.choose(phone.midlet.exitCommand);
            }
            phone.waitFor(() -> phone.current() == phone.midlet.SearchTextBox);
            phone.choose(phone.midlet.exitCommandSearch);
            // Exiting search reaches the root list, so the way back survived the order.
            phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("دليل الخدمات"));
        }
    }

    @Test
    public void lockedNodeStaysLockedWhileTheSendIsRefused() throws Exception {
        started(false);
        // Ten DOWNs move the marker from the root's first item to the paid entry.
        for (int i = 0; i < 10; i++) {
            phone.key(Canvas.DOWN);
        }
        assertTrue(phone.paint().shows("محتوى مدفوع"));
        phone.key(Canvas.FIRE);
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("~تفعيل الخدمة"));
        phone.choose(((IndexViewer) phone.current()).cmdOK);
        Thread.sleep(300);
        // Reopened after the refused send, the node still shows its locked text, and nothing is
        // stored under P1.
        phone.open("300");
        phone.waitFor(() -> phone.paint().shows("~تفعيل الخدمة"));
        assertEquals(null, new Array_1D().LoadArray("P1"));
    }

    @Test
    public void deliveredActivationStoresTheCodeAndOpensTheNode() {
        started(true).open("300");
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("~تفعيل الخدمة"));
        phone.choose(((IndexViewer) phone.current()).cmdOK);
        phone.waitFor(() -> Operator.delivered.contains("sms://6000 تفعيل A77"));
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("دليل الخدمات"));
        // The delivered activation stores the code as a one-element array under P1, and node 300
        // then opens its content.
        assertArrayEquals(new String[] {"A77"}, new Array_1D().LoadArray("P1"));
        phone.open("300");
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("شكرا "));
    }
}
