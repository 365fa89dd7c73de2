/*
 * Breaks a string into lines that fit a pixel width in a given font, storing them in lines for
 * callers to draw. setText and setFont both replace lines with an empty Vector, so wrap must be
 * called again after either before lines or getTextHeight mean anything. Newlines and tabs are
 * treated as spaces, so the only breaks come from width. A word wider than the limit is cut
 * between characters. When keepWidth is false, wrap may also narrow width to fit short text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import multime.MultiME;

public final class TextWrapper

{

	public Font font;

	public String text;

	/**
	 * Filled only by wrap; each element is a String holding one display line.
	 */
	public Vector lines;

	/**
	 * After wrap this is either the requested width, a narrower width that fits the text, or 0.
	 */
	public int width;

  static
  {
    MultiME.classLoaded("ac");
  }

  public TextWrapper()

  {

    this.font = null;

    this.text = "";

    this.lines = null;

    this.width = 0;

    this.font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    this.lines = new Vector();

  }


  /**
   * mWidth is the pixel limit for a line; a line is kept only while its measured width stays
   * strictly below it.
   */
  public final void wrap (int mWidth, boolean keepWidth)

  {

    this.lines = new Vector();

    this.width = mWidth;

    // Empty text leaves lines empty and width equal to mWidth.
    if(this.text.equals (""))

    return;

    int charWidth = font.charWidth ('W');

    // If even one 'W' does not fit, no lines are produced, and width becomes 0 unless keepWidth is
    // set.
    if (mWidth < charWidth)

    {

      if (!keepWidth)

      this.width = 0;

      return;

    }

    String text = this.text.replace ('\n', ' ');

    text = text.replace ('\t', ' ');

    text = text.trim ();

    int sWidth = font.stringWidth (text);

    // For example, with mWidth 200, text width 80 and charWidth 8, the test 200 > 88 holds, so
    // width becomes 96; width is only ever narrowed.
    if (mWidth > sWidth + charWidth && !keepWidth)

    this.width = sWidth + charWidth + charWidth;

    int idx = 0;

    int oldidx = -1;

    String line = "";

    // width of the line being built
    int lineWidth = 0;

    int wordWidth = 0;

    int pwordWidth = 0;

    int substrX = 0;

    // Words are cut from the trimmed copy, where newlines and tabs are already spaces.
    while ((idx = text.indexOf (' ', oldidx + 1)) > -1)

    {

      String word;

      // After the first word, each substring starts at the previous space, so a word carries its
      // leading space and joins line without a separator.
      if (oldidx != -1)

      word = text.substring (oldidx, idx);

      else

      word = text.substring (0, idx);

      wordWidth = font.stringWidth (word);

      // The test is strict, so a word that would make the line exactly mWidth wide starts a new
      // line.
      if (lineWidth + wordWidth < mWidth)

      {

        pwordWidth = wordWidth;

        lineWidth += pwordWidth;

        line += word;

      }

      else

      {

        if (line.length () > 0)

        lines.addElement (line);

        // The leading space is trimmed off the line's first word, but lineWidth is set from the
        // untrimmed width measured above.
        line = word.trim ();

        pwordWidth = wordWidth;

        // Full chunks become lines of their own; substrX counts the chunk's width, again with a
        // strict limit.
        if (wordWidth > mWidth)

        {

          // word wider than the line: break it by characters
          substrX = 0;

          word = line;

          line = word.trim ();

          StringBuffer sb = new StringBuffer (50);

          int i = 0;

          char c;

          for(int length = line.length (); i < length; i++)

          {

            c = line.charAt (i);

            charWidth = font.charWidth (c);

            substrX += charWidth;

            if (substrX < mWidth)

            {

              sb.append (c);

            }

            else

            {

              // The character that overflowed starts the next chunk, so substrX restarts at its
              // width.
              substrX = charWidth;

              lines.addElement (sb.toString ());

              sb = new StringBuffer ();

              sb.append (c);

            }

          }

          // The last partial chunk stays in line so later words can still be appended to it.
          line = sb.toString ();

          pwordWidth = font.stringWidth (line);

        }

        lineWidth = pwordWidth;

      }

      oldidx =idx;

    }

    // The trimmed text never ends in a space, so the word after the last space is never reached by
    // the loop above and is handled here the same way; oldidx is -1 when the text is a single
    // word.
    if (oldidx < text.length () - 1)

    {

      String word;

      if (oldidx == -1)

      oldidx = 0;

      word = text.substring (oldidx);

      wordWidth = font.stringWidth (word);

      if (lineWidth + wordWidth < mWidth)

      line += word;

      else

      {

        if (line.length () > 0)

        lines.addElement (line);

        line = word.trim ();

        pwordWidth = wordWidth;

        if (wordWidth > mWidth)

        {

          substrX = 0;

          word = line;

          line = word.trim ();

          StringBuffer sb = new StringBuffer (50);

          int i = 0;

          char c;

          for(int length = line.length (); i < length; i++)

          {

            c = line.charAt (i);

            charWidth = font.charWidth (c);

            substrX += charWidth;

            if (substrX < mWidth)

            {

              sb.append (c);

            }

            else

            {

              substrX = charWidth;

              lines.addElement (sb.toString ());

              sb = new StringBuffer ();

              sb.append (c);

            }

          }

          line = sb.toString ();

          pwordWidth = font.stringWidth (line);

        }

      }

    }

    // Adds whatever line is still being built when the text runs out.
    if (line.length () > 0)

    lines.addElement (line);

  }


  /**
   * Returns one line's height even when lines is empty, so an unwrapped or empty text still takes
   * up a line.
   */
  public final int getTextHeight()

  {

    int height = font.getHeight ();

    if (lines.size () > 0)

    height = height * lines.size ();

    return height;

  }


  public final int getLineHeight()

  {

    int height = 0;

    height = font.getHeight ();

    return height;

  }


  public final int getTextWidth (String text)

  {

    return font.stringWidth (text);

  }


  /**
   * Dropping lines forces a new wrap, because line breaks measured with the old font no longer
   * fit.
   */
  public final void setFont (Font font)

  {

    this.lines = new Vector();

    this.font = font;

  }


  /**
   * Lines are cleared, but width keeps its value from the last wrap.
   */
  public final void setText (String text)

  {

    this.lines = new Vector();

    this.text = text;

  }


  public static void staticClinitSuperClone() {
    MultiME.classLoaded("ac");
  }

  public static void staticSuperCleaningRoutine() {}

}
