package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import multime.MultiME;

/**
 * Reads the theme: an image whose first seven pixels, left to right, are the colours of the
 * background, the text, the selection fill, the selected text, borders, the scroll bar and popups.
 */
public class ThemeLoader
{
	static
	{
		MultiME.classLoaded("ThemeLoader");
	}

	/**
	 * @param themes theme name to image file; the theme read is the first
	 * @param scrollStep pixels a scroll animation moves in one tick
	 * @param baseUrl the folder of the image files; null for the program's own
	 */
	public static void load(Hashtable themes, int scrollStep, String baseUrl)
	{
		// The step is set even when no theme is read.
		DisplayManager.scrollStep = scrollStep;
		// The themes come from a Hashtable, so with several of them, which one is read depends on
		// its enumeration order.
		Enumeration files = themes.elements();
		if (!files.hasMoreElements())
		{
			return;
		}
		try
		{
			// baseUrl is joined as it stands, so it must end with a separator.
			Image theme = MultiME.createImage((baseUrl == null ? "/" : baseUrl) + files.nextElement(), "ThemeLoader");
			int[] colors = new int[7];
			theme.getRGB(colors, 0, 7, 0, 0, 7, 1);
			for (int i = 0; i < colors.length; i++)
			{
				// getRGB returns ARGB; the alpha byte is dropped, so 0xff336699 becomes 0x336699.
				colors[i] &= 0xffffff;
			}
			DisplayManager.setColors(colors);
		}
		catch (IOException e)
		{
			// The default colours stay.
			MultiME.out.println("theme not loaded: " + e);
		}
	}
}
