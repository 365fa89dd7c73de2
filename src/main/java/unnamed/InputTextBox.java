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
   * The item's text becomes the box title, and the box starts empty with the item's length limit
   * and input mode.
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


  /**
   * Any command not consumed by the preview hook copies the typed string into the item's caption.
   */
  public final void commandAction (Command c, Displayable d)

  {

    if(!MultiME.previewCommandAction (this, c, d))

    item.setCaption (this.getString ());

  }


  public static void staticClinitSuperClone() {
    MultiME.classLoaded("ad");
  }

  public static void staticSuperCleaningRoutine() {}
}
