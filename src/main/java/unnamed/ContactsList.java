/*
 * Shows the stored contacts as an implicit list sorted by surname and handles the commands that
 * add, edit, delete, clear and open them. loadContacts reads the "Contacts" record store into both
 * the visible rows and contactData, a flat array of five strings per contact in row order, so row
 * k's fields start at index k*5. The command handlers read contactData by the selected row.
 * Deletion goes through removeContact, which rewrites the whole store and must be followed by
 * loadContacts to rebuild the rows.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.FakeDisplay;
import multime.MultiME;

public final class ContactsList extends List implements CommandListener {
   private ContactForm contactEditForm;
   private ContactScreen contactDetailView;
   private Command backCommand = new Command("Назад", Command.BACK, 1);
   private Command addContactCommand = new Command("Добавить контакт", Command.SCREEN, 2);
   private Command deleteContactCommand = new Command("Удалить контакт", Command.SCREEN, 3);
   private Command editContactCommand = new Command("Редактировать", Command.SCREEN, 4);
   private Command helpCommand = new Command("Справка", Command.HELP, 5);
   private Command clearContactsCommand = new Command("Очистить контакты", Command.SCREEN, 6);
   /**
    * Five slots per row: name, surname, the two decoded codes and the flag, in that order,
    * matching what loadContacts fills.
    */
   private String[] contactData = new String[0];

   static {
      MultiME.classLoaded("bo");
   }

   ContactsList() {
      super("Контакты", Choice.IMPLICIT);
      
      this.loadContacts();
      this.addCommand(this.backCommand);
      this.addCommand(this.addContactCommand);
      this.addCommand(this.deleteContactCommand);
      this.addCommand(this.editContactCommand);
      this.addCommand(this.helpCommand);
      this.addCommand(this.clearContactsCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command cmd, Displayable disp) {
	   // When the MultiME preview returns true it has taken the command, and none of the handlers
	   // below run.
	   if(MultiME.previewCommandAction(this, cmd, disp)) {
		   return;
	   }
      if(cmd == this.backCommand) {
         SmsProtector.getInstance().showMainMenu();
      } else if(cmd == this.helpCommand) {
         String contactsHelp = SmsProtector.getInstance().getAppProperty("frmContactsHelp");
         AlertUtil.showMessage(contactsHelp);
      } else if(cmd == this.addContactCommand) {
         // Opens with blank fields and flag "0"; the last argument is true here for a new contact
         // and false for an edit.
         this.contactEditForm = new ContactForm("Новый контакт", "", "", "", "", "0", true);
         FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.contactEditForm);
      }else if(cmd == this.deleteContactCommand) {
         // Guarded on size() so that getSelectedIndex, which is -1 on an empty list, never reaches
         // removeContact.
         if(this.size() > 0) {
            this.removeContact(this.getSelectedIndex());
            // removeContact empties the rows and rewrites the store, so the rows must be reloaded
            // from it.
            this.loadContacts();
         }
      }else if(cmd == this.clearContactsCommand) {
         RecordStoreUtil.clearStore("Contacts");
         this.deleteAll();
      }else if(cmd == this.editContactCommand) {
         if(this.size() > 0) {
            int selected = this.getSelectedIndex();
            // The stored record is dropped before the form opens; removeContact rewrites only the
            // store and leaves contactData as it was, so the old values are still read below.
            this.removeContact(selected);
            // Example: selected row 2 becomes offset 10, so slots 10 to 14 give name, surname,
            // both codes and flag; the title joins surname and then name.
            selected *= 5;
            this.contactEditForm = new ContactForm("" + this.contactData[selected + 1] + " " + this.contactData[selected], this.contactData[selected], this.contactData[selected + 1], this.contactData[selected + 2], this.contactData[selected + 3], this.contactData[selected + 4], false);
            FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.contactEditForm);
         }
      } else if(cmd == SELECT_COMMAND) {
         this.contactDetailView = new ContactScreen(this.contactData, this.getSelectedIndex());
         FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.contactDetailView);
      }
   }

   private void loadContacts() {
	   for(int i = 0; i < this.size(); i++){
		   this.delete(i);
	   }

      RecordStore store;
      try {
         // Opened without creating it: when no "Contacts" store exists the method returns and
         // contactData keeps its previous contents.
         store = MultiME.openRecordStore("Contacts", false, "bo");
      } catch (RecordStoreException e) {
         return;
      }

      // Type 2 orders records by lowercased surname, matching the surname-first row text.
      RecordComparator comparator = new RecordSortComparator(2);
      RecordEnumeration enm;
      try {
         enm = store.enumerateRecords(null, comparator, false);
         // Sized from the record count; if a record is skipped below, the trailing slots stay
         // null.
         this.contactData = new String[enm.numRecords() * 5];
      } catch (RecordStoreNotOpenException e) {
         return;
      }

      try {
         int i = 0;
         while(enm.hasNextElement()) {
            byte[] name = enm.nextRecord();
            // A contact that can't be read, or whose icon is missing, is left out; the rest still
            // load, each row with its five-field block.
            try {
               this.append(ProfileCodec.decodeSurname(name) + " " + ProfileCodec.decodeName(name), MultiME.createImage("/male" + ProfileCodec.decodeFlag(name) + ".png", "bo"));
               this.contactData[i] = ProfileCodec.decodeName(name);
               this.contactData[i + 1] = ProfileCodec.decodeSurname(name);
               this.contactData[i + 2] = ProfileCodec.decodeCodeA(name);
               this.contactData[i + 3] = ProfileCodec.decodeCodeB(name);
               this.contactData[i + 4] = ProfileCodec.decodeFlag(name);
            } catch (Exception e) {
            }
            // Recomputing from size() keeps each block aligned with its row: after three appended
            // rows the next block starts at 15, even if a record in between was skipped.
            i = this.size() * 5;
         }
      } catch (Exception e) {
      } finally {
         try {
            // Runs in finally, so the store is closed even when enumeration fails partway.
            store.closeRecordStore();
         } catch (RecordStoreException e) {}
      }
   }

   private void removeContact(int index) {
      // Builds a copy without the block at index*5. Example: with three contacts (15 slots) and
      // index 1, the blocks at 0 and 10 are copied to 0 and 5, giving 10 slots. An empty
      // contactData would give a negative size, so callers check size() first.
      String[] newRecords = new String[this.contactData.length - 5];
      int newRecordIndex = 0;
      for (int i = 0; i < this.contactData.length; i += 5) {
         if (i != index * 5) {
            newRecords[newRecordIndex] = this.contactData[i];
            newRecords[newRecordIndex + 1] = this.contactData[i + 1];
            newRecords[newRecordIndex + 2] = this.contactData[i + 2];
            newRecords[newRecordIndex + 3] = this.contactData[i + 3];
            newRecords[newRecordIndex + 4] = this.contactData[i + 4];
            newRecordIndex += 5;
         }
      }
      // Clears the rows and the store, then writes the remaining blocks back; the caller reloads
      // to show them.
      this.deleteAll();
      RecordStoreUtil.clearStore("Contacts");
      RecordWriter.replaceRecords("Contacts", newRecords);
   }

   /**
    * Repeats the static initializer's MultiME.classLoaded call with the same tag.
    */
   public static void staticClinitSuperClone() {
      MultiME.classLoaded("bo");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
