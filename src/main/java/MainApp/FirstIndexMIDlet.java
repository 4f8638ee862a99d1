/*
 * Navigates a catalog of categories, each stored as one text record keyed by id. Records come
 * first from a table loaded at construction from a bundled UTF-8 resource; any id not found there
 * is fetched on a background thread by HttpGet, which hands the text back to
 * ProcessCategoryMessage. That method parses the record into one shared node object and uses its
 * order id to choose what happens next: a list, index, audio, video or search screen, a platform
 * request, or a jump to another category. Commands from these screens return through commandAction
 * and doCommandAction. SMS sending and the activation check stored in an array also end in these
 * navigation calls.
 */
package MainApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class FirstIndexMIDlet extends MIDlet implements CommandListener{
	/**
	 * Maps a category id to its full record text. It is filled in the constructor before
	 * doCommandAction looks anything up.
	 */
	private static Hashtable PackageDataHashTable;

	/**
	 * Parsed from the resource's first record, it supplies the package id for every request and
	 * activation key, and the first record id used for the ids "-1" and "0". It stays null if the
	 * resource cannot be read.
	 */
	public Class_PackageDetails clsPackage; 
	private SplashScreen objSplashScreen;
	private IndexViewer objIndexViewer;
	private ListViewer objListViewer;
	private AudioCanvas objAudioCanvas;	
	private VideoCanvas objVideoCanvas;	
	private String msg = "";
	private String num = "";

	private Array_1D xDB;
	Command exitCommand = new Command("إلغاء", Command.EXIT, 2);
	Command okCommand = new Command("استمر", Command.OK, 1);

	Command exitCommandSearch;
	Command okCommandSearch;
	Command exitCommandHttpWait ;
	TextBox destinationAddressBox ; 
	TextBox SearchTextBox;
	HttpGet m_clsHTTP;
	
	/**
	 * Holds the pending SMS text, the category to return to after an SMS or search, and the
	 * category being searched. These are reset to empty after every command except the search OK
	 * command.
	 */
	private String m_SMS_MsgStr = "";
	private String m_SMS_ReturnCategoryID = "";
	private String m_Curr_CategoryID = "";
	private String m_appID ;
	private String m_sActivationCode;
	private WaitCanvas mWaitCanvas ;
	private Alert m_ErrorAlert;
	private Class_NodeDetails clsNode ; 
	
	
    /**
     * Each branch picks the category id to open next. The search OK branch instead starts a
     * request and returns early, so the pending ids stay set until its reply arrives.
     */
    public void commandAction(Command c, Displayable s) {
        String sFormID = null;
        try{
       	 if(c == exitCommand) {

       		 sFormID = m_SMS_ReturnCategoryID;
       	 }
      	 else if(c == okCommand) {

    	   String address = destinationAddressBox.getString();
    	   if(address.compareTo("") != 0){
           	int i = m_SMS_MsgStr.indexOf("#NUM");
           	m_SMS_MsgStr = m_SMS_MsgStr.substring(0, i) + address + m_SMS_MsgStr.substring( i + 4);
        		SendFinalSMS_Msg(false);
         	}
          	sFormID = m_SMS_ReturnCategoryID;
       	 }
       	 else if(c == exitCommandSearch ){
       		 sFormID = m_SMS_ReturnCategoryID;
         }  
       	 else if(c == exitCommandHttpWait ){
       		 // "-1" makes doCommandAction reopen the package's first record.
       		 sFormID = "-1";
         }
       	 else if(c == okCommandSearch){
      		
      		 if(m_clsHTTP == null)
      			 m_clsHTTP = new HttpGet(this);

      		 // An empty search text does nothing, and the search box stays on screen.
      		 if(SearchTextBox.getString().compareTo("") != 0){
      			 if(mWaitCanvas == null){
      				mWaitCanvas  = new WaitCanvas();   
      		       	exitCommandHttpWait = new Command("إلغاء", Command.CANCEL, 0);
      		       	mWaitCanvas.addCommand(exitCommandHttpWait);
      		       	mWaitCanvas.setCommandListener(this);
      			 }
      			 Display.getDisplay(this).setCurrent(mWaitCanvas);

      			 // Passing a null package id and the typed keyword makes HttpGet build the keyword
      			 // form of the request.
      			 m_clsHTTP.Send(m_Curr_CategoryID,null,SearchTextBox.getString() );
      		 }
      		 return;
         }
       	 m_SMS_MsgStr = "";
       	 m_SMS_ReturnCategoryID = "";
       	 m_Curr_CategoryID = "";
       	 // Navigates after the clearing, so a search category it opens keeps the ids it sets.
       	 if (sFormID != null)
       		 doCommandAction(sFormID);
        }catch(Exception ex){
        	ex.printStackTrace();
        }
       	
    }
    public FirstIndexMIDlet(){ 
        super();
        PackageDataHashTable = new Hashtable();
        LoadPackageDataHashTable("/MainApp/PackageData.txt");
        
   	 // Shown by SendMsg when a message contains "#NUM", so the user can type the number that
   	 // replaces it.
   	 destinationAddressBox = new TextBox("رقم الجوال?", null, 256,TextField.PHONENUMBER );
     destinationAddressBox.addCommand(exitCommand);
     destinationAddressBox.addCommand(okCommand);
     destinationAddressBox.setCommandListener(this);

    }

    
	/**
	 * Reads one record, which may span several physical lines. A CR or LF ends the record only
	 * when the character before it was '{'. That newline is not returned, but the '{' is kept.
	 * With CRLF endings, the leftover LF becomes the first character of the next record, which is
	 * why the loader skips a leading non-'@' character. Returns null only when nothing was read
	 * before end of stream.
	 */
	private static String _readLine(InputStreamReader in) throws IOException {

		StringBuffer strBuf = new StringBuffer("");
		int i;
		int prevI = -1;
		
		while ((i = in.read()) != -1) {
			if ((char) i == '\r' || (char) i == '\n') {
				if ((char) prevI == '{'){
					return strBuf.toString();
				}
			}
			strBuf.append((char) i);
			prevI = i;
		}

		if (strBuf.length() > 0)
			return strBuf.toString();
		else
			return null;
	}	
	private void LoadPackageDataHashTable(String filename) 
	{	
    	InputStream is = null;
        InputStreamReader isr = null;
        try {
        	//Reading from (text)
            Class c = getClass();
            is = c.getResourceAsStream(filename);
           
            if (is != null) {
            	isr = new InputStreamReader(is, "UTF-8");
            }else{
            	throw new Exception("File Does Not Exist");
            }

            String line = "";
            boolean bFirst = true;
            while (true) {
					line = _readLine(isr);
					if (line == null){
						break;
					}
					else{
						if (bFirst){
							// The first record describes the package rather than a category, so it
							// is not added to the table.
							clsPackage = new Class_PackageDetails(line);
							bFirst = false;
						}
						else{
							if (line.length() > 0){
								// The key is the text between the first '@' and the next one. For
								// "\n@12@x", iStart is 1 and iEnd is 4, so substring(1,4) gives
								// "@12" and the key is "12". For "@12@x", iStart is 0, iEnd is 3,
								// and the key is also "12".
								int iStart = line.charAt(0) != '@' ? 1 : 0;
								int iEnd = line.indexOf("@", iStart + 1);
								String key = line.substring(iStart,iEnd).substring(1);
		    					PackageDataHashTable.put(key, line);
							}
						}
					}
            	}
            if (isr != null) {
				isr.close();
			}
        }
        catch (Exception ex) {
            // On any failure, such as a missing resource or a record without two '@' marks, the
            // records read so far stay in the table.
            System.out.println(ex);
        }
        
	}
	
    /**
     * Fetches a category synchronously and returns the response body, or the exception's message
     * if the request fails.
     */
    private String getHttpNode(String sid) {
		String s ="" ; 

	    try {
            String requestURL ="http://203.0.113.2/mse/Requestdata.aspx?Category_Id="+sid+"&Package_Id=" +  clsPackage.sPackage_Id;
            StreamConnection c_StreamConnection = (StreamConnection) Connector.open(requestURL, Connector.READ);
            InputStream is = c_StreamConnection.openInputStream();
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            StringBuffer buffer = new StringBuffer();
            int ch; 
            while ((ch = isr.read()) > -1) {
            	buffer.append((char) ch);
            }
            if (isr != null) {
				isr.close();
			}
		   s= buffer.toString();
	    }
        catch (IOException ioe) {
        	s = ioe.getMessage();
        }
        catch (NumberFormatException nfe) {
        	s = nfe.getMessage();
        }
        catch (Exception ex) {
            s= ex.getMessage() ;
        }
	    return s ; 
    }	
	/**
	 * Returns field i (counting from 0) of a colon-separated string. For "a:b:c" with i = 1, the
	 * loop passes "a" and stops at "b". An index past the last colon returns the last field, so i
	 * = 5 gives "c".
	 */
	public String get_ItemById(int i , String s){
		String sRet ; 
		if (s == null)
			sRet  ="";
		else{
			if(s.trim() == "")
				sRet  ="";
			else{

				int iStart = 0;
				int iEnd = -1;
				int iIndx = -1;
				sRet  ="";

				while (iIndx < i){
					iEnd = s.indexOf(":", iStart);
					if(iEnd <=0){
						sRet = s.substring(iStart);
						break;
					}
					iIndx = iIndx + 1;
					sRet = s.substring(iStart,iEnd);
					iStart = iEnd + 1;	
				}
			}
        }
		return sRet;
	}
	   /**
	    * Returns true when month m (1 to 12) of year y is not earlier than the current month. With
	    * the current month 3 of year Y, (2, Y) gives false, while (3, Y) and any month of Y+1 give
	    * true.
	    */
	   private boolean notExpired(int m , int y){
	        //current timestamp in milliseconds
	        long date = System.currentTimeMillis();
	        Calendar cal=Calendar.getInstance();
	        Date dNow = new Date(date);
	        cal.setTime(dNow);
	        int hours = cal.get(Calendar.HOUR_OF_DAY);
	        int minutes = cal.get(Calendar.MINUTE);
	        int seconds = cal.get(Calendar.SECOND);
	        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
	        int now_year = cal.get(Calendar.YEAR);
	        int now_month = cal.get(Calendar.MONTH)+1 ;
	        if( y < now_year)
		        return false;
	        else if( y == now_year){
		        if( m < now_month)		        	
		        	return false;
		        else 
		        	return true;
	        	
	        }
	        else
	        	return true;
	    }
    /**
     * Each start or resume shows the same splash screen, which is created only once.
     */
    public void startApp() { 
		ShowSplashScreen();
   }


    public void pauseApp() { 
    }

    
    public void destroyApp(boolean unconditional) { 
    }
    private void ShowSplashScreen(){ 
    	if (objSplashScreen  == null)
	    	objSplashScreen = new SplashScreen(this, clsPackage); 
        Display.getDisplay(this).setCurrent(objSplashScreen);
    }
    /**
     * "-99" exits the application, and "-1" and "0" open the package's first record. Any id
     * missing from the local table is fetched instead. That reply reaches ProcessCategoryMessage
     * later, on the HttpGet thread.
     */
    public void doCommandAction(String sFormID){
 		String s = "";
    	if (sFormID.compareTo("-99") == 0){
           	notifyDestroyed();
    		return;
    	}
    	

    	if (sFormID.compareTo("-1") == 0 || sFormID.compareTo("0") == 0 )
    		s = (String)PackageDataHashTable.get(clsPackage.sFirstRecord);
    	else
    		s = (String)PackageDataHashTable.get(sFormID);
        // not bundled locally: fetch it from the server
        if (s  == null){
    		if(m_clsHTTP == null)
    			m_clsHTTP = new HttpGet(this);

   			// The wait screen and its cancel command are built once and shared with the search
   			// request.
   			if(mWaitCanvas == null){
  				mWaitCanvas  = new WaitCanvas();   
   		       	exitCommandHttpWait = new Command("إلغاء", Command.CANCEL, 0);
   		       	mWaitCanvas.addCommand(exitCommandHttpWait);
   		       	mWaitCanvas.setCommandListener(this);
   			}        
   			Display.getDisplay(this).setCurrent(mWaitCanvas);
   		 	m_clsHTTP.Send(sFormID, clsPackage.sPackage_Id ,null);
            
        }else
        	ProcessCategoryMessage(s);
    }
    /**
     * A "FAIL" reply leaves the node unparsed, so the previously parsed category is shown again.
     */
    public void ProcessCategoryMessage(String s){
      	if(clsNode == null)
      		clsNode  = new Class_NodeDetails();
    	if (s.compareTo("FAIL" )!=0){
        	clsNode.ParseString(s);
    	}

		// An empty category id leaves the current screen as it is.
		if (clsNode.sCategory_Id.compareTo("") == 0) // No such category
			return ;
		else {

		// The activation key is "P" plus the node's package id. If the package is not activated,
		// RequestActivation opens the form named in the activation field instead.
		if (!IsActivated("P" + clsNode.sPackage_Id,clsNode.sNeedActivation)){
			RequestActivation("P" + clsNode.sPackage_Id,clsNode.sNeedActivation);
			return;
		} 
		
		// The order id picks the screen: 0 is a list, 1 or 4 an index, 2 audio, 3 video, 5 a
		// search box, and 6 a platform request followed by exit. A non-numeric order id throws
		// NumberFormatException out of this method.
		if (Integer.parseInt(clsNode.sOrderID) == 0){
			// A list with no children jumps straight to its OK target. This jump is skipped on
			// "FAIL", where the node is the previous one.
			if (clsNode.sChildrenID.compareTo("") == 0  && s.compareTo("FAIL" ) != 0 ){
				doCommandAction(clsNode.sOKID);
				return;
			} 
			if (objListViewer == null)
				objListViewer = new ListViewer(this, clsPackage);
			objListViewer.LoadForm(clsNode);
            objListViewer.repaint();
            Display.getDisplay(this).setCurrent(objListViewer);
		}
		else{
			if ((Integer.parseInt(clsNode.sOrderID) == 1 )  || (Integer.parseInt(clsNode.sOrderID) == 4) ){
				if (objIndexViewer  == null)
					objIndexViewer = new IndexViewer(this, clsPackage);
				objIndexViewer.LoadForm(clsNode);
				objIndexViewer.repaint();
	            Display.getDisplay(this).setCurrent(objIndexViewer);
			}
			else if (Integer.parseInt(clsNode.sOrderID) == 3){
				try{
					if (objVideoCanvas == null)
						objVideoCanvas = new VideoCanvas(this);
					
					objVideoCanvas.prepareToPlay(clsNode);
	                objVideoCanvas.repaint();
	                Display.getDisplay(this).setCurrent(objVideoCanvas);
				} catch (Exception e) {
					alertError("Cannot open connection: " 
								+ e.getMessage());
				}
            } else if (Integer.parseInt(clsNode.sOrderID) == 2){
				try{
					if (objAudioCanvas  == null)
						objAudioCanvas = new AudioCanvas(this,0);
					
	                objAudioCanvas.LoadForm(clsNode);
	                objAudioCanvas.repaint();
	                Display.getDisplay(this).setCurrent(objAudioCanvas);
				} catch (Exception e) {
					alertError("Cannot open connection: " 
								+ e.getMessage());
				}
			}
            else if (Integer.parseInt(clsNode.sOrderID) == 5){
			   try{  
				   		// The commands and the box are created from the first search node's labels
				   		// only. Later search nodes reuse them.
				   		if(exitCommandSearch == null)
							exitCommandSearch = new Command(clsNode.sBackIDT, Command.EXIT, 2);

						if(okCommandSearch == null)
							okCommandSearch = new Command(clsNode.sOKIDT, Command.OK, 1);

						if(SearchTextBox == null){
					    	SearchTextBox = new TextBox(clsNode.sContentValue, null, 50,TextField.ANY);
					        SearchTextBox.addCommand(exitCommandSearch);
					        SearchTextBox.addCommand(okCommandSearch);
					        SearchTextBox.setCommandListener(this);
						}

						// The OK branch of commandAction reads these ids when the search is sent.
						m_SMS_ReturnCategoryID = clsNode.sParent_Category_Id;
						m_Curr_CategoryID = clsNode.sCategory_Id;
	   	               	Display.getDisplay(this).setCurrent(SearchTextBox);

				} catch (Exception e) {
					alertError("Cannot open connection: " 
								+ e.getMessage());
				}
			}
            else if (Integer.parseInt(clsNode.sOrderID) == 6){
 				try{   
 					// On success the application exits. If the platform cannot handle the request,
 					// nothing is shown.
 					platformRequest ( clsNode.sContentValue) ;
 					notifyDestroyed();
 					return ;
				} 
				catch (ConnectionNotFoundException cnfe) {
					return;
				}
 				catch (Exception e) {
				alertError("Cannot open connection: " 
							+ e.getMessage());
				}
			}			
		} 

	}
	}
	/**
	 * One error alert is reused for every message. It has no timeout, so the user must dismiss it.
	 */
	public void alertError(String s) { 
		final Display display = Display.getDisplay(this);
		if (m_ErrorAlert == null) {
			m_ErrorAlert = new Alert("خطأ", null, null, AlertType.ERROR);
			m_ErrorAlert.setTimeout(Alert.FOREVER);
		}
		m_ErrorAlert.setString(s);
		// The alert is shown on the event thread after the screen changes already asked for, so it
		// returns to the screen that was showing. An alert already shown takes the newer message, so
		// dismissing it never leads to an alert.
		display.callSerially(new Runnable() {
			public void run() {
				if (display.getCurrent() != m_ErrorAlert)
					display.setCurrent(m_ErrorAlert, display.getCurrent());
			}
		});
    } 
	/**
	 * If the message has "#NUM", the phone number box is shown and commandAction finishes the
	 * send. Otherwise the message is sent now and returnCategoryID is opened. updateDB applies
	 * only on this direct path, since commandAction always passes false.
	 */
	public void SendMsg(String sMsgStr, String returnCategoryID , boolean updateDB) 
    {
    	m_SMS_MsgStr = sMsgStr;
    	m_SMS_ReturnCategoryID = returnCategoryID; 
    	if(sMsgStr.indexOf("#NUM") > -1){
			Display.getDisplay(this).setCurrent(destinationAddressBox);
    	}else{
			SendFinalSMS_Msg(updateDB);
		 	m_SMS_MsgStr = "";
		 	m_SMS_ReturnCategoryID = "";
		 	doCommandAction(returnCategoryID);

    	}
    }

    
    private void SendFinalSMS_Msg(boolean updateDB)
    {
 		
    	String num = "";
    	String msg  = "";

    	
    	
    	try{
    		if (m_SMS_MsgStr.indexOf("sms://") == 0){
    			int i  = m_SMS_MsgStr.indexOf(" ");
    			if(i > 0){
    				num = m_SMS_MsgStr.substring(0 , i);
    				msg = m_SMS_MsgStr.substring(i + 1);
    			}
    		}
    	} catch (Exception ex){
    	}
    	if(msg != "" && num != ""){
    		SMSSender sender ; 
            if(updateDB)
            	sender = new SMSSender(this, num, msg);
            else
            	sender = new SMSSender(null, num, msg);
        	sender.Send();
    	}
    }

    /**
     * Draws in black. "up" draws a triangle with its 8-pixel edge along y, ending at x, and its
     * apex 8 below at x-4. "down" draws one with its edge along y+8, starting at x, and its apex
     * at (x+4, y).
     */
    public void DrawUpDownArrows(Graphics g, int x, int y , boolean up , boolean down , int lineH){
		g.setColor(0x00000000);
		int i = 4;
		int j = 8;
		if(up)
			g.fillTriangle(x,y,
					x - i , y + j ,
				 	x - 2 * i ,y);
		if(down)
			g.fillTriangle(x,y + j,
					x + 2 * i ,y + j,
					x + i ,y );
	}

    /**
     * Each triangle is 8 pixels tall with its flat edge 32 pixels from x and its apex 40 pixels
     * from x, pointing away from x. Left uses x-32 to x-40, and right uses x+32 to x+40.
     */
    public void DrawLeftRightArrows(Graphics g, int x, int y , boolean left , boolean right , int lineH){
		g.setColor(0x00000000);
		int i = 8;
		int j = 8;
		if(left)
			g.fillTriangle(x - 4 * i, y ,
						   x - 4 * i , y + j ,
						   x - 5 * i , y + j /2 );
		if(right)
			g.fillTriangle(x + 4 * i, y ,
						   x + 4 * i , y + j ,
						   x + 5 * i , y + j /2);
	}

     /**
      * Created on first use and shared by the activation methods.
      */
     private Array_1D get_DB(){
		if(xDB == null)
			xDB = new Array_1D(); 
   		return xDB;
    }
     
     /**
      * sActivationCode has the form "<code>-<formId>". For example, "AB12-305" stores "AB12" and
      * opens form "305". Without a '-', substring throws, the exception is caught, and nothing
      * happens.
      */
     private void RequestActivation(String appID, String sActivationCode){
    	 try{
    		 int i = -1 ;
    		 i = sActivationCode.indexOf("-");
    		 String sCode = sActivationCode.substring(0 , i);
    		 String sFormId = sActivationCode.substring(i + 1);
    		 m_appID = appID;
    		 m_sActivationCode = sCode;
    		 doCommandAction(sFormId);
    	 }catch (Exception x){
   			 }	
     }
     
     /**
      * Puts the pending code at the front of the codes stored for the app key, then reopens the
      * first record. For example, stored ["X"] with code "Y" becomes ["Y","X"]. Duplicates are not
      * checked.
      */
     public void ActivateApplication(){

	   	 try{
			 if (m_sActivationCode.compareTo("")!=0) {

	    		 String [] z = get_DB().LoadArray(m_appID);
	    		 int cnt ,m;
	    		 if(z != null) 
	    			 cnt =  z.length	+ 1;
	    		 else
	    			 cnt = 1;
	    		 String [] y = new String[cnt];
	    		 y[0] = m_sActivationCode;
	    		 if(z != null){
		    		 for(m = 0; m< z.length ; m++){
		    			 y[m + 1] = z[m];
		    		 }
	    		 }
	    		 get_DB().SaveArray(m_appID, y);
			 
			 doCommandAction("-1");
			 }
		 }catch(Exception x){
			 }	   	 
	   	}
     
     /**
      * "N" means no activation is needed. Otherwise the package counts as activated when any
      * stored code equals the part before '-'. Any exception, or no stored codes, gives false.
      */
     private boolean IsActivated(String appID, String sActivationCode){
	   	 try{

	   		 int k = -1;
	   		 if(sActivationCode.compareTo("N") == 0) 
	   			 return true;
	  

	   		 String [] z = get_DB().LoadArray(appID);
	   		 if(z != null){
	    		 for(int i =0; i< z.length ; i++){
	    			k = sActivationCode.indexOf("-");
	    			 String sCode = sActivationCode.substring(0 , k);
	    			 if(z[i].compareTo( sCode )== 0){
	    				 return true;
	    			 }
	    		 }
	    		 return false ;
	   		 }else 
	   			 return false;
	    	
		 }catch(Exception x){
			return false;
		 }	   	 
   	}

}
