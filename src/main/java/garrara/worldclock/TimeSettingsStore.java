package garrara.worldclock;

import garrara.WorldTime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import multime.MultiME;

/**
 * Class TimeSettingsStore stores and retrieves the local city, its time
 * offset and its position on the map.
 */
public class TimeSettingsStore {
    static {
        MultiME.classLoaded("garrara.a.j");
    }

    // Reference to world time object.
    private WorldTime world;

    /**
     * Index into ZoneData arrays that specifies the selected city's time zone.
     */
    public int cityIndex;

    /**
     * Offset of the selected city's time.
     */
    public long offsetMillis;

    /**
     * Map X position of the local city.
     */
    public int mapX;

    /**
     * Map Y (latitude) position of city.
     */
    public int mapY;

    /**
     * Create persisted settings for local city/time.
     */
    public TimeSettingsStore(WorldTime world) {
        this.world = world;
    }

    /**
     * Set variables that depend on city time zone.
     */
    public void setCityIndex(int cityIndex) {
        // The offset is shifted only after start-up so values read from the store during
        // initialisation are kept as saved.
        if (!world.initialSetup) {
            // Shift the offset by the difference between the old and the new
            // city's UTC offsets.
            offsetMillis -= ZoneData.utcOffsetMillis(this.cityIndex);
            offsetMillis += ZoneData.utcOffsetMillis(cityIndex);
        } else if (ZoneData.isDst(cityIndex)) {
            // On the first run the local time was entered before the city was chosen: the DST
            // hour comes out now, as setOffset takes it out.
            offsetMillis -= 3600000;
        }

        this.cityIndex = cityIndex;
        // Map position follows the city so the saved location matches the chosen city.
        mapX = ZoneData.mapXOf(this.cityIndex);
        mapY = ZoneData.mapYs[this.cityIndex];
    }

    /**
     * Set offset.
     */
    public void setOffset(long offsetMillis) {
        // The stored offset excludes the DST hour, since paint adds it back for DST cities.
        if (ZoneData.isDst(cityIndex)) {
            offsetMillis -= 3600000;
        }

        this.offsetMillis = offsetMillis;
    }

    /**
     * Load persisted data.
     */
    public final boolean load() {
        boolean success;
        RecordStore recordStore = null;
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;

        try {
            // Opened without creating it; a missing store is reported as not found and load
            // returns false.
            recordStore = MultiME.openRecordStore("HBWorldTime", false, "garrara.a.j");
            if (recordStore.getNumRecords() == 0) {
                success = false;
            } else {
                RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
                // Only the first record is read; save keeps a single record in the same field
                // order.
                byte[] data = recordEnumeration.nextRecord();
                byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
                // Field order must match save: int, long, int, int.
                cityIndex = dataStream.readInt();
                offsetMillis = dataStream.readLong();
                mapX = dataStream.readInt();
                mapY = dataStream.readInt();

                recordStore.closeRecordStore();
                // Nulled so the finally block does not close the store a second time.
                recordStore = null;
                success = true;
            }
        } catch (RecordStoreNotFoundException rsnfe) {
            // No record store yet.
            success = false;
        } catch (Exception e) {
            try {
                Alert err = new Alert("Load error");
                err.setString("Please report this error to support@apps.example : " + e);
                err.setTimeout(Alert.FOREVER);
                err.setType(AlertType.ERROR);
                world.getDisplay().setCurrent(err);
            } catch (Exception ae) {
            }
            success = false;
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }

                if (dataStream != null) {
                    dataStream.close();
                }

                if (byteStream != null) {
                    byteStream.close();
                }
            } catch (Exception ee) {
            }

            byteStream = null;
            dataStream = null;
            recordStore = null;
        }

        return success;
    }

    /**
     * Save persisted data.
     */
    public final void save() {
        RecordStore recordStore = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;

        try {
            recordStore = MultiME.openRecordStore("HBWorldTime", true, "garrara.a.j");
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt(cityIndex);
            dataStream.writeLong(offsetMillis);
            dataStream.writeInt(mapX);
            dataStream.writeInt(mapY);
            byte[] data = byteStream.toByteArray();
            // The first save adds the record; later saves overwrite the first record so only one
            // ever exists.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
                int recordId = recordEnumeration.nextRecordId();
                recordStore.setRecord(recordId, data, 0, data.length);
            }

            // recordStore is not nulled here, so the finally block closes it again and any error
            // from that is swallowed.
            recordStore.closeRecordStore();
        } catch (Exception e) {
            Alert err = new Alert("Save error");
            err.setString("You may have run out of memory on your device. If not, please report this error to support@apps.example : " + e);
            err.setTimeout(Alert.FOREVER);
            err.setType(AlertType.ERROR);
            world.getDisplay().setCurrent(err);
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }

                if (dataStream != null) {
                    dataStream.close();
                }

                if (byteStream != null) {
                    byteStream.close();
                }
            } catch (Exception ee) {
            }
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("garrara.a.j");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
