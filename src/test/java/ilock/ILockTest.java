/*
 * Drives iLock's single DisplayManager canvas with raw key codes and reads the shown ListPanel's
 * title, selection, items and popup through reflection. Each key is followed by settle(), so the
 * event queue has run before the next read. Tests clear the iLock record stores they depend on
 * before launching, so the PIN and image counts start from nothing. The image test runs a loopback
 * HTTP server that serves one small PNG for every request. Backing out of the menus with the right
 * soft key returns to the launcher's "Security" list.
 */
package ilock;

import static multime.Emulator.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

import unnamed.CameraCanvas;
import unnamed.DisplayManager;
import unnamed.InputTextBox;
import unnamed.ListPanel;
import unnamed.MenuItem;
import unnamed.TextWrapper;

public class ILockTest
{
	/**
	 * Entry positions in iLock's main menu, used as indices for choose.
	 */
	private static final int MAIN_IMAGES = 0, MAIN_PASSWORD = 1, MAIN_CODE = 2, MAIN_HELP = 3;

	private DisplayManager screen()
	{
		return waitFor(DisplayManager.class);
	}

	private ListPanel panel()
	{
		// The panel that DisplayManager is currently showing, read from its private field.
		return (ListPanel) field(screen(), "panel");
	}

	private String title()
	{
		return (String) field(panel(), "title");
	}

	private void key(int keyCode)
	{
		display().keyPressed(keyCode);
		settle();
	}

	private void leftSoftKey()
	{
		// DisplayManager maps key code -6 to action 9 (left soft key) and -7 to 10 (right).
		key(-6);
	}

	private void rightSoftKey()
	{
		key(-7);
	}

	/** Moves to the entry of that index and presses the left soft key. */
	private void choose(int index)
	{
		// With no entry selected (index below zero), one DOWN is sent first; the loops then move
		// one entry per key until the index matches.
		if (panel().selectedIndex < 0)
		{
			key(screen().getKeyCode(Canvas.DOWN));
		}
		while (panel().selectedIndex < index)
		{
			key(screen().getKeyCode(Canvas.DOWN));
		}
		while (panel().selectedIndex > index)
		{
			key(screen().getKeyCode(Canvas.UP));
		}
		leftSoftKey();
	}

	/** Opens the selected field's text box and types the text. */
	private void type(String text)
	{
		// FIRE opens the text box for the selected field; after Ok, screen() waits until the
		// canvas is current again.
		key(screen().getKeyCode(Canvas.FIRE));
		waitFor(InputTextBox.class).setString(text);
		command("Ok");
		screen();
	}

	/** The text that the selected field shows for its value: the first line it draws. */
	private String fieldShown()
	{
		// A stub Graphics records only the first string the item draws, which is taken to be the
		// value it shows.
		final StringBuffer shown = new StringBuffer();
		((MenuItem) panel().items.elementAt(panel().selectedIndex)).paint(new Graphics()
		{
			public void drawString(String text, int x, int y, int anchor)
			{
				if (shown.length() == 0)
				{
					shown.append(text);
				}
			}
		});
		return shown.toString();
	}

	private String popup()
	{
		MenuItem popup = (MenuItem) field(panel(), "popup");
		// With no popup shown, the field is null and this returns null.
		return popup == null ? null : popup.getText();
	}

	private static void deleteStore(String name) throws Exception
	{
		start();
		try
		{
			// iLock's stores are named with the prefix "iLock-".
			RecordStore.deleteRecordStore("iLock-" + name);
		}
		catch (RecordStoreNotFoundException e)
		{
		}
	}

	private void launchILock()
	{
		start();
		launch("iLock");
		assertEquals("iLock", title());
	}

	private void exitToLauncher()
	{
		// The right soft key backs out one screen at a time until the main menu; one more press
		// leaves to the launcher.
		while (!"iLock".equals(title()))
		{
			rightSoftKey();
		}
		rightSoftKey();
		assertEquals("Security", waitFor(List.class).getTitle());
	}

	/** Password, New: the PIN set. */
	private void newPin(String pin)
	{
		choose(MAIN_PASSWORD);
		// Entry 0 of the Password menu is New; DOWN moves to the PIN field and the left soft key
		// saves it.
		choose(0);
		key(screen().getKeyCode(Canvas.DOWN));
		type(pin);
		leftSoftKey();
	}

