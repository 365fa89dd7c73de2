package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Ticker;

import multime.FakeDisplay;
import multime.MultiME;

public final class SmsComposer extends TextBox implements CommandListener {

    // Text kept while the user picks a recipient
    public static String pendingText;
    private String phoneNumber;
    private String key;
    private SmsSender sender;
    private Command backCmd = new Command("Назад", Command.BACK, 1);
    private Command plainSendCmd = new Command("Передать незашифрованное сообщение", Command.SCREEN, 3);
    private Command encryptedSendCmd = new Command("Передать зашифрованное сообщение", Command.SCREEN, 2);
    private Command pickAddressCmd = new Command("Выбрать адресата", Command.SCREEN, 4);
    private Command transliterateCmd = new Command("Перев. в транслит", Command.SCREEN, 5);
    private Command helpCmd = new Command("Справка", Command.HELP, 6);
    private ContactsForm addressList;

    static {
        MultiME.classLoaded("bs");
        pendingText = "";
    }

    /**
     * The TextBox holds at most 100 characters with constraint 0, any text. The two send commands
     * are added only when all five arguments are non-null; the & operators evaluate every test but
     * give the same result as &&. With all five null the ticker asks the user to add a recipient;
     * otherwise the ticker and title show the recipient's name and phone.
     */
    SmsComposer(String name, String surname, String phone, String key, String extraField) {
        super("Сообщение", "", 100, 0);
        this.addCommand(backCmd);
        if ((name != null) & (surname != null) & (phone != null) & (key != null) & (extraField != null)) {
            this.addCommand(plainSendCmd);
            this.addCommand(encryptedSendCmd);
        }

        this.addCommand(pickAddressCmd);
        this.addCommand(transliterateCmd);
        this.addCommand(helpCmd);
        if ((name == null) & (surname == null) & (phone == null) & (key == null) & (extraField == null)) {
            this.setTicker(new Ticker("Добавьте адресата"));
        } else {
            this.setTicker(new Ticker("Адресат: " + name + " " + surname + ". " + " Телефон: " + phone + ". "));
            this.setTitle("Сообщение:" + surname + " " + name);
        }

        // phoneNumber is used as the SMS address and key as the XorCipher key by both send
        // commands.
        this.phoneNumber = phone;
        this.key = key;
        this.setCommandListener(this);
        // Each composer builds its own SmsSender on SmsProtector.smsPort; the send commands set it
        // to null after one send.
        this.sender = new SmsSender(SmsProtector.smsPort);
        // Restores text saved by the recipient-pick command before the user left this screen.
        if (pendingText != "") {
            this.setString(pendingText);
        }
    }

