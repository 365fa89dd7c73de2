package unnamed;

import java.util.TimerTask;

import multime.MultiME;

/**
 * Calls updateItems once on creation and then once each time the seconds value changes between timer
 * runs.
 */
final class ClockWatcher extends TimerTask
{
	private ServerTimeForm listener;
	private TimeUtil timeSource;
	private int currentValue;
	private int lastValue;

	static
	{
		MultiME.classLoaded("h");
	}

	public ClockWatcher(final ServerTimeForm listener)
	{
		this.listener = listener;
		timeSource = new TimeUtil();
		currentValue = timeSource.getSeconds();
		lastValue = currentValue;
		listener.updateItems();
	}

	public final void run()
	{
		currentValue = timeSource.getSeconds();

		// Runs faster than once per second are ignored until the seconds value changes.
		if (currentValue != lastValue)
		{
			lastValue = currentValue;
			listener.updateItems();
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("h");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
