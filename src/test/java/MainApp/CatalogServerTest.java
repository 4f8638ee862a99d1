/*
 * Runs each test against a local catalog server that serves a stub file, with the emulator's HTTP
 * routed to it through proxy properties, so nodes missing from the bundle are fetched. The tests
 * cover fetching, the wait screen and its cancel, search, and a server that has gone away.
 */
package MainApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;

import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import catalog.CatalogServer;

public class CatalogServerTest {

    CatalogServer server;
    Phone phone;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getPort.
        server = new CatalogServer(0, "stubs/catalog/Catalog.txt");
        server.start();
        // System properties are JVM-wide, so each test sets them again for its own server.
        proxy(server.getPort());
        phone = Phone.started();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Points the emulator's HTTP at a port on this machine, as the README's start does. */
    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static Set<Thread> timers() {
        // Timer threads carry this prefix by default; comparing snapshots shows which ones
        // appeared during a test.
        return Phone.threads(t -> t.getName().startsWith("Timer-"));
    }

    @Test
    public void childThatIsNotBundledIsFetched() {
        Set<Thread> timers = timers();
        // Three UPs from the first item wrap to the last and then climb two more, reaching the
        // entry that has to be fetched.
        phone.key(javax.microedition.lcdui.Canvas.UP);
        phone.key(javax.microedition.lcdui.Canvas.UP);
        phone.key(javax.microedition.lcdui.Canvas.UP);
        assertTrue(phone.paint().shows("أخبار اليوم"));
        phone.key(javax.microedition.lcdui.Canvas.FIRE);
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("أخبار اليوم"));
        assertTrue(phone.paint().shows("الخادم: "));
        // Passes once every timer thread alive now was already alive before the fetch, that is,
        // once any timers the fetch started have ended.
        phone.waitFor(() -> timers.containsAll(timers()));
    }

    @Test
    public void waitScreenTurnsAndCancelGoesToTheFirstRecord() throws Exception {
        // This socket accepts the request but never answers, which holds the MIDlet on its wait
        // screen.
        try (ServerSocket silent = new ServerSocket(0)) {
            proxy(silent.getLocalPort());
            phone.open("200");
            phone.waitFor(() -> phone.current() instanceof WaitCanvas);
            Socket request = silent.accept();
            WaitCanvas wait = (WaitCanvas) phone.current();
            int count = wait.mCount;
            // A change in mCount shows that the wait animation keeps advancing while the request
            // hangs.
            phone.waitFor(() -> wait.mCount != count);
            assertTrue(phone.paint().shows("... انتظر ..."));
            // Cancelling the wait returns to the first record's list.
            phone.choose(phone.midlet.exitCommandHttpWait);
            phone.waitFor(() -> phone.current() instanceof ListViewer);
            request.close();
        }
    }

    @Test
    public void searchListsTheMatchesAndTheyOpen() {
        phone.open("105");
        phone.waitFor(() -> phone.current() instanceof TextBox);
        TextBox box = (TextBox) phone.current();
        assertEquals("اكتب كلمة البحث", box.getTitle());
        assertEquals("ابحث", phone.midlet.okCommandSearch.getLabel());
        assertEquals("رجوع", phone.midlet.exitCommandSearch.getLabel());

        box.setString("أخبار");
        phone.choose(phone.midlet.okCommandSearch);
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("أخبار"));
        assertTrue(phone.paint().shows("أخبار اليوم") && phone.paint().shows("أخبار الرياضة"));
        // Matches are listed in order; DOWN then FIRE opens the second one.
        phone.key(javax.microedition.lcdui.Canvas.DOWN);
        phone.key(javax.microedition.lcdui.Canvas.FIRE);
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("أخبار الرياضة"));

        phone.open("105");
        phone.waitFor(() -> phone.current() == box);
        box.setString("لا شيء");
        phone.choose(phone.midlet.okCommandSearch);
        // With no match, the text box stays current.
        phone.waitFor(() -> phone.current() == box);
        phone.choose(phone.midlet.exitCommandSearch);
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("دليل الخدمات"));
    }

    @Test
    public void emptySearchStaysAndBackReturnsToTheParent() {
        phone.open("105");
        phone.waitFor(() -> phone.current() instanceof TextBox);
        TextBox box = (TextBox) phone.current();
        box.setString("");
        phone.choose(phone.midlet.okCommandSearch);
        // Checked without waiting: an empty query is ignored on the spot.
        assertTrue(phone.current() == box);

        box.setString("الطقس");
        phone.choose(phone.midlet.okCommandSearch);
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("الطقس"));
        phone.choose(((ListViewer) phone.current()).cmdBack);
        // Back from the results returns to the search box, not to the root.
        phone.waitFor(() -> phone.current() == box);
        box.setString("");
        phone.choose(phone.midlet.okCommandSearch);
        phone.choose(phone.midlet.exitCommandSearch);
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("دليل الخدمات"));
    }

    @Test
    public void serverDownShowsTheCurrentNodeAgain() {
        server.stop();
        phone.open("109");
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("الطقس"));
        // With the server stopped, node 200 cannot be fetched, and the node shown before it comes
        // back.
        phone.open("200");
        phone.settle();
        phone.waitFor(() -> phone.current() instanceof ListViewer && phone.paint().shows("الطقس"));
    }
}
