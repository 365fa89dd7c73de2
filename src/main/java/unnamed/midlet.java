/*
 * Runs a MIDlet that opens on a menu list and dispatches the selected index to screens for server
 * time, the address list, settings, help, about and exit. Server URLs and hour offsets are kept in
 * two parallel Vectors that are shared with those screens. ServerTimeSync loads them at start-up
 * and saves and closes them when the application is destroyed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.FakeDisplay;
import multime.FakeMIDlet;
import multime.MultiME;

public class midlet
extends FakeMIDlet
implements CommandListener
{
	public List serverList = new List("ServerTime", Choice.IMPLICIT, MenuLabels.labels, null);
	
	/**
	 * serverUrls and serverOffsets are parallel: the element at an index in one matches the
	 * element at the same index in the other, and offsets are kept as strings.
	 */
	public Vector serverUrls = new Vector();
	public Vector serverOffsets = new Vector();
	
	public ServerTimeSync timeSync = new ServerTimeSync(this);
	
	public Command backCommand;
	public Command okCommand;
	
	static {
		MultiME.classLoaded("midlet");
	}
	
	public midlet()
	{
		// Fewer than three stored entries means no saved list is used: one default server with
		// offset "0" is added instead, and the static changed flag is set.
		if (timeSync.getStoredCount()-2 < 1)
		{
			serverUrls.addElement("http://time.windows.com");
			serverOffsets.addElement("0");
			ServerTimeSync.changed = true;
		}
		else
		{
			timeSync.load();
		}
		
		backCommand = new Command("Назад",Command.BACK,0);
		
		okCommand = new Command("OK",Command.OK,0);
	}
	
	protected void destroyApp(boolean unconditional)
	{
		// Saves before closing, because the save needs timeSync still open.
		timeSync.save();
		timeSync.close();
	}
	
	protected void pauseApp(){}
	
	protected void startApp()
	{
		// Displays the menu and registers this MIDlet to receive its commands.
		FakeDisplay.getDisplay(this).setCurrent(serverList);
		serverList.setCommandListener(this);
	}
	
	/**
	 * Runs destroyApp(true) so the server list is saved before notifyDestroyed ends the MIDlet.
	 */
	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
	
	public void commandAction(Command c, Displayable d)
	{
		if (!MultiME.previewCommandAction(this, c, d)) {
			// In an IMPLICIT list, choosing an item arrives as List.SELECT_COMMAND, and the
			// selected index gives the menu position.
			if (c == List.SELECT_COMMAND)
			{
				// The case numbers follow the order of MenuLabels.labels; changing that array's
				// order changes what each menu item opens.
				switch (serverList.getSelectedIndex())
				{
				case 0:
					new ServerTimeForm(this, serverList, MenuLabels.labels[0], serverUrls, serverOffsets);
					break;
				case 1:
					(new ServerListScreen(this, serverList, MenuLabels.labels[1])).show();
					break;
				case 2:
					(new SettingsForm(this, serverList)).show();
					break;
				case 3://Help
					(new AlertForm(this, serverList, MenuLabels.labels[3])).showMessage("Утилита для отображения времени со списка серверов. Требует подключенного GPRS-Internet или CSD-Internet! Так как программа предназначена для всех телефонов с поддержкой Java, подводить часы мобильника она не может, а лишь покажет, насколько Ваши часы отличаются от часов выбранных Вами ресурсов :-)\n\"Старт!\" - начинает процесс загрузки. После загрузки с каждого сервера, показывается время этого сервера и округленная разница в секундах между временем сервера и Вашим. Знаки [<<],[>>] означают большое (более минуты) расхождение, это может быть связано и с часовым поясом.\n\"Адреса\" - редактируемый список URL-адресов. Это не обязательно \"серверы времени\", добавляйте с префиксом или без префикса http:// URL-адреса любых серверов, способных вернуть время. Также можно добавить сдвиг в часах (от -12 до 11 включительно) от времени сервера до Вашего времени.\n\"Настройки\" - позволяют задать максимальное число попыток коннекта с каждым сервером. Также, при включенной опции \"Коррекция времени\" программа пытается учесть потери времени на коннект.\nРазумеется, не стоит надеяться, что медленная платформа Java2ME даст Вам идеально точные результаты, особенно для большого числа серверов.");
					break;
				case 4://About
					(new AlertForm(this, serverList, MenuLabels.labels[4])).showMessage("ServerTime\nLocale: RU\nv. 1.2 (free)\n" +
							"(C) Developer (developer@mail.example)\n" +
							"Мои мидлеты можно скачать на developer.example");
					break;
				case 5://Exit
					exit();
					break;
				}
			}
		}
	}
	public static void staticSuperCleaningRoutine() {

	}
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("midlet");
	}
}
