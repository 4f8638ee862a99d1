/*
 * Shows a full-screen splash built from the package details: a background colour, an optional
 * centred logo and three lines of text at the bottom left. Showing the canvas schedules a
 * three-second countdown. The countdown, a key press or a pointer press each lead to dismiss,
 * which cancels the timer and passes the command id "-1" to the midlet.
 */
package MainApp;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {
  private FirstIndexMIDlet midlet;

  private Display display;
  private Timer timer = new Timer();
  private Font fontSmall;
  private Class_PackageDetails tclsPackage;

  public SplashScreen(FirstIndexMIDlet midlet,Class_PackageDetails packageDetails) {
    this.midlet = midlet;
    this.tclsPackage=packageDetails;
    setFullScreenMode(true);
    fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);    
  }

  protected void keyPressed(int keyCode) {
    dismiss();
  }

  protected void paint(Graphics g) {
    // Text lines stack upward from the bottom edge, one small-font height apart. With a 12-pixel
    // font on a 320-pixel screen, the company line ends at y 319, sSplash1 at 308 and sSplash2 at
    // 296. Any exception, such as a logo that fails to load, silently ends painting at that point.
    try {
      int w = getWidth();
      int h = getHeight();
      g.setColor(tclsPackage.iBackgroundColor);
      g.fillRect(0, 0, w, h);
      if (tclsPackage.sLogoURL.compareTo("") != 0) {
        Image splashImage =Image.createImage("/res/" + tclsPackage.sLogoURL);
        g.drawImage(splashImage, w/2, h/2, Graphics.HCENTER |  Graphics.VCENTER );
      }
      g.setColor(0x00000000);
      g.setFont(fontSmall);
      g.drawString(tclsPackage.sSplash2,0,h-2*fontSmall.getHeight(),Graphics.LEFT | Graphics.BOTTOM);
      g.drawString(tclsPackage.sSplash1,0,h-fontSmall.getHeight(),Graphics.LEFT | Graphics.BOTTOM);
      g.drawString(tclsPackage.sCompany, 0, h-1, Graphics.LEFT | Graphics.BOTTOM);
    }
    catch (Exception e) {}
  }

  private String convertStrToUnicode(String value){
    value = value.trim();
    StringBuffer hex_string = new StringBuffer();
    for (int ccounter = 0; ccounter < value.length(); ccounter+=4) {
      short valueAsShort = Short.parseShort(value.substring(ccounter, ccounter + 4), 16);
      hex_string.append(String.valueOf((char)valueAsShort)); 
    }
    return String.valueOf(hex_string);
  }

  protected void pointerPressed(int x, int y) {
    dismiss();
  }

  protected void showNotify() {
    timer.schedule(new CountDown(this), 3000);
  }

  private void dismiss() {
    // Cancelling here also drops a countdown that has not yet run, so a key press before three
    // seconds does not lead to a second dismiss from the timer.
    timer.cancel();
    midlet.doCommandAction("-1");
  }

  private static class CountDown extends TimerTask {
    private final SplashScreen splash;
    private CountDown(SplashScreen s)     {
      splash = s;
    }

    public void run() {
      splash.dismiss();
    }

  }
}
