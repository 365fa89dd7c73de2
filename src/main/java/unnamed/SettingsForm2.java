/*
 * Edits the login, the database password, the security password, the message-deletion age and two
 * display flags, all kept in Settings. The constructor reads the four stored strings, builds the
 * controls from them and appends them in display order. On save, the input is checked, every value
 * is written back, and if the login or password differs from the LoginForm statics, changePassword
 * runs. That method reads all messages and contacts under the old credentials and clears both
 * stores. It then writes the records back while LoginForm holds the new credentials, and stores
 * the encrypted login under "FirstStart". The two password fields carry an item command that
 * switches their masking.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import multime.MultiME;

/**
 * Settings form: login, database password, security password and display options.
 */
public final class SettingsForm2 extends Form implements CommandListener, ItemCommandListener {
    
    private Command backCommand = new Command("Назад", Command.BACK, 2);
    private Command helpCommand = new Command("Справка", Command.HELP, 1);
    private Command saveCommand = new Command("Сохранить", Command.OK, 0);    
    private Command togglePasswordCommand = new Command("Показать/скрыть пароль", Command.ITEM, 3);
    
   
    private ChoiceGroup didYouKnowGroup;
    private ChoiceGroup deleteAfterGroup;
    private ChoiceGroup exitConfirmGroup;

    
    private TextField securePasswordField;
    private TextField loginField;
    private TextField dbPasswordField;    
   
   
    /**
     * Raw values from Settings; each stays null when the key is absent or the store could not be
     * read.
     */
    private String showDidYouKnow;
    private String showExitConfirmation;
    private String securePassword;
    private String deleteAfter;
    
    /**
     * Slot counts are fixed when the form is built: four strings per message and five per contact.
     * For example, 3 messages give 12 slots. The load arrays and the clearRecords pass counts use
     * them.
     */
    private int messageSlots = countRecords("Messages") * 4;
    private int contactSlots = countRecords("Contacts") * 5;

    static {
        MultiME.classLoaded("p");
    }
    
