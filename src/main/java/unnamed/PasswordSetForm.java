package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import multime.FakeDisplay;
import multime.MultiME;

public final class PasswordSetForm implements CommandHandler {
	private PasswordMenu parent;
	private ListPanel form;
	private Command setCommand;
	private Command backCommand;
	private MenuItem passwordField;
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

		setCommand = new Command("Set", 2, 1);
		form.setCommand(setCommand);

		backCommand = new Command("Back", 7, 1);
		form.setCommand(backCommand);

		form.listener = this;

		passwordField = new MenuItem();
		passwordField.setBoxed(true);
		passwordField.setLabel("Enter New Password",
				DisplayManager.defaultFont, new Integer(
						DisplayManager
								.getInstance((FakeDisplay) null).getWidth()
								/ 2),
				0);
		passwordField.inputMode = 65538;
		passwordField.maxLength = 5;
		form.addItem(passwordField);

		DisplayManager.getInstance((FakeDisplay) null).show(form);
	}

	public final void commandAction(Command command, Item2 item) {
		if (command == setCommand) {
			validateAndSave();
			return;
		}
		if (command == backCommand) {
			if(passwordSet)
				DisplayManager.getInstance((FakeDisplay) null).show(parent.app.mainPanel);
			else
				DisplayManager.getInstance((FakeDisplay) null).show
				(parent.form);
			return;
		}
	}

	private void validateAndSave() {
		if (passwordField.getText().equals("")) {
			form.showPopup("Password cannot be blank.", null);
			return;
		}
		storePassword();
	}

	private void storePassword() {
		try {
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
		form.clearCommands();
		form.setCommand(backCommand);
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ci");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
