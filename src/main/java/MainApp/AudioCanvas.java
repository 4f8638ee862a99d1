/*
 * Shows one node as a full-screen canvas that plays the node's sound and maps its commands to
 * navigation. LoadForm must run before the canvas is shown: it stores the node, builds a fresh
 * PlayerPool holding the node's AMR file, and replaces the OK, Back and four screen commands
 * according to which titles are non-empty. showNotify starts sound 0 when the canvas appears, and
 * paint draws the package colour, the background image and the node picture. commandAction, which
 * the FIRE key also reaches, stops all sound and hands the chosen ID or message text to the
 * MIDlet.
 */
package MainApp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public class AudioCanvas extends Canvas implements CommandListener
{
    private Class_NodeDetails clsNode;
    private PlayerPool pool;
    private FirstIndexMIDlet midlet;

    /**
     * Number of media added by the last initSounds call, so 0 or 1.
     */
    protected int countOfPlayers = 0;

    Command cmdOK;
    Command cmdBack;
    Command cmd1,cmd2,cmd3,cmd4;

    public void keyPressed(int code)
    {
        // FIRE acts as the OK command, where the node shows one.
        int game = getGameAction(code);
        switch (game)
        {
            // Only FIRE is handled. It fires cmdOK only when the node gives an OK title, because
            // otherwise cmdOK may still hold a command from an earlier node.
            case FIRE:
                if (clsNode.sOKIDT.compareTo("") != 0)
                    commandAction(cmdOK,this);
                repaint();
                break;
        }
    }

    public void LoadForm (Class_NodeDetails tclsNode)
    {
        clsNode = tclsNode;

        try
        {
            // A new pool is built for each node. Errors while building it or adding the sound are
            // swallowed, which leaves the canvas silent.
            pool = new PlayerPool(midlet, 0 );
            //open the sound
            initSounds();
            //controlling the sound level
            pool.setVolumeLevel(100); //causes the volume to maximum
        }
        catch (Exception x){ }

        // The previous node's commands are removed before the fields are reassigned; otherwise
        // they would stay on the canvas next to the new ones.
        try {
                removeCommand(cmdBack);
        } catch (Exception x) { }
        try {
                removeCommand(cmdOK);
        } catch (Exception x) { }

        String okCmd = tclsNode.sOKIDT;
        String bkCmd = tclsNode.sBackIDT;
        // An empty title means the node has no such command, and the field then keeps its old
        // Command, which has already been removed.
        if (okCmd.compareTo("") != 0)
        {
                cmdOK = new Command(okCmd, Command.OK, 1);
                addCommand(cmdOK);
        }
        if (bkCmd.compareTo("") != 0)
        {
                cmdBack = new Command(bkCmd, Command.BACK, 1);
                addCommand(cmdBack);
        }

        try
        {
            removeCommand(cmd1);
        } catch (Exception x) {  }
        try
        {
            removeCommand(cmd2);
        } catch (Exception x) { }
        try
        {
            removeCommand(cmd3);
        } catch (Exception x) { }
        try
        {
            removeCommand(cmd4);
        } catch (Exception x) {  }

        // Priorities 2 to 5 keep the screen commands in title order.
        if (tclsNode.sCommand_Title1.compareTo("") != 0)
        {
            cmd1 = new Command(tclsNode.sCommand_Title1, Command.SCREEN, 2);
            addCommand(cmd1);
        }
        if (tclsNode.sCommand_Title2.compareTo("") != 0)
        {
            cmd2 = new Command(tclsNode.sCommand_Title2, Command.SCREEN, 3);
            addCommand(cmd2);
        }
        if (tclsNode.sCommand_Title3.compareTo("") != 0)
        {
            cmd3 = new Command(tclsNode.sCommand_Title3, Command.SCREEN, 4);
            addCommand(cmd3);
        }
        if (tclsNode.sCommand_Title4.compareTo("") != 0)
        {
            cmd4 = new Command(tclsNode.sCommand_Title4, Command.SCREEN, 5);
            addCommand(cmd4);
        }
    }

    public AudioCanvas(FirstIndexMIDlet midlet, int latency)
    {
        this.midlet = midlet;
        setCommandListener(this);
    }

    /**
     * Sound is stopped first, so every command silences the canvas, even a screen command whose
     * empty text then does nothing else.
     */
    public void commandAction(Command cmd, Displayable d)
    {
        //stop sound
        pool.discardAll();

        if (cmd == cmdBack)
        {
            // A Back ID of "0" means going back to the parent category.
            if (clsNode.sBackID.compareTo("0")==0)
                midlet.doCommandAction(clsNode.sParent_Category_Id);
            else
                midlet.doCommandAction(clsNode.sBackID);
        }
        else
        if (cmd == cmdOK)
        {
            String rtnID = "0";
            // sOKID must be numeric or parseInt throws. Example: sOKID "0" sends the node's own
            // category ID, while "15" sends "15". When extra order text is present, that ID goes
            // with the text through SendMsg instead of plain navigation.
            if (Integer.parseInt(clsNode.sOKID) != 0)
                rtnID = clsNode.sOKID;
            else
                rtnID = clsNode.sCategory_Id;
            if (clsNode.sAdditionalOrderText.compareTo("")!= 0)
                midlet.SendMsg(clsNode.sAdditionalOrderText,rtnID,false);
            else
                midlet.doCommandAction(rtnID);
        }
        else
        if (cmd == cmd1)
        {
            // Screen commands send their text tagged with the current category ID; an empty text
            // does nothing beyond stopping the sound.
            if (clsNode.sCommand_Text1.compareTo("")!= 0)
                midlet.SendMsg(clsNode.sCommand_Text1,clsNode.sCategory_Id,false);
        }
        else
        if (cmd == cmd2)
        {
            if (clsNode.sCommand_Text2.compareTo("")!= 0)
                midlet.SendMsg(clsNode.sCommand_Text2,clsNode.sCategory_Id,false);
        }
        else
        if (cmd == cmd3)
        {
            if (clsNode.sCommand_Text3.compareTo("")!= 0)
                midlet.SendMsg(clsNode.sCommand_Text3,clsNode.sCategory_Id,false);
        }
        else
        if (cmd == cmd4)
        {
            if (clsNode.sCommand_Text4.compareTo("")!= 0)
                midlet.SendMsg(clsNode.sCommand_Text4,clsNode.sCategory_Id,false);
        }
    }

    public void showNotify()
    {
        try
        {
            // Plays the first media in the pool, which is the one initSounds added; media errors
            // are ignored.
            pool.playSound(0);
        }
        catch (MediaException e) { }
    }

    protected void paint(Graphics g)
    {
        int x = 0;
        int y = 0;
        int w = getWidth();
        int h = getHeight();

        // The colour is drawn first, then the package background, then the node picture, each
        // centred, so the picture sits over the background.
        g.setColor(midlet.clsPackage.iBackgroundColor);
        g.fillRect( 0, 0, w, h );

        //back
        if (midlet.clsPackage.sBackgroundURL.compareTo("") != 0)
        {
            try
            {
                // Images are loaded from /res/ on every repaint. A missing or bad file is skipped
                // and the colour shows through.
                Image backgroundImage = Image.createImage("/res/"+midlet.clsPackage.sBackgroundURL);
                g.drawImage(backgroundImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            catch (Exception e)
            {
            }
        }

        //content
        if (clsNode.sPictureURL.compareTo("") != 0)
        {
            try
            {
                Image pictureImage = Image.createImage("/res/"+clsNode.sPictureURL);
                g.drawImage(pictureImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            catch (Exception e)
            {
            }
        }
    }

    protected void initSounds()
    {
        countOfPlayers = 0;
        // The node's sound file is taken from /res/ and treated as AMR.
        String amrFile = "/res/"+clsNode.sSoundURL;
        Media media = new Media(amrFile, "audio/amr", 0);

        try
        {
            pool.addMedia(media);
            // Incremented only after addMedia succeeds.
            countOfPlayers++;
        }
        catch (MediaException ex)
        {
            System.out.println("unsupported media: " + media.getType());
        }
    }
}
