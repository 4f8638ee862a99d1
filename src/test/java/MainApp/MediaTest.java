/*
 * Checks nodes that play sound or video: what the audio screen draws, where OK and the other
 * commands go or what they send, how video failures surface as error alerts, and that playback
 * waits for its canvas. Sends made during a test are delivered and recorded in Operator.delivered.
 */
package MainApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Operator;

public class MediaTest {

    Phone phone;

    @Before
    public void start() {
        Operator.deliver();
        phone = Phone.started();
    }

    @After
    public void refuse() {
        // Put back after each test, so the next test starts with sends refused.
        Operator.refuse();
    }

    @Test
    public void audioNodeShowsItsPictureAndItsCommandsSendOrNavigate() {
        phone.open("103");
        phone.waitFor(() -> phone.current() instanceof AudioCanvas);
        AudioCanvas audio = (AudioCanvas) phone.current();
        Phone.Screen s = phone.paint();
        assertEquals(16777215, (int) s.fills.get(0));
        assertEquals("background and picture", 2, s.images);
        // With no audio player available, the canvas counts zero players and still draws its
        // picture.
        assertEquals("this runtime gives no audio/amr player", 0, audio.countOfPlayers);

        phone.choose(audio.cmdOK);
        phone.waitFor(() -> Operator.delivered.contains("sms://5000 نغمة 103"));
        // The node's OK id is 0, so after the order text is sent the audio screen itself stays
        // current.
        assertTrue("OK id 0 returns to the node itself", phone.current() == audio);
        phone.choose(audio.cmd2);
        phone.waitFor(() -> Operator.delivered.contains("sms://5000 نغمة 104"));
        phone.choose(audio.cmdBack);
        phone.waitFor(() -> phone.current() instanceof ListViewer);
    }

    @Test
    public void audioOkWithoutOrderTextGoesToTheOkId() {
        // Fields follow the record order: id 140, empty additional order text, picture, sound, no
        // video, then OK id 102, which OK has to open.
        phone.midlet.ProcessCategoryMessage("@140@1@1@0@0@@picture.png@sound.amr@@102@0@0@2@0@@@نغمة@@100@0@0@رجوع@التالي@1@0@N@@@@@@@@@");
        phone.waitFor(() -> phone.current() instanceof AudioCanvas);
        phone.choose(((AudioCanvas) phone.current()).cmdOK);
        phone.waitFor(() -> phone.current() instanceof IndexViewer && phone.paint().shows("دروس - 1"));
    }

    /**
     * Waits, after the screen changes already asked for, until the given screen shows, dismissing the
     * error alerts that the video's failures bring up on the way.
     */
    Displayable afterAlerts(Class<?> screen) {
        phone.settle();
        phone.waitFor(() -> {
            if (phone.current() instanceof Alert) {
                // Dismissing inside the condition clears each alert as it appears, however many
                // the failures raise.
                phone.choose(Alert.DISMISS_COMMAND);
            }
            return screen.isInstance(phone.current());
        });
        return phone.current();
    }

    static int controllers() {
        return Phone.threads(t -> t instanceof VideoCanvas.PlayerController).size();
    }

    @Test
    public void videoFailuresReachAnAlertAndOkReplaysIt() {
        phone.open("104");
        VideoCanvas video = (VideoCanvas) afterAlerts(VideoCanvas.class);
        // Waits for the first play's controller threads to finish before the next alerts are
        // cleared.
        phone.waitFor(() -> controllers() == 0);
        afterAlerts(VideoCanvas.class);
        // The command goes straight to the video canvas, without the settle that choose adds.
        phone.display().commandAction(video.cmdOK, video);
        // OK without an OK id plays the video again, and it fails again
        phone.waitFor(() -> phone.current() instanceof Alert);
        Alert alert = (Alert) phone.current();
        assertEquals(AlertType.ERROR, alert.getType());
        assertTrue(alert.getString(), alert.getString().startsWith("Exception"));
        assertTrue(afterAlerts(VideoCanvas.class) == video);
        phone.display().commandAction(video.cmdBack, video);
        afterAlerts(ListViewer.class);

        // A play started before the canvas shows would wait here for the canvas, which this holds.
        phone.waitFor(() -> controllers() == 0);
        // An array lets the lambda, which runs on the device thread, hand its count back.
        int[] started = {-1};
        phone.onDevice(() -> {
            synchronized (video) {
                phone.open("104");
                // Counted while this thread still holds the canvas's monitor, so a play blocked on
                // it cannot have started a controller yet.
                started[0] = controllers();
            }
        });
        assertEquals("the video waits for its canvas", 0, started[0]);
    }

    @Test
    public void videoOkWithAnOkIdGoesThere() {
        // Same layout, with clip.3gp in the video field and OK id 102, which OK must reach even
        // though the video fails.
        phone.midlet.ProcessCategoryMessage("@141@1@1@0@0@@@@clip.3gp@102@0@0@3@0@@@فيديو@@100@0@0@رجوع@التالي@1@0@N@@@@@@@@@");
        VideoCanvas video = (VideoCanvas) afterAlerts(VideoCanvas.class);
        phone.display().commandAction(video.cmdOK, video);
        afterAlerts(IndexViewer.class);
        assertTrue(phone.paint().shows("دروس - 1"));
    }

    @Test
    public void alertErrorShowsTheMessageInAnErrorAlert() {
        phone.midlet.alertError("لا يوجد اتصال");
        phone.waitFor(() -> phone.current() instanceof Alert);
        Alert alert = (Alert) phone.current();
        assertEquals("لا يوجد اتصال", alert.getString());
        assertEquals(AlertType.ERROR, alert.getType());
        // The alert stays up until it is dismissed.
        assertEquals(Alert.FOREVER, alert.getTimeout());
    }
}
