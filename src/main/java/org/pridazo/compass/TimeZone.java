/*
 * Describes one time zone, as its display name, its standard offset east of GMT in minutes and a
 * ZoneData summer-time rule, and converts times between GMT and local time. The static tables hold
 * the choices, and getZones turns the rows near an approximate offset into instances. getDstOffset
 * is the core: getLocalTime and getGmt both build on it, adding a summer hour only when the caller
 * enables it and the rule reports summer time. save writes the three fields in the order the
 * stream constructor reads them back.
 */
package org.pridazo.compass;

import garrara.worldclock.ZoneData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Form;

import multime.MultiME;

/**
 * A time zone from the zone table: its name, its standard offset from GMT in minutes and its
 * summer-time rule (the rules of garrara.worldclock.ZoneData).
 */
public class TimeZone
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.TimeZone");
	}

	/**
	 * Index i of this array goes with row i of ZONES; both hold 49 entries in the same
	 * west-to-east order, and the offset printed in each name repeats that row's first column.
	 */
	private static final String[] NAMES = {
		"(GMT-12:00) International Date Line West",
		"(GMT-11:00) Midway Island, Samoa",
		"(GMT-10:00) Hawaii",
		"(GMT-09:00) Alaska",
		"(GMT-08:00) Pacific Time (US & Canada)",
		"(GMT-07:00) Arizona",
		"(GMT-07:00) Mountain Time (US & Canada)",
		"(GMT-06:00) Central Time (US & Canada)",
		"(GMT-06:00) Mexico City",
		"(GMT-05:00) Bogota, Lima, Quito",
		"(GMT-05:00) Eastern Time (US & Canada)",
		"(GMT-04:00) Atlantic Time (Canada)",
		"(GMT-04:00) Caracas, La Paz",
		"(GMT-03:30) Newfoundland",
		"(GMT-03:00) Brasilia, Buenos Aires",
		"(GMT-02:00) Mid-Atlantic",
		"(GMT-01:00) Azores",
		"(GMT) Casablanca, Monrovia, Reykjavik",
		"(GMT) Greenwich Mean Time: Dublin, Edinburgh, Lisbon, London",
		"(GMT+01:00) Amsterdam, Berlin, Madrid, Paris, Rome",
		"(GMT+01:00) West Central Africa",
		"(GMT+02:00) Athens, Bucharest, Helsinki, Kyiv",
		"(GMT+02:00) Cairo",
		"(GMT+02:00) Harare, Pretoria",
		"(GMT+02:00) Jerusalem",
		"(GMT+03:00) Baghdad, Kuwait, Riyadh",
		"(GMT+03:00) Moscow, St. Petersburg",
		"(GMT+03:00) Nairobi",
		"(GMT+03:30) Tehran",
		"(GMT+04:00) Abu Dhabi, Muscat",
		"(GMT+04:30) Kabul",
		"(GMT+05:00) Islamabad, Karachi, Tashkent",
		"(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi",
		"(GMT+05:45) Kathmandu",
		"(GMT+06:00) Dhaka",
		"(GMT+06:30) Yangon (Rangoon)",
		"(GMT+07:00) Bangkok, Hanoi, Jakarta",
		"(GMT+08:00) Beijing, Hong Kong, Singapore, Taipei",
		"(GMT+08:00) Perth",
		"(GMT+09:00) Osaka, Seoul, Tokyo",
		"(GMT+09:30) Adelaide",
		"(GMT+09:30) Darwin",
		"(GMT+10:00) Brisbane",
		"(GMT+10:00) Canberra, Melbourne, Sydney",
		"(GMT+10:00) Vladivostok",
		"(GMT+11:00) Magadan, Solomon Is.",
		"(GMT+12:00) Auckland, Wellington",
		"(GMT+12:00) Fiji, Kamchatka",
		"(GMT+13:00) Nuku'alofa",
	};

	/** Each zone's standard offset in minutes, and its summer-time rule. */
	private static final int[][] ZONES = {
		{ -720, ZoneData.NONE }, { -660, ZoneData.NONE }, { -600, ZoneData.NONE }, { -540, ZoneData.US },
		{ -480, ZoneData.US }, { -420, ZoneData.NONE }, { -420, ZoneData.US }, { -360, ZoneData.US },
		{ -360, ZoneData.NONE }, { -300, ZoneData.NONE }, { -300, ZoneData.US }, { -240, ZoneData.US },
		{ -240, ZoneData.NONE }, { -210, ZoneData.US }, { -180, ZoneData.NONE }, { -120, ZoneData.NONE },
		{ -60, ZoneData.EU }, { 0, ZoneData.NONE }, { 0, ZoneData.EU }, { 60, ZoneData.EU },
		{ 60, ZoneData.NONE }, { 120, ZoneData.EU }, { 120, ZoneData.NONE }, { 120, ZoneData.NONE },
		{ 120, ZoneData.EU }, { 180, ZoneData.NONE }, { 180, ZoneData.NONE }, { 180, ZoneData.NONE },
		{ 210, ZoneData.NONE }, { 240, ZoneData.NONE }, { 270, ZoneData.NONE }, { 300, ZoneData.NONE },
		{ 330, ZoneData.NONE }, { 345, ZoneData.NONE }, { 360, ZoneData.NONE }, { 390, ZoneData.NONE },
		{ 420, ZoneData.NONE }, { 480, ZoneData.NONE }, { 480, ZoneData.NONE }, { 540, ZoneData.NONE },
		{ 570, ZoneData.AU }, { 570, ZoneData.NONE }, { 600, ZoneData.NONE }, { 600, ZoneData.AU },
		{ 600, ZoneData.NONE }, { 660, ZoneData.NONE }, { 720, ZoneData.NZ }, { 720, ZoneData.NONE },
		{ 780, ZoneData.NONE },
	};

	private String name;

	/**
	 * Minutes east of GMT; for example -300 for Eastern Time and 540 for Tokyo.
	 */
	private int stdOffset;

	/**
	 * One of the ZoneData rule constants; it is passed back to ZoneData.isSummerTime unchanged.
	 */
	private int rule;

	/** GMT, without summer time. */
	public TimeZone()
	{
		// Row 17 is the GMT row with offset 0 and rule NONE.
		this(17);
	}

	private TimeZone(int index)
	{
		name = NAMES[index];
		stdOffset = ZONES[index][0];
		rule = ZONES[index][1];
	}

	public TimeZone(TimeZone other)
	{
		name = other.name;
		stdOffset = other.stdOffset;
		rule = other.rule;
	}

	/**
	 * The reads must keep save's order and widths: a UTF name, a 16-bit offset, then a one-byte
	 * rule.
	 */
	public TimeZone(DataInputStream is) throws IOException
	{
		name = is.readUTF();
		stdOffset = is.readShort();
		rule = is.readByte();
	}

	/**
	 * writeShort keeps 16 bits, which holds every table offset from -720 to 780; writeByte keeps
	 * only the rule's low 8 bits.
	 */
	public void save(DataOutputStream os) throws IOException
	{
		os.writeUTF(name);
		os.writeShort(stdOffset);
		os.writeByte(rule);
	}

	/**
	 * The zones whose standard offset lies within three hours of the approximate one, which is
	 * given as minutes to add to the local time to reach GMT (positive west).
	 */
	public static Vector getZones(Form owner, int approxBias)
	{
		Vector zones = new Vector();
		for (int i = 0; i < NAMES.length; i++)
		{
			// The approximate bias has the opposite sign to the stored offset, so a match sums to
			// near zero; with approxBias -60, offsets from -120 to 240 pass, since abs(240 - 60)
			// is 180.
			if (Math.abs(ZONES[i][0] + approxBias) <= 180)
			{
				// Each match is a new instance, so callers can keep or change it without touching
				// the table.
				zones.addElement(new TimeZone(i));
			}
		}
		return zones;
	}

	public String getName()
	{
		return name;
	}

	public int getStdOffset()
	{
		return stdOffset;
	}

	/**
	 * The offset from GMT in minutes at that moment, with the summer hour where it is kept and
	 * enabled.
	 */
	public int getDstOffset(Date gmt, boolean dst)
	{
		// The rule is looked at only when dst is true; summer time adds one hour, so Paris (60)
		// reads 120 in summer.
		if (dst && ZoneData.isSummerTime(rule, gmt.getTime(), stdOffset * 60000L))
		{
			return stdOffset + 60;
		}
		return stdOffset;
	}

	public Date getLocalTime(Date gmt, boolean dst)
	{
		// Local time is GMT plus the offset; at 00:00 GMT, Tokyo's 540 minutes give 09:00.
		return new Date(gmt.getTime() + getDstOffset(gmt, dst) * 60000L);
	}

	public Date getGmt(Date local, boolean dst)
	{
		// The true GMT is not known yet, so summer time is judged at an estimate made with the
		// standard offset alone.
		Date standard = new Date(local.getTime() - stdOffset * 60000L);
		// For Paris at a summer local 12:00, the estimate is 11:00 GMT, the offset found is 120,
		// and the result is 10:00 GMT.
		return new Date(local.getTime() - getDstOffset(standard, dst) * 60000L);
	}
}
