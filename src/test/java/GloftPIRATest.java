/*
 * Drives the game through the headless phone emulator. One launch is shared by all tests in the
 * JVM, so each test checks or sets the static state it depends on. The tests cover showing the
 * canvas with its shipped data, resuming onto the same canvas, saving the timer on pause, and
 * returning to the launcher on exit.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

public class GloftPIRATest
{
    // Starts the game as the phone does, unless it is running already.
    static void startGame() throws Exception
    {
        if(!(MIDletBridge.getCurrentMIDlet() instanceof GloftPIRA))
        {
            Headless.main(new String[] {"--appclassloader", "system", "GloftPIRA"});
        }
        // Waits until the start-up events queued so far have run.
        onEventThread(() -> {});
    }

    // Runs on the phone's event thread, after the events queued before it and between paints.
    static void onEventThread(Runnable runnable) throws Exception
    {
        FutureTask<Void> task = new FutureTask<Void>(runnable, null);
        Display.getDisplay(GloftPIRA.instance).callSerially(task);
        // get rethrows an assertion failure from the runnable, which fails the test; the timeout
        // turns a stuck queue into a failure instead of a hang.
        task.get(5, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() throws Exception
    {
        startGame();
    }

    @Test
    public void startShowsTheCanvasWithTheShippedData()
    {
        assertSame(GloftPIRA.gameScreen, Display.getDisplay(GloftPIRA.instance).getCurrent());
        // The shipped data starts with an image count of 3.
        assertEquals(3, GameCanvas.images.length);
        for(int i = 0; i < 3; i++)
        {
            assertSame(GameCanvas.images[i], GameCanvas.frameRenderers[i].image);
        }
        assertSame(GameCanvas.frameRenderers[0], GameCanvas.ship.renderer);
        assertSame(GameCanvas.ship.frameInfo, GameCanvas.ship.renderer.frameInfo);
        assertEquals(0, GameCanvas.activeIndex);
    }

    @Test
    public void resumeKeepsTheSameCanvas() throws Exception
    {
        GameCanvas canvas = GloftPIRA.gameScreen;
        GloftPIRA.instance.startApp();
        onEventThread(() -> {});
        assertSame(canvas, GloftPIRA.gameScreen);
        assertSame(canvas, Display.getDisplay(GloftPIRA.instance).getCurrent());
    }

    @Test
    public void pauseSavesTheTimerInTheActiveSlot() throws Exception
    {
        GameCanvas.activeIndex = -1;
        GloftPIRA.instance.pauseApp();
        assertNull(RecordStore.listRecordStores());
        GameCanvas.activeIndex = 0;
        GloftPIRA.instance.pauseApp();
        // The loop thread raises the timer meanwhile, so the saved value must fall between the
        // readings taken on each side of the save.
        Thread.sleep(200);
        int before = GameCanvas.timer;
        GloftPIRA.instance.pauseApp();
        int after = GameCanvas.timer;
        RecordStore store = RecordStore.openRecordStore("save0", false);
        // Two saves leave one record, because the second overwrites the first.
        assertEquals(1, store.getNumRecords());
        int saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
        assertTrue(before <= saved && saved <= after);
    }

    @Test
    public void exitHandsThePhoneBackToTheLauncher()
    {
        GloftPIRA.instance.destroyApp(true);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
