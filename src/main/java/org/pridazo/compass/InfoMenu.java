/*
 * An implicit list of information pages, now one item, Twilight; selecting it opens that page and
 * Back returns to the screen passed in.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.MultiME;

/**
 * The Info menu: the information pages on the location and date.
 */
public class InfoMenu extends List implements CommandListener
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.InfoMenu");
	}

	private Displayable returnTo;

	private Command backCommand;

	public InfoMenu(Displayable newReturnTo)
	{
		super("Info", List.IMPLICIT, new String[] { "Twilight" }, null);
		returnTo = newReturnTo;
		addCommand(backCommand = new Command("Back", Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (MultiME.previewCommandAction(this, c, d)) return;
		// The list holds one item, so any selection opens Twilight, handing this menu to the new
		// page.
		if (c == SELECT_COMMAND) Compass.display(new InfoTwilight(this));
		else if (c == backCommand) Compass.display(returnTo);
	}
}
