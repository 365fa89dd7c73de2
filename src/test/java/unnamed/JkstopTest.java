/*
 * Drives the jkstop stopwatch program in the emulator with game-action key presses, and checks a
 * row's run, pause and reset states, the repaint thread, and that a running row survives a
 * restart. openStopwatch goes from the launcher through the splash and main menu to the table;
 * exitToLauncher goes back to the menu and down to its fourth entry, which ends the program.
 */
package unnamed;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class JkstopTest
{
	private void press(int gameAction)
	{
		// The key code comes from the current canvas, so a Canvas must be on screen; settle lets
		// the key's effects finish.
		Canvas canvas = (Canvas) current();
		display().keyPressed(canvas.getKeyCode(gameAction));
		settle();
	}

	/** From the launcher through the splash to the main menu, then into the stopwatch's table. */
	private StopwatchCanvas openStopwatch()
	{
		start();
		launch("jkstop");
		waitFor(SplashCanvas.class);
		press(Canvas.FIRE);
		MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
		press(Canvas.FIRE);
		StopwatchCanvas table = waitFor(StopwatchCanvas.class);
		// At least two rows, since the tests use rows 0 and 1.
		assertTrue(table.entries.size() > 1);
		return table;
	}

	private void exitToLauncher()
	{
		// The menu comes back with its first entry still selected, the one that opened the table,
		// so three DOWNs reach the exit entry.
		command("back");
		waitFor(MainMenuCanvas.class);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	private Stopwatch row(StopwatchCanvas table, int index)
	{
		return (Stopwatch) table.entries.elementAt(index);
	}

	@Test
	public void rowIsStartedPausedResumedAndReset()
	{
		StopwatchCanvas table = openStopwatch();
		press(Canvas.DOWN);
		Stopwatch row = row(table, 1);
		// FIRE toggles the selected row between running and paused; clear resets it.
		press(Canvas.FIRE);
		assertEquals(Stopwatch.STATE_RUNNING, row.state);
		pause(50);
		press(Canvas.FIRE);
		assertEquals(Stopwatch.STATE_PAUSED, row.state);
		long paused = row.getElapsedMillis();
		assertTrue(paused > 0);
		pause(50);
		// A paused row's elapsed time stays fixed while time passes.
		assertEquals(paused, row.getElapsedMillis());
		press(Canvas.FIRE);
		assertEquals(Stopwatch.STATE_RUNNING, row.state);
		command("clear");
		assertEquals(Stopwatch.STATE_RESET, row.state);

		// back to the menu and in again: one repaint thread runs, the shown table's
		command("back");
		waitFor(MainMenuCanvas.class);
		press(Canvas.FIRE);
		waitFor(StopwatchCanvas.class);
		pause(200);
		int repainting = 0;
		// Counts StopwatchCanvas.run frames in all live threads; leaving the table and coming back
		// must not leave a second repaint thread running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
		{
			for (StackTraceElement call : stack)
			{
				if (call.getClassName().equals(StopwatchCanvas.class.getName()) && call.getMethodName().equals("run"))
				{
					repainting++;
				}
			}
		}
		assertEquals(1, repainting);
		exitToLauncher();
	}

	@Test
	public void instructionsAndKeyInfoPagesReturnToTheMenu()
	{
		start();
		launch("jkstop");
		waitFor(SplashCanvas.class);
		press(Canvas.FIRE);
		MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
		// The menu keeps its selection when a page returns to it, so one DOWN per pass reaches
		// entries 1 and 2, and one more reaches the exit entry.
		for (int page = 1; page <= 2; page++)
		{
			press(Canvas.DOWN);
			press(Canvas.FIRE);
			waitFor(SplashCanvas.class);
			command("Back");
			assertSame(menu, waitFor(MainMenuCanvas.class));
		}
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	@Test
	public void runningRowIsFoundAgainAfterRestart()
	{
		StopwatchCanvas table = openStopwatch();
		press(Canvas.FIRE);
		long started = row(table, 0).startMillis;
		pause(500);
		exitToLauncher();

		table = openStopwatch();
		Stopwatch row = row(table, 0);
		assertEquals(Stopwatch.STATE_RUNNING, row.state);
		// The saved start time is restored, so elapsed time counts from the first launch and is at
		// least the 500 ms waited before exit; a row that was never started stays reset.
		assertEquals(started, row.startMillis);
		assertTrue(row.getElapsedMillis() >= 500);
		assertEquals(Stopwatch.STATE_RESET, row(table, 1).state);
		exitToLauncher();
	}
}
