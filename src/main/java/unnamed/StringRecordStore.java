/*
 * Wraps one RMS record store whose records each hold a single string written with writeUTF. The
 * constructor opens or creates the store; if that fails, store stays null and every method then
 * returns its default of 0, null or false. closeStore also nulls store, so the same defaults apply
 * after closing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.MultiME;

final class StringRecordStore {

	private RecordStore store = null;

	static {
		MultiME.classLoaded("bg");
	}

	public StringRecordStore(String name) {
		try {
			store = null;
			store = MultiME.openRecordStore(name, true, "bg");
			return;
		} catch (RecordStoreFullException e) {
		} catch (RecordStoreNotOpenException e) {
		} catch (RecordStoreException e) {}
		store = null;
	}

	// Возвращение количества записей в хранилище.
	// Если хранилище не открыто - возвращает 0.
	public final int getRecordCount() {
		int n = 0;
		if (store != null) {
			try {
				n = store.getNumRecords();
			} catch (RecordStoreNotOpenException e) {
			} catch (RecordStoreException e) {
			}
		}
		return n;
	}

	// Чтение записи из хранилища.
	// При отсутствии записи или ошибке возвращает нулевой указатель
	public final String readRecord(int id) {
		String data = null;
		ByteArrayInputStream bas = null;
		DataInputStream dis = null;
		if (store != null) {
			try {
				// getRecordSize bounds the stream to the record's length. A missing id throws
				// InvalidRecordIDException, which is a RecordStoreException, so null is returned.
				bas = new ByteArrayInputStream(store.getRecord(id), // массив с данными
				0, // начало в массиве
				store.getRecordSize(id) // длина массива
				);
				dis = new DataInputStream(bas);
				data = dis.readUTF();
			} catch (IOException e) {
			} catch (RecordStoreException e) {
			}
		}
		return data;
	}

	// Запись новой записи или изменение существующей.
	// Если хранилище открыто и запись удалась - возвращает true
	public final boolean writeRecord(int recordId, String str) {
		ByteArrayOutputStream bas = null;
		DataOutputStream dos = null;
		if (store != null) {
			bas = new ByteArrayOutputStream();
			dos = new DataOutputStream(bas);
			try {
				dos.writeUTF(str);
				// A string whose UTF encoding exceeds 65535 bytes makes writeUTF throw, which
				// returns false.
				store.setRecord(recordId, bas.toByteArray(), 0, bas.toByteArray().length);
			} catch (IOException e) {
				return false;
			} catch (InvalidRecordIDException e){
				try {
					store.addRecord(bas.toByteArray(), 0, bas.toByteArray().length);
				} catch (RecordStoreException e1) {
					return false;				
				}
			} catch (RecordStoreException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	// Закрытие хранилища
	// В случае успешного закрытия возвращает true.
	public final boolean closeStore() {
		if (store != null) {
			try {
				store.closeRecordStore();
				store = null;
				return true;
			} catch (RecordStoreException e) {
			}
		}
		return false;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bg");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
