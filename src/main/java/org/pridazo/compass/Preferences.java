/*
 * Holds the compass display settings plus an optional current location and destination, and
 * persists them as one record in the RMS store named "preferences". The constructor loads that
 * record and falls back to defaults on any failure. The setters change only memory, so callers
 * must call save afterwards, as the option and time-zone screens do.
 */
package org.pridazo.compass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

/**
 * 
 * Saved compass preferences.
 * 
 */
public class Preferences
{
	public short ScreenTop;
	public boolean ScreenDown;
	public boolean Hour24;
	public int DayColour;
	public int NightColour;
	
	private Location location;
	private Location destination;

	static
	{
		MultiME.classLoaded("org.pridazo.compass.Preferences");
	}
	
	/**
	 * 
	 * Load preferences.
	 * 
	 */
	public Preferences()
	{
		load();
	}
	
	/**
	 * 
	 * @return current location
	 * 
	 */
	public Location getLocation()
	{
		return location;
	}

	/**
	 * 
	 * Set the location.
	 * 
	 * @param loc to set
	 * 
	 */
	public void setLocation(Location loc)
	{
		location = loc;
	}

	/**
	 * 
	 * @return saved destination
	 * 
	 */
	public Location getDestination()
	{
		return destination;
	}
	
	/**
	 * 
	 * Set the destination.
	 * 
	 * @param dest to set
	 * 
	 */
	public void setDestination(Location dest)
	{
		destination = dest;
	}

	/**
	 * 
	 * Save existing preferences.
	 * 
	 */
	public void save()
	{
		RecordStore rs;
		// Opening with create set to true makes the store if it is absent; if even that fails,
		// nothing is written and no error reaches the caller.
		try { rs = MultiME.openRecordStore("preferences", true, "org.pridazo.compass.Preferences"); }
		catch (RecordStoreException e)
		{
			return;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bos);
		try
		{
			// The order of these writes is the record format and must match the reads in load;
			// each location is preceded by a boolean saying whether it is present.
			os.writeBoolean(ScreenDown);
			os.writeShort(ScreenTop);
			os.writeBoolean(Hour24);
			os.writeInt(DayColour);
			os.writeInt(NightColour);
			os.writeBoolean(location != null);
			if (location != null) location.save(os);
			os.writeBoolean(destination != null);
			if (destination != null) destination.save(os);
			byte[] data = bos.toByteArray();
			// A new store gives this record ID 1, which later saves overwrite and load reads.
			if (rs.getNumRecords() == 0) rs.addRecord(data, 0, data.length);
			else rs.setRecord(1, data, 0, data.length);
		}
		catch (Exception e)
		{
		}
		finally
		{
			try { os.close(); } catch (Exception e) { }
			try { rs.closeRecordStore(); } catch (Exception e) { }
		}
	}
	
	/**
	 * 
	 * Load preferences, falling back to defaults.
	 * 
	 */
	private void load()
	{
		RecordStore rs = null;
		DataInputStream is = null;
		try
		{
			// The store is opened without create, so a first run with no store throws and lands in
			// the defaults below.
			rs = MultiME.openRecordStore("preferences", false, "org.pridazo.compass.Preferences");
			byte[] data = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			is = new DataInputStream(bais);
			ScreenDown = is.readBoolean();
			ScreenTop = is.readShort();
			Hour24 = is.readBoolean();
			DayColour = is.readInt();
			NightColour = is.readInt();
			if (is.readBoolean()) location = new Location(is); else location = null;
			if (is.readBoolean()) destination = new Location(is); else destination = null;
		}
		catch (Exception e)
		{
			// Any failure, including a truncated record, resets every field and discards values
			// already read.
			ScreenDown = false;
			ScreenTop = 0;
			Hour24 = false;
			DayColour = 0x80FF;
			NightColour = 0x808080;
			location = null;
			destination = null;
		}
		finally
		{
			// Either the stream or the store may still be null here, and the resulting exception
			// is ignored.
			try { is.close(); } catch (Exception e) { }
			try { rs.closeRecordStore(); } catch (Exception e) { }
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("org.pridazo.compass.Preferences");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
