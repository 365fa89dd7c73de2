package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

/**
 * Stand-in for the camera, a device: it takes the place of MicroEmulator's Manager, whose
 * createPlayer returns null for every locator. "capture://video" gives a capture player whose
 * VideoControl snapshot is a test card it draws at the requested size, with the time it was taken;
 * other locators give null, as before.
 */
public final class Manager
{
	public static Player createPlayer(String locator) throws IOException, MediaException
	{
		// Other locators give null, where JSR-135 throws MediaException.
		return "capture://video".equals(locator) ? new CapturePlayer() : null;
	}

	private static final class CapturePlayer extends BasicPlayer implements VideoControl
	{
		public Control getControl(String type)
		{
			return type.endsWith("VideoControl") ? this : null;
		}

		public Control[] getControls()
		{
			return new Control[] { this };
		}

		public String getContentType()
		{
			return "video/x-capture";
		}

		public void close()
		{
			setState(CLOSED);
		}

		public Object initDisplayMode(int mode, Object container)
		{
			return null;
		}

		public void setVisible(boolean visible)
		{
		}

		public void setDisplayFullScreen(boolean fullScreen)
		{
		}

		public byte[] getSnapshot(String type) throws MediaException
		{
			// A null type, JSR-135's default encoding, throws NullPointerException here.
			int width = parameter(type, "width=", 160), height = parameter(type, "height=", 120);
			BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = picture.createGraphics();
			Color[] bars = { Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED, Color.BLUE };
			for (int i = 0; i < bars.length; i++)
			{
				g.setColor(bars[i]);
				g.fillRect(i * width / bars.length, 0, (i + 1) * width / bars.length, height);
			}
			g.setColor(Color.BLACK);
			g.drawString(new Date().toString(), 2, height - 4);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				ImageIO.write(picture, type.indexOf("png") >= 0 ? "png" : "jpeg", out);
			}
			catch (IOException e)
			{
				throw new MediaException(e.toString());
			}
			return out.toByteArray();
		}

		private static int parameter(String type, String name, int otherwise)
		{
			int start = type.indexOf(name);
			if (start < 0)
			{
				return otherwise;
			}
			start += name.length();
			int end = type.indexOf('&', start);
			return Integer.parseInt(type.substring(start, end < 0 ? type.length() : end));
		}
	}
}
