/*
 * Draws an animated wait indicator over a pale yellow background: a red circle outline with two
 * opposite filled quarter sectors that rotate, plus a bold message near the bottom. Showing the
 * canvas starts a timer that advances a frame counter and repaints every 100 ms; hiding it cancels
 * the timer.
 */
package MainApp;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WaitCanvas extends Canvas {
    int mCount     = 0;
    int mMaximum   = 36;
    private int mInterval = 100;
    private int mWidth;
    private int mHeight;
    private int mRadius;
    private int mX;
    private int mY;
    private String mMessage  = "... \u0627\u0646\u062a\u0638\u0631 ...";
    private Timer aTimer;

    


    public WaitCanvas() {
        mWidth   = getWidth();
        mHeight  = getHeight();
        // mRadius is still 0 at this point, so the half sizes use the full screen. On 240 by 320
        // this gives halfWidth 120, halfHeight 160 and radius 120, and the circle's box starts at
        // (60, 100).
        int halfWidth = (mWidth - mRadius)/2;
        int halfHeight = (mHeight - mRadius)/2;
        mRadius  = Math.min(halfWidth, halfHeight);
        mX       = halfWidth - mRadius/2;
        mY       = halfHeight - mRadius/2;
    }

    protected void showNotify() {
        final TimerTask aWaitTimer = new TimerTask() {
            public void run() {
                mCount = (mCount + 1) % mMaximum;
                repaint();
            }
        };
        aTimer = new Timer();
        // The timer starts when the canvas is shown and repaints until it is hidden.
        aTimer.schedule(aWaitTimer, 0, mInterval);
    }

    protected void hideNotify() {
        aTimer.cancel();
    }

    public void setMessage(String aMessage) {
        mMessage = aMessage;
        repaint();
    }

    public void paint(Graphics g) {
        // Each tick turns the sectors 10 degrees clockwise. With 36 frames, mCount 9 gives theta
        // -90, and a full turn takes 3.6 seconds.
        int theta = -(mCount * 360 / mMaximum);

        g.setColor(0x00ffff99);
        g.fillRect(0, 0, mWidth, mHeight);

        g.setColor(0x00cc0000);
        g.drawArc(mX, mY, mRadius, mRadius, 0, 360);
        g.fillArc(mX, mY, mRadius, mRadius, theta + 90, 90);
        g.fillArc(mX, mY, mRadius, mRadius, theta + 270, 90);
        
        if (mMessage != null) {
            Font aMedBold = Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM);
            g.setFont(aMedBold);
            g.drawString(mMessage, mWidth / 2, mHeight - 10,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
