/*
 * Shows a form of exclusive choices for the compass display options, each preset from the shared
 * Preferences object returned by Compass.getPreferences(). OK copies every selection back into
 * those preferences, saves them and returns to the screen given at construction, while Cancel
 * returns without changing them. Each item's position doubles as its stored value, so the order in
 * which items are appended must match how commandAction decodes the selected indices.
 */
package org.pridazo.compass;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * 
 * Form for editing the compass display options.
 * 
 */
public class Options extends Form implements CommandListener
{
	/**
	 * 
	 * Cancel and OK selections.
	 * 
	 */
	private Command cancelCommand, okCommand;
	
	/**
	 * 
	 * Form to display on return from this one.
	 * 
	 */
	private Displayable returnScreen;
	
	/**
	 * 
	 * Preferences for compass.
	 * 
	 */
	private Preferences preferences;
	
	/**
	 * 
	 * Choices for each option.
	 * 
	 */
	private ChoiceGroup screenFaceChoice, screenTopChoice, timeFormatChoice, dayColorChoice, nightColorChoice;
	
	/**
	 * 
	 * Selectable foreground colors.
	 * 
	 */
	private final int[] colourValues = { 0xFFFF, 0x80FF, 0xFF00, 0x808080, 0xFFFFFF };
	
	/**
	 * 
	 * Names for foreground colors.
	 * 
	 */
	private final String[] colourNames =
		{ "Teal", "Blue", "Green", "Gray", "White" };

	/**
	 * Reports the class to MultiME when it loads; staticClinitSuperClone repeats the same call.
	 */
	static
	{
		MultiME.classLoaded("org.pridazo.compass.Options");
	}

	/**
	 * 
	 * Create the options form.
	 * 
	 */
	public Options(Displayable continuation)
	{
		super("Orientation Options");
		
		returnScreen = continuation;
		preferences = Compass.getPreferences();
		
		append(screenFaceChoice = new ChoiceGroup("Screen Faces", Choice.EXCLUSIVE));
		screenFaceChoice.append("Sky", null); // 0
		screenFaceChoice.append("Ground", null); // 1
		// ScreenDown true selects Ground at index 1 and false selects Sky at index 0, matching the
		// test in commandAction.
		screenFaceChoice.setSelectedIndex(preferences.ScreenDown ? 1 : 0, true);
		
		append(screenTopChoice = new ChoiceGroup("Screen Top Points", Choice.EXCLUSIVE));
		screenTopChoice.append("North", null); // 0
		screenTopChoice.append("Sun or Moon", null); // 1
		screenTopChoice.append("Destination", null); // 2
		// ScreenTop is used directly as the index, so it must lie in 0 to 2 to match the three
		// items above.
		screenTopChoice.setSelectedIndex(preferences.ScreenTop, true);
		
		append(timeFormatChoice = new ChoiceGroup("Time Format", Choice.EXCLUSIVE));
		timeFormatChoice.append("12 Hour", null); // 0
		timeFormatChoice.append("24 Hour", null); // 1
		timeFormatChoice.setSelectedIndex(preferences.Hour24 ? 1 : 0, true);

		append(dayColorChoice = new ChoiceGroup("Day Color", Choice.EXCLUSIVE));
		populateColours(dayColorChoice, preferences.DayColour);
		append(nightColorChoice = new ChoiceGroup("Night Color", Choice.EXCLUSIVE));
		populateColours(nightColorChoice, preferences.NightColour);

		addCommand(cancelCommand = new Command("Cancel", Command.CANCEL, 1));
		addCommand(okCommand = new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}
	
	/**
	 * 
	 * Fill a color choice group with the standard set of colors.
	 * 
	 * @param group to be filled
	 * @param current color selected
	 *  
	 */
	private void populateColours(ChoiceGroup group, int current)
	{
		// add predefined colours to choices
		int selected = -1;
		for (int c=0; c < colourValues.length; c++)
		{
			// Each swatch is a 10x10 square in the context's initial color with an 8x8 square of
			// the option's color inset by one pixel, leaving a one-pixel border.
			Image img = Image.createImage(11, 11);
			Graphics g = img.getGraphics();
			g.fillRect(0, 0, 10, 10);
			g.setColor(colourValues[c]);
			g.fillRect(1, 1, 8, 8);
			// The group receives an immutable copy of the drawn swatch.
			img = Image.createImage(img);
			group.append(colourNames[c], img);
			if (colourValues[c] == current) selected = c;
		}
		// If current matches none of colourValues, nothing is selected here; the Preferences
		// defaults 0x80FF and 0x808080 select Blue and Gray.
		if (selected >= 0) group.setSelectedIndex(selected, true);
	}

	/**
	 * 
	 * @see CommandListener#commandAction(Command, Displayable)
	 * 
	 */
	public void commandAction(Command c, Displayable d)
	{
		// When MultiME.previewCommandAction returns true, the command is not handled here.
		if (MultiME.previewCommandAction(this, c, d)) return;
		
		if (c == okCommand)
		{
			preferences.ScreenDown = (screenFaceChoice.getSelectedIndex() == 1);
			preferences.ScreenTop = (short) screenTopChoice.getSelectedIndex();
			preferences.Hour24 = (timeFormatChoice.getSelectedIndex() == 1);
			// The index maps back to a color because populateColours appended colourNames in the
			// same order as colourValues, so index 1 gives Blue, 0x80FF.
			preferences.DayColour = colourValues[dayColorChoice.getSelectedIndex()];
			preferences.NightColour = colourValues[nightColorChoice.getSelectedIndex()];
			preferences.save();
			Compass.display(returnScreen);
		}
		else if (c == cancelCommand)
		{
			Compass.display(returnScreen);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("org.pridazo.compass.Options");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
