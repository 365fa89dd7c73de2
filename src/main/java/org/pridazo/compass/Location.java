/*
 * Holds a named place as latitude and longitude in whole minutes, with an optional airport code,
 * an optional time zone and a DST flag, and keeps it in a record store named after the place. Time
 * conversions go to the time zone, so they need timeZone set. save(DataOutputStream) writes the
 * fields in a fixed order that load(DataInputStream) reads back, and the store-level save and load
 * wrap that data as record 1.
 */
package org.pridazo.compass;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

import org.pridazo.astro.EarthPosition;

public class Location
          {

  static
    {
    MultiME.classLoaded("org.pridazo.compass.Location");
    }
  public String Name;
  public String AirportCode;
  /**
   * Minutes fit a short: plus or minus 180 degrees is plus or minus 10800 minutes, well inside the
   * 32767 limit.
   */
  public short LatMinutes;
  public short LongMinutes;
  public TimeZone timeZone;
  public boolean dstEnabled;

  public Location()
    {
    // A blank location has DST on but no time zone, name or coordinates.
    dstEnabled=true;
    }

  public Location(Location other)
    {
    Name=other.Name;
    AirportCode=other.AirportCode;
    LatMinutes=other.LatMinutes;
    LongMinutes=other.LongMinutes;
    // A new TimeZone is built from the other's, so the copy does not hold the same reference.
    if (other.timeZone==null)
      timeZone=null;
    else
      timeZone=new TimeZone(other.timeZone);
    dstEnabled=other.dstEnabled;
    }

  public Location(String name)
    {
    Name=name;
    loadFromStore();
    }

  public Location(DataInputStream is) throws IOException
    {
    load(is);
    }

  /**
   * Latitude and longitude are in minutes, truncated to short. There is no time zone and
   * DST is off.
   */
  public Location(String name, int latMinutes, int longMinutes)
    {
    Name=name;
    AirportCode=null;
    // A value past the short range wraps, e.g. 40000 becomes -25536.
    LatMinutes=(short)latMinutes;
    LongMinutes=(short)longMinutes;
    timeZone=null;
    dstEnabled=false;
    }

  public EarthPosition getEarthPosition()
    {
    return new EarthPosition(LatMinutes, LongMinutes);
    }

  /**
   * These four delegating methods throw NullPointerException when timeZone is null, as after the
   * three-argument constructor or a load that had no time zone.
   */
  public Date getGmt(Date localTime)
    {return(timeZone.getGmt(localTime,dstEnabled));}
  public Date getLocalTime(Date gmt)
    {return(timeZone.getLocalTime(gmt,dstEnabled));}
  public int getStdOffset()
    {return(timeZone.getStdOffset());}
  public int getDstOffset(Date gmt)
    {return(timeZone.getDstOffset(gmt,dstEnabled));}

  public void load(String loadName)
    {
    Name=loadName;
    loadFromStore();
    }

  private void loadFromStore()
    {
    RecordStore store=null;
    try
      {
      store=MultiME.openRecordStore(Name, false, "org.pridazo.compass.Location");
      // Only record 1 is read, matching save, which keeps the data in that one record.
      byte[] rec=store.getRecord(1);
      ByteArrayInputStream bis=new ByteArrayInputStream(rec);
      DataInputStream is=new DataInputStream(bis);
      load(is);
      is.close();
      store.closeRecordStore();
      }
    catch (Exception e)
      {
      try
        {
        if (store!=null)
          store.closeRecordStore();
        }
      catch (RecordStoreException ce)
        {
        }
      // Any failure, including a missing store, resets the fields, leaving Name null and a default
      // TimeZone rather than null; dstEnabled is left as it was.
      AirportCode=null;
      Name=null;
      LongMinutes=0;
      LatMinutes=0;
      timeZone=new TimeZone();
      }
    }

  public void load(DataInputStream is) throws IOException
    {
    // Empty strings come back as null, undoing emptyIfNull in save.
    Name=nullIfEmpty(is.readUTF());
    AirportCode=nullIfEmpty(is.readUTF());
    LatMinutes=is.readShort();
    LongMinutes=is.readShort();
    // A flag comes before the time zone data, so a null zone survives a save and load.
    if (is.readBoolean())
      timeZone=new TimeZone(is);
    else
      timeZone=null;
    dstEnabled=is.readBoolean();
    }

  public void save()
    {
    RecordStore store;
    try
      {
      store=MultiME.openRecordStore(Name, true, "org.pridazo.compass.Location");
      }
    catch (RecordStoreException e)
      {
      // If the store cannot be opened or created, nothing is saved and no error reaches the
      // caller.
      return;
      }

    ByteArrayOutputStream bos=new ByteArrayOutputStream();
    DataOutputStream os=new DataOutputStream(bos);
    try
      {
      save(os);
      // A new store has no records, so the first save adds record 1 and later saves overwrite it.
      byte[] buffer=bos.toByteArray();

      // Replace record
      if (store.getNumRecords()==0)
        store.addRecord(buffer, 0, buffer.length);
      else
        store.setRecord(1, buffer, 0, buffer.length);

      os.close();
      store.closeRecordStore();
      }
    catch (Exception e)
      {
      try
        {
        store.closeRecordStore();
        }
      catch (RecordStoreException ce)
        {
        }
      }
    }

  public void save(DataOutputStream os) throws IOException
    {
    os.writeUTF(emptyIfNull(Name));
    os.writeUTF(emptyIfNull(AirportCode));
    os.writeShort(LatMinutes);
    os.writeShort(LongMinutes);
    os.writeBoolean(timeZone!=null);
    if (timeZone!=null)
      timeZone.save(os);
    os.writeBoolean(dstEnabled);
    }

  private static String emptyIfNull(String s)
    {
    if (s!=null)
      return s;
    return("");
    }

  private static String nullIfEmpty(String s)
    {
    // s must not be null; readUTF never returns null.
    if (s.length()>0)
      return s;
    return(null);
    }

    public static void staticClinitSuperClone()
    {
    MultiME.classLoaded("org.pridazo.compass.Location");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

  }
