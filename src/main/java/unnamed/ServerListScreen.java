/*
 * Shows the server URLs of midlet.serverUrls as an implicit list, with midlet.serverOffsets as a
 * parallel vector of hour offsets kept as strings. Every add, edit, delete or move is applied to
 * the list and to both vectors at the same index, so the three stay aligned, and then sets
 * ServerTimeSync.changed. Adding and editing share one form; the mode field tells commandAction
 * which of the two the form's OK belongs to. The title shows the current count.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import multime.FakeDisplay;
import multime.MultiME;

public final class ServerListScreen extends List implements CommandListener {

	midlet midlet;
	Displayable parent; // предшествующая форма
	Command addCommand;
	Command editCommand;
	Command deleteCommand;
	Command upCommand;
	Command downCommand;
	Form serverForm;
	TextField urlField;
	TextField shiftField;
	String title;
	/**
	 * Index captured when the form is opened; OK uses it later, so it must still name the same
	 * row.
	 */
	int selectedIndex;
	/**
	 * 0 means the list itself is showing; the back command is shared by the list and the form, so
	 * mode decides where back goes.
	 */
	int mode;			// 1 - добавить, 2 - исправить

	static {
		MultiME.classLoaded("bd");
	}

	ServerListScreen(midlet midlet, Displayable parent, String title) {
		super(title + ": " + midlet.serverUrls.size(), List.IMPLICIT);

		this.midlet = midlet;
		this.parent = parent;
		this.title = title;

		for(int i=0; i<midlet.serverUrls.size(); i++)
			append(midlet.serverUrls.elementAt(i).toString(), null);

		addCommand = new Command("Добавить", Command.ITEM, 1);
		editCommand = new Command("Изменить", Command.ITEM, 1);
		deleteCommand = new Command("Удалить", Command.ITEM, 1);
		upCommand = new Command("Вверх", Command.ITEM, 1);
		downCommand = new Command("Вниз", Command.ITEM, 1);
		addCommand(midlet.backCommand);
		addCommand(addCommand);
		addCommand(editCommand);
		addCommand(deleteCommand);
		addCommand(upCommand);
		addCommand(downCommand);

		serverForm = new Form("Сервер");
		serverForm.addCommand(midlet.backCommand);
		serverForm.addCommand(midlet.okCommand);
		urlField = new TextField("Адрес URL:", "", 100, TextField.URL);
		serverForm.append(urlField);
		shiftField = new TextField("Сдвиг времени от сервера, час:", "", 3, TextField.NUMERIC);
		serverForm.append(shiftField);
		// The form's listener is set once here, while the list's own listener is only set in
		// show().
		serverForm.setCommandListener(this);
		mode = 0;
	}

	private void refreshTitle(){
		setTitle(title + ": " + midlet.serverUrls.size());
	}

	public final void show() {
		setCommandListener(this);
		FakeDisplay.getDisplay(midlet).setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if(MultiME.previewCommandAction(this, c, d)){
			//ничего не происходит. Обработано в другом месте.
		} else if (c == midlet.backCommand) {
			if(mode == 0)
				FakeDisplay.getDisplay(midlet).setCurrent(parent);
			else {
				mode = 0;
				FakeDisplay.getDisplay(midlet).setCurrent(this);
			}
		} else if (c == addCommand) {
			// getSelectedIndex gives -1 on an empty list, which makes OK append. Otherwise the new
			// server is inserted in front of the selected row, e.g. selected 2 puts it at 2 and
			// shifts the old row to 3.
			selectedIndex = getSelectedIndex();
			mode = 1;
			urlField.setString("");
			shiftField.setString("0");
			FakeDisplay.getDisplay(midlet).setCurrent(serverForm);
		} else if (c == editCommand) {
			selectedIndex = getSelectedIndex();
			if(selectedIndex > -1){
				mode = 2;
				urlField.setString(getString(selectedIndex));
				int shift = 0;
				try{
					// An offset that does not parse shows as 0 in the form.
					shift = Integer.parseInt(midlet.serverOffsets.elementAt(selectedIndex).toString());
				}catch(NumberFormatException e){}
				shiftField.setString(shift + "");
				FakeDisplay.getDisplay(midlet).setCurrent(serverForm);
			}
		} else if (c == deleteCommand) {
			if(size() > 0){
				selectedIndex = getSelectedIndex();
				if(selectedIndex > -1){
					delete(selectedIndex);
					midlet.serverUrls.removeElementAt(selectedIndex);
					midlet.serverOffsets.removeElementAt(selectedIndex);
					ServerTimeSync.changed = true;
					// The alert returns to this list, which is now empty.
					if(size() < 1)
						new AlertForm(midlet, this, "Внимание!").showMessage("Список серверов пуст");
					refreshTitle();
				}
			}
		} else if (c == upCommand) {
			if(size() > 1){
				selectedIndex = getSelectedIndex();
				// Row 0 cannot move up; e.g. row 2 is removed and reinserted at 1 in the list and
				// in both vectors.
				if(selectedIndex > 0){
					String url = getString(selectedIndex);
					String shift = midlet.serverOffsets.elementAt(selectedIndex).toString();
					delete(selectedIndex);
					insert(selectedIndex-1, url, null);
					midlet.serverUrls.removeElementAt(selectedIndex);
					midlet.serverOffsets.removeElementAt(selectedIndex);
					midlet.serverUrls.insertElementAt(url, selectedIndex-1);
					midlet.serverOffsets.insertElementAt(shift, selectedIndex-1);
					ServerTimeSync.changed = true;
				}
			}
		} else if (c == downCommand) {
			if(size() > 1){
				selectedIndex = getSelectedIndex();
				if(selectedIndex < size()-1){
					String url = getString(selectedIndex);
					String shift = midlet.serverOffsets.elementAt(selectedIndex).toString();
					delete(selectedIndex);
					midlet.serverUrls.removeElementAt(selectedIndex);
					midlet.serverOffsets.removeElementAt(selectedIndex);
					// After the removal the list is one shorter, so moving the second-to-last row
					// appends it: with 3 rows and row 1 selected, size drops to 2, selectedIndex
					// equals 1, and the row goes to the end at 2.
					if(selectedIndex == size()-1){
						append(url, null);
						midlet.serverUrls.addElement(url);
						midlet.serverOffsets.addElement(shift);
					}else{
						insert(selectedIndex+1, url, null);
						midlet.serverUrls.insertElementAt(url, selectedIndex+1);
						midlet.serverOffsets.insertElementAt(shift, selectedIndex+1);
					}
					ServerTimeSync.changed = true;
				}
			}
		} else if (c == midlet.okCommand) {
			String url = urlField.getString().trim();
			String shift = shiftField.getString().trim();
			// Each alert returns to the form, so the typed values stay there for correction.
			if(url.length() < 1 || shift.length() < 1){
				new AlertForm(midlet, serverForm, "Внимание!").showMessage("Поле ввода не может быть пустым");
				return;
			}
			int intShift;
			try{
				intShift = Integer.parseInt(shift);
			}catch(NumberFormatException e){
				new AlertForm(midlet, serverForm, "Внимание!").showMessage("Введено не число!");
				return;
			}
			if((intShift < -12) || (intShift > 11)){
				new AlertForm(midlet, serverForm, "Внимание!").showMessage("Сдвиг в часах д.б. от -12 до 11!");
				return;
			}
			if(mode == 1){
				if(selectedIndex < 0){
					append(url, null);
					midlet.serverUrls.addElement(url);
					// The trimmed text, not the parsed number, is what gets stored.
					midlet.serverOffsets.addElement(shift);
				}else{
					insert(selectedIndex, url, null);
					midlet.serverUrls.insertElementAt(url, selectedIndex);
					midlet.serverOffsets.insertElementAt(shift, selectedIndex);
				}
				refreshTitle();
				ServerTimeSync.changed = true;
			}else if(mode == 2){
				set(selectedIndex, url, null);
				midlet.serverUrls.setElementAt(url, selectedIndex);
				midlet.serverOffsets.setElementAt(shift, selectedIndex);
				ServerTimeSync.changed = true;
			}
			mode = 0;
			FakeDisplay.getDisplay(midlet).setCurrent(this);
			
		}
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bd");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
