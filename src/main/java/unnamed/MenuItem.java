/*
 * Menu row on a custom ListPanel that lays out and paints an optional image, wrapped text and an
 * optional left-hand label, each with its own horizontal and vertical alignment. layout sizes the
 * item from its current width and wraps the text, and paint positions everything from those
 * wrapped widths, so layout has to run again after the width or content changes. A boxed item acts
 * as a text field: FIRE opens an InputTextBox for it, and password mode draws asterisks. Colours
 * come from the item's own fields, or from DisplayManager while it is selected and selectable.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import multime.MultiME;

public final class MenuItem extends Item2 {

	// horizontal alignments: 0 centre, 1 right, 2 left
	public int imageAlign = 1;

	// vertical alignments: 0 centre, 3 top, 4 bottom
	public int imageVAlign = 0;

	/**
	 * Latches true once the image leaves no room beside it; from then on the text wraps to the
	 * full width.
	 */
	private boolean imageFitted = false;

	public int textAlign = 2;

	public int textVAlign = 0;

	/**
	 * -1 leaves the content at the left edge; 0, 1 and 2 centre, right-align or left-align the
	 * whole image-and-text block when it is narrower than the space left of the label.
	 */
	public int contentAlign = -1;

	public int textColor = 0;

	private Integer backColor = null;

	public boolean bordered = false;

	private boolean boxed = false;

	public Integer fillColor = null;

	/**
	 * Fill colour for the box behind a boxed item's text.
	 */
	private int selectionColor = -1;

	public int inputMode = 0;

	/**
	 * setText raises this to fit any longer caption.
	 */
	public int maxLength = 160;

	public Image image;

	public Image selectedImage;

	public TextWrapper text = new TextWrapper();

	public TextWrapper label = null;

	private int labelVAlign = 0;

	private Integer maxWidth = null;

	static {
		MultiME.classLoaded("by");
	}

	public MenuItem() {
	}

	public MenuItem(String caption) {
		setText(caption);
		textAlign = 2;
	}

	public MenuItem(Image image, String caption) {
		setText(caption);
		this.image = image;
		textAlign = 1;
		imageAlign = 2;
	}

	public final void paint(Graphics g) {
		int xIconStart = 0;
		int xTextStart = 0;
		int yIconStart = 0;
		int yTextStart = 0;
		int imageWidth = 0;
		int paddingH = 6;
		int paddingW = 3;
		int labelWidth = 0;
		int iWidth = width;
		int iHeight = height;
		int xWholeDrawStart = 0;
		if (fillColor != null) {
			g.setColor(fillColor.intValue());
			g.fillRect(0, 0, iWidth, iHeight);
		}
		if (image != null)
			imageWidth = image.getWidth();
		// Block width used by every alignment: 6 pixels of padding plus the image width and the
		// wrapped text width.
		int contentWidth = paddingH + imageWidth + text.width;
		if (label != null)
			labelWidth = label.width;
		// The label takes the left part of the row; everything else is offset by labelWidth and
		// aligned within what remains.
		iWidth -= labelWidth;
		// With iWidth 100, contentWidth 40 and centre alignment, xWholeDrawStart is (100 - 40) / 2
		// = 30.
		if (contentAlign != -1 && contentWidth < iWidth) {
			if (contentAlign == 2)
				xWholeDrawStart = 0;
			if (contentAlign == 0)
				xWholeDrawStart = (iWidth - contentWidth) / 2;
			if (contentAlign == 1)
				xWholeDrawStart = iWidth - contentWidth;
		}
		if (image != null) {
			int halfWidth = imageWidth / 2;
			int halfHeight = image.getHeight() / 2;
			// Image x is relative to the block; right alignment with contentWidth 60 and a
			// 20-pixel image gives 60 - 10 - 10 = 40.
			if (imageAlign == 0)
				xIconStart = (contentWidth / 2) - halfWidth;
			else if (imageAlign == 2)
				xIconStart = 0;
			else if (imageAlign == 1)
				xIconStart = contentWidth - halfWidth - halfWidth;
			if (imageVAlign == 0)
				yIconStart = iHeight / 2 - halfHeight;
			else if (imageVAlign == 3)
				yIconStart = 0;
			else if (imageVAlign == 4)
				yIconStart = iHeight - halfHeight - halfHeight;
			if (selected && isSelectable()) {
				if (selectedImage != null)
					g.drawImage(selectedImage, labelWidth + xWholeDrawStart + xIconStart, yIconStart,
							Graphics.TOP | Graphics.LEFT);
				else
					g.drawImage(image, labelWidth + xWholeDrawStart + xIconStart, yIconStart,
							Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(image, labelWidth + xWholeDrawStart + xIconStart, yIconStart,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// The half width includes 3 pixels of padding: with contentWidth 60 and text width 40,
		// halfWidth is 23 and right alignment gives xTextStart 60 - 46 = 14.
		int halfWidth = text.width / 2 + 3;
		int halfHeight = text.getTextHeight() / 2;
		if (textAlign == 0)
			xTextStart = (contentWidth / 2) - halfWidth;
		else if (textAlign == 2)
			xTextStart = 0;
		else if (textAlign == 1)
			xTextStart = contentWidth - halfWidth - halfWidth;
		if (textVAlign == 0)
			yTextStart = iHeight / 2 - halfHeight;
		else if (textVAlign == 3)
			yTextStart = 0;
		else if (textVAlign == 4)
			yTextStart = iHeight - halfHeight - halfHeight;
		g.setFont(text.font);
		Vector lines = text.lines;
		int lineHeight = text.getLineHeight();
		String str;
		Integer curbackColor = null;
		int curtextColor = 0;
		// Selection colours apply only while the item is both selected and selectable.
		if (selected && isSelectable()) {
			curbackColor = DisplayManager.selectedFillColor;
			curtextColor = DisplayManager.selectedTextColor;
		} else {
			curbackColor = backColor;
			curtextColor = textColor;
		}

		// A boxed item is filled with selectionColor behind the text before the lines are drawn;
		// topY centres the box vertically and is clamped at 0.
		if (boxed) {
			int textWidth = text.width + 3;
			if (textWidth == 0) textWidth = iWidth;
			g.setColor(this.selectionColor);
			int topY = (iHeight - text.getTextHeight() - 2) / 2;
			if (topY < 0) topY = 0;
			g.fillRect(labelWidth + xWholeDrawStart + xTextStart + 1, topY + 1, textWidth - 2, text
					.getTextHeight());
		}

		for (int i = 0; i < lines.size(); i++) {
			str = (String) lines.elementAt(i);
			String cstr = "";
			// In password mode (the PASSWORD flag, with any constraint) each character is drawn as
			// '*', keeping line widths matched to the hidden text.
			if ((inputMode & TextField.PASSWORD) != 0) {
				for (int c = 0; c < str.length(); c++) {
					cstr += "*";
				}
			} else {
				cstr = str;
			}
			// The per-line background covers only the width of the string actually drawn.
			if (curbackColor != null) {
				g.setColor(curbackColor.intValue());
				g.fillRect(labelWidth + xWholeDrawStart + xTextStart + 2, yTextStart + 1 + i
						* lineHeight, text.getTextWidth(cstr), lineHeight - 1);
			}
			g.setColor(curtextColor);

			g.drawString(cstr, labelWidth + xWholeDrawStart + xTextStart + paddingW, yTextStart + i
					* lineHeight + 1, Graphics.TOP | Graphics.LEFT);
		}

		// Outlines are drawn after the text: a larger outer frame only while selected, then the
		// inner frame in black.
		if (boxed) {
			int topY;
			int textWidth = text.width + 3;
			if (textWidth == 0) textWidth = iWidth;
			topY = (iHeight - text.getTextHeight() - 2) / 2;
			if (topY < 0) topY = 0;
			if (selected) {
				if (curbackColor != null) {
					g.setColor(0);
				}
				g.drawRect(labelWidth + xWholeDrawStart + xTextStart - 1, topY - 1, textWidth + 2, text
						.getTextHeight() + 4);
			}
			g.setColor(0);
			g.drawRect(labelWidth + xWholeDrawStart + xTextStart + 1, topY + 1, textWidth - 2, text
					.getTextHeight());
		}

		// The label keeps the item's normal colours even when selected and is drawn at the left
		// edge, in its own vertical alignment.
		if (label != null) {
			int halfHeightText = label.getTextHeight() / 2;
			if (labelVAlign == 0)
				yTextStart = iHeight / 2 - halfHeightText;
			else if (labelVAlign == 3)
				yTextStart = 0;
			else if (labelVAlign == 4)
				yTextStart = iHeight - halfHeightText - halfHeightText;
			g.setFont(label.font);
			Vector lines0 = label.lines;
			int lineHeight0 = label.getLineHeight();
			Integer curbackColor0 = backColor;
			int curtextColor0 = textColor;
			for (int i = 0; i < lines0.size(); i++) {
				str = (String) lines0.elementAt(i);
				if (curbackColor0 != null) {
					g.setColor(curbackColor0.intValue());
					g.fillRect(1, yTextStart + 1 + i * lineHeight0, label.getTextWidth(str),
							lineHeight0);
				}
				g.setColor(curtextColor0);

				g.drawString(str, paddingW, yTextStart + 2 + i * lineHeight0, Graphics.TOP
						| Graphics.LEFT);
			}
		}
		if (bordered) {
			g.setColor(DisplayManager.borderColor);
			// The border spans the label and the content area together.
			g.drawRect(0, 0, labelWidth + iWidth - 1, iHeight - 1);
		}
	}

	private void activate() {
		open(new InputTextBox(this));
	}

	/**
	 * Replaces the text, then asks for relayout and repaint and selects the item.
	 */
	public final void setCaption(String s) {
		setText(s);
		invalidate();
		repaint();
		select();
	}

	public final boolean handlePointerPress(int x, int y) {
		// Any tap acts like FIRE, whatever its coordinates.
		return handleKey(Canvas.FIRE);
	}

	/**
	 * FIRE activates: a boxed item opens text input, others select; UP and DOWN toggle selection.
	 */
	public final boolean handleKey(int code) {
		if (code == Canvas.FIRE) {
			if (boxed) {
				activate();
				return false;
			} else
				return select();
		} else if (code == Canvas.UP || code == Canvas.DOWN) {
			// Returns the new selected state.
			selected = !selected;
			return selected;
		}
		return false;
	}

	public final void setText(String s) {
		// maxLength only grows: a 200-character caption raises it from 160 to 200.
		if (s != null && maxLength < s.length()) maxLength = s.length();
		text.setText(s);
	}

	public final String getText() {
		return text.text;
	}

	public final void setFont(Font f) {
		text.setFont(f);
	}

	public final void layout() {
		int paddingW = 3;
		int paddingH = 6;
		int y = 0;
		int contentWidth = 0;
		int prefWidth = 0;
		int prefHeight = 0;
		int labelW = 0;
		int iWidth = width - 5; //reduce width by 5 pixels
		if (label != null) {
			labelW = label.width;
			iWidth -= labelW;
			prefWidth += labelW;
		}
		if (image != null) {
			int imageWidth = image.getWidth();
			prefHeight = image.getHeight();
			prefWidth += image.getWidth();
			if (!imageFitted) {
				// Centre alignment leaves half of iWidth minus half the image for text, other
				// alignments iWidth minus the image; with width 105, no label and a 30-pixel
				// image, iWidth is 100 and right alignment leaves 70.
				if (imageAlign == 0)
					contentWidth = iWidth / 2 - imageWidth / 2;
				else
					contentWidth = iWidth - imageWidth;
				if (contentWidth <= 0)
					imageFitted = true;
			}
			if (imageFitted)
				contentWidth = iWidth;
		} else
			contentWidth = iWidth;
		// maxWidth caps the wrap width but is itself capped at the space available.
		if (maxWidth != null) {
			int maxw;
			if ((maxw = maxWidth.intValue()) > contentWidth)
				maxw = contentWidth;
			text.wrap(maxw, true);
		} else
			text.wrap(contentWidth, false);
		// Preferred width is label, image and text widths plus 6 pixels of padding.
		prefWidth += text.width + paddingW * 2;
		int textHeight = text.getTextHeight() + 2;
		int finalHeight;
		// Height is the taller of the text (plus 2) and the image, raised to the label height,
		// plus 4 when boxed, and never below minHeight.
		if (textHeight > prefHeight)
			finalHeight = textHeight;
		else
			finalHeight = prefHeight;
		if (label != null) if (finalHeight < label.getTextHeight()) finalHeight = label.getTextHeight();
		if (boxed) finalHeight += 4;
		height = finalHeight;
		if (minHeight > height) height = minHeight;
		this.preferredWidth = prefWidth;
	}

	public final void setBoxed(boolean b) {
		boxed = b;
		// A boxed item is at least one text line plus 2 pixels tall.
		if (b) minHeight = text.font.getHeight() + 2;
	}

	public final boolean isSelectable() {
		// Boxed items can always take focus, whatever Item2 decides.
		if (boxed) return true;
		return super.isSelectable();
	}

	public final void setLabel(String s, Font f, Integer maxW, int vAlign) {
		label = new TextWrapper();
		label.setText(s);
		if (f != null) label.setFont(f);
		if (maxW != null) {
			label.wrap(maxW.intValue(), true);
		} else {
			// Without maxW the label wraps to exactly its own pixel width, and 4 pixels are added
			// to its width as a gap before the content.
			int width = label.font.stringWidth(s);
			label.wrap(width, true);
			label.width += 4;
		}
		labelVAlign = vAlign;
	}

	/**
	 * Repeats the static initializer's registration; there is no other static state to rebuild.
	 */
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("by");
	}

	public static void staticSuperCleaningRoutine() {
	}

}
