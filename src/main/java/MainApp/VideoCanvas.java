/*
 * Plays a bundled 3GPP video for one node on a full canvas and maps the node's soft commands to
 * midlet actions. prepareToPlay rebuilds the OK, Back and up to four screen commands from the
 * node, then creates a PlayerController thread and starts it once the canvas is shown. The thread
 * calls doPlay, which builds the player through initPlayer, places the video display and starts
 * playback, then waits until discardPlayer calls setStopped. Every command first discards the
 * player, so playback and the controller end before the midlet acts.
 */
package MainApp;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

class VideoCanvas extends Canvas implements CommandListener, PlayerListener {
  private PlayerController controller;
  private FirstIndexMIDlet midlet;
  /**
   * Node currently shown; set by prepareToPlay and read by the commands and by initPlayer.
   */
  Class_NodeDetails clsNode;
  Command cmdOK;
  Command cmdBack;
  Command cmd1,cmd2,cmd3,cmd4;
  
  
  private Player player;
  private boolean initDone;
   private boolean playPending = false;
  
   public void keyPressed(int keyCode){
     int game = getGameAction(keyCode);
  
     switch(game){
      case Canvas.FIRE:
        // FIRE acts exactly like the OK command, and only where the node shows one.
        if (clsNode.sOKIDT.compareTo("")!=0) this.commandAction(cmdOK,this);     
        repaint();
      default:
        break;
    }
   }
  
  VideoCanvas(FirstIndexMIDlet midlet) {
    this.midlet = midlet;
    setCommandListener(this);
  }

  void prepareToPlay(Class_NodeDetails node) {
    clsNode=node;
      // The previous node's commands are removed first so they do not pile up across nodes; any
      // exception from a removal is swallowed.
      try { removeCommand(cmdBack); } catch(Exception x){}       
      try { removeCommand(cmdOK); } catch(Exception x){}       
 
      String okCmd=clsNode.sOKIDT;
      String bkCmd=clsNode.sBackIDT;
      
      if (okCmd.compareTo("")!=0) { cmdOK = new Command(okCmd, Command.OK, 1); addCommand(cmdOK); }
      if (bkCmd.compareTo("")!=0) { cmdBack = new Command(bkCmd, Command.BACK, 1); addCommand(cmdBack); }
    {
      try { removeCommand(cmd1); } catch(Exception x){}
      try { removeCommand(cmd2); } catch(Exception x){}
      try { removeCommand(cmd3); } catch(Exception x){}
      try { removeCommand(cmd4); } catch(Exception x){}
      // Screen commands take priorities 2 to 5 in title order, after OK and Back, which use
      // priority 1.
      if ((node.sCommand_Title1.compareTo("")!=0)) { cmd1 = new Command(node.sCommand_Title1, Command.SCREEN,2); addCommand(cmd1); }
      if ((node.sCommand_Title2.compareTo("")!=0)) { cmd2 = new Command(node.sCommand_Title2, Command.SCREEN,3); addCommand(cmd2); }
      if ((node.sCommand_Title3.compareTo("")!=0)) { cmd3 = new Command(node.sCommand_Title3, Command.SCREEN,4); addCommand(cmd3); }
      if ((node.sCommand_Title4.compareTo("")!=0)) { cmd4 = new Command(node.sCommand_Title4, Command.SCREEN,5); addCommand(cmd4); }
    }

    // play in a separate thread
    try { controller = new PlayerController(this); } catch(Exception x){}
    // The controller starts at most once per prepareToPlay, on the next showNotify, or now if the
    // canvas is already showing.
    playPending = true;
    if (isShown()) showNotify();
  }

  public void showNotify() {
    // delay playing until canvas is shown
    if (playPending) {
      playPending = false;
      controller.start();
    }
  }

