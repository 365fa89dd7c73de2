package garrara.worldclock;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import multime.MultiME;

/**
 * The city table: for each of the 90 cities that Resources names, in that order, its position on
 * the 360x180 world map (X from longitude -180, Y from latitude 90), its standard UTC offset in
 * minutes and its summer-time rule. A saved city index points into this table.
 */
public class ZoneData
{
	static
	{
		MultiME.classLoaded("garrara.worldclock.ZoneData");
	}

	/**
	 * The summer-time rules.
	 */
	public static final int NONE = 0, EU = 1, US = 2, AU = 3, NZ = 4;

	/**
	 * The row index is the city index used by the saved settings, cityNames and groupStart.
	 * Reordering or inserting rows changes which city a saved index means. Offsets are in minutes,
	 * so 570 is UTC+9:30.
	 */
	private static final int[][] TABLE = {
		// map X, map Y, UTC offset in minutes, summer-time rule
		{ 319, 125,  570, AU }, // Adelaide
		{ 183,  53,   60, NONE }, // Algiers
		{ 185,  38,   60, EU }, // Amsterdam
		{  30,  29, -540, US }, // Anchorage
		{ 204,  52,  120, EU }, // Athens
		{  96,  56, -300, US }, // Atlanta
		{ 355, 127,  720, NZ }, // Auckland
		{ 224,  57,  180, NONE }, // Baghdad
		{ 231,  64,  180, NONE }, // Bahrain
		{ 280,  76,  420, NONE }, // Bangkok
		{ 296,  50,  480, NONE }, // Beijing
		{ 200,  45,   60, EU }, // Belgrade
		{ 193,  38,   60, EU }, // Berlin
		{ 253,  71,  330, NONE }, // Bombay
		{ 184,  39,   60, EU }, // Brussels
		{ 206,  46,  120, EU }, // Bucharest
		{ 199,  42,   60, EU }, // Budapest
		{ 122, 125, -180, NONE }, // Buenos Aires
		{ 211,  60,  120, NONE }, // Cairo
		{ 329, 125,  600, AU }, // Canberra
		{ 113,  80, -240, NONE }, // Caracas
		{ 198, 124,  120, NONE }, // Cape Town
		{ 172,  56,   60, NONE }, // Casablanca
		{  92,  48, -360, US }, // Chicago
		{  83,  57, -360, US }, // Dallas
		{ 311, 102,  570, NONE }, // Darwin
		{  75,  50, -420, US }, // Denver
		{ 270,  66,  360, NONE }, // Dhaka
		{ 235,  65,  240, NONE }, // Dubai
		{ 174,  37,    0, EU }, // Dublin
		{ 176,  34,    0, EU }, // Glasgow
		{ 180,  90,    0, NONE }, // GMT
		{  98,  67, -300, US }, // Havana
		{ 205,  30,  120, EU }, // Helsinki
		{ 294,  68,  480, NONE }, // Hong Kong
		{  22,  69, -600, NONE }, // Honolulu
		{  85,  60, -360, US }, // Houston
		{  94,  50, -300, US }, // Indianapolis
		{ 253,  56,  300, NONE }, // Islamabad
		{ 209,  49,  180, NONE }, // Istanbul
		{ 287,  96,  420, NONE }, // Jakarta
		{ 290,  98,  420, NONE }, // Java
		{ 208, 116,  120, NONE }, // Johannesburg
		{ 249,  56,  270, NONE }, // Kabul
		{ 210,  40,  120, EU }, // Kiev
		{ 282,  87,  480, NONE }, // Kuala Lumpur
		{ 103, 102, -300, NONE }, // Lima
		{ 171,  51,    0, EU }, // Lisbon
		{ 180,  38,    0, EU }, // London
		{  62,  56, -480, US }, // Los Angeles
		{ 176,  50,   60, EU }, // Madrid
		{ 301,  75,  480, NONE }, // Manila
		{ 325, 128,  600, AU }, // Melbourne
		{  81,  71, -360, NONE }, // Mexico City
		{ 218,  34,  180, NONE }, // Moscow
		{ 217,  91,  180, NONE }, // Nairobi
		{ 257,  61,  330, NONE }, // New Delhi
		{ 106,  49, -300, US }, // New York
		{ 191,  30,   60, EU }, // Oslo
		{ 182,  41,   60, EU }, // Paris
		{ 296, 122,  480, NONE }, // Perth
		{  68,  57, -420, NONE }, // Phoenix
		{ 327,  99,  600, NONE }, // Port Moresby
		{ 194,  40,   60, EU }, // Prague
		{ 276,  73,  390, NONE }, // Rangoon
		{ 158,  26,    0, NONE }, // Reykjavik
		{ 137, 113, -180, NONE }, // Rio De Janeiro
		{ 227,  65,  180, NONE }, // Riyadh
		{ 192,  48,   60, EU }, // Rome
		{  68,  49, -420, US }, // Salt Lake City
		{  58,  52, -480, US }, // San Francisco
		{ 114,  72, -240, NONE }, // San Juan
		{  58,  42, -480, US }, // Seattle
		{ 307,  52,  540, NONE }, // Seoul
		{ 284,  89,  480, NONE }, // Singapore
		{ 198,  31,   60, EU }, // Stockholm
		{ 210,  30,  180, NONE }, // St Petersburg
		{ 331, 124,  600, AU }, // Sydney
		{ 302,  65,  480, NONE }, // Taipei
		{ 205,  31,  120, EU }, // Tallinn
		{ 231,  54,  210, NONE }, // Tehran
		{ 215,  58,  120, EU }, // Tel Aviv
		{ 320,  54,  540, NONE }, // Tokyo
		{ 101,  46, -300, US }, // Toronto
		{  57,  41, -480, US }, // Vancouver
		{ 196,  42,   60, EU }, // Vienna
		{ 312,  47,  600, NONE }, // Vladivostok
		{ 201,  38,   60, EU }, // Warsaw
		{ 103,  51, -300, US }, // Washington DC
		{ 188,  43,   60, EU }, // Zurich
	};