    SettingsForm2() {
        
        super("Настройки");
        
        addCommand(backCommand);
        addCommand(helpCommand);
        addCommand(saveCommand);
      
        // The login allows up to 13 characters; the database password field allows 8, and save
        // demands exactly 8.
        loginField = new TextField("Логин для входа в программу", LoginForm.currentLogin, 13,  TextField.ANY);
        dbPasswordField = new TextField("Пароль для шифрования БД", LoginForm.currentPassword, 8,  TextField.PASSWORD);
        securePasswordField = new TextField("Пароль безопасности", "", 8,  TextField.PASSWORD);
        
        dbPasswordField.addCommand(togglePasswordCommand);
        securePasswordField.addCommand(togglePasswordCommand);
        
        dbPasswordField.setItemCommandListener(this);
        securePasswordField.setItemCommandListener(this);
             
        // Загружаем настройки из базы:
        try {
            // If Settings fails to load, the four strings stay null and each control keeps its
            // default state.
            Settings settings = new Settings();
            
            showDidYouKnow = settings.getValue("ShowDidyouknow");
            showExitConfirmation = settings.getValue("ShowExitConfirmation");
            securePassword = settings.getValue("SecurePassword");
            deleteAfter = settings.getValue("Deleteafter");            
            
        } catch (RecordStoreException rse) {
            
        }
        
        String didYouKnowMsg = "Отображать меню 'Знаете ли Вы, что...'";
        String[] didYouKnowChoices = {didYouKnowMsg};
        // A MULTIPLE group with one entry acts as a checkbox; its contents are rebuilt to add an
        // icon, and rebuilt without one if the image fails.
        didYouKnowGroup = new ChoiceGroup(null, Choice.MULTIPLE, didYouKnowChoices, null);
        try {
            didYouKnowGroup.deleteAll();
            didYouKnowGroup.append(didYouKnowMsg, MultiME.createImage("/lightbulb_12.png", "p"));
            
        } catch (Exception e) {            
            didYouKnowGroup.deleteAll();
            didYouKnowGroup.append(didYouKnowMsg, null);
        }
        
        // "1" checks the box, any other stored value clears it, and null leaves the default.
        if (showDidYouKnow != null) {
            if (showDidYouKnow.equals("1")) {                
                didYouKnowGroup.setSelectedIndex(0, true);                
            } else {                
                didYouKnowGroup.setSelectedIndex(0, false);                
            }
        }
        
        if (securePassword != null) { // поле даных безопасности инициализируем только если уже есть данные
            securePasswordField.setString(securePassword);
        }                      
        
        String never = "Не удалять";
        String oneDay = "старше 1-го дня";
        String twoDays = "старше 2-х дней";
        String sevenDays = "старше 7-и дней";
        String thirtyDays = "старше 30-и дней";
        // Choice order is the stored value: save writes the selected index as "Deleteafter", so
        // "3" selects "старше 7-и дней" here.
        String[] deleteAfterChoices = {never, oneDay, twoDays, sevenDays, thirtyDays};
        deleteAfterGroup = new ChoiceGroup("Удалять сообщения", Choice.EXCLUSIVE, deleteAfterChoices, null);
        
        try {
            deleteAfterGroup.deleteAll();
            deleteAfterGroup.append(never, MultiME.createImage("/Clock_0.png", "p"));
            deleteAfterGroup.append(oneDay, MultiME.createImage("/Clock_1.png", "p"));
            deleteAfterGroup.append(twoDays, MultiME.createImage("/Clock_2.png", "p"));
            deleteAfterGroup.append(sevenDays, MultiME.createImage("/Clock_3.png", "p"));
            deleteAfterGroup.append(thirtyDays, MultiME.createImage("/Clock_4.png", "p"));
         
        } catch (Exception e) {
            deleteAfterGroup.deleteAll();
            deleteAfterGroup.append(never, null);
            deleteAfterGroup.append(oneDay, null);
            deleteAfterGroup.append(twoDays, null);
            deleteAfterGroup.append(sevenDays, null);
            deleteAfterGroup.append(thirtyDays, null);          
        }
        
        if (deleteAfter != "" & deleteAfter != null) {
            // The stored index string is parsed and selected; for example "2" selects "старше 2-х
            // дней".
            int k = Integer.valueOf(deleteAfter).intValue();
        
            deleteAfterGroup.setSelectedIndex(k, true);
        }
        
        
        String confirmExitMsg = "Отображать предупреждение при выходе из программы";
        String[] exitConfirmChoices = {confirmExitMsg};
        exitConfirmGroup = new ChoiceGroup(null, Choice.MULTIPLE, exitConfirmChoices, null);
        
        try {
            exitConfirmGroup.deleteAll();
            exitConfirmGroup.append(confirmExitMsg, MultiME.createImage("/Confirmation_12.png", "p"));
            
        } catch (Exception e) {            
            exitConfirmGroup.deleteAll();
            exitConfirmGroup.append(confirmExitMsg, null);
        }
        
        if (showExitConfirmation != null) {
            if (showExitConfirmation.equals("1")) {                
                exitConfirmGroup.setSelectedIndex(0, true);                
            } else {                
                exitConfirmGroup.setSelectedIndex(0, false);                
            }
        }
        
        
        // Each icon precedes its field, and a missing image only drops the icon.
        try {
            append(MultiME.createImage("/Login.png", "p"));            
        } catch (IOException e) {
            // The resource could not be loaded
        }
        append(loginField);
        try {
            
            append(MultiME.createImage("/Password.png", "p"));
            
        } catch (IOException e) {
            // The resource could not be loaded
        }
        append(dbPasswordField);
        append(securePasswordField);
        append(deleteAfterGroup);
        append(didYouKnowGroup);
        append(exitConfirmGroup);
        
        
        this.setCommandListener(this);
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        
        if (MultiME.previewCommandAction(this, command, displayable)) {
            return;
        }
        
        // Back returns to the main menu without writing anything.
        if (command == backCommand) {
            SmsProtector midlet = SmsProtector.getInstance();
            midlet.showMainMenu();
        } else {
            
            if (command == saveCommand) {                
                // Проверяем корректность ввода
                if (dbPasswordField.getString().length() == 8 & loginField.getString().length() > 0) {
                    
                    try {
                        
                        // All four values are set before one save call; if any step throws, a
                        // warning is shown and the method returns, so the credentials are left
                        // unchanged and the form stays open.
                        Settings settings = new Settings();
                        if (didYouKnowGroup.isSelected(0)) {
                            settings.setValue("ShowDidyouknow", "1");
                        } else {
                            settings.setValue("ShowDidyouknow", "0");
                        }
                        MultiME.out.println("1");
                        if (exitConfirmGroup.isSelected(0)) {
                            settings.setValue("ShowExitConfirmation", "1");
                        } else {
                            settings.setValue("ShowExitConfirmation", "0");
                        }
                        
                        // The security password is stored as typed, including an empty string.
                        settings.setValue("SecurePassword", securePasswordField.getString());                        
                        settings.setValue("Deleteafter", new Integer(deleteAfterGroup.getSelectedIndex()).toString());
                        
                        settings.save();
                        
                    } catch (RecordStoreException rse) {
                        AlertUtil.showWarning("Ошибка!", "Не удалось сохранить настройки");
                        return;
                    }                                
                    
                    // changePassword runs only when the login or the password differs from the
                    // current LoginForm values.
                    if (loginField.getString().equals(LoginForm.currentLogin) & dbPasswordField.getString().equals(LoginForm.currentPassword)) {
                        
                        MultiME.out.println("Данные логина и пароля не изменились");
                        
                    } else {
                        
                        MultiME.out.println("Меняем пароль");
                        this.changePassword();
                    }
                    
                    SmsProtector midlet = SmsProtector.getInstance();
                    midlet.showMainMenu();
                    
                } else {
                    
                    // The message collects one sentence per failed check; for example, a
                    // 5-character password with an empty login yields both sentences.
                    String message = "";
                    
                    if (dbPasswordField.getString().length() != 8) {
                        
                        message += "Пароль для входа в программу должен содержать 8 символов. ";
                    }
                    
                    if (loginField.getString().length() == 0) {
                        message += "Введите Логин для входа в программу. ";
                    }
                    
                    AlertUtil.showWarning("Ошибка ввода", message);
                }                                  
            } else if (command == helpCommand) {
                AlertUtil.showMessage(SmsProtector.getInstance().getAppProperty("frmPropertiesHelp"));
            }
        }
        
    }
    
