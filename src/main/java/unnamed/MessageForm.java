/*
 * Shows one stored message at a time, taken from two parallel flat arrays: messages holds four
 * strings per entry and people five. Both arrays are indexed by the same entry number. showEntry
 * rebuilds the form for the current index. Next steps through the entries and wraps to the first,
 * while Back opens a new MessageListScreen.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import multime.FakeDisplay;
import multime.MultiME;

public final class MessageForm extends Form
		implements CommandListener {
	private Command backCommand;
	private Command nextCommand;
	private StringItem messageItem;
	private StringItem timeItem;
	private MessageListScreen detailScreen;
	private ImageItem boxItem;
	private Image boxImage;
	private ImageItem avatarItem;
	private Image avatarImage;
	private int index;
	private String[] messages;
	private String[] people;

	/**
	 * showEntry reads messages at index*4 and index*4+2 and people at index*5 and index*5+1
	 * outside any try, so those positions must exist.
	 */
	public MessageForm(int index, String[] newMessages, String[] newPeople) {
		super("Сообщения");
		this.index = 0;
		this.backCommand = new Command("Назад", Command.BACK, 0);
		this.nextCommand = new Command("Далее", Command.SCREEN, 1);
		new StringItem("Телефон: ", "");
		this.messageItem = new StringItem("Сообщение: ", "");
		this.timeItem = new StringItem("Время: ", "");
		this.messages = new String[0];
		this.people = new String[0];
		this.index = index;
		this.messages = newMessages;
		this.people = newPeople;

		showEntry();

		addCommand(this.backCommand);
		// Next is offered only when there are more than four message strings, that is at least two
		// entries.
		if (newMessages.length > 4)
			addCommand(this.nextCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (!MultiME.previewCommandAction(this, c, d))
			if (c == this.backCommand) {
				try {
					this.detailScreen = new MessageListScreen();

					FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(this.detailScreen);
				} catch (Exception ignored) {
				}
			} else if (c == this.nextCommand) {
				// Wraps after the last entry: 12 message strings make 3 entries, so from index 2
				// the next index is 0.
				if (this.index == this.messages.length / 4 - 1)
					this.index = 0;
				else {
					this.index += 1;
				}
				showEntry();
			}
	}

	/**
	 * For entry i, messages[i*4] is the text, [i*4+2] the time in milliseconds and [i*4+3] the
	 * image name prefix. people[i*5] and [i*5+1] form the avatar label, and [i*5+4] is the icon
	 * number.
	 */
	private void showEntry() {
		deleteAll();
		try {
			// If loading fails, the field keeps the image of the previously shown entry, or null
			// for the first one.
			this.boxImage = MultiME.createImage("/" + this.messages[(this.index * 4 + 3)] + "box.png", "n");
		} catch (Exception ignored) {
		}

		this.boxItem = new ImageItem(null, this.boxImage, 1, "");
		try {
			this.avatarImage = MultiME.createImage("/male" + this.people[(this.index * 5 + 4)] + ".png", "n");
		} catch (Exception ignored) {
		}

		// Layout 3 is LAYOUT_CENTER in MIDP, while the box image above uses 1, LAYOUT_LEFT.
		this.avatarItem = new ImageItem(String.valueOf(String.valueOf(this.people[(this.index * 5)])).concat(String.valueOf(String.valueOf(" "))).concat(String.valueOf(String.valueOf(this.people[(this.index * 5 + 1)]))), this.avatarImage, 3, "");

		this.messageItem.setText(this.messages[(this.index * 4)]);
		this.timeItem.setText(formatTime(this.messages[(this.index * 4 + 2)]));
		append(this.boxItem);
		append(this.avatarItem);
		append(this.timeItem);
		append(this.messageItem);
	}

	/**
	 * Text that is not a number falls back to 0, the epoch. The Calendar round trip keeps the same
	 * instant, so the result is that Date's toString.
	 */
	private static String formatTime(String millisText) {
		long l = 0L;
		try {
			l = Long.parseLong(millisText);
		} catch (NumberFormatException ignored) {
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(new Date(l));
		return calendar.getTime().toString();
	}

	public static void staticSuperCleaningRoutine() {
	}

	static {
		MultiME.classLoaded("n");
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("n");
	}
}
