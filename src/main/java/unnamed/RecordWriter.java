package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

final class RecordWriter 
{
    static 
	{
        MultiME.classLoaded("");
    }

	// This method used for rewriting data to the recordstore.
	// The record store is deleted first and the given items are written into it anew.
    // Both writers are synchronized: the receiving thread and the sending one can log a message at
    // the same time, and they share one record store and ProfileCodec's buffer.
    static synchronized boolean replaceRecords(String rmsName, String[] listItems) 
    {
       RecordStore recStore = null;
		boolean result = true;
		int shift = 0;
		try
		{
			MultiME.deleteRecordStore(rmsName, "");
		}
		catch (Exception e)
		{
		}
		try
		{
			recStore = MultiME.openRecordStore(rmsName, true, "");
		}
		catch (RecordStoreException ex) {return false;}
       byte[] newRecord;
	   if (rmsName.equals("Contacts"))
	   {
		   shift = 5;
	   }
	   else
	   {
		   shift = 4;
		}
	   for(int i=0; i<listItems.length;)
		{
			newRecord = new byte[0];
		   if (rmsName.equals("Contacts"))
		   {
			   newRecord = ProfileCodec.encodeProfile(listItems[i], listItems[i+1], listItems[i+2], listItems[i+3], listItems[i+4]);
		   }
		   else if (rmsName.equals("Messages"))
		   {
			   newRecord = ProfileCodec.encodeShort(listItems[i], listItems[i+1], listItems[i+2], listItems[i+3]);
		   }
		   try 
		   {
			   recStore.addRecord(newRecord, 0, newRecord.length);
		   } catch (RecordStoreException ex) 
			{
			   result = false;
			   break;
			}
		   i=i+shift;
		   result = true;
	   }
	   try {recStore.closeRecordStore();
		   } catch (RecordStoreException ex) {};
		   return result;
    }

	// This method used for writing data to the recordstore.
	// The given items are appended as new records to the recordstore specified.
	static synchronized boolean appendRecords(String rmsName, String[] listItems) 
	{
		RecordStore recStore = null;
		boolean result = true;
		int shift = 0;
		try
		{
			recStore = MultiME.openRecordStore(rmsName, true, "");
		}
		catch (RecordStoreException ex) {return false;}
		byte[] newRecord;
		if (rmsName.equals("Contacts"))
		{
			shift = 5;
		}
		else
		{
			shift = 4;
		}
		for(int i=0; i<listItems.length;)
		{
			newRecord = new byte[0];
			if (rmsName.equals("Contacts"))
			{
				newRecord = ProfileCodec.encodeProfile(listItems[i], listItems[i+1], listItems[i+2], listItems[i+3], listItems[i+4]);
			}
			else if (rmsName.equals("Messages"))
			{
				newRecord = ProfileCodec.encodeShort(listItems[i], listItems[i+1], listItems[i+2], listItems[i+3]);
			}
			try 
			{
				recStore.addRecord(newRecord, 0, newRecord.length);
			} catch (RecordStoreException ex) 
			{
				result = false;
				break;
			}
			i=i+shift;
			result = true;
		}
		try {recStore.closeRecordStore();
		} catch (RecordStoreException ex) {};
		return result;
	}

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("");
    }
    
    public static void staticSuperCleaningRoutine()
    {
    }
}