    /**
     * Only togglePasswordCommand is attached to items, so the command argument needs no check; the
     * item alone picks the field.
     */
    public final void commandAction(Command c, Item item) {
        
        if (item == dbPasswordField) {
            
            // Setting ANY replaces PASSWORD outright, so the next toggle sees ANY and masks the
            // field again.
            if (dbPasswordField.getConstraints() == TextField.PASSWORD) {
                
                dbPasswordField.setConstraints(TextField.ANY);
                
            } else {
                
                dbPasswordField.setConstraints(TextField.PASSWORD);
                
            }
            
        } else if (item == securePasswordField) {
            if (securePasswordField.getConstraints() == TextField.PASSWORD) {
                securePasswordField.setConstraints(TextField.ANY);    
            } else {    
                securePasswordField.setConstraints(TextField.PASSWORD);    
            }
        }
    }
    
    /**
     * Opens Contacts without creating it and returns an all-null array if it is missing. It walks
     * the records in RecordSortComparator(2) order and decodes each one into five consecutive
     * slots: name, surname, two codes and a flag.
     */
    private String[] loadContacts() {
        
        String[] contacts = new String[contactSlots];
        RecordStore db = null;
        
        try {
            
            db = MultiME.openRecordStore("Contacts", false, "p");
            
        } catch (RecordStoreException rse) {
            
            return contacts;
        }
        
        RecordSortComparator comparator = new RecordSortComparator(2);
        RecordEnumeration enumeration = null;
        
        try {
            
            enumeration = db.enumerateRecords(null, comparator, false);
            
        } catch (RecordStoreNotOpenException rse) {
            
            return contacts;
        }
        
        // Any exception while decoding stops the walk, keeping the slots already filled; the
        // finally block still closes the store.
        try {
            
            int idx = 0;
            
            while (enumeration.hasNextElement()) {
                
                byte[] raw = enumeration.nextRecord();
                
                contacts[idx] = ProfileCodec.decodeName(raw);
                contacts[idx + 1] = ProfileCodec.decodeSurname(raw);
                contacts[idx + 2] = ProfileCodec.decodeCodeA(raw);
                contacts[idx + 3] = ProfileCodec.decodeCodeB(raw);
                contacts[idx + 4] = ProfileCodec.decodeFlag(raw);
                
                idx += 5;
                
            }
            
        } catch (Exception e) {
            
        } finally {
            
            try {
                
                db.closeRecordStore();
                
            } catch (RecordStoreException rse) {
                
            }
            
        }
        
        return contacts;
        
    }
    
