/*
 * Fetches one category record over HTTP on its own thread and hands the text, or "FAIL" on any
 * error, to the MIDlet's ProcessCategoryMessage. Send stores the category id, package id and
 * optional keyword in fields, then starts the thread that reads them. A non-null keyword selects
 * the search form of the request; otherwise the package id is sent.
 */
package MainApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class HttpGet implements Runnable {
	
	   String sid;
	   String m_PackageID;
	   FirstIndexMIDlet m_MidLet;
	   String sSearchKeyWord;
	   public HttpGet(FirstIndexMIDlet aMidLet) {
		   m_MidLet = aMidLet;
	   }
	 
	   
	   public void Send( String sid, String m_PackageID,String sKeyWord) {
		  this.m_PackageID = m_PackageID;
	      this.sid = sid;
	      this.sSearchKeyWord = sKeyWord;
	      new Thread(this).start();
	   }
		/**
		 * Turns each group of 4 hex digits into one character, so "0041" gives "A". A length that
		 * is not a multiple of 4 makes substring throw.
		 */
		private String convertStrToUnicode(String value) {
			value = value.trim();
			StringBuffer hex_string = new StringBuffer();
			for ( int ccounter = 0; ccounter < value.length(); ccounter += 4 )   {
				short valueAsShort = Short.parseShort( value.substring( ccounter, ccounter + 4 ), 16 );
			    hex_string.append( String.valueOf( (char) valueAsShort ) );
			}     
			return String.valueOf( hex_string );
		}

		/**
		 * Packs each group of 8 '0'/'1' characters into one byte, most significant bit first, so
		 * "00000011" gives 3. Characters beyond the last full group of 8 are ignored.
		 */
		private static byte[] toHex(String line) {
			int i, bit, val;
			int width = line.length()/8;
			byte[] hex = new byte[width];
			for (i = 0; i < width; i++) {
			   hex[i] = 0;
			   for (bit = 7; bit >= 0; bit--) {
			      val = (line.charAt(i*8 + (7- bit)) == '1') ? 1 : 0;
			      hex[i] |= val << bit;
			   }
			}
			return hex;
			}
		
	    /**
	     * Maps 0 to 9 to '0' to '9' and 10 to 15 to 'A' to 'F', so 11 gives 'B'.
	     */
	    private char toHexChar(int digitValue) {
	    	if (digitValue < 10) {
	    	    return (char)('0' + digitValue);
	    	    }
	    	    else {
	    	    return (char)('A' + (digitValue-10));
	    	    }
	    	    }

	    /**
	     * Writes each character as 4 lowercase hex digits, zero-padded, so "A" gives "0041". This
	     * keeps non-ASCII keywords in plain ASCII inside the query string.
	     */
	    private static String hexString(String s) {
	    	StringBuffer buf = new StringBuffer();
	    	char[] chars = s.toCharArray();
	    	for (int i = 0; i < chars.length; i++) {
	    	String hex = Integer.toHexString(
	    	   chars[i] & 0xFFFF);
	    	for (int j = 0; j < 4-hex.length(); j++) {
	    	   buf.append("0");
	    	   }
	    	buf.append(hex);
	    	}
	    	return buf.toString();
	    	}
	    
	   /**
	    * Runs on the thread started by Send, so ProcessCategoryMessage is called from this thread
	    * rather than the event thread.
	    */
	   public void run() {
			String s ="" ; 
	        StreamConnection c_StreamConnection = null;
	        InputStreamReader isr = null;

		    try {
		    	String sSourceID = m_MidLet.clsPackage.sPackage_Id;
		        String requestURL;
		        if(sSearchKeyWord != null ){
		        	
		            String encodedKeyWord = hexString(sSearchKeyWord);
		        	
		            requestURL ="http://www.catalog-host.example/mse/Requestdata.aspx?SourceId="+sSourceID+"&Category_Id="+sid+"&KeyWord=" + encodedKeyWord;
		        }
		        else
		        	 requestURL ="http://www.catalog-host.example/mse/Requestdata.aspx?SourceId="+sSourceID+"&Category_Id="+sid+"&Package_Id=" +  m_PackageID;

		        c_StreamConnection = (StreamConnection) Connector.open(requestURL, Connector.READ);
		        InputStream is = c_StreamConnection.openInputStream();
		        isr = new InputStreamReader(is, "UTF-8");
		        StringBuffer buffer = new StringBuffer();
		        int ch; 
		        while ((ch = isr.read()) > -1) {
		        	buffer.append((char) ch);
		        }
				   s= buffer.toString();
		    }
		    catch (IOException ioe) {
		    	s="FAIL";
		    }
		    catch (NumberFormatException nfe) {
		    	s="FAIL";
		    }
		    catch (Exception ex) {
		    	s="FAIL";
		    }
		    finally {
		    	// The reader and the connection are closed after an error too.
		    	try { if (isr != null) isr.close(); } catch (IOException x) { }
		    	try { if (c_StreamConnection != null) c_StreamConnection.close(); } catch (IOException x) { }
		    }
		
	     // Called after the finally block, so the connection is already closed when the MIDlet
	     // changes screens.
	     m_MidLet.ProcessCategoryMessage(s);
	   }
	}
