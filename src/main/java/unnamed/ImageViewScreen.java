/*
 * Shows one stored image under its name and lets the user delete it. The record id received from
 * ImageListScreen is kept for Remove, which deletes that record. Remove and Back both end by
 * calling the list screen's show(), which rebuilds the list from the store.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class ImageViewScreen implements CommandHandler
{
    private ImageListScreen owner;
    private ListPanel form;
    private Command removeCommand, backCommand;
    private MenuItem nameItem, imageItem;
    private int index;

    public ImageViewScreen(ImageListScreen owner)
    {
        this.owner = owner;
    }

    public final void show(String title, byte array[], int id)
    {
        index = id;
        form = new ListPanel();
        form.setTitle("View");

        backCommand = new Command("Back", Command.EXIT, 1);
        form.setCommand(backCommand);

        removeCommand = new Command("Remove", Command.BACK, 1);
        form.setCommand(removeCommand);

        form.listener = this;

        nameItem = new MenuItem(title);
        form.addItem(nameItem);

        // The form is shown once with only the name, then again after the image is decoded, scaled
        // and laid out.
        DisplayManager.getInstance(null).show(form);

        imageItem = new MenuItem();
        imageItem.imageAlign = 2;
        imageItem.imageVAlign = 3;
        // Image.createImage throws IllegalArgumentException for bytes it cannot decode, and this
        // method does not catch it.
        Image image = Image.createImage(array, 0, array.length);
        image = ImageStore.scaleImage(image);
        imageItem.image = image;
        form.addItem(imageItem);
        form.layout();
        DisplayManager.getInstance(null).show(form);
    }

    public final void commandAction(Command command, Item2 item)
    {
        if (command == backCommand)
        {
            owner.show();
            return;
        }
        if (command == removeCommand)
            removeImage();
    }

    private void removeImage()
    {

        try
        {
            RecordStore db = MultiME.openRecordStore("images", false, "cq");
            RecordEnumeration records = db.enumerateRecords(null, new RecordNameComparator(), true);
            // Deletes by record id, so the entry goes regardless of its name. A failure leaves the
            // viewer open with an error popup.
            db.deleteRecord(index);
            records.destroy();
            db.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            form.showPopup("Error removing image from database.", null);
            return;
        }
        owner.show();
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("cq");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static 
    {
        MultiME.classLoaded("cq");
    }
}
