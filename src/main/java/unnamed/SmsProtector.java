/*
 * Runs the application: builds the main menu, routes its commands to the other screens, and
 * listens for incoming SMS on the configured port in a background thread. The constructor stores
 * the instance that other screens reach through getInstance, so it must run before they do.
 * startApp then picks the first screen and opens the connection. run receives text messages and
 * keeps the last one. A message matching the stored secure password wipes the message and contact
 * stores and exits. Messages are handled as flat arrays of four strings each: text, sender number,
 * time in milliseconds and direction.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;
import multime.io.FakeConnector;

public class SmsProtector extends FakeMIDlet implements CommandListener, MessageListener, Runnable {
   /**
    * Read from the SMS-Port application property in the constructor; startApp opens the connection
    * on it.
    */
   public static String smsPort;
   /**
    * While false, received messages are kept only in lastMessage until saveLastMessage writes
    * them.
    */
   public static boolean logEnabled;
   /**
    * Set by pauseApp and destroyApp and cleared by startApp after a successful open; run's loop
    * checks it.
    */
   private boolean stopped;
   private MessageConnection connection;
   private String senderAddress;
   private Command exitCommand;
   private Command quitCommand;
   private Command cancelCommand;
   private Command okCommand;
   private Command newMessageCommand;
   private Command settingsCommand;
   private Command helpCommand;
   private Command blockCommand;
   private Command readCommand;
   private List mainMenu;
   private SmsComposer sendForm;
   private ContactsList contactsList;
   private MessageListScreen journal;
   private SettingsForm2 settingsScreen;
   private HelpForm helpScreen;
   private MessageList messagesScreen;
   private Settings settingsStore;
   private String showTips;
   private final String[] contactNames;
   private final String[] messageNames;
   private static SmsProtector instance;
   /**
    * Four-slot entry of the last received message, in the same order loadMessages uses.
    */
   private String[] lastMessage;

   static {
      MultiME.classLoaded("bm");
      logEnabled = false;
      instance = null;
   }
   
   public SmsProtector() {
      this.exitCommand = new Command("Выход", Command.EXIT, 1);
      this.quitCommand = new Command("Выйти", Command.EXIT, 1);
      this.cancelCommand = new Command("Отмена", Command.CANCEL, 0);
      this.okCommand = new Command("ОК", Command.OK, 0);
      this.newMessageCommand = new Command("Новое сообщение", Command.SCREEN, 2);
      this.settingsCommand = new Command("Настройки", Command.SCREEN, 3);
      this.helpCommand = new Command("Справка", Command.SCREEN, 4);
      this.blockCommand = new Command("Блокировать программу", Command.SCREEN, 5);
      this.readCommand = new Command("Прочитать сообщение", Command.SCREEN, 0);
      this.mainMenu = new List("SMSProtector", Choice.IMPLICIT);
      this.showTips = "";
      this.contactNames = new String[0];
      this.messageNames = new String[0];
      // Any Throwable from building the menu leaves the constructor unchanged through rethrow.
      try {
         Image e0 = MultiME.createImage("/NewMessage.png", "bm");
         this.mainMenu.append(" Новое сообщение", e0);
         Image e1 = MultiME.createImage("/Messages.png", "bm");
         this.mainMenu.append(" Сообщения", e1);
         Image e2 = MultiME.createImage("/InOutbox.png", "bm");
         this.mainMenu.append(" Журнал", e2);
         Image e3 = MultiME.createImage("/Contacts.png", "bm");
         this.mainMenu.append(" Контакты", e3);
         Image e4 = MultiME.createImage("/Settings.png", "bm");
         this.mainMenu.append(" Настройки", e4);
         Image e5 = MultiME.createImage("/Help.png", "bm");
         this.mainMenu.append(" Помощь", e5);
         // Set only after every icon has loaded; if loading fails, getInstance keeps returning
         // null.
         instance = this;
         smsPort = this.getAppProperty("SMS-Port");
	      try {
			   this.settingsStore = new Settings();
			   // If the settings store fails, showTips becomes empty, and startApp then shows the
			   // login form.
			   this.showTips = this.settingsStore.getValue("ShowDidyouknow");
			   this.settingsStore.getValue("Deleteafter");
	      } catch (javax.microedition.rms.RecordStoreException e) {
			   this.showTips = "";
	      }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static SmsProtector getInstance() {
      return instance;
   }

   public void destroyApp(boolean unconditional) {
      this.stopped = true;

      try {
         if (this.connection != null) {
            this.connection.setMessageListener(null);
            this.connection.close();
         }
      } catch (IOException e) {
      }
   }
   
   public void pauseApp() {
		this.stopped = true;
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (IOException e) {
		}
	}

   public void startApp() {
		this.mainMenu.addCommand(this.exitCommand);
		this.mainMenu.addCommand(this.newMessageCommand);
		this.mainMenu.addCommand(this.settingsCommand);
		this.mainMenu.addCommand(this.helpCommand);
		this.mainMenu.addCommand(this.blockCommand);
		this.mainMenu.setCommandListener(this);
		// First screen: the first-start info when no FirstStart setting exists, tips when
		// ShowDidyouknow is "1", otherwise the login form, which is also shown when that setting
		// is null.
		if(SmsProtector.isFirstStart()) {
			AlertUtil.showInfo("Первый запуск", this.getAppProperty("InfoFirstStart"), this.okCommand, this);
		} else if(this.showTips == null) {
			LoginForm loginForm = new LoginForm();
			FakeDisplay.getDisplay(instance).setCurrent(loginForm);
		} else if(this.showTips.equals("1")) {
			DidYouKnowAlert tips = new DidYouKnowAlert();
		    FakeDisplay.getDisplay(instance).setCurrent(tips);
		} else {
			LoginForm loginForm = new LoginForm();
			FakeDisplay.getDisplay(instance).setCurrent(loginForm);
		}
		RecordWriter.appendRecords("Messages", this.messageNames);
		RecordWriter.appendRecords("Contacts", this.contactNames);
		try {
			// Assigning a new connection makes any receiver thread from an earlier start leave its
			// loop. If opening fails, no new thread starts.
			this.connection = (MessageConnection)FakeConnector.open("sms://:" + smsPort);
			this.connection.setMessageListener(this);
			this.stopped = false;
			new Thread(this).start();
		} catch (IOException e) {
		}
	}

   /**
    * Left empty: the thread started in startApp blocks on receive instead of reacting to this
    * callback.
    */
   public void notifyIncomingMessage(MessageConnection conn) {
   }

   final void exit() {
      this.destroyApp(true);
      this.notifyDestroyed();
   }

   public final void showMainMenu() {
		FakeDisplay.getDisplay(this).setCurrent(this.mainMenu);
   }

	/**
	 * True when FirstStart has no stored value, including when the settings store can't be opened,
	 * since tip then stays null.
	 */
	private static boolean isFirstStart() {
		String tip = null;

		try {
			Settings settingsStore = new Settings();
			tip = settingsStore.getValue("FirstStart");
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return tip == null;
	}

   public void commandAction(Command cmd, Displayable disp) {
	   if(MultiME.previewCommandAction(this, cmd, disp)) {
		   return;
	   }
	  // Row order matches the six entries appended in the constructor: new message, messages,
	  // journal, contacts, settings, help. Opening messages or the journal also removes the
	  // new-message ticker.
	  if(cmd == List.SELECT_COMMAND) {
			int selected = this.mainMenu.getSelectedIndex();
			if(selected == 0) {
				this.openSendMessage();
			} else if(selected == 1) {
				this.mainMenu.setTicker(null);
				this.messagesScreen = new MessageList("Сообщения");
				FakeDisplay.getDisplay(instance).setCurrent(this.messagesScreen);
			} else if(selected == 2) {
				this.mainMenu.setTicker(null);
				this.journal = new MessageListScreen();
				FakeDisplay.getDisplay(instance).setCurrent(this.journal);
			} else if(selected == 3) {
				this.contactsList = new ContactsList();
				FakeDisplay.getDisplay(instance).setCurrent(this.contactsList);
			} else if(selected == 4) {
				this.settingsScreen = new SettingsForm2();
				FakeDisplay.getDisplay(instance).setCurrent(this.settingsScreen);
			} else if(selected == 5) {
				this.helpScreen = new HelpForm();
				FakeDisplay.getDisplay(instance).setCurrent(this.helpScreen);
			}
		} else if(cmd == this.helpCommand) {
			String helpText = this.getAppProperty("frmMainHelp");
			AlertUtil.showMessage(helpText);
	    } else if(cmd == this.newMessageCommand) {
			this.openSendMessage();
		} else if(cmd == this.settingsCommand) {
			this.settingsScreen = new SettingsForm2();
			FakeDisplay.getDisplay(instance).setCurrent(this.settingsScreen);
		} else if(cmd == this.readCommand) {
			this.messagesScreen = new MessageList("Сообщения");
			FakeDisplay.getDisplay(instance).setCurrent(this.messagesScreen);
		} else if(cmd == this.okCommand) {
			// OK is the command of the first-start info, which leads on to the login form.
			LoginForm loginForm = new LoginForm();
			FakeDisplay.getDisplay(getInstance()).setCurrent(loginForm);
		} else if(cmd == this.quitCommand) {
			getInstance().exit();
		} else if(cmd == this.cancelCommand) {
			getInstance().showMainMenu();
		} else {
			if(cmd == this.exitCommand) {
				boolean showExitConfirmation = false;

				try {
					String s = Settings.getInstance().getValue("ShowExitConfirmation");
					// & evaluates both sides, so a missing value throws on s.equals; the catch
					// then leaves confirmation off, as it is for any value other than "1".
					if(s != null & s.equals("1")) {
						showExitConfirmation = true;
					}
				} catch (Exception e) {
					showExitConfirmation = false;
				}

				if(showExitConfirmation) {
					AlertUtil.showConfirmation("Внимание!", "Вы действительно хотите выйти?", this.quitCommand, this.cancelCommand, this);
				} else {
					getInstance().exit();
				}
			} else {
				if(cmd == this.blockCommand) {
					BlockForm blockForm = new BlockForm();
					FakeDisplay.getDisplay(instance).setCurrent(blockForm);
				}

			}
		}
	}

   public void run() {
      // a receiver ends once its connection is closed and replaced on a resume
      MessageConnection own = this.connection;
      while(!this.stopped && own == this.connection) {
         try {
            // receive blocks. Closing the connection makes it throw IOException, which is
            // swallowed, and the loop condition then decides whether to go on.
            Message message = this.connection.receive();
            this.senderAddress = message.getAddress();
            if(message instanceof TextMessage) {
               TextMessage textMessage = (TextMessage)message;
               String msg = textMessage.getPayloadText();

               String securePassword;
               try {
                  Settings settings = new Settings();
                  securePassword = settings.getValue("SecurePassword");
                  if(securePassword == null) {
                     securePassword = "";
                  }
               } catch (RecordStoreException e) {
                  securePassword = "";
               }

               // With no stored password, securePassword is "", so an empty SMS is neither logged nor
               // treated as a wipe trigger.
               if(!securePassword.equals(msg)) {
                  String[] entry = new String[]{msg, this.senderAddress.substring(6), (new Long(System.currentTimeMillis())).toString(), "In"};
                  this.lastMessage = entry;
                  if(logEnabled) {
                	  RecordWriter.appendRecords("Messages", entry);
                  }

                  // The ticker stays until the messages or journal screen is opened.
                  this.mainMenu.setTicker(new Ticker("Получено новое сообщение с номера " + this.senderAddress.substring(6)));

               } else if(securePassword.length() != 0) {
                  // The secure password arrived by SMS: wipe all data and quit
                  RecordStoreUtil.clearStore("Messages");
                  RecordStoreUtil.clearStore("Contacts");
                  // exit sets stopped and closes the connection, so the loop ends after this pass;
                  // the Attributes store is deleted after that.
                  getInstance().exit();

                  try {
                     MultiME.deleteRecordStore("Attributes", "bm");
                  } catch (Exception e) {
                  }
               }
            }
         } catch (IOException e) {
         }
      }

   }

   public final void saveLastMessage() {
      // Writes the entry kept by run, which is otherwise stored only when logEnabled is set; it is
      // null until a message arrives.
      if(this.lastMessage != null) {
         RecordWriter.appendRecords("Messages", this.lastMessage);
      }

   }

   /**
    * time is a maximum age in milliseconds. A first pass counts the expired blocks and a second
    * copies the rest. Example: with now 10000 and time 3000, a message at 6000 (age 4000) is
    * removed and one at 8000 (age 2000) is kept. A time slot that isn't a decimal long throws in
    * the first pass, before the store is cleared.
    */
   public final void deleteOldMessages(long time) {
      long now = System.currentTimeMillis();
      String[] allMessages = this.loadMessages();
      int removeCount = 0;

      int newRecordCount;
      for(newRecordCount = 0; newRecordCount < allMessages.length; newRecordCount += 4) {
         if(now - Long.parseLong(allMessages[newRecordCount + 2]) >= time) {
            ++removeCount;
         }
      }

      if(removeCount > 0) {
         newRecordCount = 0;
         String[] remaining = new String[allMessages.length - removeCount * 4];

         for(int i = 0; i < allMessages.length; i += 4) {
            if(now - Long.parseLong(allMessages[i + 2]) < time) {
               remaining[newRecordCount] = allMessages[i];
               remaining[newRecordCount + 1] = allMessages[i + 1];
               remaining[newRecordCount + 2] = allMessages[i + 2];
               remaining[newRecordCount + 3] = allMessages[i + 3];
               newRecordCount += 4;
            }
         }

         // The store is rewritten only when something expired; with nothing expired, nothing is
         // written.
         RecordStoreUtil.clearStore("Messages");
         RecordWriter.appendRecords("Messages", remaining);
      }

   }

   private void openSendMessage() {
      int count = 0;

      try {
          // Any failure, including a missing store, leaves count at 0 and shows the
          // empty-address-book warning.
          RecordStore contacts = MultiME.openRecordStore("Contacts", false, "bm");
          count = contacts.getNumRecords();
          contacts.closeRecordStore();
       } catch (Exception e) {
       }

      if(count == 0) {
         AlertUtil.showWarning("Внимание!!!", "Адресная книга пуста!\nДля отправки сообщений добавьте контакт в адресную книгу.");
      } else {
         this.sendForm = new SmsComposer(null, null, null, null, null);
         FakeDisplay.getDisplay(instance).setCurrent(this.sendForm);
      }

   }

   /**
    * Returns 0 when the store can't be opened, which loadMessages turns into an empty array.
    */
   private static int countRecords(String name) {
      RecordStore rs = null;

      try {
         rs = MultiME.openRecordStore(name, false, "bm");
         int count = rs.getNumRecords();
         rs.closeRecordStore();
         return count;
      } catch (RecordStoreException e) {
         return 0;
      }
   }

   private String[] loadMessages() {
      // Sized from a separate open of the store; blocks follow the enumeration order, so with type
      // 3 the newest time comes first.
      String[] messages = new String[countRecords("Messages") * 4];

      try {
         RecordStore store = MultiME.openRecordStore("Messages", false, "bm");
         RecordEnumeration rEnum = store.enumerateRecords(null, new RecordSortComparator(3), false);
         int i = 0;

         while(rEnum.hasNextElement()) {
            byte[] record = rEnum.nextRecord();
            String code = ProfileCodec.decodeTextCode(record);
            String status = ProfileCodec.decodeTextStatus(record);
            String time = ProfileCodec.decodeTextTime(record);
            String text = ProfileCodec.decodeText(record);
            messages[i] = text;
            messages[i + 1] = code;
            messages[i + 2] = time;
            messages[i + 3] = status;
            i += 4;
         }

         store.closeRecordStore();
      } catch (RecordStoreException e) {
         // On failure the array is returned with its unfilled slots null.
         e.printStackTrace();
      }

      return messages;
   }

   /**
    * Repeats the static initializer's registration and resets.
    */
   public static void staticClinitSuperClone() {
      MultiME.classLoaded("bm");
      logEnabled = false;
      instance = null;
   }

   public static void staticSuperCleaningRoutine() {
      // Resets every static field, including smsPort, which the static initializer doesn't set.
      smsPort = null;
      logEnabled = false;
      instance = null;
   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T lets the original Throwable propagate unchanged. At the
      // constructor's call site T is inferred as an unchecked type, so nothing needs declaring,
      // and the method never returns normally.
      throw (T) thrown;
   }
}
