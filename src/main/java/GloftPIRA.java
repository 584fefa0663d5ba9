/*
 * Keeps the running MIDlet in a static field, creates and initializes the GameCanvas only on the
 * first start, shows it on every start or resume, and saves game state on pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftPIRA extends MIDlet
{

    public static GloftPIRA instance = null;

	public static GameCanvas gameScreen = null;

    public GloftPIRA()
    {
        instance = this;
    }

    public final void startApp()
    {
        if(gameScreen == null)
        {
            gameScreen = new GameCanvas();
            gameScreen.initialize();
        }
        Display.getDisplay(instance).setCurrent(gameScreen);
    }

    public final void pauseApp()
    {
        // A negative index means there is no slot to save.
        if(GameCanvas.activeIndex >= 0)
        {
            GameCanvas.saveState(GameCanvas.activeIndex);
        }
    }

    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
