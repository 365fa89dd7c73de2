/*
 * Drives the SMS Protector program in the emulator through first-start login, blocking, contacts,
 * sent and received messages, settings, and the wipe by secure password, then checks ProfileCodec
 * and XorCipher directly. Screens keep their commands and text fields in named fields, so run and
 * text reach them through reflection, and run sends the command to whatever screen is current.
 * firstStart deletes every store the program owns before launching, so each UI test begins from a
 * fresh install with the same login and password. Record counts are read straight from the
 * program's stores to confirm what each action stored or deleted.
 */
package unnamed;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;

public class SmsProtectorTest
{
	/**
	 * The login set on first start, which later logins must repeat.
	 */
	private static final String LOGIN = "user", PASSWORD = "12345678";

	/**
	 * The contact's number and key; the key is digits only, as the contact form's key field takes
	 * no letters.
	 */
	private static final String PHONE = "+79990001122", KEY = "31415926";

	/** Runs the command that the screen keeps in that field. */
	private void run(Object owner, String commandField)
	{
		// The command goes to the current screen, so the owner's screen must already be shown.
		Displayable screen = current();
		display().commandAction((Command) field(owner, commandField), screen);
		settle();
	}

	private void text(Object owner, String textField, String value)
	{
		((TextField) field(owner, textField)).setString(value);
	}

	private List mainMenu()
	{
		// Polls up to 500 × 10 ms, five seconds, for the main menu, found by its title because
		// other List screens are shown too.
		for (int i = 0; i < 500; i++)
		{
			if (current() instanceof List && "SMSProtector".equals(current().getTitle()))
			{
				return (List) current();
			}
			pause(10);
		}
		throw new AssertionError("no main menu; current is " + current());
	}

	private void launcherShown()
	{
		for (int i = 0; i < 500 && !"Security".equals(current().getTitle()); i++)
		{
			pause(10);
		}
		assertEquals("Security", current().getTitle());
	}

	private SmsProtector app()
	{
		// The program's single instance, from which run takes commands such as okCommand and
		// exitCommand.
		return SmsProtector.getInstance();
	}

	private void login(String login, String password)
	{
		LoginForm form = waitFor(LoginForm.class);
		text(form, "loginField", login);
		text(form, "passwordField", password);
		run(form, "okCommand");
	}

	/** A new install: the first-start notice, then the login that sets login and password. */
	private void firstStart() throws Exception
	{
		start();
		// listRecordStores gives null when there are no stores, hence the null check in the loop.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++)
		{
			if (stores[i].startsWith("SMS Protector-"))
			{
				// the program leaves some stores open: close them all first
				RecordStore open = RecordStore.openRecordStore(stores[i], false);
				// A MIDP store can be deleted only after every open of it is closed; closing
				// repeats until RecordStoreNotOpenException, which also balances the open made
				// just above.
				try
				{
					while (true)
					{
						open.closeRecordStore();
					}
				}
				catch (RecordStoreNotOpenException e)
				{
				}
				RecordStore.deleteRecordStore(stores[i]);
			}
		}
		launch("SMS Protector");
		// A fresh install greets with the first-start alert, and its OK leads to the login that
		// stores these credentials.
		assertEquals("Первый запуск", waitFor(Alert.class).getTitle());
		run(app(), "okCommand");
		login(LOGIN, PASSWORD);
		mainMenu();
	}

	private void exitToLauncher()
	{
		mainMenu();
		run(app(), "exitCommand");
		launcherShown();
	}

	private void addContact(String name, String phone, String key)
	{
		// The surname defaults to Петров, which the list shows first, as in Петров Иван.
		addContact(name, "Петров", phone, key);
	}

	private void addContact(String name, String surname, String phone, String key)
	{
		// Main menu entry 3 opens the contacts; the list is left with backCommand, so the caller
		// ends on the main menu.
		select(mainMenu(), 3);
		ContactsList contacts = waitFor(ContactsList.class);
		run(contacts, "addContactCommand");
		ContactForm form = waitFor(ContactForm.class);
		text(form, "firstNameField", name);
		text(form, "lastNameField", surname);
		text(form, "phoneField", phone);
		text(form, "passwordField", key);
		run(form, "saveCommand");
		run(waitFor(ContactsList.class), "backCommand");
	}

