/*
 * Tracks elapsed time across pauses and writes it, or a saved date, into caller-supplied digit
 * arrays, one decimal digit per slot. Elapsed time is accumulatedMillis plus, while not paused,
 * the time since startMillis. freeze folds the running time into accumulatedMillis, resume
 * restarts startMillis, and restore reloads all three fields and the state from saved values. The
 * changed flag is set by the constructor, restore, reset and resume.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import multime.MultiME;

public class Stopwatch
{
	static
	{
		MultiME.classLoaded("c");
	}
    private final long hundredthMillis;
    private final long millisPerSecond;
    private final long millisPerMinute;
    private final long millisPerHour;
    public static final int STATE_RESET = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_RUNNING = 2;
    /**
     * One of STATE_RESET, STATE_PAUSED or STATE_RUNNING.
     */
    public int state;
    /**
     * Moment shown by formatDate; it is only set through restore.
     */
    long dateMillis;
    long startMillis;
    long accumulatedMillis;
    boolean changed;

    public Stopwatch()
    {
        hundredthMillis = 10;
        millisPerSecond = 1000L;
        millisPerMinute = 60000L;
        millisPerHour = 3600000L;
        state = STATE_RESET;
        changed = true;
    }

    public void restore(long accum, long start, long savedDate, int savedState)
    {
        accumulatedMillis = accum;
        startMillis = start;
        dateMillis = savedDate;
        state = savedState;
        changed = true;
    }

    public void reset()
    {
        // Only the state and the changed flag change; the stored times stay as they were.
        changed = true;
        state = STATE_RESET;
    }

    public void freeze()
    {
        // Taken while running, this captures the live total; if already paused, accumulatedMillis
        // stays the same.
        accumulatedMillis = getElapsedMillis();
        state = STATE_PAUSED;
    }

    public void resume()
    {
        // Earlier accumulated time is kept, and restarting startMillis leaves the paused gap
        // uncounted.
        startMillis = System.currentTimeMillis();
        changed = true;
        state = STATE_RUNNING;
    }

    public void formatDate(int digits[])
    {
        if(state == STATE_RESET)
        {
            // In the reset state every slot is 10, a value outside 0 to 9 that callers can show as
            // blank.
            for(int i = 0; i < digits.length; i++)
                digits[i] = 10;

            return;
        }
        // The array needs at least 14 slots: year in 0 to 3, month (from 1) in 4 and 5, day in 6
        // and 7, weekday in 8 with Sunday as 0, 12-hour hour (0 to 11) in 9 and 10, minute in 11
        // and 12, and AM/PM in 13 (0 AM, 1 PM).
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(dateMillis));
        int value = calendar.get(Calendar.YEAR);
        digits[0] = value / 1000;
        value %= 1000;
        digits[1] = value / 100;
        value %= 100;
        digits[2] = value / 10;
        value %= 10;
        digits[3] = value;
        value = calendar.get(Calendar.MONTH) + 1;
        digits[4] = value / 10;
        value %= 10;
        digits[5] = value;
        value = calendar.get(Calendar.DAY_OF_MONTH);
        digits[6] = value / 10;
        value %= 10;
        digits[7] = value;
        value = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        digits[8] = value;
        value = calendar.get(Calendar.HOUR);
        digits[9] = value / 10;
        value %= 10;
        digits[10] = value;
        value = calendar.get(Calendar.MINUTE);
        digits[11] = value / 10;
        value %= 10;
        digits[12] = value;
        value = calendar.get(Calendar.AM_PM);
        digits[13] = value;
    }

    public void formatElapsed(int digits[])
    {
        long time;
        // Uses the same total as getElapsedMillis.
        if(state == STATE_PAUSED)
            time = accumulatedMillis;
        else
            time = (System.currentTimeMillis() - startMillis) + accumulatedMillis;
        // Clamps to 0 if the clock reads earlier than startMillis.
        if(time < 0L)
            time = 0L;
        // Fills 8 slots as hh mm ss cc, with hours shown modulo 100; e.g. 3,723,450 ms gives 1 h,
        // 2 min, 3 s, 45 hundredths, so 0 1 0 2 0 3 4 5.
        int hours = (int)(time / millisPerHour);
        time %= millisPerHour;
        digits[0] = hours / 10 % 10;
        digits[1] = hours % 10;
        int minutes = (int)(time / millisPerMinute);
        time %= millisPerMinute;
        digits[2] = minutes / 10 % 10;
        digits[3] = minutes % 10;
        int seconds = (int)(time / millisPerSecond);
        time %= millisPerSecond;
        digits[4] = seconds / 10 % 10;
        digits[5] = seconds % 10;
        int hundredths = (int)(time / hundredthMillis);
        digits[6] = hundredths / 10 % 10;
        digits[7] = hundredths % 10;
    }

    public long getElapsedMillis()
    {
        long time;
        if(state == STATE_PAUSED)
            time = accumulatedMillis;
        else
            time = (System.currentTimeMillis() - startMillis) + accumulatedMillis;
        if(time < 0L)
            time = 0L;
        return time;
    }

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("c");
	}
	public static void staticSuperCleaningRoutine()
	{
	}
}
