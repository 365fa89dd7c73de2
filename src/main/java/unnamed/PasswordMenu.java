/*
 * Shows a three-entry password menu (New, Edit, Remove) and opens the screen that matches the
 * selected entry. Whether a password exists is decided only by whether the "password" record store
 * can be opened. So New is refused when the store exists, and Edit and Remove are refused when it
 * does not. app and form are public so that child screens can return to the main panel or to this
 * form.
 */
package unnamed;

import ilock.Main;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class PasswordMenu implements CommandHandler {
	public Main app;
	public ListPanel form;
	private Command selectCommand;
	private Command backCommand;
	/**
	 * These are filled in the same order as the form's items, so a selected entry's index picks
	 * the action.
	 */
	private Vector entries = new Vector();

	static {
		MultiME.classLoaded("cg");
	}

	public PasswordMenu(Main app) {
		this.app = app;
	}

	public final void show() {
		form = new ListPanel();
		form.setTitle("Password");

		selectCommand = new Command("Select", Command.BACK, 1);
		form.setCommand(selectCommand);
		backCommand = new Command("Back", Command.EXIT, 1);
		form.setCommand(backCommand);
		form.listener = this;

		MenuItem entry = new MenuItem("New");
		entry.contentAlign = 0;
		entry.addCommand(selectCommand);
		form.addItem(entry);
		entries.addElement(entry);

		entry = new MenuItem("Edit");
		entry.contentAlign = 0;
		entry.addCommand(selectCommand);
		form.addItem(entry);
		entries.addElement(entry);

		entry = new MenuItem("Remove");
		entry.contentAlign = 0;
		entry.addCommand(selectCommand);
		form.addItem(entry);
		entries.addElement(entry);
		
		DisplayManager.getInstance(null).show(form);
	}

	public final void commandAction(Command command, Item2 item) {
		if (command == selectCommand) {
			// The index defaults to 0, so with nothing selected Select behaves like New.
			int index = 0;
			for (int i = 0; i < form.getItemCount(); i++) {
				if (((Item2) entries.elementAt(i)).selected) {
					index = i;
					break;
				}
			}
			switch (index) {
			case 0:
				createPassword();
				break;
			case 1:
				editPassword();
				break;
			case 2:
				removePassword();
				break;
			}
			return;
		}
		if (command == backCommand) {
			DisplayManager.getInstance(null).show(app.mainPanel);
		}
	}

	private void createPassword() {
		if (hasPassword()) {
			form.showPopup("Password already present. Please use Edit to " +
					"change password.", null);
			return;
		}
		PasswordSetForm psf = new PasswordSetForm(this);
		psf.show();
	}
	
	/**
	 * Opening with create set to false throws when the store is absent, and any failure to open
	 * reads as no password.
	 */
	private static boolean hasPassword() {
		RecordStore rec;
		try {
			rec = MultiME.openRecordStore("password",false,"cg");
			rec.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	private void editPassword() {
		if (!hasPassword()) {
			form.showPopup("No password present. Please use New to create a" +
					" new password.", null);
			return;
		}
		// Each child screen receives this menu so it can navigate back through its public fields.
		ChangePasswordScreen cps = new ChangePasswordScreen(this);
		cps.show();
	}
	
	private void removePassword() {
		if (!hasPassword()) {
			form.showPopup("No password present. Please use New to create a" +
					" new password.", null);
			return;
		}
		PasswordRemover remover = new PasswordRemover(this);
		remover.show();
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("cg");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