	private int records(String store) throws Exception
	{
		// Opened without create, so a missing store throws; the store is closed after counting to
		// keep its open count balanced.
		RecordStore records = RecordStore.openRecordStore("SMS Protector-" + store, false);
		int count = records.getNumRecords();
		records.closeRecordStore();
		return count;
	}

	/** Waits for the main menu's ticker to tell of a message from that number, once it is logged. */
	private void tickerNames(String number)
	{
		for (int i = 0; i < 500; i++)
		{
			// The null checks cover the time before the program and its main menu exist.
			if (app() != null && field(app(), "mainMenu") != null)
			{
				javax.microedition.lcdui.Ticker ticker = ((List) field(app(), "mainMenu")).getTicker();
				if (ticker != null && ticker.getString().endsWith(number))
				{
					return;
				}
			}
			pause(10);
		}
		fail("no message from " + number);
	}

	private void receive(String from, String text) throws Exception
	{
		// While sms.number is set, a message sent here arrives from that number; it is cleared
		// afterwards so later messages do not carry it.
		System.setProperty("sms.number", from);
		// Sent to PHONE on port 5000, where the program receives on this machine.
		MessageConnection connection = (MessageConnection) Connector.open("sms://" + PHONE + ":5000");
		TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
		message.setPayloadText(text);
		connection.send(message);
		connection.close();
		System.clearProperty("sms.number");
	}

	@Test
	public void loginIsCheckedAgainstTheStoredOneAndRefusedWhileBlocked() throws Exception
	{
		firstStart();
		exitToLauncher();

		launch("SMS Protector");
		// A wrong password brings the Проблема авторизации alert; command("") dismisses it, since
		// its command has an empty label.
		login(LOGIN, "87654321");
		assertEquals("Проблема авторизации", waitFor(Alert.class).getTitle());
		command("");
		login(LOGIN, PASSWORD);
		run(app(), "blockCommand");
		BlockForm block = waitFor(BlockForm.class);
		((DateField) field(block, "dateField")).setDate(new java.util.Date(System.currentTimeMillis() + 3600000L));
		// Blocking until an hour from now ends the program; the next correct login meets the
		// Блокировка! alert and returns to the login form, so the program is ended through exit.
		run(block, "blockCommand");
		launcherShown();

		launch("SMS Protector");
		login(LOGIN, PASSWORD);
		assertEquals("Блокировка!", waitFor(Alert.class).getTitle());
		command("");
		waitFor(LoginForm.class);
		app().exit();
		launcherShown();
	}

	@Test
	public void contactsAreAddedEditedViewedAndDeletedEncrypted() throws Exception
	{
		firstStart();
		addContact("Иван", PHONE, KEY);
		assertEquals(1, records("Contacts"));
		RecordStore store = RecordStore.openRecordStore("SMS Protector-Contacts", false);
		// ISO-8859-1 maps each byte to one character, so the search could find the number only if
		// its digits were stored as plain text.
		String stored = new String(store.getRecord(1), "ISO-8859-1");
		store.closeRecordStore();
		assertEquals(-1, stored.indexOf(PHONE));

		select(mainMenu(), 3);
		ContactsList contacts = waitFor(ContactsList.class);
		// The list shows the surname first, then the name.
		assertEquals("Петров Иван", contacts.getString(0));
		run(contacts, "editContactCommand");
		ContactForm form = waitFor(ContactForm.class);
		text(form, "firstNameField", "Пётр");
		// the key is digits, as XorCipher codes with them: shown, it is kept
		TextField keyField = (TextField) field(form, "passwordField");
		try
		{
			// setString throws IllegalArgumentException when the text breaks the field's
			// constraints, so the letters are refused.
			keyField.setString("key31415");
			fail("a key with letters taken");
		}
		catch (IllegalArgumentException e)
		{
		}
		keyField.setString("27182818");
		// Toggling shows the key: the field is then plain NUMERIC and keeps its value.
		form.commandAction((Command) field(form, "togglePasswordCommand"), keyField);
		assertEquals(TextField.NUMERIC, keyField.getConstraints());
		assertEquals("27182818", keyField.getString());
		run(form, "saveCommand");
		contacts = waitFor(ContactsList.class);
		assertEquals("Петров Пётр", contacts.getString(0));
		select(contacts, 0);
		// the key is hidden until shown
		ContactScreen contact = waitFor(ContactScreen.class);
		StringItem key = (StringItem) field(contact, "passwordItem");
		// Eight asterisks hide the key until showPasswordCommand is run.
		assertEquals("********", key.getText());
		contact.commandAction((Command) field(contact, "showPasswordCommand"), key);
		assertEquals("27182818", key.getText());
		run(contact, "menuCommand");
		contacts = waitFor(ContactsList.class);
		run(contacts, "deleteContactCommand");
		// The only contact is deleted, which leaves the list empty.
		assertEquals(0, contacts.size());
		run(contacts, "backCommand");
		exitToLauncher();
	}

