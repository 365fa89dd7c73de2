/*
 * Shows one contact at a time from a flat array in which each contact takes five strings in a row:
 * name, surname, phone, password, and a value that becomes part of the avatar image path. Every
 * call to showContact rebuilds the form from the current index. The next command moves through the
 * contacts and wraps round. The back-type menu command opens a new ContactsList. The password is
 * shown masked, and its item command switches between the mask and the stored text.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import multime.FakeDisplay;
import multime.MultiME;

public final class ContactScreen extends Form implements CommandListener, ItemCommandListener {

	private Command menuCommand = new Command("", Command.BACK, 0);
	private ContactsList menuScreen;
	private Command nextCommand = new Command("", Command.SCREEN, 1);
	
	private Command showPasswordCommand = new Command("Показать/скрыть пароль",Command.ITEM , 2);
	private StringItem nameItem = new StringItem("", "");
	private StringItem surnameItem = new StringItem("Фамилия:", "");
	private StringItem phoneItem = new StringItem("Телефон:", "");
	private StringItem passwordItem = new StringItem("Пароль:", "********");
	private ImageItem avatarItem;
	private Image avatarImage;
	private String passwordText="";

    private String[] contactData  = new String[0];
    private int contactIndex = 0;

	static {
		MultiME.classLoaded("");
	}

	ContactScreen(String[] contactList, int contact_index) {
		// The title comes from the contact's first two strings, e.g. index 2 reads elements 10 and
		// 11.
		super(contactList[5*contact_index] + " " + contactList[5*contact_index+1]);
        contactData = contactList;
        contactIndex = contact_index;
		showContact(contactIndex);
		addCommand(menuCommand);
		// More than five strings means at least two contacts, so only then is there anything to
		// step to.
		if (contactData.length>5)
		{
		addCommand(nextCommand);
		}
	    passwordItem.setDefaultCommand(showPasswordCommand);
		passwordItem.setItemCommandListener(this);
		setCommandListener(this);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////////////////////////////////////////////////

	public final void commandAction(Command c, Displayable d) {
		// When this call returns true, the command is not handled here.
		if (MultiME.previewCommandAction(this, c, d)) {
			return;
		}		
		if (c == menuCommand) {
			try {
				// A new list is built on each use; if that fails, this form stays on screen.
				menuScreen = new ContactsList();
				FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(menuScreen);
			} catch (Exception e) {
			}
		}		
		if (c == nextCommand) {
			// With 15 strings there are 3 contacts, so from index 2 the next step goes back to 0.
			if (contactIndex == (contactData.length/5)-1) {contactIndex=0;}
			else
			{
			  contactIndex++;
			}
			showContact(contactIndex);
			return;
		}		
		    }
	public final void commandAction(Command c, Item item) {	
	if (item == passwordItem ) 
	{
		// The displayed text decides which way to switch: the mask is replaced by the stored
		// password, and anything else by the mask.
		if (passwordItem.getText().equals("********"))
		{
			passwordItem.setText(passwordText);
		}
		else
		{
			passwordItem.setText("********");
		}
	}
	// end of commandAction method
	}

	private void showContact(int contact_index)
	{
		// The same item objects are appended again for each contact, so they must first be taken
		// off the form.
		deleteAll();		
		try {
	     	// If the image can't be loaded, avatarImage keeps its previous value, which is null
	     	// for the first contact shown.
	     	avatarImage = MultiME.createImage("/male" + contactData[5*contact_index+4] + ".png", "");
		} catch (Exception e) {
		}
	    avatarItem = new ImageItem(null, avatarImage, Item.LAYOUT_CENTER, "");	
	    append(avatarItem);
        nameItem.setText(contactData[5*contact_index]);
		append(nameItem);
        surnameItem.setText(contactData[5*contact_index+1]);
		append(surnameItem);
        phoneItem.setText(contactData[5*contact_index+2]);
		append(phoneItem);
		// The real password is kept only in this field, and the form shows the mask until the user
		// switches it.
		passwordText = contactData[5*contact_index+3];
        passwordItem.setText("********");
		append(passwordItem);
	}
	public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("");
    }
    
    public static void staticSuperCleaningRoutine()
    {
    }
}
