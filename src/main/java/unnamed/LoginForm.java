package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

/**
 * Login screen. On first start it stores the login encrypted under the entered password; on later
 * starts it checks the entered pair against that stored value. It also applies the lock-out and
 * old-message cleanup settings.
 */
public final class LoginForm extends Form
    implements CommandListener, ItemCommandListener
{
	private Command okCommand = new Command("ОК", Command.OK, 0);
	private Command helpCommand = new Command("Справка", Command.HELP, 2);
    private Command togglePasswordCommand = new Command("Показать/скрыть пароль", Command.ITEM, 1);

	/**
	 * The login is limited to 13 characters and the password to 8. The OK handler rejects
	 * passwords shorter than 8, so the password must be exactly 8 characters.
	 */
	private TextField loginField = new TextField("Логин", "", 13, TextField.ANY);
	private TextField passwordField = new TextField("Пароль", "", 8, TextField.PASSWORD);

	private ImageItem loginIcon;
	private Image loginImage;
	private ImageItem passwordIcon;
	private Image passwordImage;

	private String[] saveLoginChoices = {"Сохранять Логин"};
	private ChoiceGroup saveLoginGroup = new ChoiceGroup(null, Choice.MULTIPLE, saveLoginChoices, null);

	/**
	 * Both fields are set once in the constructor from stored settings and are only read on OK. A
	 * change in settings made while the form is open has no effect until the form is built again.
	 */
	private boolean blocked = false;
	private long deleteAfterMillis = 0;

    static
    {
        MultiME.classLoaded("bq");
    }

    /**
     * These hold the last credentials accepted by the OK handler and are reset by
     * staticClinitSuperClone. staticSuperCleaningRoutine sets them to null, so readers must not
     * assume they are non-null.
     */
    public static String currentPassword = "00000000";
    public static String currentLogin = "Логин";

	public LoginForm()
    {
		super("Введите логин и пароль");
		this.addCommand(okCommand);
		this.addCommand(helpCommand);

        passwordField.setDefaultCommand(togglePasswordCommand);
        passwordField.setItemCommandListener(this);

		try {
			this.loginImage = MultiME.createImage("/Login.png", "bq");
		}
		catch(Exception e) {}
		this.loginIcon = new ImageItem("", loginImage, ImageItem.LAYOUT_LEFT, "");
		try {
			this.passwordImage = MultiME.createImage("/Password.png", "bq");
		}
		catch(Exception e) {}
		this.passwordIcon = new ImageItem("", passwordImage, ImageItem.LAYOUT_LEFT, "");


		this.append(loginIcon);
		this.append(loginField);
		this.append(passwordIcon);
		this.append(passwordField);
		this.append(saveLoginGroup);

		// Проверка. Идет ли сохранение логина, или нет.
		try
		{
			Settings settings = new Settings();
			String savedLogin = settings.getValue("SaveLogin");
			if(savedLogin == null || savedLogin.equals(""))
			{
				boolean[] choice = {false};
				this.saveLoginGroup.setSelectedFlags(choice);
			}
			else
			{
				loginField.setString(savedLogin);
				boolean[] choice = {true};
                this.saveLoginGroup.setSelectedFlags(choice);
			}
			// проверка блокировки
			String blockTimeStr = settings.getValue("BlockTime");
			MultiME.out.println("Блокировка программы = "+settings.getValue("BlockTime"));
			MultiME.out.println("Сейчас = "+System.currentTimeMillis());
			if(blockTimeStr != null)
			{
				// The form is locked while the stored BlockTime is at or after the current time;
				// diff equal to 0 still counts as locked. A value that is not a number throws
				// NumberFormatException, which the RecordStoreException handler does not catch.
				long blockTime = Long.parseLong(blockTimeStr);
				long currentTime = System.currentTimeMillis();
				long diff = blockTime - currentTime;
				if(diff >= 0) {
					blocked = true;
				}
				else {
					blocked = false;
				}
			}
			else {
				blocked = false;
			}
			String deleteafterStr = settings.getValue("Deleteafter");
			MultiME.out.println("Znachenie kDeleteafter = "+deleteafterStr);
			if(deleteafterStr != null)
			{
				// Maps the stored choice to a retention period in milliseconds. For example, 1
				// gives 86400000 (24 × 3600 × 1000) and 4 gives 30 days, which is 2592000000. The
				// L suffix is needed because 2592000000 is larger than the int range. Any value
				// outside 0 to 4 leaves the period at 0, which disables deletion.
				int interval = Integer.parseInt(deleteafterStr);
				if(interval == 0) {
					// никогда. Ничего не делаем
					deleteAfterMillis = 0;
				}
				else if(interval == 1)
				{
					// сутки
					deleteAfterMillis = (long)86400000L;
				}
				else if(interval == 2)
				{
					// двое суток
					deleteAfterMillis = (long)172800000L;
				}
				else if(interval == 3)
				{
					// неделя
					deleteAfterMillis = (long)604800000L;
				}
				else if(interval == 4)
				{
					// один месяц (30 суток)
					deleteAfterMillis = (long)2592000000L;
				}
			}
		}
		catch(RecordStoreException e) {}

        this.setCommandListener(this);
	}

	// Функция отвечает за то, первый ли это запуск или не первый.
	private boolean isFirstStart()
    {
		String str = null;
		try
        {
			Settings settings = new Settings();
			str = settings.getValue("FirstStart");
		}
		catch(RecordStoreException err) {
			// If the store cannot be opened, the start is treated as a repeat start. The later
			// read of FirstStart then fails too, leaves the stored value null, and login is
			// refused.
			return false; // хранилище недоступно, проверяем логин/пароль как обычно
		}
		if(str == null)
        {
            this.setTicker(new Ticker("Первый запуск программы!!!"));

            // Only on this path does the form get a ticker announcing first start.
            return true; // это первый запуск. Рекордстор пуст
		}
		else
        {
			return false; // логин/пароль уже вводились
		}
	}

	public final void commandAction(Command command, Displayable displayable)
    {
		if (MultiME.previewCommandAction(this, command, displayable))
        {
			return;
        }
		if(command == okCommand)
        {
			// The non-short-circuit | runs all three checks, but that is harmless here. A blank
			// password is caught by both the empty check and the length check, so two warnings are
			// listed.
			if ((loginField.getString().equals("")) |
				(passwordField.getString().equals("")) |
                (passwordField.getString().length() < 8))
            {
				String warningText = "";
				if(loginField.getString().equals("")){
					warningText = warningText + "Вы не ввели логин!\n";
				}
				if(passwordField.getString().equals("")){
					warningText = warningText + "Вы не ввели пароль!\n";
				}
				if(passwordField.getString().length() < 8){
					warningText = warningText + "Пароль должен содержать 8 символов!\n";
				}
				AlertUtil.showWarning("Ошибка ввода", warningText);
                return;
            }
			// запомним эти два явения, где это нужно
			currentPassword = passwordField.getString();
			currentLogin = loginField.getString();
			// Проверка на первый запуск или не первый.
			if(isFirstStart()) // первый запуск
            {
				// теперь зашифруем логин, и запишем в рекорд стор
				CipherWrapper cipher = new CipherWrapper(passwordField.getString());
				byte[] encryptedLogin = new byte[0];
				try {
					encryptedLogin = cipher.encryptString(loginField.getString());
				} catch (org.bouncycastle.crypto.CryptoException err){
					AlertUtil.showWarning("Проблема авторизации", "Не удалось сохранить логин и пароль");
					return;
				}
				try {
					Settings settings = new Settings();
					// The ciphertext bytes are converted with the platform's default encoding. The
					// login check below uses the same conversion, so the two stay comparable only
					// while that encoding does not change.
					settings.setValue("FirstStart", new String(encryptedLogin));
					settings.save();
				}
				catch(RecordStoreException err){
					AlertUtil.showWarning("Проблема авторизации", "Не удалось сохранить логин и пароль");
					return;
				}
				currentPassword = passwordField.getString();
				currentLogin = loginField.getString();
				// запомнить ли логин
				saveLoginPreference();
				SmsProtector.getInstance().saveLastMessage();
				// начнем историю событий хранить внутри программы
				SmsProtector.logEnabled = true;
				// показываем основной список
				SmsProtector.getInstance().showMainMenu();

				return;
			}
            else // не первый запуск
            {
				MultiME.out.println("запуск не первый");
				// Если не первый запуск, тогда проверяется, верно ли ввели логин и пароль.
				// если не первый запуск, это будет проверяться, если первый - то ввод любой подойдет.
				// получим логин, и зашифруем
				CipherWrapper cipher = new CipherWrapper(passwordField.getString());
				byte[] encryptedLogin = new byte[0];
				try{
					encryptedLogin = cipher.encryptString(loginField.getString());
				} catch (org.bouncycastle.crypto.CryptoException err){
					AlertUtil.showWarning("Проблема авторизации", "Не удалось проверить логин и пароль");
					return;
				}
				String typedLogin = new String(encryptedLogin);
				String storedLogin = null;
				try{
					Settings settings = new Settings();
					storedLogin = settings.getValue("FirstStart");
				}
				catch(RecordStoreException err){}
				// If FirstStart could not be read, storedLogin stays null, equals returns false,
				// and the login is rejected.
				if(typedLogin.equals(storedLogin)){
						// правильно ввели
					MultiME.out.println("пароль введен правильно");
					currentPassword = passwordField.getString();
					currentLogin = loginField.getString();
					// запомнить ли логин
					saveLoginPreference();
					SmsProtector.getInstance().saveLastMessage();
					// удалим старые сообщения, если нужно
					if(deleteAfterMillis != 0)
					{
						MultiME.out.println("Удаляем старые сообщения");
						SmsProtector.getInstance().deleteOldMessages(deleteAfterMillis);
					}
					// если программа не блокирована, восстановлена или не в блокировке,
					if(!blocked)
					{
						// начнем историю событий хранить внутри программы
						SmsProtector.logEnabled = true;
						// показываем основной список
						SmsProtector.getInstance().showMainMenu();

					}
					else{
						AlertUtil.showWarning("Блокировка!",
                            "В данный момент программа заблокирована. Только после окончания времени блокировки можно будет зайти в программу.");
						}
					return;
				}
				else{
					// неправильно ввели
					AlertUtil.showWarning("Проблема авторизации", "Введенный пароль или логин неправильные");
					return;
				}
				}
			} else if (command == helpCommand) {
				String info = SmsProtector.getInstance().getAppProperty("frmLoginHelp");
				AlertUtil.showMessage(info);
			}
	}

        public final void commandAction(Command cmd, Item item)
	{
	    // Uses the non-short-circuit |, so selecting the password field toggles it even under a
	    // different command. Switching to ANY shows the password as plain text.
	    if (cmd == togglePasswordCommand | item == passwordField)
	    {
            if (passwordField.getConstraints() == TextField.PASSWORD)
            {
                passwordField.setConstraints(TextField.ANY);
            }
            else
            {
                passwordField.setConstraints(TextField.PASSWORD);
            }
	    }
	}

	/**
	 * Clearing the option stores an empty string rather than removing the key; the constructor
	 * treats an empty value as unticked.
	 */
	private void saveLoginPreference(){
		try
		{
			Settings settings = new Settings();
			if(saveLoginGroup.isSelected(0))
			{
				settings.setValue("SaveLogin", loginField.getString());
				settings.save();}
			else
			{
				settings.setValue("SaveLogin", "");
				settings.save();
			}
		}
		catch(RecordStoreException err){}
	}

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("bq");
        currentPassword = "00000000";
        currentLogin = "Логин";
    }

    public static void staticSuperCleaningRoutine()
    {
        currentPassword = null;
        currentLogin = null;
    }

}
