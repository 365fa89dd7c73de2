/*
 * Lists the messages from the "Messages" record store on a form and lets the user delete one of
 * them or all. loadMessages walks the store in RecordSortComparator order, keeps four decoded
 * fields per message in records, and adds an icon and three text items per message, resolving the
 * sender through the "Contacts" store with findContactName and findContactNumber. Picking a
 * message's delete command stores its number from the item label and asks for confirmation. The
 * confirming command runs deleteMessage, which rebuilds the store from records without that
 * message and reloads the form.
 */
package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.FakeDisplay;
import multime.MultiME;

public final class MessageList extends Form
implements CommandListener, ItemCommandListener {

    private Command deleteMessageCmd = new Command("Удалить сообщение", Command.ITEM, 1);
    private Command backCmd = new Command("Назад", Command.BACK, 2);
    private Command helpCmd = new Command("Справка", Command.HELP, 3);
    private Command deleteAllCmd = new Command("Удалить всё", Command.SCREEN, 4);
    /**
     * deleteCmd and cancelCmd are never added to this form; they are given to the confirmation
     * alert and come back through commandAction(Command, Displayable).
     */
    private Command deleteCmd = new Command("Удалить", Command.OK, 1);
    private Command cancelCmd = new Command("Отмена", Command.CANCEL, 2);
    // Four fields per stored message
    private String[] records = new String[0];
    /**
     * Number of the message chosen for deletion, taken from its label; deleteMessage multiplies it
     * by four to find that message's group in records.
     */
    private int selectedIndex = 0;

    static {
        MultiME.classLoaded("br");
    }

    MessageList(String title) {
        super(title);
        this.addCommand(backCmd);
        this.addCommand(helpCmd);
        this.addCommand(deleteAllCmd);
        this.loadMessages();
        this.setCommandListener(this);
    }

    /**
     * MultiME.previewCommandAction gets the command first, and the checks below run only when it
     * returns false; any BACK-type command goes to the main menu.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (!MultiME.previewCommandAction(this, command, displayable)) {
            if (command.getCommandType() == Command.BACK) {
                SmsProtector.getInstance().showMainMenu();
            } else if (command == this.helpCmd) {
                AlertUtil.showMessage(SmsProtector.getInstance().getAppProperty("frmMessagesHelp"));
            } else if (command == this.deleteAllCmd) {
                RecordStoreUtil.clearStore("Messages");
                // records is not reset here, but the form is now empty, so a later confirmed
                // delete is skipped by the size check below.
                this.deleteAll();
            } else if (command == this.deleteCmd) {
                if (this.size() > 0) {
                    this.deleteMessage(this.selectedIndex);
                }

                FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this);
            } else if (command == this.cancelCmd) {
                FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this);
            }
        }
    }

    private void loadMessages() {
        for (int i = 0; i < this.size(); i++) {
            this.delete(i);
        }

        RecordStore recordStore;
        try {
            recordStore = MultiME.openRecordStore("Messages", false, "br");
        } catch (RecordStoreException e) {
            return;
        }
        int index = 0;
        // The order this comparator gives the enumeration decides both the message's place in
        // records and the number in its label.
        RecordSortComparator recordComparator = new RecordSortComparator(3);
        RecordEnumeration recordEnumeration;
        try {
            recordEnumeration = recordStore.enumerateRecords(null, recordComparator, false);
            // Sized before the loop: 5 messages give 20 slots, message k taking slots 4k to 4k+3
            // for its text, code, time and status fields.
            this.records = new String[recordEnumeration.numRecords() * 4];
            int count = 0;
            while (recordEnumeration.hasNextElement()) {
                try {
                    byte[] recordData = recordEnumeration.nextRecord();
                    this.records[index] = ProfileCodec.decodeText(recordData);
                    this.records[index + 1] = ProfileCodec.decodeTextCode(recordData);
                    this.records[index + 2] = ProfileCodec.decodeTextTime(recordData);
                    this.records[index + 3] = ProfileCodec.decodeTextStatus(recordData);
                    // index and count advance together for each message shown, so the number count
                    // written into the label equals index divided by four for that message, which
                    // deleteMessage depends on.
                    index += 4;

                    String address = ProfileCodec.decodeTextCode(recordData);
                    String messageType = ProfileCodec.decodeTextStatus(recordData);
                    try {
                        // The icon path is "/" + status + "box.png"; if it cannot be loaded, a
                        // text item takes its place.
                        this.append(MultiME.createImage("/" + messageType + "box.png", "br"));
                    } catch (IOException e) {
                        this.append(new StringItem("Исключение при добавлении картинки\n", null));
                    }

                    String timestamp = ProfileCodec.decodeTextTime(recordData);
                    String contactPhone = this.findContactNumber(address);
                    String messageText = ProfileCodec.decodeText(recordData);

                    StringItem nameItem = new StringItem(this.findContactName(address), null);
                    StringItem timeItem = new StringItem("Время сообщения: \n", formatTime(timestamp) + "\n");
                    // The label text "\n" + count + ") " is what commandAction(Command, Item)
                    // parses back, so changing this label breaks the deletion lookup.
                    StringItem textItem = new StringItem("Текст сообщения:\n" + count + ") ",
                    XorCipher.xorEncode(contactPhone, messageText) + "\n" + "\n");
                    textItem.addCommand(this.deleteMessageCmd);
                    textItem.setItemCommandListener(this);
                    this.append(nameItem);
                    this.append(timeItem);
                    this.append(textItem);
                    count++;

                } catch (RecordStoreException e) {
                }
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Returns "name surname" of the first contact, in comparator order, whose first code matches
     * phone by matchesNumber; phone itself is returned when the store is missing, nothing matches
     * or a read throws. The finally block closes the store on every path, and a failing close
     * replaces whatever was going to be returned with phone.
     */
    private String findContactName(String phone) {
        RecordStore recordStore;
        try {
            recordStore = MultiME.openRecordStore("Contacts", false, "br");
        } catch (RecordStoreException e) {
            return phone;
        }

        RecordSortComparator recordComparator = new RecordSortComparator(2);
        RecordEnumeration enumeration;
        try {
            enumeration = recordStore.enumerateRecords(null, recordComparator, false);
        } catch (RecordStoreNotOpenException e) {
            return phone;
        }

        String name;
        try {
            while (enumeration.hasNextElement()) {
                byte[] record = enumeration.nextRecord();
                String number = ProfileCodec.decodeCodeA(record);
                if (matchesNumber(phone, number)) {
                    name = ProfileCodec.decodeName(record)
                            + " " + ProfileCodec.decodeSurname(record);
                    return name;
                }
            }
            return phone;
        } catch (Exception e) {
            return phone;
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
                return phone;
            }
        }
    }

    /**
     * Same scan as findContactName, but returns the matching contact's second code from
     * decodeCodeB, with "0" for every miss or failure.
     */
    private String findContactNumber(String number) {
        RecordStore recordStore;
        try {
            recordStore = MultiME.openRecordStore("Contacts", false, "br");
        } catch (Exception e) {
            return "0";
        }

        RecordSortComparator recordComparator = new RecordSortComparator(2);
        RecordEnumeration enumeration;
        try {
            enumeration = recordStore.enumerateRecords(null, recordComparator, false);
        } catch (Exception e) {
            return "0";
        }

        String contactNumber;
        try {
            while (enumeration.hasNextElement()) {
                byte[] record = enumeration.nextRecord();
                String contactNumberA = ProfileCodec.decodeCodeA(record);
                if (matchesNumber(number, contactNumberA)) {
                    contactNumber = ProfileCodec.decodeCodeB(record);
                    return contactNumber;
                }
            }
            return "0";
        } catch (Exception e) {
            return "0";
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
                return "0";
            }
        }
    }

    /**
     * Checks whether partialNumber appears in fullNumber, first as its tail, then as the tail of
     * fullNumber without its last six characters, then at any earlier start. Example: full
     * "+79161234567" with partial "+7916" fails both tail tests ("+79161" does not end with it)
     * and matches in the loop at index 0. A partial longer than the full number never matches.
     */
    private static boolean matchesNumber(String fullNumber, String partialNumber) {
        if (partialNumber.length() > fullNumber.length()) {
            return false;
        } else if (fullNumber.endsWith(partialNumber)) {
            return true;
        } else if (fullNumber.length() >= 6 && fullNumber.substring(0, fullNumber.length() - 6).endsWith(partialNumber)) {
            return true;
        } else {
            for(int i = 0; i < fullNumber.length() - partialNumber.length(); ++i) {
                if (fullNumber.substring(i, partialNumber.length() + i).equals(partialNumber)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reads the string as milliseconds since the epoch; text that does not parse leaves time at 0,
     * so the epoch instant is shown. The Calendar round trip returns the same instant, and
     * Date.toString renders it in the default time zone.
     */
    private static String formatTime(String timeString) {
        long time = 0L;

        try {
            time = Long.parseLong(timeString);
        } catch (NumberFormatException e) {
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(new Date(time));
        return calendar.getTime().toString();
    }

    /**
     * For the label "Текст сообщения:\n3) " the text between the first line break and the first
     * ")" is "3", so selectedIndex becomes 3; nothing is deleted until the confirmation returns
     * deleteCmd.
     */
    public final void commandAction(Command command, Item item) {
        // The item label carries the message number between the line break and ")"
        this.selectedIndex = Integer.valueOf(
                item.getLabel().substring(item.getLabel().indexOf("\n", 0) + 1,
                item.getLabel().indexOf(")", 0))).intValue();
        AlertUtil.showConfirmation("Внимание!",
                "Вы уверены что хотите удалить сообщение?", this.deleteCmd, this.cancelCmd,
                this);
    }

    /**
     * Copies every four-slot group except the one starting at index*4 into an array four slots
     * shorter, then clears the store, writes the rest back with RecordWriter.replaceRecords and
     * reloads. Example: 3 messages fill 12 slots; index 1 keeps slots 0 to 3 and 8 to 11 and drops
     * 4 to 7. Reloading renumbers the labels from 0, keeping them in step with records.
     */
    private void deleteMessage(int index) {
        String[] newRecords = new String[this.records.length - 4];
        int newIndex = 0;

        for (int i = 0; i < this.records.length; i += 4) {
            if (i != index * 4) {
                newRecords[newIndex] = this.records[i];
                newRecords[newIndex + 1] = this.records[i + 1];
                newRecords[newIndex + 2] = this.records[i + 2];
                newRecords[newIndex + 3] = this.records[i + 3];
                newIndex += 4;
            }
        }

        this.deleteAll();
        RecordStoreUtil.clearStore("Messages");
        RecordWriter.replaceRecords("Messages", newRecords);
        this.loadMessages();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("br");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
