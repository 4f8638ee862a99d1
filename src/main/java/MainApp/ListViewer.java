/*
 * Shows a node's children as a list of check-box rows, one of them selected, under a coloured
 * title bar. LoadForm binds a node, resets the selection and rebuilds the soft-key commands.
 * keyPressed moves the selection with wrap-around and repaints, and paint fetches each visible
 * child's name from the MIDlet and draws it. OK, FIRE and the screen commands go through
 * commandAction, which asks the MIDlet to navigate or send a message, opening the selected child
 * when the node has neither an OK ID nor an order ID.
 */
package MainApp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListViewer extends Canvas implements CommandListener {

    /**
     * Side of the square box drawn left of each row, in pixels.
     */
    private int CheckBoxWidth = 12;
    private FirstIndexMIDlet midlet;
    private Font fontMedPlain;
    private int m_FontMedPlainH;
    private Class_PackageDetails tclsPackage;
    Class_NodeDetails clsNode; 
    /**
     * Selected child, counted from 0; keyPressed wraps it at both ends of the list.
     */
    private int m_CurrentItem;
    

    Command cmdOK;
    Command cmdBack;
    Command cmd1;
    Command cmd2;
    Command cmd3;
    Command cmd4;


    /**
     * Puts the selection back on the first child. Old commands are removed with any exception
     * ignored, and each command is only added when its title is non-empty; OK and Back take
     * priority 1, the screen commands 2 to 5.
     */
    public void LoadForm(Class_NodeDetails tclsNode )  {
        m_CurrentItem=0;
        clsNode=tclsNode;
        
        try{
            removeCommand(cmdBack);
        }catch(Exception x){}

        try{
            removeCommand(cmdOK);
        }catch(Exception x){}
                
        String okCmd=tclsNode.sOKIDT;
        String bkCmd=tclsNode.sBackIDT;

        if(okCmd.compareTo("")!=0){
            cmdOK=new Command(okCmd, Command.OK, 1);
            this.addCommand(cmdOK);
        }
        if(bkCmd.compareTo("")!=0){
            cmdBack=new Command(bkCmd, Command.BACK, 1);
            this.addCommand(cmdBack);
        }

        try{
            removeCommand(cmd1);
        }catch(Exception x){}

        try{
            removeCommand(cmd2);
        }catch(Exception x){}

        try{
            removeCommand(cmd3);
        }catch(Exception x){}

        try{
            removeCommand(cmd4);
        }catch(Exception x){}

        if(tclsNode.sCommand_Title1.compareTo("")!=0){
            cmd1=new Command(tclsNode.sCommand_Title1, Command.SCREEN, 2);
            this.addCommand(cmd1);
        }
        if(tclsNode.sCommand_Title2.compareTo("")!=0){
            cmd2=new Command(tclsNode.sCommand_Title2, Command.SCREEN, 3);
            this.addCommand(cmd2);
        }
        if(tclsNode.sCommand_Title3.compareTo("")!=0){
            cmd3=new Command(tclsNode.sCommand_Title3, Command.SCREEN, 4);
            this.addCommand(cmd3);
        }
        if(tclsNode.sCommand_Title4.compareTo("")!=0){
            cmd4=new Command(tclsNode.sCommand_Title4, Command.SCREEN, 5);
            this.addCommand(cmd4);
        }

    }

    /**
     * Back goes to the back ID, or to the parent category when that ID is "0". OK sends the order
     * text when there is one. Otherwise, when the OK ID and order ID both parse to 0, it opens the
     * child whose ID matches the selection; if not, it goes to a non-zero OK ID. Screen commands
     * send their non-empty text for this category.
     */
    public void commandAction(Command c, Displayable d) {
        // FIRE's null command, where no OK was ever made, is not Back.
        if (c == cmdBack && c != null) {
            if(clsNode.sBackID.compareTo("0")==0){
                midlet.doCommandAction(clsNode.sParent_Category_Id);
            }else{
                midlet.doCommandAction(clsNode.sBackID);
            }
        } else if (c == cmdOK) {
            if (clsNode.sAdditionalOrderText.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sAdditionalOrderText, clsNode.sCategory_Id,false);
            } else if (Integer.parseInt(clsNode.sOKID) == 0 &&
                    Integer.parseInt(clsNode.sOrderID) == 0) {
                        midlet.doCommandAction(midlet.get_ItemById(m_CurrentItem,clsNode.sChildrenID));
            } else if (Integer.parseInt(clsNode.sOKID) != 0) {
                midlet.doCommandAction(clsNode.sOKID);
            }
        }else if (c == cmd1) {
            if (clsNode.sCommand_Text1.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text1, clsNode.sCategory_Id,false);
            }
        } else if (c == cmd2) {
            if (clsNode.sCommand_Text2.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text2, clsNode.sCategory_Id,false);
            }
        } else if (c == cmd3) {
            if (clsNode.sCommand_Text3.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text3, clsNode.sCategory_Id,false);
            }
        } else if (c == cmd4) {
            if (clsNode.sCommand_Text4.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text4, clsNode.sCategory_Id,false);
            }
        }
    }

    public ListViewer(FirstIndexMIDlet midletInstance, Class_PackageDetails packageDetails) {

        this.midlet = midletInstance;
        tclsPackage = packageDetails;

        this.setFullScreenMode(false);
        // One medium plain font serves both the title and the rows, and its height is the row
        // height.
        fontMedPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        m_FontMedPlainH = fontMedPlain.getHeight();

        this.setCommandListener(this);

    }
    
    
    /**
     * Draws the background, an optional /res/ image, the title bar, the visible rows with colours
     * alternating from colour 1, and the scroll arrows.
     */
    public void paint(Graphics g) {
        int iStartItem=-1;
        int iEndItem=-1;
        int w = getWidth();
        int h = getHeight();
        int iX=0;
        int iY=0;
        g.setColor(tclsPackage.iBackgroundColor);
        g.fillRect(0, 0, w, h);
        if(tclsPackage.sBackgroundURL.compareTo("")!=0){
            try {
                Image backgroundImage = Image.createImage("/res/" + tclsPackage.sBackgroundURL);
                g.drawImage(backgroundImage, w/2, h/2, Graphics.VCENTER |Graphics.HCENTER);
            } catch (Exception e) {
            }
        }
        g.setColor(clsNode.iColorID);
        g.fillRect(0, 0, w ,  m_FontMedPlainH);
        g.setColor(0xffffff);

        g.setFont(fontMedPlain);
        g.drawString(clsNode.sCategory_Name, w/2, 0, Graphics.TOP | Graphics.HCENTER);
        // Rows start one and a half font heights down, below the title bar.
        iY =iY+ 6*m_FontMedPlainH/4;

        h = h-m_FontMedPlainH/2;
        
        boolean isSelected;

        // For a height of 200 and font height 16, h becomes 192 and (192-16)/16 gives 11 rows.
        int iMaxItems=(h-m_FontMedPlainH)/m_FontMedPlainH;

        // Scroll the visible window so that the current item stays on screen
        if(clsNode.iChildrenCount>iMaxItems){
            // Both bounds start at -1, so the window is worked out here on every paint. With 11
            // rows, item 5 shows items 0 to 10 and item 15 shows 5 to 15, keeping the selection on
            // the last row.
            if(!(m_CurrentItem >=iStartItem && m_CurrentItem <iEndItem)){
                iStartItem=(m_CurrentItem<iMaxItems)?0:m_CurrentItem-iMaxItems+1;
                iEndItem = (m_CurrentItem<iMaxItems)?iMaxItems:m_CurrentItem+1;
            }
        }else{
            iStartItem=0;
            iEndItem =clsNode.iChildrenCount;
        }

        int iColor=clsNode.iColor1ID;
        for(int i=iStartItem;i<iEndItem;i++){
            isSelected = (i==m_CurrentItem);                
            DrawListItem(g, iX, iY, w, midlet.get_ItemById(i,clsNode.sChildrenName),iColor,isSelected);
            if(iColor==clsNode.iColor1ID){
                iColor=clsNode.iColor2ID;
            }else{
                iColor=clsNode.iColor1ID;
            }

            iY=iY+m_FontMedPlainH;
        }
        
        // The down arrow shows when children lie below the window, the up arrow when any lie
        // above.
        midlet.DrawUpDownArrows(g, w / 2, h -3,
                (iEndItem <  clsNode.iChildrenCount), (iStartItem >0),m_FontMedPlainH);

    }
    
    public void keyPressed(int code) {
        int game = getGameAction(code);
        switch (game) {
            case Canvas.UP:
                // Wraps from the first child to the last and from the last back to the first.
                m_CurrentItem = (m_CurrentItem == 0) ? clsNode.iChildrenCount-1 : m_CurrentItem - 1;
                break;
            case Canvas.DOWN:
                m_CurrentItem = (m_CurrentItem == clsNode.iChildrenCount-1) ? 0 : m_CurrentItem + 1;
                break;
            case Canvas.FIRE:
                this.commandAction(cmdOK,this);
                break;
            default:
                return;
        }
        repaint();
    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    /**
     * The box sits five pixels from the left, centred on the row, and is filled in the row colour
     * when selected. The text is right-aligned five pixels from the right edge.
     */
    private void DrawListItem(Graphics g, int iX, int iY, int w, String sContent,int iContentColor,boolean isSelected){
        
        if(isSelected){
            g.setColor(iContentColor);
            g.drawRect(iX+5, iY+m_FontMedPlainH/2-CheckBoxWidth/2, CheckBoxWidth, CheckBoxWidth);
            g.fillRect(iX+5+1, iY+m_FontMedPlainH/2-CheckBoxWidth/2+1, CheckBoxWidth-1, CheckBoxWidth-1);
        }else{
            g.setColor(iContentColor);
            g.drawRect(iX+5, iY+m_FontMedPlainH/2-CheckBoxWidth/2, CheckBoxWidth, CheckBoxWidth);
        }
        
        g.setFont(fontMedPlain);
        g.drawString(sContent, w-5, iY, Graphics.RIGHT | Graphics.TOP);
    }
 
 }
