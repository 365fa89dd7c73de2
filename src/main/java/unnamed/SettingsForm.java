/*
 * Edits the two shared ServerTimeSync settings: the maximum number of server attempts and whether
 * time correction is on. The fields start from the current static values. OK validates the
 * attempts number, writes both values back and sets ServerTimeSync.changed so a later save stores
 * them, and the form then returns to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

public final class SettingsForm extends Form implements CommandListener
{
	midlet app;
	Displayable previous;
	TextField attemptsField;
	ChoiceGroup correctionGroup;
	boolean correctionOn;

	static
	{
		MultiME.classLoaded("i");
	}

	SettingsForm(final midlet app, final Displayable previous)
	{
		super(MenuLabels.labels[2]);
		this.app = app;
		this.previous = previous;
		// A maximum size of 1 limits input to a single character, so accepted values run from 1 to
		// 9.
		attemptsField = new TextField("Макс. число попыток на сервер:", "" + ServerTimeSync.maxAttempts, 1, TextField.NUMERIC);
		this.append(attemptsField);
		correctionGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
		correctionGroup.append("Коррекция времени", null);
		correctionOn = ServerTimeSync.timeCorrection == 1;
		correctionGroup.setSelectedIndex(0, correctionOn);
		this.append(correctionGroup);
		this.addCommand(app.okCommand);
		this.addCommand(app.backCommand);

	}

	public final void show()
	{
		FakeDisplay.getDisplay(app).setCurrent(this);
		// The listener is attached only here, so commands are handled only after show has been
		// called.
		this.setCommandListener(this);
	}

	public final void commandAction(final Command c, final Displayable d)
	{
		if (MultiME.previewCommandAction(this, c, d))
		{
			return;
		}
		if (c == app.okCommand)
		{
			String input = attemptsField.getString().trim();
			int attempts = 0;
			if (input.equals(""))
			{
				new AlertForm(app, this, "Внимание!").showMessage("Поле ввода не может быть пустым");
				return;
			}
			try
			{
				attempts = Integer.parseInt(input);
			}
			catch (NumberFormatException nfe)
			{
				new AlertForm(app, this, "Внимание!").showMessage("Введено не число!");
				return;
			}
			// Zero is rejected here; each failed check shows an alert and keeps this form open
			// without changing any setting.
			if (attempts < 1)
			{
				new AlertForm(app, this, "Внимание!").showMessage("Число д.б. положительным!");
				return;
			}
			ServerTimeSync.maxAttempts = attempts;
			ServerTimeSync.timeCorrection = ((correctionGroup.isSelected(0)) ? 1 : 0);
			ServerTimeSync.changed = true;
		}
		// Reached after a successful OK and for any other command MultiME has not taken, such as
		// Back, which leaves the settings untouched.
		FakeDisplay.getDisplay(app).setCurrent(previous);

	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("i");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

}
