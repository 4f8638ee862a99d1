/*
 * Persists a String array in a MIDP record store as one UTF-8 record of the form
 * ":count:e0:e1:...:". SaveArray joins the elements, clears the store and adds that single record.
 * LoadArray reads the first record the enumeration yields, deletes any others, and lets ParseArray
 * split it back into the records field, which LoadArray then returns. Both public methods open the
 * store through open, end with close, share the recordStore field, and are synchronized on the
 * instance.
 */
package MainApp;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class Array_1D
{
    /**
     * Set by open and used by every later call; it is only usable between open and close.
     */
    RecordStore recordStore = null;
    /**
     * Holds the result of the last parse. LoadArray returns it even when nothing was read, so a
     * missing, empty or unreadable store yields the previous value (null before any load).
     */
    String[] records;

    private boolean open(String fileName)
    {
        try
        {
            // The true flag creates the store when it is absent, so loading a new name creates an
            // empty store that close then deletes again.
            recordStore = RecordStore.openRecordStore(fileName,true);
            return true;
        }
        catch (Exception rse) { return false; }
    }

    public void close() throws RecordStoreNotOpenException,RecordStoreException
    {
        try
        {
            // An empty store is deleted rather than kept; any exception here is swallowed in spite
            // of the throws clause.
            if (recordStore.getNumRecords() == 0)
            {
                String fileName = recordStore.getName();
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(fileName);
            }
            else
                recordStore.closeRecordStore();
        }
        catch (Exception x) { }
    }

    private boolean ParseArray(String s)
    {
        if (s == null) return false;
        try
        {
            // Example ":2:a:b:": iStart=0, iEnd=2, nRecs=2; the loop then reads "a" between
            // indexes 3 and 4 and "b" between 5 and 6. Elements therefore must not contain ':'.
            int iStart = s.indexOf(":",0);
            int iEnd = s.indexOf(":",iStart +1);
            int nRecs = Integer.valueOf(s.substring(iStart+1,iEnd));
            records = new String[nRecs];

            for (int i=0; i<nRecs ;i++)
            {
                iStart = iEnd+1;
                iEnd = s.indexOf(":", iStart);
                records[i] = s.substring(iStart, iEnd);
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized String[] LoadArray(String fileName)
    {
        try
        {
            String sTemp = null;
            if (open(fileName))
            {
                int iRecs = recordStore.getNumRecords();
                boolean first = true;
                if(iRecs>0)
                {
                    RecordEnumeration re = enumerate();
                    while (re.hasNextElement())
                    {
                        if (first)
                        {
                            sTemp = new String(re.nextRecord(),"UTF-8");
                            first = false;
                        }
                        else
                        {
                            //delete
                            int id = re.nextRecordId();
                            // Extra records are removed, so the store ends up with the single
                            // record SaveArray writes.
                            recordStore.deleteRecord(id);
                        }
                    }
                    if (ParseArray(sTemp))
                    {
                    }
                }
                close();
            }
        }
        catch (Exception rse)
        {
            System.out.println(rse);
            rse.printStackTrace();
        }
        return records;
    }

    public synchronized void SaveArray(String fileName, String[] record)
    {
        //to common text
        int cnt = record.length;
        // The joining runs before the try, so a null element throws NullPointerException out of
        // SaveArray.
        String sTemp = ":"+cnt;
        for (int i=0; i<cnt ;i++)               
            sTemp = sTemp+":"+record[i].toString();
        sTemp = sTemp+":";                      //ended string

        try
        {
            if (open(fileName))
            {
                int iRecs = recordStore.getNumRecords();
                if(iRecs>0)
                {
                    RecordEnumeration re = enumerate();
                    while (re.hasNextElement())
                    {
                        //delete
                        int id = re.nextRecordId();
                        // Every old record is deleted before the new one is added, which keeps
                        // exactly one record per store.
                        recordStore.deleteRecord(id);
                    }
                }
                byte[] b = sTemp.getBytes("UTF-8");
                recordStore.addRecord(b,0,b.length);
                close();
           }
        }
        catch (Exception rse)
        {
            System.out.println(rse);
            rse.printStackTrace();
        }
    }

    private synchronized RecordEnumeration enumerate()
            throws RecordStoreNotOpenException
    {
        // With no filter and no comparator the order is whatever the store yields; keepUpdated
        // false gives a snapshot that the deletes inside the callers' loops do not disturb.
        return recordStore.enumerateRecords(null,null,false);
    }
}
