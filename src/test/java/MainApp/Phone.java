package MainApp;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator's headless device, as a user would: keys, commands, the screen. */
class Phone {

    final FirstIndexMIDlet midlet;

    /** Starts the MIDlet on a new emulator; it shows its splash screen. */
    Phone() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainApp.FirstIndexMIDlet"});
        midlet = (FirstIndexMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> current() instanceof SplashScreen);
    }

    /** Starts the MIDlet and leaves its splash screen with a key. */
    static Phone started() {
        Phone phone = new Phone();
        phone.key(Canvas.FIRE);
        phone.waitFor(() -> phone.current() instanceof ListViewer);
        return phone;
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses the device key that the current canvas maps to a game action. */
    void key(int gameAction) {
        display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
        settle();
    }

    void tap(int x, int y) {
        display().pointerPressed(x, y);
        settle();
    }

    /** Waits until the device's event queue has handled what was sent before. */
    void settle() {
        onDevice(() -> { });
    }

    /** Runs on the device's event thread, after what is queued there, as its own paints do. */
    void onDevice(Runnable r) {
        boolean[] done = {false};
        RuntimeException[] failed = {null};
        Display display;
        try {
            display = Display.getDisplay(midlet);
        } catch (RuntimeException e) {
            if (destroyed()) {
                return;
            }
            throw e;
        }
        display.callSerially(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                failed[0] = e;
            }
            done[0] = true;
        });
        waitFor(() -> done[0] || destroyed());
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /** Chooses a command on the current screen, as the emulator does for a soft key or menu. */
    void choose(Command c) {
        display().commandAction(c, current());
        settle();
    }

    /** Opens a catalog node by its id, as the screens do. */
    void open(String id) {
        midlet.doCommandAction(id);
    }

    /** Waits until the condition holds; one that throws, on a screen still changing, does not hold yet. */
    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The live threads of this JVM that the predicate picks. */
    static Set<Thread> threads(Predicate<Thread> which) {
        return Thread.getAllStackTraces().keySet().stream().filter(which).collect(Collectors.toSet());
    }

    boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Paints the current screen and returns what it drew. */
    Screen paint() {
        Screen s = new Screen();
        onDevice(() -> display().paint(s));
        return s;
    }

    /** One drawn string with where, in which colour and font, and how it was anchored. */
    static class Text {
        String text;
        int x, y, anchor, color;
        Font font;
    }

    /** A Graphics that records what a canvas draws. */
    static class Screen extends Graphics {
        final List<Text> texts = new ArrayList<>();
        final List<Integer> fills = new ArrayList<>();
        int images;
        private int color;
        private Font font;

        public void setColor(int c) {
            color = c;
        }

        public void setFont(Font f) {
            font = f;
        }

        public void fillRect(int x, int y, int w, int h) {
            fills.add(color);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            images++;
        }

        public void drawString(String str, int x, int y, int anchor) {
            Text t = new Text();
            t.text = str;
            t.x = x;
            t.y = y;
            t.anchor = anchor;
            t.color = color;
            t.font = font;
            texts.add(t);
        }

        public void drawRect(int x, int y, int w, int h) {
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        }

        public void drawArc(int x, int y, int w, int h, int s, int a) {
        }

        public void fillArc(int x, int y, int w, int h, int s, int a) {
        }

        boolean shows(String str) {
            for (Text t : texts) {
                if (t.text.equals(str)) {
                    return true;
                }
            }
            return false;
        }
    }
}
