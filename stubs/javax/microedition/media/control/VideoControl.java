/*
 * Stand-in for JSR-135's VideoControl, which MicroEmulator 2.0.4 lacks (it has only MIDP 2.0's
 * media subset). It holds only what MainApp.VideoCanvas uses. Not part of the MIDlet suite jar.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height);

    void setVisible(boolean visible);
}
