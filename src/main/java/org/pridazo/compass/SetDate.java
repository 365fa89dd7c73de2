package org.pridazo.compass;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

/**
 * 
 * Set the date/time of the compass.
 * 
 */
public class SetDate extends Form implements CommandListener
{
	/**
	 * 
	 * Screen that is displayed on return from this one.
	 * 
	 */
	private Displayable returnScreen;

	/**
	 * 
	 * Date and time entry field.
	 * 
	 */
	private DateField dateField;
	
	/**
	 * 
	 * Commands to set the time to now and to accept the entry.
	 * 
	 */
	private Command nowCommand, okCommand;

	static
	{
		MultiME.classLoaded("org.pridazo.compass.SetDate");
	}
	
	/**
	 * 
	 * Creates a new set time form.
	 * 
	 * @param previous screen to return to when finished
	 * 
	 */
	public SetDate(Displayable previous)
	{
		super("Set Date");

		returnScreen = previous;

		append(dateField = new DateField("Local Date/Time:", DateField.DATE_TIME));
		// Called before getDate so the field starts from the updated value.
		Compass.updateDate();
		dateField.setDate(Compass.getDate());
		
		addCommand(nowCommand = new Command("Now", Command.SCREEN, 1));
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		setCommandListener(this);
	}
	
	/**
	 * 
	 * @see CommandListener#commandAction(Command, Displayable)
	 * 
	 */
	public void commandAction(Command c, Displayable d)
	{
		if (MultiME.previewCommandAction(this, c, d)) return;
		// Now only refills the field. The date is not applied until OK.
		if (c == nowCommand) dateField.setDate(new Date(System.currentTimeMillis()));
		else if (c == okCommand)
		{
			// OK is the only way back to returnScreen; this form has no cancel command.
			Compass.setDate(dateField.getDate());
			Compass.display(returnScreen);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("org.pridazo.compass.SetDate");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
