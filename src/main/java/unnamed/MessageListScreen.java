/*
 * Lists the stored messages, read from the Messages store in the order given by
 * RecordSortComparator(3). Each entry is labelled with the name of the contact whose phone matches
 * the message's code, and has an icon picked by the message's status. loadMessages fills two
 * parallel flat arrays: four strings per message (decoded text, contact name, time, status) and
 * five per matched contact (name, surname, phone, password, flag). List entry k matches
 * messageTexts[4k] and contactRows[5k], and both arrays go to MessageForm when an entry is chosen.
 * For each message the Contacts store is opened and scanned four times: once for the password,
 * once for the contact, and twice for the name.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.FakeDisplay;
import multime.MultiME;

public final class MessageListScreen extends List implements CommandListener {

	private Command backCommand = new Command("", Command.BACK, 1);
	private Command helpCommand = new Command("", Command.HELP, 2);
	private MessageForm detailView;
	private String[] messageTexts  = new String[0];
	private String[] contactRows  = new String[0];

	static {
		MultiME.classLoaded("");
	}

	// constructor
	MessageListScreen() {
		// In an IMPLICIT list, choosing an entry sends List.SELECT_COMMAND to the listener.
		super("", List.IMPLICIT);
		loadMessages();
		addCommand(backCommand);
		addCommand(helpCommand);
		setCommandListener(this);
	}
	
	
////////////////////////////////////////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////////////////////////////////////////


public final void commandAction(Command c, Displayable d) {
	if (MultiME.previewCommandAction(this, c, d)) {
		return;
	}
    // This tests the command type, so any BACK command returns to the main menu, not only
    // backCommand.
    if (c.getCommandType() == Command.BACK) {
		SmsProtector.getInstance().showMainMenu();
    }
	if (c==helpCommand) {
		
		AlertUtil.showMessage(SmsProtector.getInstance().getAppProperty("frmInOutBoxHelp"));
	}
    // The chosen index k points to messageTexts[4k..4k+3] and contactRows[5k..5k+4], because
    // entries were appended in the same order the arrays were filled.
    if (c==List.SELECT_COMMAND) {
		int index = getSelectedIndex();
		detailView = new MessageForm(index, messageTexts, contactRows);
		FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(detailView);
	}
}


	private void loadMessages() {
		// deleting all previous elements
		deleteAll();
		RecordStore recStore = null;
		try {
			// Opened without creating it: if there is no Messages store yet, the list stays empty
			// and the arrays keep their earlier contents.
			recStore = MultiME.openRecordStore("Messages", false, "");
		} catch(RecordStoreException ex) {
			return;
		}
		RecordSortComparator sortComparator = new RecordSortComparator(3);
		RecordEnumeration records = null;
		try {
			// create sorted record array
			records = recStore.enumerateRecords(null, sortComparator, false);
			// Both arrays are sized once from the record count, e.g. 3 records give 12 message
			// strings and 15 contact strings.
			messageTexts = new String[4*records.numRecords()];
			contactRows = new String[5*records.numRecords()];
			int i=0;
			int j=0;
			while(records.hasNextElement()) {
				byte[] messageBytes = records.nextRecord();
				// decoding message text with keyword of contact at textCode
				String message = XorCipher.xorDecode(findPassword(ProfileCodec.decodeTextCode(messageBytes)), ProfileCodec.decodeText(messageBytes));
				// filling the messageTexts array with data from record
				messageTexts[i] = message;
				messageTexts[i+1] = findContactName(ProfileCodec.decodeTextCode(messageBytes));
				messageTexts[i+2] = ProfileCodec.decodeTextTime(messageBytes);
				messageTexts[i+3] = ProfileCodec.decodeTextStatus(messageBytes);
				i=i+4;
				// When no contact matches, findContact returns five nulls, so this message's
				// contactRows slots hold null.
				String[] contact = findContact(ProfileCodec.decodeTextCode(messageBytes));
				// filling the contactRows array with data from contact record
				contactRows[j] = contact[0];
				contactRows[j+1] = contact[1];
				contactRows[j+2] = contact[2];
				contactRows[j+3] = contact[3];
				contactRows[j+4] = contact[4];
				j=j+5;
				// appending the new element to the listboard
				append(findContactName(ProfileCodec.decodeTextCode(messageBytes)), MultiME.createImage("/" + ProfileCodec.decodeTextStatus(messageBytes) + "box.png", ""));
			}
		} 
		catch(Exception ex) {
			// Any failure stops loading: entries appended so far stay in the list, and later array
			// slots stay null.
			return;
		} 
		finally {
			try {
				// recStore can't be null here, because a failed open has already returned before
				// this try.
				recStore.closeRecordStore();
			} catch(Exception exc) {}
		}
	}


	/**
	 * Returns "name surname" of the first contact, in RecordSortComparator(2) order, whose phone
	 * matches textCode. If there is no match or a step fails, it returns textCode itself.
	 */
	private String findContactName(String textCode) {
		RecordStore recStore = null;
		String tmpName = new String();
		
		try {
			recStore = MultiME.openRecordStore("Contacts", false, "");
		} 
		catch(RecordStoreException ex) {
			return textCode;
		}
		RecordSortComparator sortComparator = new RecordSortComparator(2);
		RecordEnumeration records = null;
		try{
			records = recStore.enumerateRecords(null, sortComparator, false);
		} 
		catch (RecordStoreNotOpenException ex) {
			return textCode;
		}
		boolean isFound = false;
		try {
			while(records.hasNextElement() && !isFound ) {
				byte[] s = records.nextRecord();
				if (matchesNumber(textCode, ProfileCodec.decodeCodeA(s))) {
					// found a match.
					// setting name
					tmpName = ProfileCodec.decodeName(s);
					// setting surname
					tmpName = tmpName + " " + ProfileCodec.decodeSurname(s);
					isFound = true;
				}					
			}
			// without a matching contact the code itself is shown
			return isFound ? tmpName : textCode;
		} 
		catch(Exception ex) {
			try {return textCode;
			} catch(Exception exc) {}
		} 
		finally {
			try {
				recStore.closeRecordStore();
			} catch(Exception exc) {
				return textCode;
			}
		}
		return textCode;
	}


	/**
	 * Returns the first matching contact's five fields in the order name, surname, phone,
	 * password, flag. If there is no match or the store can't be read, it returns an array of five
	 * nulls.
	 */
	private String[] findContact(String textCode) {
		RecordStore recStore = null;
		String[] contactInfo = new String[5];
		try {
			recStore = MultiME.openRecordStore("Contacts", false, "");
			contactInfo = new String[5];
		} 
		catch(RecordStoreException ex) {
			return contactInfo;
		}
		
		RecordSortComparator sortComparator = new RecordSortComparator(2);
		RecordEnumeration records = null;
		try{
			records = recStore.enumerateRecords(null, sortComparator, false);
		} 
		catch (RecordStoreNotOpenException ex) {
			
			return contactInfo;
		}
		boolean isFound = false;
		try {
			while(records.hasNextElement() && !isFound ) {
				byte[] s = records.nextRecord();
				if (matchesNumber(textCode, ProfileCodec.decodeCodeA(s))) {
					// found a match.
					// setting name
					contactInfo = new String[5];
					contactInfo[0] = ProfileCodec.decodeName(s);
					// setting surname
					contactInfo[1] = ProfileCodec.decodeSurname(s);
					// setting phone
					contactInfo[2] = ProfileCodec.decodeCodeA(s);
					// setting password
					contactInfo[3] = ProfileCodec.decodeCodeB(s);
					// setting flag
					contactInfo[4] = ProfileCodec.decodeFlag(s);
					isFound = true;
				}					
			}
			return contactInfo;
		} 
		catch(Exception ex) {
			try {
				return contactInfo;
			} catch(Exception exc) {}
		} 
		finally {
			try {
				recStore.closeRecordStore();
			} catch(Exception exc) {
				return contactInfo;
			}
		}
		return contactInfo;
	}


	/**
	 * Returns the first matching contact's password, or "0" when the store is missing, nothing
	 * matches, or reading fails.
	 */
	private String findPassword(String textCode) {
		RecordStore recStore = null;
		String password       = "0";
		try {
			recStore = MultiME.openRecordStore("Contacts", false, "");
		} 
		catch(Exception ex) {
			return "0";
		}
		RecordSortComparator sortComparator = new RecordSortComparator(2);
		RecordEnumeration records = null;
		try{
			records = recStore.enumerateRecords(null, sortComparator, false);
		} 
		catch (Exception ex) {
			return "0";
		}
		boolean isFound = false;
		try {
			while(records.hasNextElement() && !isFound ) {
				byte[] s = records.nextRecord();
				if (matchesNumber(textCode, ProfileCodec.decodeCodeA(s))) {
					// found a match.
					// setting password
					password = ProfileCodec.decodeCodeB(s);
					isFound = true;
				}
			}
			return password;
		} 
		catch(Exception ex) {
			try {return "0";
			} catch(Exception exc) {}
		} 
		finally {
			try {
				recStore.closeRecordStore();
			} catch(Exception exc) {
				return "0";
			}
		}
		return "0";
	}

/**
 * Together, the checks return true exactly when phone occurs anywhere in sender. endsWith covers
 * the last position and the loop covers every earlier start. For example, sender "+71234567" and
 * phone "1234567" match by the suffix test.
 */
private static boolean matchesNumber(String sender, String phone) {
	boolean result = false;
	// A phone longer than the sender can't occur inside it, and this also keeps the loop bound
	// from going negative.
	if (phone.length() > sender.length()) {
		return false;
	}
	result = sender.endsWith(phone);
	if (result) {
		return true;
	} 

	// Drops the last six characters and tests the suffix again. For example, sender "12345678"
	// becomes "12", which matches phone "12".
	result = sender.length() >= 6 && sender.substring(0, sender.length()-6).endsWith(phone);
	if (result) {
		return true;
	} 

	// Tries each window of phone's length that starts before the final one, e.g. starts 0 to 4 for
	// a 7-character sender and a 2-character phone.
	for (int cnt=0; cnt<(sender.length()-phone.length()); cnt++) {
		result = sender.substring(cnt, cnt + phone.length()).equals(phone);
		if (result) {
			return true;
		}
	}
	return false;
}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
