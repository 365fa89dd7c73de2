/*
 * Runs as a thread that writes a StopwatchCanvas's stopwatch entries to the record store. The old
 * store is deleted, a fresh one is created, and each entry becomes one record in list order. The
 * loop reads owner.entries directly, so that vector must already exist.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import multime.MultiME;

class RecordSaver extends Thread {

    private final StopwatchCanvas owner;

    static {
        MultiME.classLoaded("a$2");
    }

    RecordSaver(StopwatchCanvas owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RecordStore rs = null;
        MultiME.out.println("Saving data.");
        try {
            // Deleting first keeps records from being appended to an older list; a failure here is
            // only logged.
            MultiME.deleteRecordStore("jkstopdb", "a$2");
        } catch (Exception e) {
            MultiME.out.println("exception reason: no previous data found, trivial.");
        }

        try {
            rs = MultiME.openRecordStore("jkstopdb", true, "a$2");

            for (int i = 0, s = owner.entries.size(); i < s; i++) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                DataOutputStream dos = new DataOutputStream(baos);
                final Stopwatch record = (Stopwatch) owner.entries.elementAt(i);

                // Each record is 28 bytes: three longs and then one int, in this order, which any
                // reader must follow.
                dos.writeLong(record.dateMillis);
                dos.writeLong(record.accumulatedMillis);
                dos.writeLong(record.startMillis);
                dos.writeInt(record.state);

                byte[] rec = baos.toByteArray();
                rs.addRecord(rec, 0, rec.length);

                dos.close();
                baos.close();
            }

        } catch (Exception e) {
            MultiME.out.println("RMS Saving Err" + e.toString());
        } finally{
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                MultiME.out.println("RMS closeRecordStore Err");
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("a$2");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
