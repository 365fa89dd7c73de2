/*
 * Wraps the launcher MIDlet's Display so each bundled program draws on the one screen the suite
 * owns; every method hands straight on to that Display.
 */
package multime;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A program's view of the suite's one Display.
 */
public class FakeDisplay
{
	private Display display;

	private FakeDisplay(Display display)
	{
		this.display = display;
	}

	public static FakeDisplay getDisplay(FakeMIDlet midlet)
	{
		// A fresh wrapper each call, always over MultiME.instance, which the MultiME constructor
		// sets before any program starts.
		return new FakeDisplay(Display.getDisplay(MultiME.instance));
	}

	public void setCurrent(Displayable next)
	{
		display.setCurrent(next);
	}

	public void setCurrent(Alert alert, Displayable next)
	{
		display.setCurrent(alert, next);
	}

	public Displayable getCurrent()
	{
		return display.getCurrent();
	}

	public void callSerially(Runnable r)
	{
		display.callSerially(r);
	}

	public int getColor(int colorSpecifier)
	{
		return display.getColor(colorSpecifier);
	}

	public boolean isColor()
	{
		return display.isColor();
	}
}
