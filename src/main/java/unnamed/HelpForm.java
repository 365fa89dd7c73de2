/*
 * Builds a help screen with a table of contents of nine collapsible sections, each an icon
 * followed by a text entry. The constructor first loads the help texts from application
 * properties, then wires every section entry to one shared toggle command, loads the icon images
 * and appends the icon–entry pairs in display order. Activating an entry calls the item listener,
 * which swaps that entry's text between the collapsed marker "+\n" and "-" plus its help text. The
 * form's own listener sends the back command to the main menu unless MultiME handles the command
 * first.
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

import multime.MultiME;

public final class HelpForm extends Form
        implements CommandListener, ItemCommandListener
{
	/**
	 * Each help text is padded with one newline before and two after, so an expanded section
	 * starts on its own line and leaves a blank line before the next icon.
	 */
	private String newMessageHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmNewMessageHelp") + "\n" + "\n";
	private String messagesHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmMessagesHelp") + "\n" + "\n";
	private String inOutBoxHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmInOutBoxHelp") + "\n" + "\n";
    private String contactsHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmContactsHelp") + "\n" + "\n";
	private String propertiesHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmPropertiesHelp") + "\n" + "\n";
	private String loginHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmLoginHelp") + "\n" + "\n";
	private String helpHelpText = "\n" + SmsProtector.getInstance().getAppProperty("frmHelpHelp") + "\n" + "\n";
    private String programInfoText = "\n" + SmsProtector.getInstance().getAppProperty("InfoAboutProgram") + "\n" + "\n";
    private String authorInfoText = "\n" + SmsProtector.getInstance().getAppProperty("InfoAboutAuthor") + "\n" + "\n";

	/**
	 * The contents header has no text body and no default command, so the item listener never
	 * changes it.
	 */
	private StringItem contentsLabel = new StringItem("Содержание:\n", null);

	/**
	 * Every section entry starts with "+\n", and the item listener treats exactly that string as
	 * the collapsed state.
	 */
	private StringItem newMessageItem = new StringItem("1) Новое сообщение.", "+\n");
	private StringItem messagesItem = new StringItem("2) Сообщения.", "+\n");
	private StringItem journalItem = new StringItem("3) Журнал.", "+\n");
	private StringItem contactsItem = new StringItem("4) Контакты.", "+\n");
	private StringItem settingsItem = new StringItem("5) Настройки.", "+\n");
	private StringItem loginItem = new StringItem("6) Логин.", "+\n");
	private StringItem helpItem = new StringItem("7) Помощь.", "+\n");
	private StringItem aboutProgramItem = new StringItem("8) О программе.", "+\n");
	private StringItem aboutAuthorItem = new StringItem("9) Об авторе.", "+\n");

	private ImageItem contentsIcon;
	private ImageItem newMessageIcon;
	private ImageItem messagesIcon;
    private ImageItem inOutBoxIcon;
    private ImageItem contactsIcon;
    private ImageItem settingsIcon;
    private ImageItem passwordIcon;
	private ImageItem helpIcon;
	private ImageItem smsProtectorIcon;
	private ImageItem maleIcon;

	private Image contentsImage;
	private Image newMessageImage;
	private Image messagesImage;
    private Image inOutBoxImage;
	private Image contactsImage;
    private Image settingsImage;
    private Image passwordImage;
    private Image helpImage;
	private Image smsProtectorImage;
	private Image maleImage;

    /**
     * Only backCommand is added to the form itself; toggleCommand is attached to the nine entries
     * as their default command, so it fires on whichever entry is selected.
     */
    private Command backCommand = new Command("Назад", Command.BACK, 0);
	private Command toggleCommand = new Command("Показать/скрыть", Command.ITEM, 1);

    /**
     * Registers this class with MultiME under "bp", the same tag passed to createImage below.
     */
    static
    {
        MultiME.classLoaded("bp");
    }

    HelpForm()
    {
        super("Помощь");

        addCommand(backCommand);

        // The nine entries share one toggleCommand and one listener, this form. The item listener
        // tells them apart by the item reference, not by the command.
        newMessageItem.setDefaultCommand(toggleCommand);
        newMessageItem.setItemCommandListener(this);

        messagesItem.setDefaultCommand(toggleCommand);
        messagesItem.setItemCommandListener(this);

        journalItem.setDefaultCommand(toggleCommand);
        journalItem.setItemCommandListener(this);

        contactsItem.setDefaultCommand(toggleCommand);
        contactsItem.setItemCommandListener(this);

        settingsItem.setDefaultCommand(toggleCommand);
        settingsItem.setItemCommandListener(this);

        loginItem.setDefaultCommand(toggleCommand);
        loginItem.setItemCommandListener(this);

        helpItem.setDefaultCommand(toggleCommand);
        helpItem.setItemCommandListener(this);

        aboutProgramItem.setDefaultCommand(toggleCommand);
        aboutProgramItem.setItemCommandListener(this);

        aboutAuthorItem.setDefaultCommand(toggleCommand);
        aboutAuthorItem.setItemCommandListener(this);

		// All images load in one try block, so the first failing load leaves that image and every
		// later one null. The exception is swallowed, and the form is still built.
		try
		{
			this.contentsImage = MultiME.createImage("/Contents.png", "bp");
			this.newMessageImage = MultiME.createImage("/NewMessage.png", "bp");
            this.messagesImage = MultiME.createImage("/Messages.png", "bp");
			this.inOutBoxImage = MultiME.createImage("/InOutbox.png", "bp");
            this.contactsImage = MultiME.createImage("/Contacts.png", "bp");
			this.settingsImage = MultiME.createImage("/Settings.png", "bp");
            this.passwordImage = MultiME.createImage("/Password_12.png", "bp");
			this.helpImage = MultiME.createImage("/Help.png", "bp");
            this.smsProtectorImage = MultiME.createImage("/SMSProtector.png", "bp");
			this.maleImage = MultiME.createImage("/male2.png", "bp");
		}
		catch(Exception e) {
        }

		// The contents icon is centred, and the section icons are left-aligned. Each icon uses
		// LAYOUT_NEWLINE_AFTER, so its text entry starts on the line below it.
		this.contentsIcon = new ImageItem("", contentsImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_CENTER, "");
		this.newMessageIcon = new ImageItem("", newMessageImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
        this.messagesIcon = new ImageItem("", messagesImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
        this.inOutBoxIcon = new ImageItem("", inOutBoxImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
        this.contactsIcon = new ImageItem("", contactsImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
        this.settingsIcon = new ImageItem("", settingsImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
        this.passwordIcon = new ImageItem("", passwordImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
		this.helpIcon = new ImageItem("", helpImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
        this.smsProtectorIcon = new ImageItem("", smsProtectorImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");
		this.maleIcon = new ImageItem("", maleImage, ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_LEFT, "");

		// Icons and entries are appended in pairs, icon first, and the section numbers in the
		// labels follow this order. A section added later needs both its pair here and a branch in
		// the item listener.
		this.append(contentsIcon);
		this.append(contentsLabel);
		this.append(newMessageIcon);
		this.append(newMessageItem);
		this.append(messagesIcon);
		this.append(messagesItem);
		this.append(inOutBoxIcon);
		this.append(journalItem);
		this.append(contactsIcon);
		this.append(contactsItem);
		this.append(settingsIcon);
		this.append(settingsItem);
        this.append(passwordIcon);
        this.append(loginItem);
		this.append(helpIcon);
		this.append(helpItem);
		this.append(smsProtectorIcon);
        this.append(aboutProgramItem);
		this.append(maleIcon);
		this.append(aboutAuthorItem);

        // The form is registered as its own command listener only after all items are added, so
        // backCommand reaches the method below.
        this.setCommandListener(this);
    }

    /**
     * MultiME gets the first look at every command. The main menu is shown only when it returns
     * false and the command is backCommand, and any other command does nothing here.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        if (!MultiME.previewCommandAction(this, command, displayable) && command == backCommand)
        {
            SmsProtector.getInstance().showMainMenu();
        }
    }

	/**
	 * The cmd argument is not checked; only the item identity decides which section toggles. The
	 * tests are separate ifs rather than else-ifs, but each compares against a different field, so
	 * one call changes at most one entry.
	 */
	public final void commandAction(Command cmd, Item item)
	{
		if (item == newMessageItem)
		{
			// Example: first activation turns "+\n" into "-\n<help>\n\n". The next activation sees
			// text that is not "+\n" and resets it to "+\n". Any text other than the exact marker
			// counts as expanded.
			if (newMessageItem.getText().equals("+\n"))
			{
				newMessageItem.setText("-"+newMessageHelpText);
			}
			else
			{
				newMessageItem.setText("+\n");
			}
		}
		if (item == messagesItem)
		{
			if (messagesItem.getText().equals("+\n"))
			{
				messagesItem.setText("-"+messagesHelpText);
			}
			else
			{
				messagesItem.setText("+\n");
			}
		}
		if (item == journalItem)
		{
			if (journalItem.getText().equals("+\n"))
			{
				journalItem.setText("-"+inOutBoxHelpText);
			}
			else
			{
				journalItem.setText("+\n");
			}
		}
		if (item == contactsItem)
		{
			if (contactsItem.getText().equals("+\n"))
			{
				contactsItem.setText("-"+contactsHelpText);
			}
			else
			{
				contactsItem.setText("+\n");
			}
		}
		if (item == settingsItem)
		{
			if (settingsItem.getText().equals("+\n"))
			{
				settingsItem.setText("-"+propertiesHelpText);
			}
			else
			{
				settingsItem.setText("+\n");
			}
		}
		if (item == loginItem)
		{
			if (loginItem.getText().equals("+\n"))
			{
				loginItem.setText("-"+loginHelpText);
			}
			else
			{
				loginItem.setText("+\n");
			}
		}
		if (item == helpItem)
		{
			if (helpItem.getText().equals("+\n"))
			{
				helpItem.setText("-"+helpHelpText);
			}
			else
			{
				helpItem.setText("+\n");
			}
		}
		if (item == aboutProgramItem)
		{
			if (aboutProgramItem.getText().equals("+\n"))
			{
				aboutProgramItem.setText("-"+programInfoText);
			}
			else
			{
				aboutProgramItem.setText("+\n");
			}
		}

		// The last section uses the same toggle pattern as the others, with the author text.
		if (item == aboutAuthorItem)
		{
			if (aboutAuthorItem.getText().equals("+\n"))
			{
				aboutAuthorItem.setText("-"+authorInfoText);
			}
			else
			{
				aboutAuthorItem.setText("+\n");
			}
		}
	}

    /**
     * Repeats the static initializer's MultiME registration so it can be run again outside class
     * loading.
     */
    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("bp");
    }

    /**
     * HelpForm declares no static fields, so there is no static state for this routine to reset.
     */
    public static void staticSuperCleaningRoutine()
    {
    }
}