	/**
	 * Must have the same length and order as TABLE.
	 */
	public static final String[] cityNames = DefaultResources.instance.cityNames;

	/**
	 * Needs one name per group, which is one fewer than groupStart has entries.
	 */
	public static final String[] groupNames = { "A", "B", "C", "D", "G - H", "I - K", "L", "M",
			"N - O", "P - R", "S", "T - Z" };

	/**
	 * Group g holds the cities from groupStart[g] up to groupStart[g + 1].
	 */
	public static final int[] groupStart = { 0, 7, 18, 24, 30, 37, 46, 50, 55, 59, 69, 78, 90 };

	/**
	 * Indexed by city, unlike mapXs.
	 */
	public static final int[] mapYs = new int[TABLE.length];

	/**
	 * The cities' map X in ascending order; cityIndexes gives the city at each position.
	 */
	public static final int[] mapXs = new int[TABLE.length];

	public static final int[] cityIndexes = new int[TABLE.length];

	/**
	 * Insertion sort by map X. It shifts only while the earlier X is strictly greater, so cities
	 * with equal X keep table order: San Francisco (70) stays before Seattle (72), both at 58.
	 * TABLE is declared above, so it is filled before this block runs.
	 */
	static
	{
		for (int i = 0; i < TABLE.length; i++)
		{
			mapYs[i] = TABLE[i][1];
			int j = i;
			for (; j > 0 && mapXs[j - 1] > TABLE[i][0]; j--)
			{
				mapXs[j] = mapXs[j - 1];
				cityIndexes[j] = cityIndexes[j - 1];
			}
			mapXs[j] = TABLE[i][0];
			cityIndexes[j] = i;
		}
	}

	/**
	 * The city's map X.
	 */
	public static int mapXOf(int city)
	{
		// Takes a city index, not a position in mapXs.
		return TABLE[city][0];
	}

