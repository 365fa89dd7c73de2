/*
 * Holds a bar's rectangle and a percentage and paints it with single-pixel rectangles in fixed
 * colours. Paint first fills the unfilled right part in gray. If anything is filled, it then draws
 * a two-column left edge, a three-column tail ending at the fill point, and interior columns
 * between them. The rows of each column are shaded from the top and bottom edges towards a flat
 * middle run. The row layout assumes the track is tall enough for the fixed top and bottom pixel
 * counts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/** a progress bar **/
public class ProgressBar

{

  /** progress bar progression */
  int progress;

  /** bar position */
  int originX, originY;

  /** bar dimensions **/
  int trackWidth, trackHeight;

  /** top/bottom border identation **/
  public static final int BORDER_INSET = 3;

  /** margins between corner shapes **/
  public static final int BORDER_GAP = 2;

  static
  {
    MultiME.classLoaded("b");
  }
  /**
   *  @param pX      track's x origin
   *  @param pY      track's y origin
   *  @param pWidth  track's width
   *  @param pHeight track's height
   */
  public ProgressBar (int pX, int pY, int pWidth, int pHeight)

  {

    // The bar starts empty until setProgress is called.
    this.originX = pX;

    this.originY = pY;

    this.trackWidth = pWidth;

    this.trackHeight = pHeight;

    this.progress = 0;

  }


  /**
   *  sets the progress of the bar in percentage
   *  @param percent completed task percentage
   */
  public void setProgress (int percent)

  {

    // Values above 100 are clamped to 100; other values are stored as given.
    this.progress = percent;

    if(this.progress > 100)

    this.progress = 100;

  }


  /**
   *  renders the component using the
   *  specified immediate mode access object
   */
  public void paint (Graphics g)

