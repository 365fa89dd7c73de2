/*
 * Drives the ServerTime program in the emulator: its main menu, the server list editor, the
 * settings form, and the time screen against a local HTTP server whose clock runs an hour ahead.
 * Main menu entries are chosen by index: 0 shows server times, 1 the address list, 2 settings, and
 * 5 exits to the launcher. The server list and settings are stored between runs, so tests clear
 * the list first and read values back after a restart.
 */
package unnamed;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;


public class ServerTimeTest
{
	private midlet startServerTime()
	{
		start();
		launch("ServerTime");
		List menu = waitFor(List.class);
		assertEquals("ServerTime", menu.getTitle());
		// The menu's command listener is the program instance, and the restart test reads its
		// server lists from it.
		return (midlet) listener(menu);
	}

	private void exitServerTime()
	{
		select(waitFor(List.class), 5);
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	private ServerListScreen openAddresses()
	{
		select(waitFor(List.class), 1);
		return waitFor(ServerListScreen.class);
	}

	private void clearServers()
	{
		// waitFor is called on each pass, so the count comes from the screen shown after the last
		// deletion; an AlertForm after Удалить is closed with Назад.
		while (waitFor(ServerListScreen.class).size() > 0)
		{
			command("Удалить");
			if (current() instanceof AlertForm)
			{
				command("Назад");
			}
		}
	}

	private void addServer(ServerListScreen list, String url, String shift)
	{
		command("Добавить");
		// The URL and shift fields belong to the list screen and are filled after Добавить shows
		// them.
		list.urlField.setString(url);
		list.shiftField.setString(shift);
		command("OK");
		waitFor(ServerListScreen.class);
	}

	@Test
	public void launcherStartsServerTimeAndComesBackAfterExit()
	{
		startServerTime();
		exitServerTime();
	}

	@Test
	public void startShowsEachServersTimeAndItsDifference() throws Exception
	{
		// answers every request with a Date an hour ahead of this machine's clock
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// Handles one connection at a time on the loopback port: it reads request lines up to the
		// blank line that ends the headers, then answers with an empty HTTP/1.0 response whose
		// Date header is 3600000 ms, one hour, ahead of now in GMT. Closing the socket in the
		// finally block makes accept fail, and the loop then ends on isClosed.
		new Thread(() -> {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			while (!server.isClosed())
			{
				try (Socket client = server.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
					{
					}
					String date = format.format(new Date(System.currentTimeMillis() + 3600000L));
					client.getOutputStream().write(("HTTP/1.0 200 OK\r\nDate: " + date
							+ "\r\nContent-Length: 0\r\n\r\n").getBytes());
				}
				catch (IOException e)
				{
				}
			}
		}).start();
		try
		{
			startServerTime();
			ServerListScreen addresses = openAddresses();
			clearServers();
			// Shift 0, so the hour's difference comes only from the server's Date header.
			addServer(addresses, "127.0.0.1:" + server.getLocalPort(), "0");
			command("Назад");
			select(waitFor(List.class), 0);
			ServerTimeForm times = waitFor(ServerTimeForm.class);
			StringItem row = (StringItem) times.get(1);
			// Waits up to 500 × 10 ms, five seconds, for the row's answer to arrive.
			for (int i = 0; i < 500 && !times.itemFilled[1]; i++)
			{
				pause(10);
			}
			// The label marks a server that is ahead with [>>].
			assertTrue(row.getLabel().endsWith("[>>]"));
			String first = row.getText();
			pause(2500);
			assertNotEquals("the row ticks each second", first, row.getText());
			command("Назад");
			exitServerTime();
		}
		finally
		{
			server.close();
		}
	}

	@Test
	public void emptyServerListShowsItsNotice()
	{
		startServerTime();
		openAddresses();
		clearServers();
		command("Назад");
		select(waitFor(List.class), 0);
		Form times = waitFor(ServerTimeForm.class);
		assertEquals("Список серверов пуст", ((StringItem) times.get(0)).getText());
		command("Назад");
		exitServerTime();
	}

	@Test
	public void editedServerListIsKeptAfterRestart()
	{
		startServerTime();
		ServerListScreen addresses = openAddresses();
		clearServers();
		addServer(addresses, "a.example", "3");
		// With row 0 selected, the new server goes in at the top, so b.example comes before
		// a.example.
		addresses.setSelectedIndex(0, true);
		addServer(addresses, "b.example", "-12");
		assertEquals("b.example", addresses.getString(0));
		addresses.setSelectedIndex(0, true);
		// Вниз moves b.example below a.example; editing row 0 then renames a.example to c.example
		// and keeps its shift 3, the order the restart checks.
		command("Вниз");
		addresses.setSelectedIndex(0, true);
		command("Изменить");
		addresses.urlField.setString("c.example");
		command("OK");
		waitFor(ServerListScreen.class);
		command("Назад");
		exitServerTime();

		midlet app = startServerTime();
		assertEquals("c.example", app.serverUrls.elementAt(0));
		assertEquals("3", app.serverOffsets.elementAt(0));
		assertEquals("b.example", app.serverUrls.elementAt(1));
		assertEquals("-12", app.serverOffsets.elementAt(1));
		assertEquals(2, app.serverUrls.size());
		exitServerTime();
	}

	@Test
	public void settingsAreKeptAfterRestart()
	{
		startServerTime();
		select(waitFor(List.class), 2);
		SettingsForm settings = waitFor(SettingsForm.class);
		// 0 attempts is refused with an AlertForm; Назад returns to the form, where 4 is accepted.
		settings.attemptsField.setString("0");
		command("OK");
		waitFor(AlertForm.class);
		command("Назад");
		waitFor(SettingsForm.class).attemptsField.setString("4");
		// Unticks the first correction choice, which the restart reads back as unselected.
		settings.correctionGroup.setSelectedIndex(0, false);
		command("OK");
		exitServerTime();

		startServerTime();
		select(waitFor(List.class), 2);
		settings = waitFor(SettingsForm.class);
		assertEquals("4", settings.attemptsField.getString());
		assertFalse(settings.correctionGroup.isSelected(0));
		command("Назад");
		exitServerTime();
	}
}
