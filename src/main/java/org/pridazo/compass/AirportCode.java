package org.pridazo.compass;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import multime.MultiME;

import org.pridazo.astro.EarthPosition;

/**
 * Looks a code up in the airport table, airports.txt beside this class: a line an airport, with
 * its 4-letter ICAO code, its 3-letter IATA code ("-" for none), and its latitude and longitude in
 * minutes. A 4-letter code is an ICAO code; a 3-letter one is an IATA code or the last three
 * letters of an ICAO code.
 */
public class AirportCode
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.AirportCode");
	}

	/**
	 * @return null for no match, the EarthPosition of the one match, or the ICAO codes of several
	 */
	public static Object find(Progress owner, String code)
	{
		Vector icaos = new Vector();
		Vector positions = new Vector();
		// Looked up beside this class in its package.
		InputStream in = AirportCode.class.getResourceAsStream("airports.txt");
		try
		{
			StringBuffer line = new StringBuffer();
			// A line is checked only when its '\n' is read, so the last line must end with one.
			for (int c = in.read(); c != -1; c = in.read())
			{
				if (c != '\n')
				{
					line.append((char) c);
					continue;
				}
				String[] fields = split(line.toString());
				line.setLength(0);
				// For example, "ABC" matches the IATA code ABC and any ICAO code ending in ABC,
				// such as "XABC".
				boolean match = code.length() == 4 ? fields[0].equals(code)
						: fields[1].equals(code) || fields[0].endsWith(code);
				// An ICAO code found twice counts once.
				if (match && !icaos.contains(fields[0]))
				{
					icaos.addElement(fields[0]);
					positions.addElement(new EarthPosition(Integer.parseInt(fields[2]), Integer.parseInt(fields[3])));
				}
			}
			in.close();
		}
		catch (IOException e)
		{
			// The matches read before the error are still returned.
			Compass.display(e);
		}
		if (icaos.size() == 0)
		{
			return null;
		}
		if (icaos.size() == 1)
		{
			return positions.elementAt(0);
		}
		String[] matches = new String[icaos.size()];
		icaos.copyInto(matches);
		return matches;
	}

	private static String[] split(String line)
	{
		// Fields are separated by single spaces, and the fourth runs to the end of the line.
		String[] fields = new String[4];
		int start = 0;
		for (int i = 0; i < 4; i++)
		{
			int end = line.indexOf(' ', start);
			fields[i] = line.substring(start, end < 0 ? line.length() : end);
			start = end + 1;
		}
		return fields;
	}
}