  {

  // progress length

  int filled = (this.progress * this.trackWidth) / 100;

  /* clean area */

  g.setColor (198, 195, 198);

  // filled is progress * trackWidth / 100 in integer pixels; for example, 40% of a 150-pixel track
  // gives filled 60, so the gray part starts at originX + 60 and is 90 wide.
  g.fillRect (this.originX + filled, this.originY, this.trackWidth - filled,

    this.trackHeight);

  // At zero progress only the gray track is drawn.
  if(filled == 0)

  return ;

  /* left border and shape */

  g.setColor (0, 0, 132);

  // BORDER_INSET - 2 is 1, so the outer left edge is a single column the full height of the track.
  g.fillRect (this.originX, this.originY, BORDER_INSET - 2, this.trackHeight);

  g.setColor (0, 0, 132);

  // The second column is built row by row: three top pixels, a middle run from row 3 of height
  // trackHeight - 7, then four bottom pixels; with trackHeight 12 the middle covers rows 3 to 7
  // and the bottom rows 8 to 11.
  g.fillRect (this.originX + 1, this.originY, 1, 1);

  g.setColor (49, 101, 181);

  g.fillRect (this.originX + 1, this.originY + 1, 1, 1);

  g.setColor (99, 154, 231);

  g.fillRect (this.originX + 1, this.originY + 2, 1, 1);

  g.setColor (156, 207, 231);

  g.fillRect (this.originX + 1, this.originY + BORDER_INSET, 1,

    this.trackHeight - ((BORDER_INSET * 2) + 1));

  g.setColor (99, 154, 231);

  g.fillRect (this.originX + 1, (this.originY + this.trackHeight) -

    4, 1, 1);

  g.setColor (49, 101, 181);

  g.fillRect (this.originX + 1, (this.originY + this.trackHeight) -

    3, 1, 1);

  g.setColor (0, 0, 132);

  g.fillRect (this.originX + 1, (this.originY + this.trackHeight) -

    2, 1, 1);

  g.setColor (0, 0, 74);

  g.fillRect (this.originX + 1, (this.originY + this.trackHeight) -

    1, 1, 1);

  /* right border and shape */

  /* tail of progress bar */

  g.setColor (0, 0, 74);

  // The tail uses the three columns just left of the fill point, filled - 1, filled - 2 and filled
  // - 3; it is drawn after the left edge, so with a very small fill it paints over that edge.
  g.fillRect ((this.originX + filled) - 1, this.originY, 1, 1);

  g.setColor (0, 0, 24);

  g.fillRect ((this.originX + filled) - 1, this.originY + 1, 1,

    this.trackHeight - 1);

  g.setColor (0, 0, 74);

  g.fillRect ((this.originX + filled) - 2, this.originY, 1, 1);

  g.setColor (0, 0, 132);

  g.fillRect ((this.originX + filled) - 2, this.originY + 1, 1,

    1);

  g.setColor (0, 0, 74);

  g.fillRect ((this.originX + filled) - 2, this.originY +

    2, 1, this.trackHeight - 3);

  g.setColor (0, 0, 24);

  g.fillRect ((this.originX + filled) - 2, (this.originY +

    this.trackHeight) - 1, 1, 1);

  g.setColor (0, 0, 74);

  // This column is first filled the full height, and then every row except row 0 is repainted with
  // the shades below.
  g.fillRect ((this.originX + filled) - 3, this.originY, 1,

    this.trackHeight);

  g.setColor (0, 0, 132);

  g.fillRect ((this.originX + filled) - 3, this.originY + 1, 1,

    1);

  g.setColor (49, 101, 181);

  g.fillRect ((this.originX + filled) - 3, this.originY + 2, 1,

    1);

  g.setColor (99, 154, 231);

  g.fillRect ((this.originX + filled) - 3, this.originY +

    BORDER_INSET, 1, this.trackHeight - ((BORDER_INSET * 2) +

    1));

  g.setColor (49, 101, 181);

  g.fillRect ((this.originX + filled) - 3, (this.originY +

    this.trackHeight) - 4, 1, 1);

  g.setColor (0, 0, 132);

  g.fillRect ((this.originX + filled) - 3, (this.originY +

    this.trackHeight) - 3, 1, 1);

  g.setColor (0, 0, 74);

  g.fillRect ((this.originX + filled) - 3, (this.originY +

    this.trackHeight) - 2, 1, 1);

  g.setColor (0, 0, 24);

  g.fillRect ((this.originX + filled) - 3, (this.originY +

    this.trackHeight) - 1, 1, 1);

    /* fill the shape */

    for(int i = BORDER_GAP; i <= (filled - 3); i++)

    {

      // Interior columns run from BORDER_GAP (2) up to filled - 3 inclusive: four shaded top rows,
      // a middle run from row 4 of height trackHeight - 9, and five bottom rows. With filled 60
      // that is columns 2 to 57, so the last pass repaints the tail's innermost column.
      g.setColor (0, 0, 51);

      g.fillRect (this.originX + i, this.originY, 1, 1);

      g.setColor (0, 0, 128);

      g.fillRect (this.originX + i, this.originY + 1, 1, 1);

      g.setColor (51, 102, 204);

      g.fillRect (this.originX + i, this.originY + 2, 1, 1);

      g.setColor (102, 153, 204);

      g.fillRect (this.originX + i, this.originY + 3, 1, 1);

      g.setColor (166, 202, 240);

      g.fillRect (this.originX + i, this.originY +

        (BORDER_INSET + 1), 1, this.trackHeight -

        ((BORDER_INSET * 2) + 3));

      g.setColor (102, 153, 204);

      g.fillRect (this.originX + i, (this.originY +

        this.trackHeight) - 5, 1, 1);

      g.setColor (51, 102, 204);

      g.fillRect (this.originX + i, (this.originY +

        this.trackHeight) - 4, 1, 1);

      g.setColor (0, 0, 128);

      g.fillRect (this.originX + i, (this.originY +

        this.trackHeight) - 3, 1, 1);

      g.setColor (0, 0, 51);

      g.fillRect (this.originX + i, (this.originY +

        this.trackHeight) - 2, 1, 1);

      g.setColor (12, 12, 12);

      g.fillRect (this.originX + i, (this.originY +

        this.trackHeight) - 1, 1, 1);

    }

  }


  public static void staticClinitSuperClone() {
    MultiME.classLoaded("b");
  }

  public static void staticSuperCleaningRoutine() {}

}
