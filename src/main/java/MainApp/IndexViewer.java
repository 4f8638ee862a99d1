/*
 * Shows one text node as a scrollable, optionally paged screen. LoadForm takes a node, builds its
 * soft-key commands and picks the font. Every paint then fetches the current page, rewraps it into
 * lines and draws the visible window under a coloured title bar. keyPressed moves the window a
 * line at a time, or between '$'-separated pages on nodes whose order ID is 4, and then repaints.
 * Commands and FIRE go through commandAction, which hands navigation or message sending to the
 * MIDlet; paint relies on LoadForm having set the node and font first.
 */
package MainApp;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IndexViewer extends Canvas implements CommandListener {

    /**
     * Set when a word ends in '~', so DisplayTextLine goes back to the first colour after drawing
     * that word; DrawTextBox clears it before each paint.
     */
    boolean bColor = false;
    /**
     * Wrapped lines of the current page, rebuilt by LoadContentVector on every paint.
     */
    Vector vContents;
    /**
     * Number of wrapped lines; with m_Display_Lines and m_Content_Start it bounds scrolling in
     * keyPressed and the arrows in paint.
     */
    int m_Content_Lines;
    /**
     * How many rows, each one font height plus one pixel tall, fit in the text box.
     */
    int m_Display_Lines;
    /**
     * First visible line, counted from 1, which is why DrawTextBox reads element L-1.
     */
    int m_Content_Start;
    private FirstIndexMIDlet midlet;
    Class_NodeDetails clsNode;

    private Font fontText;
    private int m_FontTextH;
    private Class_PackageDetails tclsPackage;
    /**
     * Current page, counted from 1; it only moves on nodes with order ID 4.
     */
    private int m_CurPage;
    /**
     * Page count, -99 while unknown; getPageContent sets it once the last page is fetched, and
     * until then RIGHT may always advance.
     */
    private int m_NumPages;

    Command cmdOK;
    Command cmdBack;
    Command cmd1;
    Command cmd2;
    Command cmd3;
    Command cmd4;

    /**
     * Rebinds the canvas to a node and resets scrolling and paging. Old commands are removed
     * first, with any exception ignored so the first load, when the fields are still null, goes
     * through. A command is only added when its title is non-empty; OK and Back take priority 1
     * and the four screen commands 2 to 5, so they list in that order.
     */
    public void LoadForm(Class_NodeDetails tclsNode) {

        clsNode = tclsNode;
        m_Content_Start = 1;
        m_Content_Lines = 0;
        m_CurPage = 1;
        m_NumPages = -99;
        try{
            removeCommand(cmdBack);
        }catch(Exception x){}

        try{
            removeCommand(cmdOK);
        }catch(Exception x){}

        String okCmd = tclsNode.sOKIDT;
        String bkCmd = tclsNode.sBackIDT;
        if (okCmd.compareTo("") != 0) {
            cmdOK = new Command(okCmd, Command.OK, 1);
            this.addCommand(cmdOK);
        }
        if (bkCmd.compareTo("") != 0) {
            cmdBack = new Command(bkCmd, Command.BACK, 1);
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

        if (tclsNode.sCommand_Title1.compareTo("") != 0) {
            cmd1 = new Command(tclsNode.sCommand_Title1, Command.SCREEN, 2);
            this.addCommand(cmd1);
        }
        if (tclsNode.sCommand_Title2.compareTo("") != 0) {
            cmd2 = new Command(tclsNode.sCommand_Title2, Command.SCREEN, 3);
            this.addCommand(cmd2);
        }
        if (tclsNode.sCommand_Title3.compareTo("") != 0) {
            cmd3 = new Command(tclsNode.sCommand_Title3, Command.SCREEN, 4);
            this.addCommand(cmd3);
        }
        if (tclsNode.sCommand_Title4.compareTo("") != 0) {
            cmd4 = new Command(tclsNode.sCommand_Title4, Command.SCREEN, 5);
            this.addCommand(cmd4);
        }

        // Font codes 0 to 2 give plain small, medium and large, and 3 to 5 the bold versions; any
        // other value falls back to plain small.
        if (clsNode.sFont.compareTo("0") == 0) {
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } else if (clsNode.sFont.compareTo("1") == 0) {
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        } else if (clsNode.sFont.compareTo("2") == 0) {
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        } else if (clsNode.sFont.compareTo("3") == 0) {
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else if (clsNode.sFont.compareTo("4") == 0) {
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        } else if (clsNode.sFont.compareTo("5") == 0) {
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }else{
            fontText = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        // Cached because it sets both the title bar height and the text box size in paint.
        m_FontTextH = fontText.getHeight();
    }

    /**
     * Back goes to the back ID, or to the parent category when that ID is "0". OK only acts when
     * the node has an OK title. With order text it sends a message keyed by the OK ID, or by the
     * category ID when the OK ID parses to 0, and flags a database update when the category name
     * starts with '~'. Without text it navigates to a non-zero OK ID. Screen commands send their
     * text, if any, for this category.
     */
    public void commandAction(Command c, Displayable d) {
        // A back ID of "0" means return to the parent category. FIRE's null command, where no OK
        // was ever made, is not Back.
        if (c == cmdBack && c != null) {
            if(clsNode.sBackID.compareTo("0")==0){
                midlet.doCommandAction(clsNode.sParent_Category_Id);
            }else{
                midlet.doCommandAction(clsNode.sBackID);
            }            
        } else if (c == cmdOK && clsNode.sOKIDT.compareTo("")!=0) {
            if (clsNode.sAdditionalOrderText.compareTo("") != 0) {
                boolean updateDB=false;
                if (clsNode.sCategory_Name.charAt(0) == '~') {
                    updateDB = true;
                }
                midlet.SendMsg(clsNode.sAdditionalOrderText,
                        (Integer.parseInt(clsNode.sOKID)!=0)?clsNode.sOKID:clsNode.sCategory_Id, updateDB);
                
            } else if (clsNode.sOKID.compareTo("0") != 0) {
                midlet.doCommandAction(clsNode.sOKID);
                
            }
        } else if (c == cmd1) {
            if (clsNode.sCommand_Text1.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text1, clsNode.sCategory_Id, false);
                
            }
        } else if (c == cmd2) {
            if (clsNode.sCommand_Text2.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text2, clsNode.sCategory_Id, false);
                
            }
        } else if (c == cmd3) {
            if (clsNode.sCommand_Text3.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text3, clsNode.sCategory_Id, false);
                
            }
        } else if (c == cmd4) {
            if (clsNode.sCommand_Text4.compareTo("") != 0) {
                midlet.SendMsg(clsNode.sCommand_Text4, clsNode.sCategory_Id, false);
                
            }
        }
    }

    /**
     * Only UP, DOWN, LEFT, RIGHT and FIRE lead to a repaint; any other key returns at once.
     */
    public void keyPressed(int code) {
        int game = getGameAction(code);
        switch (game) {
            case Canvas.UP:
                // Keeps m_Content_Start at 1 or above.
                if(m_Content_Start>1){
                    m_Content_Start--;
                }
                break;
            case Canvas.LEFT:
                // Page changes apply only to order ID 4 and put the view back at the first line.
                if( Integer.parseInt(clsNode.sOrderID)==4){
                    if(m_CurPage > 1){
                        m_CurPage--;
                        m_Content_Start=1;
                    }
                    
                }
                
                break;
            case Canvas.RIGHT:
                if (Integer.parseInt(clsNode.sOrderID) == 4) {
                    // With the count still unknown the page advances unchecked; painting that page
                    // lets getPageContent set the count when it is the last one.
                    if (m_NumPages != -99) {
                        if (m_CurPage < m_NumPages) {
                            m_CurPage++;
                            m_Content_Start = 1;
                        }
                    } else {
                        m_CurPage++;
                        m_Content_Start = 1;
                    }

                }
                break;
            case Canvas.DOWN:
                // DOWN stops once the window reaches the end: with 12 lines and 10 rows, the start
                // can only go from 1 to 2.
                if(m_Content_Start+m_Display_Lines<m_Content_Lines){
                    m_Content_Start++;
                }
                break;
            case Canvas.FIRE:
                this.commandAction(cmdOK,this);
                break;
            default:
                return;
        }
        repaint();
    }

    /**
     * Draws the background colour, an optional image from /res/ centred on it, and the title bar
     * in the node colour with white text, then the text box and the scroll arrows.
     */
    public void paint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int iX = 0;
        int iY = 0;
        g.setColor(tclsPackage.iBackgroundColor);
        g.fillRect(0, 0, w, h);
        if (tclsPackage.sBackgroundURL.compareTo("") != 0) {
            try {
                Image backgroundImage = Image.createImage("/res/" + tclsPackage.sBackgroundURL);
                g.drawImage(backgroundImage, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
            } catch (Exception e) {
            }
        }
        g.setColor(clsNode.iColorID);
        g.fillRect(0, 0, w, m_FontTextH);
        g.setColor(0xffffff);

        g.setFont(fontText);

        // Paged nodes show the page number after the title.
        if (Integer.parseInt(clsNode.sOrderID) == 4) {
            g.drawString(clsNode.sCategory_Name + " - " + m_CurPage, w / 2, 0, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.drawString(clsNode.sCategory_Name, w / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
        iY = iY + m_FontTextH;
        iY = iY + 1;

        iX = w;

        // The text box starts just under the title and gets the screen height less three font
        // heights, leaving room for the arrows at the bottom.
        DrawTextBox(g,iX ,iY, w, h-3* m_FontTextH);
        
        // The first flag marks more lines below the window, the second lines above it.
        midlet.DrawUpDownArrows(g, w / 2, h - m_FontTextH/2 -3,
                (m_Content_Start+m_Display_Lines <  m_Content_Lines), (m_Content_Start>1),m_FontTextH);
        if ( Integer.parseInt(clsNode.sOrderID) == 4) {
            // The left arrow shows when a previous page exists; the right arrow shows while the
            // count is unknown or more pages remain.
            midlet.DrawLeftRightArrows(g, w / 2,  h - m_FontTextH/2 -3,
                    (m_CurPage > 1),(m_CurPage<m_NumPages || m_NumPages == -99),m_FontTextH);
        }

        
    }

    /**
     * Not full screen, so the soft-key commands stay visible; the canvas is its own command
     * listener.
     */
    public IndexViewer(FirstIndexMIDlet midletInstance, Class_PackageDetails packageDetails) {

        this.midlet = midletInstance;
        tclsPackage = packageDetails;

        this.setFullScreenMode(false);
        this.setCommandListener(this);

    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    /**
     * Returns the word that starts at iStart after skipping spaces, ending at the next space or
     * the end of s. It returns "" when iStart is past the end or only spaces remain. For example,
     * GetNextWord(3, "ab  cd ef") skips the space at 3 and returns "cd".
     */
    private String GetNextWord(int iStart, String s) {
        String sTemp = "";
        String sWord = "";

        int iSpace = -1;

        int i = iStart;

        while (true) {
            if (s.length() < i) {
                return "";
            }
            // At the end a one-character read would overrun, so substring(i) gives "", which ends
            // the skip and later yields an empty word.
            if (s.length() == i) {
                sTemp = s.substring(i);
            } else {
                sTemp = s.substring(i, i + 1);
            }
            if (sTemp.compareTo(" ") == 0) {
                i++;
            } else {
                break;
            }
        }
        iSpace = s.indexOf(" ", i);

        if (iSpace > 0) {
            sWord = s.substring(i, iSpace);
        } else {
            sWord = s.substring(i);
        }
        return sWord;
    }

    // Splits the text at CR/LF and wraps each paragraph into lines that fit the width
    private void LoadContentVector(String s,int w,int h) {
        if (vContents == null) {
            vContents = new Vector();
        }
        vContents.removeAllElements();

        int i=0, iStart=0;
        String ss = "";
        String sWord = "";

        while(true){
            i=s.indexOf("\r\n",iStart);
            if(i>=0){
                ss=s.substring(iStart,i);
            }else{
                ss=s.substring(iStart);
            }
            int i2 = 0;

            String ss2= "";
            while(true){
                sWord=GetNextWord(i2,ss);
                if(sWord.compareTo("")==0){
                    break;
                }

                // A word that would push the line past w-2 pixels closes the current line first.
                if(fontText.stringWidth(ss2+sWord) > (w-2)){
                    vContents.addElement(ss2);
                    ss2="";
                }
                ss2=ss2+sWord+" ";
                // Goes on after the word where it was found, past the spaces skipped before it.
                i2=ss.indexOf(sWord,i2)+sWord.length()+1;

            }
            vContents.addElement(ss2);
            ss2="";
            
            // Skips the paragraph and its two-character CR/LF; once this passes the end of s the
            // loop stops.
            iStart=iStart+ss.length()+2;
            
            if(iStart>s.length()){
                break;
            }
        }
        m_Content_Lines=vContents.size();
        // Uses the same row step, font height plus one, that DisplayTextLine uses.
        m_Display_Lines=h/(fontText.getHeight()+1);
    }

    // For paged nodes the pages of the content are separated by '$'
    private String getPageContent(int iPageNum) {
        if (Integer.parseInt(clsNode.sOrderID) == 4) {
            String sTemp = clsNode.sContentValue;
            int iStart = 0;
            int iEnd = 0;
            
            int i = 0;
            if(sTemp.charAt(0)!='$'){
                sTemp="$" + sTemp;
            }
            if(sTemp.charAt(sTemp.length() -1) != '$'){
                sTemp=sTemp + "$";
            }

            while(true){
                iEnd = sTemp.indexOf("$",iStart+1);
                i++;
                if (i == iPageNum) {
                    if(iEnd>0){
                        int jj=sTemp.indexOf("$",iEnd+1);
                        if(jj<0){
                            m_NumPages=iPageNum;
                        }

                        return sTemp.substring(iStart+1,iEnd);
                    }else{
                        m_NumPages=iPageNum;
                        return sTemp.substring(iStart+1);
                    }                
                    
                }
                iStart=iEnd;
            }
            
        } else {
            return clsNode.sContentValue;
        }
    }

    // Draws a line right to left; a word starting with '~' switches to the second colour, one ending with '~' switches back
    private void DisplayTextLine(Graphics g, String s,int w, int y,int iy){
        int ix;
        // Row iy sits iy times (font height plus one) below y.
        int i_Y = y + iy * (fontText.getHeight()+1);
        
        int sWidth = fontText.stringWidth(s);

        if (sWidth < w && clsNode.sAlign.compareTo("1") == 0) {
            ix = (w - (w - sWidth) / 2);
        } else {
            ix = w;
        }

        String sWord = "";
        int is = 0;
        sWord = GetNextWord(is, s);
        while (true) {

            if (sWord.compareTo("") == 0) {
                break;
            }

            if (sWord.indexOf("~") == 0) {
                g.setColor(clsNode.iColor2ID);
                if (sWord.length() > 1) {
                    sWord = sWord.substring(1);
                } else {
                    sWord = "";
                }
            }
            if (sWord.indexOf("~") == sWord.length() - 1) {
                bColor = true;
                if (sWord.length() > 1) {
                    sWord = sWord.substring(0, sWord.length() - 1);
                } else {
                    sWord = "";
                }

            }

            g.drawString(sWord + " ", ix, i_Y, Graphics.RIGHT | Graphics.TOP);
            if (bColor == true) {
                bColor = false;
                g.setColor(clsNode.iColor1ID);
            }

            ix = ix - (fontText.stringWidth(sWord + " "));
            is = is + sWord.length() + 1;
            if (is < s.length()) {
                sWord = GetNextWord(is, s);
            } else {
                sWord = "";
            }
        }

    }

    /**
     * Fetches and rewraps the current page on every paint, which also refreshes the line counts
     * that keyPressed checks, then draws lines from m_Content_Start down.
     */
    private void DrawTextBox(Graphics g, int iX, int iY, int w, int h) {

        String s = getPageContent(m_CurPage);

        LoadContentVector(s,w,h);

        String ss = "";
        
        int i,L;
        // Centred short text starts lower: with 10 rows and 4 lines, drawing begins at row 4.
        if(m_Content_Lines<m_Display_Lines && clsNode.sAlign.compareTo("1") == 0){
            i=(m_Display_Lines-m_Content_Lines)/2+1;
        }else{
            i=0;
        }
        L=m_Content_Start;

        bColor = false;
        g.setColor(clsNode.iColor1ID);

        for (; i <= m_Display_Lines; i++,L++) {
            if(L>m_Content_Lines){
                break;
            }

            ss=(String)vContents.elementAt(L-1);

            // Lines get a five-pixel right margin.
            DisplayTextLine(g, ss , w-5, iY ,i);
        }

       
    }

}
