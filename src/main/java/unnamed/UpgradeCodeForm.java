/*
 * Shows a form with one numeric field of up to five characters and checks the entered code against
 * a fixed value. A match replaces the "upgrade" record store with a single record holding
 * UPGRADED, the marker ImageStore.saveImage reads to lift its trial limit. After a match only Back
 * remains on the form. A blank or wrong entry only shows a popup.
 */
package unnamed;

import ilock.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import multime.FakeDisplay;
import multime.MultiME;

public final class UpgradeCodeForm implements CommandHandler {
	private Main app;
	private ListPanel form;
	private Command enterCommand;
	private Command backCommand;
	private MenuItem codeField;

	static {
		MultiME.classLoaded("ch");
	}

	public UpgradeCodeForm(Main app) {
		this.app = app;
	}

	public final void show() {
		form = new ListPanel();
		form.setTitle("Code");

		// Types 2 and 7 are Command.BACK and Command.EXIT, matching the action and Back commands
		// on the other forms.
		enterCommand = new Command("Enter", 2, 1);
		form.setCommand(enterCommand);

		backCommand = new Command("Back", 7, 1);
		form.setCommand(backCommand);

		form.listener = this;

		codeField = new MenuItem();
		codeField.setBoxed(true);
		codeField.setLabel("Enter Code",
				DisplayManager.defaultFont, new Integer(DisplayManager
						.getInstance((FakeDisplay) null).getWidth()
						/ 2), 0);
		// Input mode 2 is TextField.NUMERIC.
		codeField.inputMode = 2;
		codeField.maxLength = 5;
		form.addItem(codeField);

		DisplayManager.getInstance((FakeDisplay) null).show(form);
	}

	public final void commandAction(Command command, Item2 item) {
		if (command == enterCommand) {
			checkCode();
			return;
		}
		if (command == backCommand) {
			DisplayManager.getInstance((FakeDisplay) null).show(app.mainPanel);
			return;
		}
	}

	private void checkCode() {
		if (codeField.getText().equals("")) {
			form.showPopup("Code is blank.", null);
			return;
		}

		if (codeField.getText().equals("15882")) {
			try {
				// Deleting first leaves the new store holding only this record, so ImageStore's
				// read of record 1 finds it.
				MultiME.deleteRecordStore("upgrade", "ch");
				RecordStore recstore = MultiME.openRecordStore("upgrade",true,"ch");
				String upgradedRec = "UPGRADED";
				recstore.addRecord(upgradedRec.getBytes(), 0, upgradedRec
						.getBytes().length);
				recstore.closeRecordStore();
				form.clearCommands();
				form.setCommand(backCommand);
				form.showPopup("Code correct. Now you can lock unlimited" +
						" number of images in iLock.", null);
				return;
			} catch (Exception exception) {
				exception.printStackTrace();
				form
						.showPopup("Error entering code. Please try again.",
								null);
				return;
			}
		}

		// Reached only on a mismatch, because the matching branch always returns.
		if (!codeField.getText().equals("15882")) {
			form.showPopup("Code is incorrect. Please try again.", null);
			return;
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("ch");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
