/*
 * Holds package-wide settings parsed in the constructor from one '~'-separated string, using the
 * same walk as Class_NodeDetails.ParseString. Each field runs from one '~' to the next, the last
 * field needs a closing '~', and a string that does not start with '~' has its first character
 * skipped. There is no catch here, so a missing '~' or a non-numeric colour throws out of the
 * constructor.
 */
package MainApp;

public class Class_PackageDetails
{
    public String sPackage_Id;
    public String sFirstRecord;
    public String sPackageName;
    public String sLogoURL;
    public String sBackgroundURL;
    public String sIconURL;
    public int iBackgroundColor;
    public String sCompany;
    public String sSplash1;
    public String sSplash2;

    public Class_PackageDetails( String s )
    {
        int iStart = 0;
        if (s.charAt(0)!='~')
            iStart = 1;
        int iEnd = s.indexOf("~", iStart + 1);
        sPackage_Id = s.substring( iStart, iEnd).substring(1);   //code

        iStart = iEnd;
        iEnd = s.indexOf("~", iStart + 1);
        sFirstRecord = s.substring( iStart, iEnd).substring(1);

        iStart = iEnd;
        iEnd = s.indexOf("~", iStart + 1);
        sPackageName = s.substring( iStart, iEnd).substring(1);

        iStart = iEnd;
        iEnd = s.indexOf("~", iStart + 1);
        sLogoURL = s.substring( iStart, iEnd).substring(1);

        iStart = iEnd;
        iEnd = s.indexOf("~", iStart + 1);
        sBackgroundURL = s.substring( iStart, iEnd).substring(1);

		iStart = iEnd;
		iEnd = s.indexOf("~", iStart + 1);
		sIconURL = s.substring(iStart, iEnd).substring(1);

		iStart = iEnd;
		iEnd = s.indexOf("~", iStart + 1);
		String sBackgroundColor = s.substring(iStart, iEnd).substring(1);
		// AudioCanvas uses this decimal int as the fill colour; for example, "16777215" is
		// 0xFFFFFF, which is white.
		iBackgroundColor = Integer.parseInt(sBackgroundColor);

		iStart = iEnd;
		iEnd = s.indexOf("~", iStart + 1);
		sCompany = s.substring(iStart, iEnd).substring(1);

		iStart = iEnd;
		iEnd = s.indexOf("~", iStart + 1);
		sSplash1 = s.substring(iStart, iEnd).substring(1);

		iStart = iEnd;
		iEnd = s.indexOf("~", iStart + 1);
		sSplash2 = s.substring(iStart, iEnd).substring(1);

    }

}
