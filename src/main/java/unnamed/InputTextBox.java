/*
 * Edits a MenuItem's text in a full-screen TextBox that uses the item's maximum length and input
 * mode. Any command is first offered to MultiME.previewCommandAction; only if that returns false
 * is the typed text written back to the item through setCaption.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import multime.MultiME;

public final class InputTextBox extends TextBox implements CommandListener

{

  private MenuItem item;

  static
  {
    MultiME.classLoaded("ad");
  }
  /**
   * The box has no title and starts with the item's text, its length limit and its input mode.
   */
  public InputTextBox(MenuItem item)

  {

    super ("", item.getText ()
      , item.maxLength, item.inputMode);

    this.item = item;

    this.addCommand (new Command (Localizer.translate ("Ok")
      , Command.OK, 1));

    this.setCommandListener (this);

  }


  public final void commandAction (Command c, Displayable d)

  {

    // The Ok command is the only one added here, but every command that reaches this listener
    // follows the same path.
    if(!MultiME.previewCommandAction (this, c, d))

    item.setCaption (this.getString ());

  }


  public static void staticClinitSuperClone() {
    MultiME.classLoaded("ad");
  }

  public static void staticSuperCleaningRoutine() {}
}
