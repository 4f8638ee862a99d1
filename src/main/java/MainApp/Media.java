package MainApp;

/**
 * One sound for the PlayerPool: the resource path and the content type it is opened as.
 */
public class Media {

    private String m_sFile;
    private String m_sType;
    /**
     * The sound's place in the pool, the index that playSound takes.
     */
    private int m_iIndex;

    public Media(String sFile, String sType, int iIndex) {
        m_sFile = sFile;
        m_sType = sType;
        m_iIndex = iIndex;
    }

    public String getFile() {
        return m_sFile;
    }

    public String getType() {
        return m_sType;
    }
}