	@Test
	public void messagesAreSentReceivedLoggedListedAndDeleted() throws Exception
	{
		firstStart();
		addContact("Иван", PHONE, KEY);

		select(mainMenu(), 0);
		SmsComposer composer = waitFor(SmsComposer.class);
		run(composer, "pickAddressCmd");
		ContactsForm pick = waitFor(ContactsForm.class);
		// selectCommand takes the contact picked in the form, which is how the composer gets PHONE
		// as the address named in the alert below.
		run(pick, "selectCommand");
		composer = waitFor(SmsComposer.class);
		composer.setString("Привет");
		run(composer, "transliterateCmd");
		// Transliteration turns the Cyrillic text into Latin letters before sending.
		assertEquals("Privet", composer.getString());
		run(composer, "encryptedSendCmd");
		Alert sent = waitFor(Alert.class);
		assertEquals("Сообщение на номер " + PHONE + " отправлено.", sent.getString());
		// sent to this machine's port: logged going out, and coming in from this phone's number
		tickerNames("+10000000000");
		// Two records: the message going out and the same message coming back in.
		assertEquals(2, records("Messages"));
		command("");

		// a message from the contact's number, coded with the contact's key
		receive(PHONE, XorCipher.xorEncode(KEY, "hello"));
		// The ticker names PHONE once the coded message is logged as the third record.
		tickerNames(PHONE);
		assertEquals(3, records("Messages"));

		// the journal: each message decoded with its contact's key, the unknown number's as it came
		select(mainMenu(), 2);
		MessageListScreen journal = waitFor(MessageListScreen.class);
		assertEquals(3, journal.size());
		// Both texts must appear decoded; they are checked by membership, not by position.
		java.util.List<String> texts = java.util.Arrays.asList((String[]) field(journal, "messageTexts"));
		assertTrue(texts.contains("hello"));
		assertTrue(texts.contains("Privet"));
		run(journal, "backCommand");

		// the message list: one deleted, then all
		select(mainMenu(), 1);
		MessageList messages = waitFor(MessageList.class);
		// Item 3 holds a message text, as the next test's check of short also relies on.
		javax.microedition.lcdui.Item firstText = messages.get(3);
		// deleteMessageCmd marks the message of that item, and deleteCmd then deletes it, leaving
		// 2 of the 3 records.
		messages.commandAction((Command) field(messages, "deleteMessageCmd"), firstText);
		settle();
		run(messages, "deleteCmd");
		assertEquals(2, records("Messages"));
		messages = waitFor(MessageList.class);
		// deleteAllCmd marks every message, and deleteCmd then empties the store.
		run(messages, "deleteAllCmd");
		run(messages, "deleteCmd");
		assertEquals(0, records("Messages"));
		run(waitFor(MessageList.class), "backCmd");
		exitToLauncher();
	}

