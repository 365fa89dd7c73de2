/*
 * Orders RMS records by a name stored at the start of each record, for use with
 * RecordStore.enumerateRecords. Each record is read with DataInputStream as a modified-UTF-8 name,
 * then an int length and that many bytes. Only the names are compared, using String.compareTo, and
 * any read failure makes the pair EQUIVALENT.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

import multime.MultiME;

public final class RecordNameComparator implements RecordComparator
{
	static {
		MultiME.classLoaded("cc");
	}
    public final int compare(byte rec1[], byte rec2[])
    {
        ByteArrayInputStream bais = null;
        DataInputStream in = null;
        String name1 = null;
        String name2 = null;
        try
        {
            bais = new ByteArrayInputStream(rec1);
            in = new DataInputStream(bais);
            name1 = in.readUTF();
            // The length-prefixed block after the name is read and discarded; it plays no part in
            // the order.
            in.read(new byte[in.readInt()]);
            bais = new ByteArrayInputStream(rec2);
            in = new DataInputStream(bais);
            name2 = in.readUTF();
            in.read(new byte[in.readInt()]);
            in.close();
            bais.close();
            // A positive comparison gives FOLLOWS, zero EQUIVALENT, negative PRECEDES, e.g.
            // "apple" against "banana" gives PRECEDES.
            if(name1.compareTo(name2) > 0)
                return RecordComparator.FOLLOWS;
            if(name1.compareTo(name2) >= 0)
                return RecordComparator.EQUIVALENT;
            return RecordComparator.PRECEDES;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            try
            {
                in.close();
                bais.close();
                return RecordComparator.EQUIVALENT;
            }
            catch(Exception e2)
            {
                return RecordComparator.EQUIVALENT;
            }
        }
    }

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("cc");
	}
	public static void staticSuperCleaningRoutine()
	{
	}
}
