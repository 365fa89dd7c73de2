/*
 * Shows a tip alert and lets the user page through tips before moving on to the login form. The
 * alert opens on one of ten tips, read from application properties "DidYouKnow0" to "DidYouKnow9",
 * at a random index. All ten are cached in tips so that the more command can find the shown text
 * and step to the next one, wrapping around. Any other command that MultiME does not consume
 * replaces the alert with a new LoginForm.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import multime.FakeDisplay;
import multime.MultiME;

public final class DidYouKnowAlert extends Alert implements CommandListener {
    
    private Command okCommand = new Command("ОК", Command.OK, 0);
    private Command moreCommand = new Command("Ещё", Command.EXIT, 1);
    private Random random = new Random();
    /**
     * nextInt() % 10 lies in -9..9; the constructor flips a negative value, so the index ends in
     * 0..9 (for example -23 % 10 = -3, which becomes 3).
     */
    private int tipIndex = random.nextInt() % 10;
    private String[] tips = new String[10];

    static {
        MultiME.classLoaded("q");
    }
    
    
    public DidYouKnowAlert() {
        
        super("Знаете ли вы, что...");
        
        setTimeout(Alert.FOREVER);
        
        addCommand(okCommand);
        addCommand(moreCommand);
        try {
            setImage(MultiME.createImage("/lightbulb.png", "q"));
        } catch (Exception e) {
            
        }
        
        if (tipIndex < 0) {
            tipIndex = tipIndex * (-1);
        }
        setString(SmsProtector.getInstance().getAppProperty("DidYouKnow" + tipIndex));
        for (int i = 0; i <= 9; i++) {
            tips[i] = SmsProtector.getInstance().getAppProperty("DidYouKnow" + i);
        }
        setCommandListener(this);
        
        
        
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        
        if (MultiME.previewCommandAction(this, command, displayable)) {
            return;
        }
        
        // Commands are compared by type, not by instance, so any EXIT-typed command pages and an
        // OK command falls through.
        if (command.getCommandType() == moreCommand.getCommandType()) {
            for (int i = 0; i < tips.length; i++) {
                // The shown tip is found by its text; the first equal entry wins, and if none
                // matches the text is left unchanged.
                if (tips[i].equals(getString())) {
                    if (i < tips.length - 1) {
                        setString(tips[i + 1]);
                        return;
                    } else {
                        setString(tips[0]);
                        return;
                    }
                }
            }
        } else {
            // Any command other than EXIT leaves the alert for a freshly built LoginForm.
            LoginForm loginForm = new LoginForm();
            
            FakeDisplay.getDisplay(SmsProtector.getInstance()).setCurrent(loginForm);
            
        }
        
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("q");
    }

    public static void staticSuperCleaningRoutine() {
    }
    
}