	@Test
	public void aMessageFindsItsContactPastShortNumbersAndContactsWithoutTheirIcon() throws Exception
	{
		firstStart();
		addContact("Анна", "Алексеева", "99", "11111111");
		addContact("Пётр", "Яковлев", "12345", "12345678");
		RecordStore store = RecordStore.openRecordStore("SMS Protector-Contacts", false);
		// Written straight into the store with 7 as the fifth value; the contacts list leaves it
		// out and shows only the two contacts made through the form.
		byte[] noIcon = ProfileCodec.encodeProfile("Борис", "Борисов", "555", "22222222", "7");
		store.addRecord(noIcon, 0, noIcon.length);
		store.closeRecordStore();
		select(mainMenu(), 3);
		ContactsList contacts = waitFor(ContactsList.class);
		assertEquals(2, contacts.size());
		assertEquals("Яковлев Пётр", contacts.getString(1));
		run(contacts, "backCommand");

		// The sender 12345 has to be matched to Яковлев's key 12345678, past the two-digit 99 and
		// the record without an icon, for the text to decode to short.
		receive("12345", XorCipher.xorEncode("12345678", "short"));
		tickerNames("12345");
		select(mainMenu(), 1);
		MessageList messages = waitFor(MessageList.class);
		assertEquals("short", ((StringItem) messages.get(3)).getText().trim());
		run(messages, "backCmd");
		exitToLauncher();
	}

	@Test
	public void theSecurePasswordBySmsWipesTheData() throws Exception
	{
		firstStart();
		addContact("Иван", PHONE, KEY);
		select(mainMenu(), 4);
		SettingsForm2 settings = waitFor(SettingsForm2.class);
		text(settings, "securePasswordField", "99999999");
		run(settings, "saveCommand");
		mainMenu();
		// A message whose text is the secure password ends the program and empties the contacts
		// store.
		receive(PHONE, "99999999");
		launcherShown();
		assertEquals(0, records("Contacts"));
	}

	@Test
	public void newLoginAndPasswordReencryptTheData() throws Exception
	{
		firstStart();
		addContact("Иван", PHONE, KEY);
		mainMenu();
		// Settings is reached here by its named command rather than by the menu entry 4 used in
		// the test above.
		command("Настройки");
		SettingsForm2 settings = waitFor(SettingsForm2.class);
		text(settings, "loginField", "other");
		text(settings, "dbPasswordField", "87654321");
		run(settings, "saveCommand");
		exitToLauncher();

		launch("SMS Protector");
		login(LOGIN, PASSWORD);
		// The old credentials are refused after the change.
		assertEquals("Проблема авторизации", waitFor(Alert.class).getTitle());
		command("");
		login("other", "87654321");
		select(mainMenu(), 3);
		// The contact reads back under the new credentials, so saving re-coded the stored data.
		assertEquals("Петров Иван", waitFor(ContactsList.class).getString(0));
		run(current(), "backCommand");

		// Help: the main menu's, from the JAD, and the help screen
		run(app(), "helpCommand");
		// The help alert shows the JAD property frmMainHelp.
		assertEquals(app().getAppProperty("frmMainHelp"), waitFor(Alert.class).getString());
		command("");
		select(mainMenu(), 5);
		run(waitFor(HelpForm.class), "backCommand");
		exitToLauncher();
	}

	@Test
	public void recordsReadBackOnlyWithTheirPassword()
	{
		// ProfileCodec codes and decodes with the static LoginForm.currentPassword, so each call
		// here uses the value set just before it.
		LoginForm.currentPassword = PASSWORD;
		byte[] record = ProfileCodec.encodeProfile("Иван", "Петров", PHONE, KEY, "0");
		assertEquals("Иван", ProfileCodec.decodeName(record));
		assertEquals(KEY, ProfileCodec.decodeCodeB(record));
		LoginForm.currentPassword = "87654321";
		// Decoded under another password, the name no longer matches.
		assertNotEquals("Иван", ProfileCodec.decodeName(record));
	}

	@Test
	public void messagesAreXorCodedWithTheContactsKey()
	{
		String coded = XorCipher.xorEncode(KEY, "hello, world");
		assertNotEquals("hello, world", coded);
		assertEquals("hello, world", XorCipher.xorDecode(KEY, coded));
		// Key 0 leaves the text unchanged.
		assertEquals("as it came", XorCipher.xorDecode("0", "as it came"));
	}
}