    /**
     * Each message fills four slots in the order text, code, time, status, which differs from the
     * decode order; RecordWriter receives this layout. A store error returns whatever was filled
     * so far.
     */
    private String[] loadMessages() {
        
        String[] messages = new String[messageSlots];
        
        try {
            
            RecordStore db = MultiME.openRecordStore("Messages", false, "p");
            
            RecordSortComparator comparator = new RecordSortComparator(3);
            RecordEnumeration enumeration = db.enumerateRecords(null, comparator, false);
            
            int idx = 0;
            
            while (enumeration.hasNextElement()) {
                
                byte[] raw = enumeration.nextRecord();
                String code = ProfileCodec.decodeTextCode(raw);
                String status = ProfileCodec.decodeTextStatus(raw);
                String time = ProfileCodec.decodeTextTime(raw);
                String text = ProfileCodec.decodeText(raw);
                
                messages[idx] = text;
                messages[idx + 1] = code;
                messages[idx + 2] = time;
                messages[idx + 3] = status;
                
                idx += 4;
            }
            
            db.closeRecordStore();
            
        } catch (RecordStoreException rse) {
            
            
        }
        
        return messages;
        
    }
    
    private void changePassword() {
        
        // Сохраняем сообщения
        
        String oldPassword = LoginForm.currentPassword;
        String oldLogin = LoginForm.currentLogin;
       
        String newPassword = dbPasswordField.getString();
        String newLogin = loginField.getString();
        
        // Messages are read before anything is cleared, while LoginForm still holds the old
        // credentials.
        String[] messages = loadMessages();
        
        // Загружаем их повторно новый пароль
        
        clearRecords("Messages");
        // The new credentials are swapped in only for the write and then restored, so loadContacts
        // below still reads with the old ones.
        LoginForm.currentPassword = newPassword;
        LoginForm.currentLogin = newLogin;
        
        RecordWriter.appendRecords("Messages", messages);
        
        LoginForm.currentPassword = oldPassword;
        LoginForm.currentLogin = oldLogin;
        
        
        // Сохраняем контакты
        
        String[] contacts = loadContacts();
        
        // Загружаем их повторно
        
        clearRecords("Contacts");
        // This second swap is not undone: the new login and password remain active after
        // changePassword returns.
        LoginForm.currentPassword = newPassword;
        LoginForm.currentLogin = newLogin;
        
        RecordWriter.appendRecords("Contacts", contacts);
        
        // Новый пароль сохраняем в базе настроек
        
        CipherWrapper cw = new CipherWrapper(LoginForm.currentPassword);
        
        // CipherWrapper is keyed with the new password to encrypt the new login. If encryption
        // throws, buf stays empty and an empty string is stored under "FirstStart".
        byte buf[] = new byte[0];
        
        try {
            
            buf = cw.encryptString(loginField.getString());
            
        } catch (org.bouncycastle.crypto.CryptoException ce) {
            
        }
        
        try {
            
            
            Settings settings = new Settings();         
            settings.setValue("FirstStart", new String(buf)); // Тут заодно и логин шифруем
            settings.save();
            
        } catch (RecordStoreException rse) {
            
        }
        
    }        
    
    /**
     * Each pass tries to delete the record IDs on both sides of the enumeration's position,
     * ignoring invalid IDs. The pass count is the slot count, so 3 messages give 12 passes. Any
     * other exception abandons the rest.
     */
    private void clearRecords(String listName) {
        
        int limit = 0;
        
        if (listName.equals("Messages")) {
            
            limit = messageSlots;
            
        }
        
        try {
            
            RecordStore db = MultiME.openRecordStore(listName, false, "p");
            RecordSortComparator comparator = new RecordSortComparator(3);
            RecordEnumeration enumeration = db.enumerateRecords(null, comparator, false);
            
            if (listName.equals("Messages")) {
                
                for (int x = 0; x < messageSlots; x++) {
                    
                    try {
                        
                        db.deleteRecord(enumeration.previousRecordId());
                        db.deleteRecord(enumeration.nextRecordId());
                        
                    } catch (InvalidRecordIDException irie) {
                        
                    }
                    
                }
                
            } else {
                
                for (int x = 0; x < contactSlots; x++) {
                    
                    try {
                        
                        db.deleteRecord(enumeration.previousRecordId());
                        db.deleteRecord(enumeration.nextRecordId());
                        
                    } catch (InvalidRecordIDException irie) {
                        
                        
                    }
                    
                }
                
            }
            db.closeRecordStore();
            
        } catch (Exception rse) {
            
            
        }
        
    }
    
    /**
     * Returns 0 when the store does not exist or cannot be read, because it is opened without
     * creation.
     */
    private static int countRecords(String listName) {
        
        int total = 0;
        
        try {
            
            RecordStore db = MultiME.openRecordStore(listName, false, "p");
            total = db.getNumRecords();
            db.closeRecordStore();
            
        } catch (RecordStoreException rse) {
            
        }
        
        return total;
        
    }

    /**
     * Repeats the class-load call made by the static initializer.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("p");
    }

    public static void staticSuperCleaningRoutine() {
   }

    
}
