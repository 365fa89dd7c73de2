/*
 * Shows a one-field form for a new numeric password of at most five digits and stores it as the
 * text bytes of a new record in the "password" store. After a successful save only Back remains on
 * the form. passwordSet then sends Back to the main panel instead of the password menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class PasswordSetForm implements CommandHandler {
	private PasswordMenu parent;
	private ListPanel form;
	private Command setCommand;
	private Command backCommand;
	private MenuItem passwordField;
	/**
	 * Set only after a successful save, and it switches where Back leads.
	 */
	private boolean passwordSet;

	static {
		MultiME.classLoaded("ci");
	}

	public PasswordSetForm(PasswordMenu parent) {
		this.parent = parent;
		passwordSet = false;
	}

	public final void show() {
		form = new ListPanel();
		form.setTitle("Password");

		setCommand = new Command("Set", Command.BACK, 1);
		form.setCommand(setCommand);

		backCommand = new Command("Back", Command.EXIT, 1);
		form.setCommand(backCommand);

		form.listener = this;

		passwordField = new MenuItem();
		passwordField.setBoxed(true);
		passwordField.setLabel("Enter New Password",
				DisplayManager.defaultFont, new Integer(
						DisplayManager
								.getInstance(null).getWidth()
								/ 2),
				0);
		// PASSWORD masks the input and NUMERIC limits it to digits.
		passwordField.inputMode = TextField.PASSWORD | TextField.NUMERIC;
		passwordField.maxLength = 5;
		form.addItem(passwordField);

		DisplayManager.getInstance(null).show(form);
	}

	public final void commandAction(Command command, Item2 item) {
		if (command == setCommand) {
			validateAndSave();
			return;
		}
		if (command == backCommand) {
			if(passwordSet)
				DisplayManager.getInstance(null).show(parent.app.mainPanel);
			else
				DisplayManager.getInstance(null).show
				(parent.form);
			return;
		}
	}

	private void validateAndSave() {
		// Blank input is rejected before the store is opened, so an empty password is never
		// written.
		if (passwordField.getText().equals("")) {
			form.showPopup("Password cannot be blank.", null);
			return;
		}
		storePassword();
	}

	private void storePassword() {
		try {
			// Creating the store on first use is what PasswordMenu later treats as a password
			// being present.
			RecordStore recstore = MultiME.openRecordStore("password", true,
					"ci");
			try {
				recstore.addRecord(passwordField.getText().getBytes(), 0,
						passwordField.getText().getBytes().length);
			} finally {
				recstore.closeRecordStore();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			form.showPopup("Error saving password", null);
			return;
		}
		form.showPopup("Password set.", null);
		passwordSet = true;
		// Set is removed so the same form cannot add a second record.
		form.clearCommands();
		form.setCommand(backCommand);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ci");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
