/*
 * A Form holding an information page whose only command, Back, shows again the screen given to the
 * constructor.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

/**
 * A page of information, with a command back to the screen it was opened from.
 */
public class InfoDisplay extends Form implements CommandListener
{
	static
	{
		MultiME.classLoaded("org.pridazo.compass.InfoDisplay");
	}

	private Displayable returnTo;

	private Command backCommand;

	public InfoDisplay(String title, Displayable newReturnTo)
	{
		super(title);
		returnTo = newReturnTo;
		addCommand(backCommand = new Command("Back", Command.BACK, 0));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d)
	{
		// The launcher claims no commands here, so every command reaches the check below; any
		// other than Back does nothing.
		if (MultiME.previewCommandAction(this, c, d)) return;
		if (c == backCommand) Compass.display(returnTo);
	}
}
