/*
 * Shows a form for picking a message recipient from the "Contacts" record store, with a text
 * filter above an exclusive choice list of "surname name" entries. The constructor fills the list
 * through loadContacts, and each filter edit rebuilds it through loadContacts or filterContacts.
 * Each of these helpers opens the store, walks a sorted enumeration, decodes records with
 * ProfileCodec and closes the store. Choosing an entry finds the record whose text matches and
 * opens an SmsComposer for it. With no contacts, the select command opens an empty composer.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.FakeDisplay;
import multime.MultiME;

public final class ContactsForm extends javax.microedition.lcdui.Form implements CommandListener, javax.microedition.lcdui.ItemStateListener {
	private Command selectCommand = new Command("Выбрать", Command.OK, 0);
	private Command helpCommand = new Command("Справка", Command.HELP, 1);
	
	private SmsComposer contactScreen;
	private ChoiceGroup contactChoice;
	private TextField filterField;
	private ImageItem imageItem;
	
	private Image findImage;
	
	/**
	 * Filled once in the constructor: five strings per record in the order name, surname, codeA,
	 * codeB, flag.
	 */
	private String[] contactFields;
	
	static {
		MultiME.classLoaded("l");
	}
	
	ContactsForm(){
		super("Выберите адресата");
		
		// Runs before any items are added, so it reads the store independently of the choice list.
		contactFields = readContactFields();
		
		addCommand(selectCommand);
		addCommand(helpCommand);
		
		contactChoice = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE, new String[0], null);
		try{
			findImage = MultiME.createImage("/find.png", "l");
		} catch(Exception e){}
		imageItem = new ImageItem("", findImage, ImageItem.LAYOUT_LEFT, "");
		
		filterField = new TextField("Фильтр:", "", 20, TextField.ANY);
		
		append(imageItem);
		append(filterField);
		append(contactChoice);
		
		loadContacts();
		
		// An empty list after loading means the store is missing, could not be read or holds no
		// records, so the title and ticker prompt the user to create a contact.
		if (contactChoice.size()==0){
			setTitle("Создайте контакт!");
			setTicker(new Ticker("В меню 'Контакты' создайте хотя бы один контакт!"));
		}
		
		setCommandListener(this);
		setItemStateListener(this);
	}
	
	/**
	 * MultiME gets the first look at each command; this form handles it only when
	 * previewCommandAction returns false.
	 */
	public final void commandAction(Command c, Displayable d){
		if (!MultiME.previewCommandAction(this, c, d)) {
			if (c == selectCommand){
				if (contactChoice.size() > 0){
					// The record is found again by its displayed text, so this must be built
					// exactly as loadContacts and filterContacts build it: surname, a space, then
					// name.
					String item = contactChoice.getString(contactChoice.getSelectedIndex());
					RecordStore rs = null;
					
					try{
						// Open up the record store
						rs = MultiME.openRecordStore("Contacts", false, "l");
					} catch(RecordStoreException e){
						return;
					}
					
					RecordEnumeration re = null;
					RecordSortComparator comp = new RecordSortComparator(2);
					
					try{
						// Get an enumeration of records from the record store
						re = rs.enumerateRecords(null, comp, false);
					} catch(RecordStoreNotOpenException e){
						return;
					}
					
					byte[] raw;
					
					try{
						// Find the record matching the selected entry
						while(re.hasNextElement()){
							raw = re.nextRecord();
							// The loop does not stop at the first match, so if two records share a
							// surname and name, each one opens a composer and the last match stays
							// on screen.
							if (item.equals(ProfileCodec.decodeSurname(raw) + " " + ProfileCodec.decodeName(raw))) {
								contactScreen = new SmsComposer(ProfileCodec.decodeName(raw), ProfileCodec.decodeSurname(raw), ProfileCodec.decodeCodeA(raw), ProfileCodec.decodeCodeB(raw), ProfileCodec.decodeFlag(raw));
								FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(contactScreen);
							}
						}
					} catch(Exception e){
						
					} finally{
						
						// Close the record store
						try{
							rs.closeRecordStore();
						} catch(RecordStoreException e){
							e.printStackTrace();
						}
						
					}
				} else{
					// With an empty list there is no selection, so the composer opens with every
					// field null.
					contactScreen = new SmsComposer(null, null, null, null, null);
					FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(contactScreen);
				}
			} else if (c == helpCommand){
				// The help text comes from the application property frmMessageToHelp, not from a
				// string in the code.
				String message = SmsProtector.getInstance().getAppProperty("frmMessageToHelp");
				AlertUtil.showMessage(message);
			}
		}
	}
	
	/**
	 * Appends every record in comparator order, each with an icon named from the decoded flag; a
	 * flag of "1" loads "/male1.png". Any exception stops the loop, but the items already appended
	 * stay in the list.
	 */
	private void loadContacts(){
		RecordStore rs = null;
		
		try{
			// Open up the record store
			rs = MultiME.openRecordStore("Contacts", false, "l");
		} catch(RecordStoreException e){
			return;
		}
		
		RecordEnumeration re = null;
		RecordSortComparator comp = new RecordSortComparator(2);
		
		try{
			// Get an enumeration of records from the record store
			re = rs.enumerateRecords(null, comp, false);
		} catch(RecordStoreNotOpenException e){
			return;
		}
		
		byte[] raw;
		
		try{
			while(re.hasNextElement()){
				raw = re.nextRecord();
				contactChoice.append(ProfileCodec.decodeSurname(raw)+" "+ProfileCodec.decodeName(raw), MultiME.createImage("/male"+ProfileCodec.decodeFlag(raw)+".png","l"));
			}
		} catch(Exception e){
			
		} finally{
			
			// Close the record store
			try{
				rs.closeRecordStore();
			} catch(RecordStoreException e){}
			
		}
	}

	/**
	 * The labels are compared by reference, which works because filterField's label object is
	 * unchanged. The image item's label is "" and the choice group's label is null. Both branches
	 * clear the list before rebuilding it, so entries are never duplicated.
	 */
	public final void itemStateChanged(Item item){
		if (item.getLabel()==filterField.getLabel()) {
			if (filterField.getString().equals("")) {
				contactChoice.deleteAll();
				loadContacts();
			} else {
				contactChoice.deleteAll();
				filterContacts(filterField.getString());
			}
		}
	}
	
	/**
	 * A record is kept when its surname, name or codeA starts with the filter text. The filter
	 * "Iv" keeps "Ivanov Petr" and also any record whose codeA starts with "Iv".
	 */
	private void filterContacts(String filter){
		RecordStore rs = null;
		
		try{
			// Open up the record store
			rs = MultiME.openRecordStore("Contacts", false, "l");
		} catch(RecordStoreException e){
			return;
		}
		
		RecordEnumeration re = null;
		RecordSortComparator comp = new RecordSortComparator(2);
		
		try{
			// Get an enumeration of records from the record store
			re = rs.enumerateRecords(null, comp, false);
		} catch(RecordStoreNotOpenException e){
			return;
		}
		
		byte[] raw;
		
		try{
			while(re.hasNextElement()){
				raw = re.nextRecord();
				try{
					// The non-short-circuit | always decodes all three fields, so a decoding
					// failure in any one of them reaches the catch below.
					if (ProfileCodec.decodeSurname(raw).startsWith(filter)|ProfileCodec.decodeName(raw).startsWith(filter)|ProfileCodec.decodeCodeA(raw).startsWith(filter)) {
						contactChoice.append(ProfileCodec.decodeSurname(raw)+" "+ProfileCodec.decodeName(raw), MultiME.createImage("/male"+ProfileCodec.decodeFlag(raw)+".png","l"));
					}
				} catch(StringIndexOutOfBoundsException e){
					// A StringIndexOutOfBoundsException while decoding drops the partial result
					// and shows the full list; the finally block still closes the store before the
					// return completes.
					contactChoice.deleteAll();
					loadContacts();
					return;
				}
			}
		} catch(Exception e){
			
		} finally{
			
			// Close the record store
			try{
				rs.closeRecordStore();
			} catch(RecordStoreException e){
				e.printStackTrace();
			}
			
		}
	}
	
	private String[] readContactFields(){
		String[] strings = new String[0];
		RecordStore rs = null;
		
		try{
			// Open up the record store
			rs = MultiME.openRecordStore("Contacts", false, "l");
			// Five fields per record
			strings = new String[rs.getNumRecords()*5];
		} catch(RecordStoreException e){
			return strings;
		}
		
		RecordEnumeration re = null;
		RecordSortComparator comp = new RecordSortComparator(2);
		
		try{
			// Get an enumeration of records from the record store
			re = rs.enumerateRecords(null, comp, false);
		} catch(RecordStoreNotOpenException e){
			return strings;
		}
		
		byte[] raw;
		
		try{
			int i = 0;
			while(re.hasNextElement()){
				raw = re.nextRecord();
				strings[i] = ProfileCodec.decodeName(raw);
				strings[i+1] = ProfileCodec.decodeSurname(raw);
				strings[i+2] = ProfileCodec.decodeCodeA(raw);
				strings[i+3] = ProfileCodec.decodeCodeB(raw);
				strings[i+4] = ProfileCodec.decodeFlag(raw);
				i = i+5;
			}
		} catch(Exception e){
			
		} finally{
			// Close the record store
			try{
				rs.closeRecordStore();
			} catch(RecordStoreException e){
				e.printStackTrace();
			}
		}
		return strings;
	}

	/**
	 * The empty body does nothing when called.
	 */
	public static void staticSuperCleaningRoutine() {

	}
	/**
	 * Repeats the static initializer's classLoaded call under the same key.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("l");
	}
}
