/*
 * Lets the user type an image URL, download it over HTTP on a background thread, view it scaled,
 * and then save it. buildForm must run first, because it creates the form and all four commands,
 * and commandAction tells commands apart by comparing object references. The download command
 * starts a worker that reads the response one byte at a time and updates the status line as it
 * goes. On success the worker replaces the URL field with the decoded image and offers Save. The
 * volatile downloading flag is the only link between the worker and the Cancel handler.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import multime.MultiME;
import multime.io.FakeConnector;

public final class ImageDownloader implements CommandHandler

{

	private MenuItem statusField;

	private MenuItem urlField;

	private MenuItem imageField;

	/**
	 * Bytes of the last finished read, written by the worker thread and read by saveImage; a
	 * cancelled read also stores the bytes received so far.
	 */
	private byte[] imageData;

	private ListPanel form;

	private Command cancelCommand;

	private Command saveCommand;

	private Command downloadCommand;

	private Command backCommand;

	/**
	 * Cancel clears this on the event thread while the worker's loop checks it after every byte,
	 * so the write has to be seen by the other thread.
	 */
	private volatile boolean downloading;

	private ImageMenu imageMenu;

	/**
	 * Last segment of the URL path, used as the save name; it is empty when the path ends in '/'
	 * or there is no path.
	 */
	private String fileName;

	static
	{
		MultiME.classLoaded("ae");
	}
	public ImageDownloader(ImageMenu imageMenu)
	  {
		this.imageMenu = imageMenu;
	  }
	
	  /**
	   * Cancel and Save are created here but attached only later, by the worker and the Cancel
	   * handler, so that each appears only while it applies.
	   */
	  public final void buildForm()
	  {
	    form = new ListPanel();
	    form.setTitle("Enter URL");
	    backCommand = new Command("Back", Command.EXIT, 1);
	    form.setCommand(backCommand);
	    downloadCommand = new Command("Download", Command.BACK, 1);
	    form.setCommand(downloadCommand);
	    form.listener = this;
	    urlField = new MenuItem();
	    urlField.setBoxed(true);
	    urlField.setText("http://");
	    // The label takes half the display width.
	    urlField.setLabel("Enter URL", DisplayManager.defaultFont, new Integer(DisplayManager.getInstance(null).getWidth() / 2), 0);
	    urlField.inputMode = 0;
	    urlField.maxLength = 200;
	    form.addItem(urlField);
	    statusField = new MenuItem();
	    statusField.contentAlign = 2;
	    Runtime runtime = Runtime.getRuntime();
	    long freeMemory = runtime.freeMemory();
	    // This is the free heap at the moment the form is built; the value is not refreshed later.
	    statusField.setText("Free Memory : " + String.valueOf(freeMemory) + " bytes");
	    form.addItem(statusField);
	    DisplayManager.getInstance(null).show(form);
	    cancelCommand = new Command("Cancel", Command.EXIT, 1);
	    saveCommand = new Command("Save", Command.BACK, 1);
	  }
	
	  public final void commandAction(Command command, Item2 item)
	  {
	    if (command == downloadCommand)
	    {
	      // The worker sets this again itself; setting it before start covers a Cancel that
	      // arrives before the thread runs.
	      downloading = true;
	      Thread thread = new Thread(new Runnable()
	      {
	          private final ImageDownloader owner;	    	  
	    	  
	        static
	        {
	        	MultiME.classLoaded("ca");
	        }

	        {
	              owner = ImageDownloader.this;
	        }
	
	          public final void run()
	          {
	        	InputStream is = null;
	        	HttpConnection con = null;
	            try
	            {
	              // While the download runs, Cancel is the only command on the form, so Download
	              // cannot start a second worker.
	              owner.form.clearCommands();
	              owner.form.setCommand(owner.cancelCommand);
	              owner.downloading = true;
	              owner.statusField.setText("Download In progress please wait...");
	              owner.form.layoutItem(owner.statusField);
	              // The URL text is opened exactly as typed; if the connection is not an
	              // HttpConnection, the cast throws and the outer catch reports a download
	              // failure.
	              con = (HttpConnection)FakeConnector.open(owner.urlField.getText());
	              is = con.openInputStream();	              
	              String contentType = con.getType();
	              MultiME.out.println("Content type " + contentType);
	              owner.fileName = con.getFile();
	              // A URL with no path gives no name, as one whose path ends in '/'.
	              if (owner.fileName == null) owner.fileName = "";
	              // For example, "/pics/cat.png" gives "cat.png" and "/pics/" gives "".
	              owner.fileName = owner.fileName.substring(owner.fileName.lastIndexOf('/') + 1);
	              MultiME.out.println(owner.fileName);
	              // HttpConnection.getLength returns -1 when the length is unknown, and the
	              // percentage is then not shown.
	              int contentLength = (int)con.getLength();
	              MultiME.out.println("max value " + contentLength);
	              ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	              int next = -1;
	              int position = 0;
	              do
	              {
	                if ((next=is.read()) == -1)
	                {
	                  break;
	                }
	                // The flag is read after a successful read, so a cancel drops the byte just
	                // read and leaves the loop.
	                if (!owner.downloading)
	                {
	                  break;
	                }
	                buffer.write(next);
	                position++;
	                if (contentLength > 0)
	                {
	                  // For example, byte 512 of 2048 shows 25%; the cap at 100 covers a body
	                  // longer than the declared length.
	                  owner.statusField.setText("Image downloaded..." + Math.min(position * 100 / contentLength, 100) + "%");
	                  owner.form.layoutItem(owner.statusField);
	                }
	              } while (true);
	              owner.imageData = buffer.toByteArray();
	              is.close();
	              con.close();
	              // The flag is still true only if the loop ended at end of stream rather than on
	              // a cancel.
	              if (owner.downloading)
	              {
	                owner.statusField.setText("Download Complete. Resizing image please wait....");
	                owner.form.layoutItem(owner.statusField);
	                owner.form.clearCommands();
	                owner.form.setCommand(owner.backCommand);
	                try
	                {
	                  owner.imageField = new MenuItem();
	                  owner.imageField.imageAlign = 2;
	                  owner.imageField.imageVAlign = 3;
	                  // Image.createImage throws IllegalArgumentException when the bytes cannot be
	                  // decoded; the catch below keeps the URL field, because it is removed only
	                  // after decoding succeeds.
	                  Image sourceImage = Image.createImage(owner.imageData, 0, owner.imageData.length);
	                  Image scaledImage = ImageStore.scaleImage(sourceImage);
	                  owner.imageField.image = scaledImage;
	                  owner.form.removeItem(owner.urlField);
	                  owner.form.addItem(owner.imageField);
	                  owner.form.setCommand(owner.saveCommand);
	                  owner.form.setTitle("Image");
	                  owner.form.layout();
	                  owner.statusField.setText(owner.fileName);
	                  owner.form.layoutItem(owner.statusField);
	                  DisplayManager.getInstance(null).show(owner.form);
	                  MultiME.out.println("image set");
	                }
	                catch (Exception e)
	                {
	                  e.printStackTrace();
	                  owner.statusField.setText("Image format unknown or not supported.");
	                  owner.form.layoutItem(owner.statusField);
	                  // Download is put back beside Back so that another URL can be tried from the
	                  // same form.
	                  owner.form.setCommand(owner.downloadCommand);
	                  owner.form.showPopup("Image format unknown or not supported.", null);
	                }
	              }
	              else
	              {
	                owner.statusField.setText("Download cancelled by user...");
	                owner.form.layoutItem(owner.statusField);
	                owner.form.clearCommands();
	                owner.form.setCommand(owner.backCommand);
	                owner.form.setCommand(owner.downloadCommand);
	                DisplayManager.getInstance(null).show(owner.form);
	              }
	            }
	            catch (Exception e)
	            {
	              // On success the streams were already closed above; here either one may still be
	              // null, depending on how far the code got.
	              try
	              {
	                if (is != null) is.close();
	                if (con != null) con.close();
	              }
	              catch (Exception ex)
	              {
	              }
	              owner.statusField.setText("Download failure.");
	              owner.form.layoutItem(owner.statusField);
	              owner.form.clearCommands();
	              owner.form.setCommand(owner.backCommand);
	              owner.form.setCommand(owner.downloadCommand);
	              owner.form.showPopup("An error occurred while downloading. Please check your GPRS/EDGE is enabled and you have selected the correct access point. For more information please check your phone manual.", null);
	              e.printStackTrace();
	            }
	            // Reached on every path, including a failure; the catch above does not rethrow.
	            owner.downloading = false;
	          }
	          public static void staticClinitSuperClone() {
	        	  MultiME.classLoaded("ca");
	          }
	          public static void staticSuperCleaningRoutine() {
	          }
	      });
	      thread.start();
	    }
	    else
	    {
	      if (command == backCommand)
	      {
	        DisplayManager.getInstance(null).show(imageMenu.menu);
	        return;
	      }
	      if (command == cancelCommand)
	      {
	        // Clearing the flag makes the worker's loop stop after its next byte; the commands are
	        // restored at once, and the worker sets them again when it finishes.
	        downloading = false;
	        form.clearCommands();
	        form.setCommand(backCommand);
	        form.setCommand(downloadCommand);
	        return;
	      }
	      if (command == saveCommand)
	      {
	        saveImage();
	      }
	    }
	  }
	
	  /**
	   * Writes the current fileName and imageData through ImageStore. On success only Back
	   * remains, so the same image cannot be saved twice from this form. An exception whose
	   * message is exactly "NOT UPGRADED" gets its own popup, and any other failure gets the
	   * generic one.
	   */
	  private void saveImage()
	  {
	    try
	    {
	      ImageStore.saveImage(fileName, imageData);
	      form.clearCommands();
	      form.setCommand(backCommand);
	      form.showPopup("Image Saved.", null);
	    }
	    catch (Exception e)
	    {
	    	Throwable tr = e;
	      e.printStackTrace();
	      if ("NOT UPGRADED".equals(tr.getMessage()))
	      {
	        form.showPopup("Trial Version only allows to save 3 images. Please read 'Help' for more details.", null);
	      } else
	      form.showPopup("Some error occurred while saving image. Please try again.", null);
	    }
	  }
	
	  public static void staticClinitSuperClone()
	  {
		  MultiME.classLoaded("ae");
	  }
	
	  public static void staticSuperCleaningRoutine()
	  {
	  }
	}