	public static long utcOffsetMillis(int city)
	{
		// The long literal keeps the multiply in long. For example, -300 minutes gives -18,000,000
		// ms.
		return TABLE[city][2] * 60000L;
	}

	public static boolean isDst(int city)
	{
		return isDst(city, System.currentTimeMillis());
	}

	public static boolean isDst(int city, long utcMillis)
	{
		return isSummerTime(TABLE[city][3], utcMillis, utcOffsetMillis(city));
	}

	/**
	 * Whether a place under that rule, with that standard offset, keeps summer time at that
	 * moment: Europe from the last Sunday of March to the last Sunday of October at 01:00 UTC; the
	 * USA from the second Sunday of March to the first Sunday of November at 02:00 local;
	 * south-east Australia from the first Sunday of October to the first Sunday of April, and New
	 * Zealand from the last Sunday of September to the first Sunday of April, at 02:00 local
	 * standard time.
	 */
	public static boolean isSummerTime(int rule, long utcMillis, long offsetMillis)
	{
		long hour = 3600000L;
		// Standard local time, with no summer-time shift added.
		long local = utcMillis + offsetMillis;
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(new Date(local));
		// The year is that of the local standard time, so around New Year the local year is used.
		int year = calendar.get(Calendar.YEAR);
		switch (rule)
		{
		case EU:
			// The EU rule is compared in UTC, switching at 01:00 UTC on both dates.
			return utcMillis >= sunday(year, Calendar.MARCH, -1) + hour
					&& utcMillis < sunday(year, Calendar.OCTOBER, -1) + hour;
		case US:
			// local is standard time, so the end at 02:00 summer time is 01:00 here.
			return local >= sunday(year, Calendar.MARCH, 2) + 2 * hour
					&& local < sunday(year, Calendar.NOVEMBER, 1) + hour;
		case AU:
			// Southern summers span the year's end: summer time before the April change or from
			// the spring change of the same year.
			return local < sunday(year, Calendar.APRIL, 1) + 2 * hour
					|| local >= sunday(year, Calendar.OCTOBER, 1) + 2 * hour;
		case NZ:
			return local < sunday(year, Calendar.APRIL, 1) + 2 * hour
					|| local >= sunday(year, Calendar.SEPTEMBER, -1) + 2 * hour;
		}
		// NONE and any unknown rule mean no summer time.
		return false;
	}

	/**
	 * Midnight, as UTC milliseconds, of the nth Sunday of the month, or of its last for n = -1.
	 */
	private static long sunday(int year, int month, int n)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Starts from the epoch, so hour, minute, second and millisecond are all zero and only
		// year, month and day are then set.
		calendar.setTime(new Date(0));
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		long first = calendar.getTime().getTime();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. A month starting on Wednesday (4)
		// gives 1 + 4 % 7 = 5; one starting on Sunday gives 1.
		int firstSunday = 1 + (8 - calendar.get(Calendar.DAY_OF_WEEK)) % 7;
		int day = firstSunday + 7 * (n - 1);
		// For n = -1 the day computed above is replaced.
		if (n < 0)
		{
			calendar.set(Calendar.MONTH, month + 1);
			// The month's length in days, from its first to the first of the next month.
			int days = (int) ((calendar.getTime().getTime() - first) / 86400000L);
			// Starts at the fifth Sunday and steps back a week until it fits. In a 31-day month, a
			// first Sunday on the 3rd gives the 31st, and one on the 5th gives the 26th.
			for (day = firstSunday + 28; day > days; day -= 7)
			{
			}
		}
		return first + (day - 1) * 86400000L;
	}

	/**
	 * Appends the calendar's time as HH:MM.
	 */
	public static void formatTime(StringBuffer text, Calendar calendar)
	{
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Zero-padded 24-hour clock, so 9:05 gives "09:05".
		text.append(hour < 10 ? "0" : "").append(hour).append(':');
		text.append(minute < 10 ? "0" : "").append(minute);
	}
}
