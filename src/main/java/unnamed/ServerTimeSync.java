/*
 * Persists the time-sync settings and server list in the record store named ServerTime. Record 1
 * holds timeCorrection, record 2 holds maxAttempts, and records from 3 on hold offset::url
 * strings. load fills the app's serverUrls and serverOffsets vectors and the static settings. save
 * writes them back only when changed is set, which SettingsForm does.
 */
package unnamed;

import multime.MultiME;

public final class ServerTimeSync
{
	static
	{
		MultiME.classLoaded("j");
	}

	private midlet app;
	private StringRecordStore store = null;
	private int storedCount;
	public static int timeCorrection = 1;
	public static int maxAttempts = 1;
	public static boolean changed = false;

	public ServerTimeSync(final midlet app)
	{
		this.app = app;
		// load replaces this with the store's real record count; save uses it to know how many old
		// slots to overwrite.
		storedCount = 3;
		store = new StringRecordStore("ServerTime");
	}

	public final int getStoredCount()
	{
		return store.getRecordCount();
	}

	public final void load()
	{

		String s;
		String sep = "::";
		// A missing or non-numeric record leaves the current static value unchanged.
		if ((s = store.readRecord(1)) != null)
		{
			try
			{
				timeCorrection = Integer.parseInt(s);
			}
			catch (final NumberFormatException nfe)
			{
			}
		}
		if ((s = store.readRecord(2)) != null)
		{
			try
			{
				maxAttempts = Integer.parseInt(s);
			}
			catch (final NumberFormatException nfe)
			{
			}
		}
		// Records from 3 on hold "offset::url" entries; "0::null" marks a cleared slot
		for (int i = 3; i <= getStoredCount(); i++)
		{
			s = store.readRecord(i);
			if (s.indexOf("0::null") == 0 && s.length() == 7)
			{
				continue;
			}
			// Entries shorter than nine characters are skipped.
			if (s.length() >= 9)
			{
				int sepIndex;
				// With no separator, or one at the very start, the whole string is taken as the
				// URL with offset "0"; "30::host" gives offset "30" and URL "host".
				if (((sepIndex = s.indexOf(sep)) > 0))
				{
					app.serverUrls.addElement(s.substring(sepIndex + sep.length()));
					app.serverOffsets.addElement(s.substring(0, sepIndex));
				}
				else
				{
					app.serverUrls.addElement(s);
					app.serverOffsets.addElement("0");
				}
			}
		}
		storedCount = getStoredCount();
	}

	public final void save()
	{
		if (changed)
		{
			this.store.writeRecord(1, Integer.toString(timeCorrection));
			this.store.writeRecord(2, Integer.toString(maxAttempts));
			for (int i = 3; i < 3 + app.serverUrls.size(); i++)
			{
				final String s = app.serverOffsets.elementAt(i - 3).toString() + "::"
						+ app.serverUrls.elementAt(i - 3).toString();
				this.store.writeRecord(i, s);
			}
			int offset;
			// Blanks slots left over from a longer list. With storedCount 6 and two URLs, offset
			// is 4, and records 5 and 6 become "0::null", which load skips.
			if ((offset = 2 + app.serverUrls.size()) < storedCount)
			{
				for (int i = offset; i < storedCount; i++)
				{
					this.store.writeRecord(i + 1, "0::null");
				}
			}
		}
	}

	public final void close()
	{
		store.closeStore();
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("j");
		timeCorrection = 1;
		maxAttempts = 1;
		changed = false;
	}

	public static void staticSuperCleaningRoutine()
	{
		timeCorrection = 0;
		maxAttempts = 0;
		changed = false;
	}

}