	@Test
	public void pinIsSetCheckedChangedAndRemoved() throws Exception
	{
		deleteStore("password");
		launchILock();
		newPin("12345");
		assertEquals("Password set.", popup());
		// Five digits are shown as five asterisks.
		assertEquals("*****", fieldShown());
		rightSoftKey();
		rightSoftKey();

		// Edit: the old PIN is checked
		choose(MAIN_PASSWORD);
		choose(1);
		key(screen().getKeyCode(Canvas.DOWN));
		type("11111");
		key(screen().getKeyCode(Canvas.DOWN));
		type("54321");
		leftSoftKey();
		assertEquals("Old password is Incorrect.", popup());
		// After a refusal, two UPs go back to the old-PIN field so the right one can be typed.
		key(screen().getKeyCode(Canvas.UP));
		key(screen().getKeyCode(Canvas.UP));
		type("12345");
		leftSoftKey();
		assertEquals("Password changed.", popup());
		rightSoftKey();
		rightSoftKey();

		// Images asks for the PIN: the old one is refused, the new one opens the menu
		choose(MAIN_IMAGES);
		assertEquals("Enter Password", title());
		key(screen().getKeyCode(Canvas.DOWN));
		type("12345");
		leftSoftKey();
		assertEquals("Password is Incorrect.", popup());
		// After a refusal the selection stays on the PIN field, so FIRE opens it again.
		key(screen().getKeyCode(Canvas.FIRE));
		type("54321");
		leftSoftKey();
		assertEquals("Images", title());
		rightSoftKey();

		// Remove: the PIN checked
		choose(MAIN_PASSWORD);
		choose(2);
		key(screen().getKeyCode(Canvas.DOWN));
		type("11111");
		leftSoftKey();
		assertEquals("Password is Incorrect.", popup());
		key(screen().getKeyCode(Canvas.FIRE));
		type("54321");
		leftSoftKey();
		assertEquals("Password removed.", popup());
		rightSoftKey();
		exitToLauncher();
		try
		{
			// With false the store is not created, so its absence shows up as
			// RecordStoreNotFoundException.
			RecordStore.openRecordStore("iLock-password", false);
			fail("the password is still there");
		}
		catch (RecordStoreNotFoundException e)
		{
		}
	}

	private static byte[] png() throws IOException
	{
		// A 40 × 30 RGB image with one red pixel, encoded as PNG for the server to return.
		BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(5, 5, 0xff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out);
		return out.toByteArray();
	}

	@Test
	public void imagesFetchedCapturedViewedShownAndLimitedByTheTrial() throws Exception
	{
		deleteStore("password");
		deleteStore("images");
		deleteStore("upgrade");
		final byte[] image = png();
		// Port 0 picks a free port, with a backlog of 5, on loopback only.
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (!server.isClosed())
			{
				try (Socket client = server.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// The request headers are read up to the blank line, then an HTTP/1.0 reply
					// with the PNG's length is sent; once the finally block closes the socket,
					// accept fails and the loop ends.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
					{
					}
					client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: "
							+ image.length + "\r\n\r\n").getBytes());
					client.getOutputStream().write(image);
				}
				catch (IOException e)
				{
				}
			}
		}).start();
		try
		{
			launchILock();
			choose(MAIN_IMAGES);
			assertTrue(popup().startsWith("Warning --- No password found."));
			key(screen().getKeyCode(Canvas.UP));

			// Enter URL: fetched, shown, saved; four saves are taken, the fifth refused
			for (int saved = 1; saved <= 5; saved++)
			{
				choose(0);
				key(screen().getKeyCode(Canvas.DOWN)); 
				type("http://127.0.0.1:" + server.getLocalPort() + "/picture" + saved + ".png");
				leftSoftKey();
				// the download thread's work done
				for (int i = 0; i < 500 && (Boolean) field(field(panel(), "listener"), "downloading"); i++)
				{
					pause(10);
				}
				assertEquals("Image", title());
				leftSoftKey();
				if (saved <= 4)
				{
					assertEquals("Image Saved.", popup());
				}
				else
				{
					assertTrue(popup(), popup().startsWith("Trial Version only allows"));
				}
				rightSoftKey();
				rightSoftKey();
			}

			// View: listed, shown and removed
			choose(2);
			assertEquals("View", title());
			assertEquals(4, panel().getItemCount());
			choose(0);
			// The entry is named after the last path segment of the URL it was fetched from.
			assertEquals("picture1.png", ((MenuItem) panel().items.elementAt(0)).getText());
			leftSoftKey();
			assertEquals(3, panel().getItemCount());
			rightSoftKey();

			// Capture: the camera's snapshot named and saved
			choose(1);
			waitFor(CameraCanvas.class);
			command("Capture");
			assertEquals("Image", title());
			key(screen().getKeyCode(Canvas.DOWN));
			type("snap");
			leftSoftKey();
			assertEquals("Image Saved.", popup());
			rightSoftKey();
			// Two right soft keys return to the camera canvas, whose Back command leaves it.
			rightSoftKey();
			waitFor(CameraCanvas.class);
			command("Back");

			// SlideShow, and Stop
			choose(3);
			assertEquals("SlideShow", title());
			leftSoftKey();
			exitToLauncher();
		}
		finally
		{
			server.close();
		}
	}

	@Test
	public void wrongCodeIsRefusedAndHelpShown()
	{
		launchILock();
		choose(MAIN_CODE);
		key(screen().getKeyCode(Canvas.DOWN));
		type("11111");
		leftSoftKey();
		assertEquals("Code is incorrect. Please try again.", popup());
		rightSoftKey();
		rightSoftKey();
		// FIRE on an entry opens it, as Select does
		while (panel().selectedIndex < MAIN_HELP)
		{
			key(screen().getKeyCode(Canvas.DOWN));
		}
		key(screen().getKeyCode(Canvas.FIRE));
		assertEquals("Help", title());
		exitToLauncher();
	}

	@Test
	public void textIsWrappedAtNewlinesTabsAndSpaces()
	{
		start();
		TextWrapper wrapper = new TextWrapper();
		wrapper.setText(" one\ntwo\tthree ");
		wrapper.wrap(1000, true);
		// The outer spaces are dropped and the newline and tab each become one space; at a width
		// of 1000 the words fit on one line, since separate lines would print with ", " between
		// them.
		assertEquals("[one two three]", wrapper.lines.toString());
	}
}
