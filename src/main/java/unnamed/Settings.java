package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

public final class Settings {

	private static Settings instance;

	private String  storeName;
	private Hashtable    values;

	static {
		MultiME.classLoaded("bi");
		instance = null;
	}

	/**
	 * Each construction replaces the shared instance and loads from the store immediately.
	 */
	public Settings() throws RecordStoreException {
		instance = this;
		this.storeName = "Attributes";
		values = new Hashtable();
		load();
	}

	/**
	 *  Returns the most recently created <code>Settings</code> object.
	 *
	 * @return        the reference to the <code>Settings</code> object
	 */
	public static Settings getInstance() {
		return instance;
	}

	public final String getValue(String key) {
		return (String)values.get(key);
	}

	public final void setValue(String key, String value) {
		// Null is stored as an empty string because Hashtable rejects null values.
		if(value == null)
			value = "";
		values.put(key, value);
	}

	/**
	 *  Load the key/value pairs from the RMS record store
	 *  <code>Attributes</code>. This method is called once in the
	 *  constructor.
	 */
	private void load() throws RecordStoreException {
		RecordStore store = null;
		RecordEnumeration records = null;
		try {
			store = MultiME.openRecordStore(storeName, true, "bi");
			records = store.enumerateRecords(null, null, false);
			// вывод данных из хранилища
			while (records.hasNextElement()) {
				byte[] input = records.nextRecord();
				// Uses the platform default encoding, matching getBytes in save.
				String data = new String(input);
				// Records are split at the first '|', so keys must not contain '|' while values
				// may.
				int firstVertical = data.indexOf('|');
				setValue(data.substring(0, firstVertical), data.substring(firstVertical + 1));
			}
		} finally {
			if (records != null) {
				records.destroy();
			}
			if (store != null) {
				store.closeRecordStore();
			}
		}
	}

	/**
	 *  Write all key/value pairs to the RMS record store
	 *  <code>Attributes</code>. The previous contents of the
	 *  record store are destroyed.
	 */
	public final void save() throws RecordStoreException {
		RecordStore store = null;
		RecordEnumeration records = null;
		try {
			store = MultiME.openRecordStore(storeName, true , "bi");
			records = store.enumerateRecords(null, null, false);
			// удаляю все старые записи
			while (records.hasNextElement()) {
				// Every old record is deleted before rewriting, so the store always mirrors the
				// current map exactly.
				int idx = records.nextRecordId();
				store.deleteRecord(idx);
			}
			// записываю настройки
			Enumeration keys = values.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				String valuestr = getValue(key);
				String data = key + "|" + valuestr;
				byte[] outputs = data.getBytes();
				store.addRecord(outputs, 0, outputs.length);
			}

		} finally {
			if (records != null) {
				records.destroy();
			}
			if (store != null) {
				store.closeRecordStore();
			}
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bi");
		instance = null;
	}

	public static void staticSuperCleaningRoutine() {
		instance = null;
	}

}
