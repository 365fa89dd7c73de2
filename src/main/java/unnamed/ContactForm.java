/*
 * Shows a form for creating or editing a contact and stores it in the "Contacts" record store. A
 * contact has a first name, last name, phone, numeric password and icon choice. The constructor
 * fills the fields from the passed values and registers the form as listener for its commands,
 * field edits and the password item command. On save, validateFields and isUniqueContact must both
 * pass before the five values are appended as one record and a fresh ContactsList is shown.
 * Otherwise a warning lists every failed check. Edits to the name fields keep the title in sync.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.FakeDisplay;
import multime.MultiME;

public final class ContactForm extends Form
		implements CommandListener, ItemStateListener, ItemCommandListener {
	private TextField firstNameField;
	private TextField lastNameField;
	private TextField phoneField;
	private TextField passwordField;
	private ChoiceGroup iconChoice;
	private Command cancelCommand;
	private Command saveCommand;
	private Command helpCommand;
	private Command togglePasswordCommand;
	private boolean isNew;
	private String phone;
	private String firstName;
	private String lastName;
	private String password;
	private String iconIndex;
	private ContactsList nextScreen;

	/**
	 * iconIndex must parse as an int from 0 to 6, the positions of the icon choice; any other
	 * value makes the constructor throw.
	 */
	ContactForm(String screenTitle, String firstName, String lastName, String phone, String password, String iconIndex, boolean isNew) {
		super(screenTitle);

		this.cancelCommand = new Command("Отмена", Command.CANCEL, 1);
		// Only the label depends on isNew; the handlers match this single command object by
		// reference either way.
		if (isNew)
			this.saveCommand = new Command("Создать", Command.OK, 0);
		else {
			this.saveCommand = new Command("Изменить", Command.OK, 0);
		}
		this.helpCommand = new Command("Справка", Command.HELP, 2);
		this.togglePasswordCommand = new Command("Показать/скрыть пароль", Command.ITEM, 3);

		addCommand(this.saveCommand);
		addCommand(this.cancelCommand);
		addCommand(this.helpCommand);

		this.isNew = isNew;

		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
		this.password = password;
		this.iconIndex = iconIndex;

		// Name fields accept any text up to 13 characters; the phone field uses constraint 3,
		// PHONENUMBER in MIDP, with up to 100 characters.
		this.firstNameField = new TextField("Имя", firstName, 13, 0);
		this.lastNameField = new TextField("Фамилия", lastName, 13, 0);
		this.phoneField = new TextField("Телефон", phone, 100, 3);
		// the key codes messages digit by digit (XorCipher): digits only, hidden
		this.passwordField = new TextField("Пароль", password, 100, TextField.PASSWORD | TextField.NUMERIC);
		this.passwordField.setDefaultCommand(this.togglePasswordCommand);
		this.passwordField.setItemCommandListener(this);

		// All seven loads share one try, so a failure leaves that slot and every later one null,
		// and the choice shows those entries as text only.
		Image[] iconImages = new Image[7];
		String[] iconLabels = {"Мужской", "Мужской", "Мужской", "Мужской",
				"Женский", "Женский", "Женский"};
		try {
			iconImages[0] = MultiME.createImage("/male0.png", "o");
			iconImages[1] = MultiME.createImage("/male1.png", "o");
			iconImages[2] = MultiME.createImage("/male2.png", "o");
			iconImages[3] = MultiME.createImage("/male3.png", "o");
			iconImages[4] = MultiME.createImage("/male4.png", "o");
			iconImages[5] = MultiME.createImage("/male5.png", "o");
			iconImages[6] = MultiME.createImage("/male6.png", "o");
		} catch (Exception ignored) {
		}

		// Type 1 is ChoiceGroup.EXCLUSIVE, so exactly one icon is selected at a time.
		this.iconChoice = new ChoiceGroup("Иконка", 1, iconLabels, iconImages);

		Integer iconIndexInt = Integer.valueOf(iconIndex);
		this.iconChoice.setSelectedIndex(iconIndexInt.intValue(), true);

		append(this.firstNameField);
		append(this.lastNameField);
		append(this.phoneField);
		append(this.passwordField);
		append(this.iconChoice);
		setCommandListener(this);

		setItemStateListener(this);
	}

	/**
	 * Returns true only when first name, last name and phone are non-empty and the password has at
	 * least 8 characters. For example, a 7-digit password fails, and the empty check on the
	 * password is already covered by the length check.
	 */
	private boolean validateFields() {
		if (this.firstNameField.getString().equals("")) {
			return false;
		}
		if (this.lastNameField.getString().equals("")) {
			return false;
		}
		if (this.phoneField.getString().equals("")) {
			return false;
		}
		return (!(this.passwordField.getString().equals("") | this.passwordField.getString().length() < 8));
	}

	public final void commandAction(Command c, Displayable d) {
		if (MultiME.previewCommandAction(this, c, d))
			return;
		if (c == this.saveCommand) {
			// The non-short-circuit & always runs isUniqueContact, which opens the record store,
			// even when validation has already failed.
			if ((validateFields()) & (isUniqueContact())) {//val & unique
				try {
					// The record holds first name, last name, phone, password and the selected
					// icon position as a decimal string, in that order.
					String[] contactRecord = new String[]{this.firstNameField.getString(), this.lastNameField.getString(), this.phoneField.getString(), this.passwordField.getString(), String.valueOf(new Integer(this.iconChoice.getSelectedIndex()))};

					// Any failure while writing or switching screens is swallowed, leaving this
					// form displayed.
					RecordWriter.appendRecords("Contacts", contactRecord);

					this.nextScreen = new ContactsList();

					FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.nextScreen);
				} catch (Exception ignored) {
				}
			} else {
				// Every failing check adds its own line, so a 5-digit password plus a duplicate
				// name yields two messages; isUniqueContact runs a second time here.
				String errorText = "";
				if (this.firstNameField.getString().equals("")) {
					errorText = errorText + "Вы не ввели имя!\n";
				}
				if (this.lastNameField.getString().equals("")) {
					errorText = errorText + "Вы не ввели фамилию!\n";
				}
				if (this.phoneField.getString().equals("")) {
					errorText = errorText + "Вы не ввели номер телефона!\n";
				}
				if (this.passwordField.getString().equals("")) {
					errorText = errorText + "Вы не ввели пароль!\n";
				}
				if (this.passwordField.getString().length() < 8) {
					errorText = errorText + "Пароль должен содержать не менее 8 симфолов!\n";
				}
				if (!isUniqueContact()) {
					errorText = errorText + "Такой контакт уже существует!\n";
				}
				AlertUtil.showWarning("Ошибка ввода", errorText);
			}
		}
		if (c == this.helpCommand) {
			String helpText = "Чтобы создать или изменить контакт, необходимо заполнить все поля для ввода." + "Контакты с одинаковыми именами и фамилиями не создаются.";

			AlertUtil.showMessage("Чтобы создать или изменить контакт, необходимо заполнить все поля для ввода." + "Контакты с одинаковыми именами и фамилиями не создаются.");
		}

		if (c == this.cancelCommand)
			try {
				// Cancelling a new contact only returns to the list. Cancelling an edit first
				// appends the values the form was opened with, in the same five-field order as
				// save, and then returns.
				if (this.isNew) {
					this.nextScreen = new ContactsList();

					FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.nextScreen);
				} else
					try {
						RecordWriter.appendRecords("Contacts", new String[]{this.firstName, this.lastName, this.phone, this.password, this.iconIndex});

						this.nextScreen = new ContactsList();

						FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.nextScreen);
					} catch (Exception ignored) {
					}
			} catch (Exception ignored) {
			}
	}

	/**
	 * Flips the password field between PASSWORD|NUMERIC and plain NUMERIC, constraint 2 in MIDP,
	 * so digits stay the only accepted input while visibility toggles.
	 */
	public final void commandAction(Command command, Item item) {
		if (item == this.passwordField)
			if (this.passwordField.getConstraints() == (TextField.PASSWORD | TextField.NUMERIC))
				this.passwordField.setConstraints(2);
			else
				this.passwordField.setConstraints(TextField.PASSWORD | TextField.NUMERIC);
	}

	/**
	 * Labels are compared by reference, not with equals. The title is the last name, a space, then
	 * the first name: "Ivanov" and "Petr" give "Ivanov Petr". With only a first name the title
	 * starts with a space, and with both empty it resets to the new-contact title.
	 */
	public final void itemStateChanged(Item item) {
		if (item.getLabel() == this.firstNameField.getLabel()) {
			if (this.lastNameField.getString().equals("") & this.firstNameField.getString().equals(""))
				setTitle("Новый контакт");
			else {
				setTitle(String.valueOf(String.valueOf(this.lastNameField.getString())).concat(String.valueOf(String.valueOf(" "))).concat(String.valueOf(String.valueOf(this.firstNameField.getString()))));
			}
		}
		if (item.getLabel() == this.lastNameField.getLabel()) {
			if (this.lastNameField.getString().equals("") & this.firstNameField.getString().equals(""))
				setTitle("Новый контакт");
			else
				setTitle(String.valueOf(String.valueOf(this.lastNameField.getString())).concat(String.valueOf(String.valueOf(" "))).concat(String.valueOf(String.valueOf(this.firstNameField.getString()))));
		}
	}

	// Returns false if a contact with the same first and last name is already stored
	private boolean isUniqueContact() {
		boolean result = true;

		RecordStore store = null;
		RecordEnumeration enumeration = null;
		try {
			// The store is opened without creation, so a missing store or any open error returns
			// false, which the save path treats as a duplicate.
			store = MultiME.openRecordStore("Contacts", false, "o");
		} catch (RecordStoreException e) {
			return false;
		}

		RecordSortComparator comparator = new RecordSortComparator(2);
		try
		{
			// No filter is passed, so every stored record is visited, in the order set by the
			// comparator.
			enumeration = store.enumerateRecords(null, comparator, false);
		} catch (RecordStoreNotOpenException e) {
			result = false;
			return result;
		}

		try {
			byte[] record;
			// Reads records one by one, looping while either the decoded first name or surname
			// differs from the form. Running out of records returns true, and a match on both
			// falls through to return false.
			do
				if (!enumeration.hasNextElement()) {
					return result;
				}
			while (((!this.firstNameField.getString().equals(ProfileCodec.decodeName(record = enumeration.nextRecord()))) | (!this.lastNameField.getString().equals(ProfileCodec.decodeSurname(record)))));

			result = false;
			return result;
		} catch (Exception ignored) {
		} finally {
			// Closes the store on every exit from the scan, including the returns inside the loop.
			try {
				store.closeRecordStore();
			} catch (RecordStoreException ignored) {
			}
		}
		// Reached only when reading or decoding throws; result is still true then, so such an
		// error counts as unique.
		return result;
	}

	public static void staticSuperCleaningRoutine() {
	}

	static {
		// Registers the class with MultiME when it is loaded; staticClinitSuperClone makes the
		// same call on demand.
		MultiME.classLoaded("o");
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("o");
	}
}
