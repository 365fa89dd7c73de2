package org.pridazo.compass;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import multime.MultiME;

/**
 * 
 * This class prompts for the time zone of a location.
 * 
 */
public class LocationTimeZone extends Form implements CommandListener
{
	/**
	 * 
	 * Location for which to select a time zone.
	 * 
	 */
	private Location location;
	
	/**
	 * 
	 * Set to true if editing destination.
	 * 
	 */
	private boolean forDestination;
	
	/**
	 * 
	 * Form to display on return.
	 * 
	 */
	private Displayable returnScreen;
	
	/**
	 * 
	 * Grouping of time zone editing controls.
	 * 
	 */
	private ChoiceGroup zoneChoice, dstChoice;
	
	/**
	 * 
	 * Command to cancel location editing.
	 * 
	 */
	private Command cancelCommand;

	/**
	 * 
	 * Command to save the edited location.
	 * 
	 */
	private Command okCommand;
	
	/**
	 * 
	 * Daylight saving time options.
	 * 
	 */
	private String[] dstOptions = { "Automatic", "Disabled" };
	
	/**
	 * 
	 * List of available time zones.
	 * 
	 */
	private Vector zones;

	static
	{
		MultiME.classLoaded("org.pridazo.compass.LocationTimeZone");
	}
	
	/**
	 * 
	 * Create new time zone selection form.
	 * 
	 * @param loc location to edit time zone of
	 * @param destination true if editing the destination
	 * @param returnForm form to display on return
	 * 
	 */
	public LocationTimeZone(Location loc, boolean destination, Displayable returnForm)
	{
		// The constructor reads location.LongMinutes and location.timeZone, so loc must not be
		// null.
		super("Time Zone");
		
		location = loc;
		forDestination = destination;
		returnScreen = returnForm;
		
		// Index 0 is always "Unknown". Time zone entries start at index 1, so every zones index is
		// the choice index minus one.
		append(zoneChoice = new ChoiceGroup("Time Zone", Choice.EXCLUSIVE));
		
		zoneChoice.append("Unknown", null);
		
		// Integer arithmetic that truncates toward zero; for example LongMinutes 900 gives -12 *
		// 900 / 180 = -60.
		zones = TimeZone.getZones(this, ((-12 * location.LongMinutes) / 180));
		Enumeration z = zones.elements();
		// zindex starts at 1 to skip the "Unknown" entry.
		int zindex = 1, zone = -1;
		while (z.hasMoreElements())
		{
			TimeZone tz = (TimeZone) z.nextElement();
			zoneChoice.append(tz.getName(), null);
			// Zones are matched by name. If several share the name, the last one wins.
			if (location.timeZone != null && location.timeZone.getName().equals(tz.getName())) zone = zindex;
			zindex++;
		}
		// With no match the group keeps its default selection.
		if (zone > -1) zoneChoice.setSelectedIndex(zone, true);
		
		append(dstChoice = new ChoiceGroup("Daylight Saving", Choice.EXCLUSIVE, dstOptions, null));
		// Choice index 0 means enabled and 1 means disabled, matching the order of dstOptions.
		dstChoice.setSelectedIndex(location.dstEnabled ? 0 : 1, true);
		
		addCommand(okCommand = new Command("OK", Command.OK, 0));
		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 0));
		setCommandListener(this);
	}

	/**
	 * 
	 * @see CommandListener#commandAction(Command, Displayable)
	 * 
	 */
	public void commandAction(Command c, Displayable d)
	{
		// When this returns true the command counts as handled and nothing below runs.
		if (MultiME.previewCommandAction(this, c, d)) return;

		if (c == okCommand)
		{
			int timeZoneIndex;
			if ((timeZoneIndex = zoneChoice.getSelectedIndex()) == 0)
			{
				// Only a destination may be left without a zone. For the local location the form
				// stays open.
				if (!forDestination) // time zone required for local location
				{
					Compass.display("Please select the time zone for this location. Use the same selection as Microsoft Windows \"Date and Time\" control panel.", this);
					return;
				}
				location.timeZone = null;
				// With no zone, DST is stored as enabled whatever the DST choice shows.
				location.dstEnabled = true;
			}
			else
			{
				// Undoes the one-place shift caused by the "Unknown" entry.
				location.timeZone = (TimeZone) zones.elementAt(timeZoneIndex - 1);
				location.dstEnabled = (dstChoice.getSelectedIndex() == 0);
			}
			Preferences preferences = Compass.getPreferences();
			// Preferences are saved before the naming screen, so cancelling there keeps this zone.
			if (forDestination) preferences.setDestination(location); else preferences.setLocation(location);
			preferences.save();
			Compass.setRefresh(true);
			Compass.display("Please enter a name to save this location.", 5, new LocationSaveName(location, returnScreen));
		}
		else if (c == cancelCommand) Compass.display(returnScreen);
	}

	/**
	 * Repeats the work of the static initializer.
	 */
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("org.pridazo.compass.LocationTimeZone");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