  public void paint(Graphics g) {
    g.setColor(midlet.clsPackage.iBackgroundColor);
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  public void commandAction(Command cmd, Displayable d) {
    // Every command goes through this first, which ends the controller thread and closes the
    // player before any navigation or message.
    discardPlayer();
    if (cmd == cmdBack) {
      // A Back id of "0" sends the user to the node's parent category instead.
      if (clsNode.sBackID.compareTo("0")==0)
      {
        midlet.doCommandAction(clsNode.sParent_Category_Id);
      } else {
        midlet.doCommandAction(clsNode.sBackID);
      }
    } else
    if (cmd == cmdOK) {
      if (clsNode.sAdditionalOrderText.compareTo("") != 0) {
        // With order text set, OK sends it as a message tagged with sOKID, or with the node's own
        // category when sOKID parses to 0.
        midlet.SendMsg(clsNode.sAdditionalOrderText, (Integer.parseInt(clsNode.sOKID) != 0 ? clsNode.sOKID : clsNode.sCategory_Id), false);
      } else {
        if (Integer.parseInt(clsNode.sOKID) != 0) {
          midlet.doCommandAction(clsNode.sOKID);
        } else {
          // With no target, OK replays the video: discardPlayer has already closed the player, so
          // the new controller's doPlay builds a fresh one from the start.
          controller.stopVideo();
          controller = new PlayerController(this);
          controller.start();
        }
      }

    } else
    if (cmd == cmd1)
    {
      if (clsNode.sCommand_Text1.compareTo("") != 0) {
        midlet.SendMsg(clsNode.sCommand_Text1, clsNode.sCategory_Id, false);
      }
    } else
    if (cmd == cmd2)
    {
      if (clsNode.sCommand_Text2.compareTo("") != 0) {
        midlet.SendMsg(clsNode.sCommand_Text2, clsNode.sCategory_Id, false);
      }
    } else
    if (cmd == cmd3)
    {
      if (clsNode.sCommand_Text3.compareTo("") != 0) {
        midlet.SendMsg(clsNode.sCommand_Text3, clsNode.sCategory_Id, false);
      }
    } else
    if (cmd == cmd4)
    {
      if (clsNode.sCommand_Text4.compareTo("") != 0) {
        midlet.SendMsg(clsNode.sCommand_Text4, clsNode.sCategory_Id, false);
      }
    }
}

  void doStop() {
    if (player != null){
      try {
        player.stop();
      } catch (MediaException ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Runs on the controller thread. Holding the canvas lock means a discardPlayer call from a
   * command waits until setup and start have finished.
   */
  synchronized void doPlay() {
    try {
      if (!initDone || player == null) {
        initPlayer();
      }
      
      // initPlayer leaves a new player prefetched, so none of these branches applies to it.
      int state = player.getState();
      if (state == Player.CLOSED) {
        player.prefetch();
      }else if (state == Player.UNREALIZED) {
        player.realize();
      }else if (state == Player.REALIZED) {
        player.prefetch();
      }
      VideoControl videoControl = (VideoControl)player.getControl("VideoControl");
      if (videoControl == null) {
        midlet.alertError("VideoControl not supported");
      } else {
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,this);
        videoControl.setDisplayLocation(0,0);
        // The video is placed at the top-left corner, 10 pixels smaller each way than the canvas:
        // 230 by 310 on a 240 by 320 screen.
        videoControl.setDisplaySize(this.getWidth()-10, this.getHeight()-10);
        videoControl.setVisible(true);
      }
      player.start();
      
    } catch (MediaException me) {
      discardPlayer();
      midlet.alertError("MediaException: " + me.getMessage());
    } catch (SecurityException se) {
      discardPlayer();
      midlet.alertError("SecurityException: " + se.getMessage());
    } catch (Exception e) {
      discardPlayer();
      midlet.alertError("Exception: " + e.getMessage());
    }
  }

  void initPlayer() {
    try {
      // initDone becomes true only after prefetch and realize both succeed, so doPlay builds the
      // player again after any failed attempt.
      initDone = false;
      if (clsNode.sVideoURL == null) {
        midlet.alertError("No video file specified");
        return;
      }
      // Video files are read from the /res/ folder of the application's resources and are always
      // treated as 3GPP.
      InputStream is = this.getClass().getResourceAsStream("/res/" + clsNode.sVideoURL);
      player = Manager.createPlayer(is, "video/3gpp");
      player.addPlayerListener(this);
      player.prefetch();
      player.realize();
      initDone = true;
    } catch  (IOException ioe) {
      discardPlayer();
      midlet.alertError("IOException: " + ioe.getMessage());
    } catch (MediaException me) {
      discardPlayer();
      midlet.alertError("MediaException: " + me.getMessage());
    } catch (SecurityException se) {
      discardPlayer();
      midlet.alertError("SecurityException: " + se.getMessage());
    } catch (Exception ex) {
      discardPlayer();
      midlet.alertError("Exception: " + ex.getMessage());
    }
  }

  synchronized void discardPlayer() {
    // This stops the controller loop, also when no player was made, before the player is closed.
    controller.setStopped();
    if (player != null){
      player.close();
      player = null;
    }
  }

  public void playerUpdate(Player p, String event, Object eventData) {
  }

  /**
   * Runs doPlay away from the calling thread, then waits on controlLock, so a session ends only
   * through setStopped.
   */
  public static class PlayerController extends Thread {
    private boolean running;
    private Object controlLock;
    private final VideoCanvas videoCanvas;

    public PlayerController(VideoCanvas v) {
      this.videoCanvas = v;
      controlLock = new Object();
      running = true;
    }

    /**
     * Stops playback under controlLock; the player stays open until discardPlayer closes it.
     */
    public void stopVideo() {
      synchronized (controlLock) {
        videoCanvas.doStop();
      }
    }

    public void setStopped() {
      // running is cleared before the notify so the woken loop sees false and exits. The check
      // inside the lock in run covers a setStopped that arrives before wait is reached.
      running = false;
      synchronized (controlLock) {
        controlLock.notify();
      }
    }

    public void run() {
      videoCanvas.doPlay();

      // The thread then waits until setStopped. running is set at construction, so a setStopped
      // call made during the first play ends the loop.
      while (running) {
        try {
          synchronized (controlLock) {
            if (running)
              controlLock.wait();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