    /**
     * MultiME.previewCommandAction sees the command first; the commands below are handled only
     * when it returns false.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (!MultiME.previewCommandAction(this, command, displayable)) {
            if (command.getCommandType() == Command.BACK) {
                // Leaving with BACK discards the saved text, so the next composer starts empty.
                pendingText = "";
                SmsProtector.getInstance().showMainMenu();
            } else if (command == this.helpCmd) {
                AlertUtil.showMessage(SmsProtector.getInstance().getAppProperty("frmNewMessageHelp"));
            } else if (command == this.pickAddressCmd) {
                // Saves the typed text in the static field so that a composer created after the
                // contact list can restore it.
                pendingText = this.getString();
                this.addressList = new ContactsForm();
                FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.addressList);
            } else if (command == this.plainSendCmd) {
                // Both send commands store the same record fields: the text xor-encoded with the
                // key, the phone number and the send time in milliseconds; they differ only in the
                // payload sent.
                SmsSender.recordFields = new String[]{XorCipher.xorEncode(this.key, this.getString()),
                    this.phoneNumber, (new Long(System.currentTimeMillis())).toString()};
                pendingText = "";
                // Plain send transmits the typed text unchanged.
                this.sender.payload = this.getString();
                this.sendSms();
                this.sender = null;

            } else if (command == this.encryptedSendCmd) {
                SmsSender.recordFields = new String[]{XorCipher.xorEncode(this.key, this.getString()),
                    this.phoneNumber, (new Long(System.currentTimeMillis())).toString()};
                pendingText = "";
                // Encrypted send transmits the same xor-encoded text that was put into
                // recordFields.
                this.sender.payload = XorCipher.xorEncode(this.key, this.getString());
                this.sendSms();
                this.sender = null;

            } else if (command == this.transliterateCmd) {
                // Transliterates in place: the text is copied to a char array, each Cyrillic
                // letter is replaced by one character, and the array is written back. One
                // character per letter keeps the length, so the result still fits the
                // 100-character limit. Some letters share a target, for example Г and Ж both give
                // G, С, Ш and Щ give S, А and Я give A, and Ч becomes the digit 4, so the change
                // cannot be undone.
                char[] characters = new char[this.getString().length()];
                String text = this.getString();

                int i;
                char letter;
                for(i = 0; i < characters.length; ++i) {
                    characters[i] = text.charAt(i);
                }

                for(i = 0; i < characters.length; ++i) {
                    letter = characters[i];
                    // Any other character, including Ё and Latin letters, reaches the default
                    // case, which breaks out of the labeled switch with letter unchanged, so the
                    // original character is written back.
                    mapLetter:
                    switch(letter) {
                        case 'А':
                            letter = 'A';
                            break;
                        case 'Б':
                            letter = 'B';
                            break;
                        case 'В':
                            letter = 'V';
                            break;
                        case 'Г':
                            letter = 'G';
                            break;
                        case 'Д':
                            letter = 'D';
                            break;
                        case 'Е':
                            letter = 'E';
                            break;
                        case 'Ж':
                            letter = 'G';
                            break;
                        case 'З':
                            letter = 'Z';
                            break;
                        case 'И':
                            letter = 'I';
                            break;
                        case 'Й':
                            letter = 'J';
                            break;
                        case 'К':
                            letter = 'K';
                            break;
                        case 'Л':
                            letter = 'L';
                            break;
                        case 'М':
                            letter = 'M';
                            break;
                        case 'Н':
                            letter = 'N';
                            break;
                        case 'О':
                            letter = 'O';
                            break;
                        case 'П':
                            letter = 'P';
                            break;
                        case 'Р':
                            letter = 'R';
                            break;
                        case 'С':
                            letter = 'S';
                            break;
                        case 'Т':
                            letter = 'T';
                            break;
                        case 'У':
                            letter = 'Y';
                            break;
                        case 'Ф':
                            letter = 'F';
                            break;
                        case 'Х':
                            letter = 'H';
                            break;
                        case 'Ц':
                            letter = 'C';
                            break;
                        case 'Ч':
                            letter = '4';
                            break;
                        case 'Ш':
                            letter = 'S';
                            break;
                        case 'Щ':
                            letter = 'S';
                            break;
                        case 'Ъ':
                            // The hard sign and the capital soft sign become a double quote; only
                            // lowercase ь becomes an apostrophe.
                            letter = '"';
                            break;
                        case 'Ы':
                            letter = 'I';
                            break;
                        case 'Ь':
                            letter = '"';
                            break;
                        case 'Э':
                            letter = 'E';
                            break;
                        case 'Ю':
                            letter = 'U';
                            break;
                        case 'Я':
                            letter = 'A';
                            break;
                        case 'а':
                            letter = 'a';
                            break;
                        case 'б':
                            letter = 'b';
                            break;
                        case 'в':
                            letter = 'v';
                            break;
                        case 'г':
                            letter = 'g';
                            break;
                        case 'д':
                            letter = 'd';
                            break;
                        case 'е':
                            letter = 'e';
                            break;
                        case 'ж':
                            letter = 'g';
                            break;
                        case 'з':
                            letter = 'z';
                            break;
                        case 'и':
                            letter = 'i';
                            break;
                        case 'й':
                            letter = 'j';
                            break;
                        case 'к':
                            letter = 'k';
                            break;
                        case 'л':
                            letter = 'l';
                            break;
                        case 'м':
                            letter = 'm';
                            break;
                        case 'н':
                            letter = 'n';
                            break;
                        case 'о':
                            letter = 'o';
                            break;
                        case 'п':
                            letter = 'p';
                            break;
                        case 'р':
                            letter = 'r';
                            break;
                        case 'с':
                            letter = 's';
                            break;
                        case 'т':
                            letter = 't';
                            break;
                        case 'у':
                            letter = 'y';
                            break;
                        case 'ф':
                            letter = 'f';
                            break;
                        case 'х':
                            letter = 'h';
                            break;
                        case 'ц':
                            letter = 'c';
                            break;
                        case 'ч':
                            letter = '4';
                            break;
                        case 'ш':
                            letter = 's';
                            break;
                        case 'щ':
                            letter = 's';
                            break;
                        case 'ъ':
                            letter = '"';
                            break;
                        case 'ы':
                            letter = 'i';
                            break;
                        case 'ь':
                            letter = '\'';
                            break;
                        case 'э':
                            letter = 'e';
                            break;
                        case 'ю':
                            letter = 'u';
                            break;
                        case 'я':
                            letter = 'a';
                            break;
                        default:
                            break mapLetter;
                    }

                    characters[i] = letter;
                }

                this.setString(new String(characters));
            }

        }
    }

    private void sendSms() {
        String phone = this.phoneNumber;
        this.sender.sendTo("sms://" + phone);
    }

    /**
     * Repeats the static initializer, including resetting pendingText to the empty string.
     */
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bs");
        pendingText = "";
    }

    /**
     * Sets pendingText to null, whereas the other resets use the empty string.
     */
    public static void staticSuperCleaningRoutine() {
        pendingText = null;
    }
}
