/*
 * Lets the user pick a date and time until which the program stays blocked, stores that moment,
 * and then exits the program. The constructor builds the form with an image, a scrolling ticker
 * and a date field preset to now. commandAction then does one of three things: it saves the chosen
 * time through Settings and exits, returns to the main menu, or shows help text.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

public final class BlockForm extends Form implements CommandListener
{
    private Command blockCommand = new Command("Блокировать", Command.EXIT, 1);
    private Command cancelCommand = new Command("Отмена", Command.CANCEL, 0);
    private Command helpCommand = new Command("Помощь", Command.HELP, 5);
    private DateField dateField = new DateField("Дата блокировки:", DateField.DATE_TIME);

    static
    {
        MultiME.classLoaded("k");
    }

    public BlockForm()
    {
        super("Блокировать программу?");
        addCommand(blockCommand);
        addCommand(cancelCommand);
        addCommand(helpCommand);
        setCommandListener(this);
        buildForm();
    }

    public final void commandAction(final Command c, final Displayable s)
    {

        // Gives MultiME first chance at every command; when it reports the command as handled,
        // this form does nothing more.
        if (MultiME.previewCommandAction(this, c, s))
        {
            return;
        }

        if (c == blockCommand)
        {
            final long currentTime = System.currentTimeMillis();
            final long dateBlock = dateField.getDate().getTime();
            // The chosen moment must be strictly in the future. The field starts at the time the
            // form was built, so pressing Block without changing it gives a value already behind
            // the clock and shows the warning.
            if (dateBlock > currentTime)
            {
                // The time is stored as decimal milliseconds, and the program exits right after
                // the save in the same call.
                saveBlockTime(Long.toString(dateBlock));
                SmsProtector.getInstance().exit();
            }
            else
            {
                AlertUtil.showWarning("Ошибка!", "Дата блокировки должна быть позже текущего времени!");
            }
        }
        else if (c == cancelCommand)
        {
            SmsProtector.getInstance().showMainMenu();
        }
        else if (c == helpCommand)
        {
            AlertUtil
                    .showMessage("Для блокировки программы необходимо сначала выбрать время, до которого программа будет заблокирована, а затем выбрать пункт 'Блокировать'");
        }
    }

    private void buildForm()
    {
        // Clears any earlier items so the image, ticker and date field appear only once even if
        // the form is rebuilt.
        deleteAll();
        showWarning("Введите дату, до которой программа будет заблокирована.");

        dateField.setDate(new Date(System.currentTimeMillis()));
        append(dateField);
    }

    private void showWarning(final String message)
    {
        try
        {
            // If the image cannot be read the form shows no image, and the ticker is still set.
            final Image image = MultiME.createImage("/Block.png", "k");
            append(image);
        }
        catch (final IOException e)
        {
        }
        setTicker(new Ticker(message));
    }

    private static void saveBlockTime(final String time)
    {
        try
        {
            final Settings settings = new Settings();
            settings.setValue("BlockTime", time);
            // A RecordStoreException from here is swallowed, so commandAction still goes on to
            // exit even when nothing was written.
            settings.save();
        }
        catch (final RecordStoreException e)
        {
        }
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("k");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
