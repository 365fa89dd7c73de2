/*
 * Deletes every record of a named store: it counts the records, then takes that many ids from an
 * enumeration and deletes each one. Any exception while opening, enumerating or deleting is
 * swallowed, so the call just returns.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

// Функции для работы с RecordStore

public final class RecordStoreUtil {

	static {
		MultiME.classLoaded("bk");
	}

	public static void clearStore(String storename){
		try {
			RecordStore rs = MultiME.openRecordStore(storename, false, "bk");
			int volume = rs.getNumRecords();
			int ida[] = new int[volume];
			RecordEnumeration en = rs.enumerateRecords(null, new RecordSortComparator(3), false);
			for (int ii = 0; ii < ida.length; ii++) {
				try {
					rs.deleteRecord(en.nextRecordId());
				} catch (InvalidRecordIDException e2) {
				}
			}
			en.destroy();
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bk");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
