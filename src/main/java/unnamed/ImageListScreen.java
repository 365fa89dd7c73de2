/*
 * Lists the images saved in the "images" record store and opens the chosen one in an
 * ImageViewScreen. Each record holds a UTF name, an int byte count and then the image bytes.
 * show() reads only the names into MenuItems, which the items Vector holds in the same order as
 * the form. On View, the selected name is looked up again by walking the store in the same
 * RecordNameComparator order. The matching record's id and bytes are then handed to the viewer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import multime.MultiME;

public final class ImageListScreen implements CommandHandler
{
    private ImageMenu owner;
    private ListPanel form;
    private Command viewCommand, backCommand;
    private String currentName;
    /**
     * Parallel to the form's items, so index i in one is index i in the other.
     */
    private Vector items;
    private byte[] imageData;

    public ImageListScreen(ImageMenu owner)
    {
        this.owner = owner;
    }

    public final void show()
    {
        items = new Vector();
        form = new ListPanel();
        form.setTitle("View");
        viewCommand = new Command("View", Command.BACK, 1);
        backCommand = new Command("Back", Command.EXIT, 1);
        form.setCommand(backCommand);
        form.listener = this;
        RecordEnumeration records = null;

        try
        {
            // A missing store makes openRecordStore throw. The catch then shows the list empty,
            // with only Back, and a popup.
            RecordStore db = MultiME.openRecordStore("images", false, "co");
            records = db.enumerateRecords(null, new RecordNameComparator(), true);
            while (records.hasNextElement())
            {
                byte record[] = records.nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                DataInputStream dis = new DataInputStream(bais);
                currentName = dis.readUTF();
                // The length prefix sizes the buffer. The bytes are read only to move past them,
                // since only the name is listed.
                byte image[] = new byte[dis.readInt()];
                dis.read(image);
                MenuItem item = new MenuItem(currentName);
                item.contentAlign = 0;
                item.addCommand(viewCommand);
                items.addElement(item);
                form.addItem(item);
                dis.close();
                bais.close();
            }
            db.closeRecordStore();
            records.destroy();
            // View is added to the form only after every record has been read, so after an error
            // the form offers just Back.
            form.setCommand(viewCommand);
            DisplayManager.getInstance(null).show(form);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            DisplayManager.getInstance(null).show(form);
            form.showPopup("No images found in database.", null);
        }
    }

    public final void commandAction(Command command, Item2 item)
    {
        if (command == backCommand)
        {
            DisplayManager.getInstance(null).show(owner.menu);
            return;
        }
        if (command == viewCommand)
            viewSelectedImage();
    }

    private void viewSelectedImage()
    {
        // An empty but existing store still reaches here with View on the form, so the empty case
        // is caught before any lookup.
        if (form.getItemCount() == 0)
        {
            form.showPopup("No image available in database. Please download or capture an image first.", null);
            return;
        }
        // Takes the first selected item. If none is selected, currentName keeps its earlier value,
        // which after show() is the last name listed.
        for (int i = 0; i < form.getItemCount(); i++)
            if (((Item2) items.elementAt(i)).selected)
            {
                currentName = ((MenuItem) items.elementAt(i)).getText();
                MultiME.out.println("name " + currentName);
                break;
            }

        int id = -1;



        try
        {
            RecordStore db = MultiME.openRecordStore("images", false, "co");
            RecordEnumeration records = db.enumerateRecords(null, new RecordNameComparator(), true);
            // Stops at the first record whose name matches, leaving id and imageData for that
            // record. With duplicate names, the first in comparator order wins; with no match,
            // they hold the last record read.
            do
            {
                if (!records.hasNextElement())
                    break;
                id = records.nextRecordId();
                byte record[] = db.getRecord(id);
                ByteArrayInputStream bais = new ByteArrayInputStream(record);
                DataInputStream dis = new DataInputStream(bais);
                String name = dis.readUTF();
                int length = dis.readInt();
                imageData = new byte[length];
                dis.read(imageData);
                if (name.equals(currentName))
                    break;
            } while (true);
            records.destroy();
            db.closeRecordStore();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            form.showPopup("Error viewing current image.", null);
            return;
        }
        new ImageViewScreen(this).show(currentName, imageData, id);
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("co");
    }

    public static void staticSuperCleaningRoutine()
    {
    }

    static 
    {
        MultiME.classLoaded("co");
    }
}
