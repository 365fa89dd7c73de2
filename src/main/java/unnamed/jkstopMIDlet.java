/*
 * Entry point that, on each start, gets the FakeDisplay for this MIDlet, creates a MainMenuCanvas
 * with it and makes that canvas current; destroyApp only reports destruction.
 */
package unnamed;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class jkstopMIDlet extends FakeMIDlet
{
	private FakeDisplay display;
	private MainMenuCanvas mainForm;

	static
	{
		MultiME.classLoaded("jkstopMIDlet");
	}

	public void startApp()
	{
		display = FakeDisplay.getDisplay(this);
		mainForm = new MainMenuCanvas(display, this);
		display.setCurrent(mainForm);
	}

	public void pauseApp()
	{

	}

	public void destroyApp(final boolean unconditional)
	{
		notifyDestroyed();
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("jkstopMIDlet");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
