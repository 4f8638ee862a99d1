package MainApp;

/**
 * One sound for the PlayerPool: the resource path and the content type it is opened as.
 */
public class Media {

    private String m_sFile;
    private String m_sType;

    /**
     * iIndex is the sound's place in the pool, the index that playSound takes; the pool keeps its
     * players in the order they are added, so it is not held here.
     */
    public Media(String sFile, String sType, int iIndex) {
        m_sFile = sFile;
        m_sType = sType;
    }

    public String getFile() {
        return m_sFile;
    }

    public String getType() {
        return m_sType;
    }
}
