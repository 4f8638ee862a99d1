/*
 * Holds the fields of one navigation node and fills them from a single '@'-separated string.
 * ParseString walks the string from left to right, taking each field from one '@' to the next in
 * the fixed order of its assignments. It converts the colours, the child count and the two "IDP"
 * fields with Integer.parseInt. AudioCanvas reads the result: the "T" titles decide which commands
 * exist, sOKID, sBackID and sParent_Category_Id pick navigation targets, and the picture and sound
 * names load files from /res/.
 */
package MainApp;

public class Class_NodeDetails
{
    /**
     * Reset to "" at the start of each parse.
     */
    public String sCategory_Id;
    public String sPackage_Id;
    public String sRankID;
    public int iColor1ID;
    public int iColor2ID;
    /**
     * When non-empty, AudioCanvas sends this text with the OK target instead of navigating
     * directly.
     */
    public String sAdditionalOrderText;
    public String sPictureURL;
    public String sSoundURL;
    public String sVideoURL;
    /**
     * AudioCanvas parses this as an int; "0" there makes the OK target sCategory_Id.
     */
    public String sOKID;
    /**
     * "0" makes Back go to sParent_Category_Id.
     */
    public String sBackID;
    public int iColorID;
    public String sOrderID;
    public int iChildrenCount;
    public String sChildrenID;
    public String sChildrenName;
    public String sCategory_Name;
    public String sContentValue;
    public String sParent_Category_Id;
    public int iBackIDP;
    public int iOKIDP;
    /**
     * Command labels; an empty label leaves the matching command off the canvas. AudioCanvas calls
     * compareTo on them, so they must not be null.
     */
    public String sBackIDT;
    public String sOKIDT;
    public String sFont;
    public String sAlign;
    public String sNeedActivation;
    /**
     * Each title labels a screen command. When it is chosen, its paired text is sent with
     * sCategory_Id.
     */
    public String sCommand_Title1;
    public String sCommand_Text1;
    public String sCommand_Title2;
    public String sCommand_Text2;
    public String sCommand_Title3;
    public String sCommand_Text3;
    public String sCommand_Title4;
    public String sCommand_Text4;

    public void ParseString(String s)
    {
        // Any failure is swallowed: a missing '@' (indexOf returns -1 and substring throws), an
        // empty or non-numeric integer field, or a null or empty string. Fields before the failure
        // hold new values and those after it keep their previous ones.
        try
        {
            sCategory_Id = "";
            int iStart = 0;
            // A string that does not start with '@' has its first character skipped, so "x@7@..."
            // still yields "7".
            if (s.charAt(0)!='@')
                iStart = 1;
            int iEnd = s.indexOf("@", iStart + 1);
            // Each slice starts at an '@', which substring(1) drops.
            sCategory_Id = s.substring(iStart, iEnd).substring(1);   //code

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sPackage_Id = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sRankID = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            String sColor1ID = s.substring(iStart, iEnd).substring(1);
            // Integer fields use decimal parseInt, so an empty value throws here and stops the
            // parse.
            iColor1ID = Integer.parseInt( sColor1ID );

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            String sColor2ID = s.substring(iStart, iEnd).substring(1);
            iColor2ID = Integer.parseInt( sColor2ID );

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sAdditionalOrderText = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sPictureURL = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sSoundURL = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sVideoURL = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sOKID = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sBackID = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            String sColorID = s.substring(iStart, iEnd).substring(1);
            iColorID = Integer.parseInt( sColorID );

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sOrderID = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            String sChildrenCount = s.substring(iStart, iEnd).substring(1);
            iChildrenCount = Integer.parseInt( sChildrenCount );

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sChildrenID = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sChildrenName = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCategory_Name = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sContentValue = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sParent_Category_Id = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            String sBackIDP = s.substring(iStart, iEnd).substring(1);
            iBackIDP = Integer.parseInt(sBackIDP);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            String sOKIDP = s.substring(iStart, iEnd).substring(1);
            iOKIDP = Integer.parseInt(sOKIDP);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sBackIDT = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sOKIDT = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sFont = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sAlign = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sNeedActivation = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Title1 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Text1 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Title2 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Text2 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Title3 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Text3 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            sCommand_Title4 = s.substring(iStart, iEnd).substring(1);

            iStart = iEnd;
            iEnd = s.indexOf("@", iStart + 1);
            // sCommand_Text4 also needs a closing '@'; without it this slice fails and the field
            // keeps its old value.
            sCommand_Text4 = s.substring(iStart, iEnd).substring(1);
        } catch (Exception x)
        {
        }

    }
}
