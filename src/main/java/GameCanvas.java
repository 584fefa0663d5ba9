/*
 * Loads the game's data and runs its loop. initialize reads the resource stream in a fixed order:
 * an image count, then one PNG and FrameRenderer per image, then the ship's data through the same
 * static stream, then 12 by 14 sea cells. The background is built after the stream closes, and
 * then the loop thread starts. That thread raises the timer every 100 ms, scrolls the sea and
 * repaints. paint sets the shared static Graphics before drawing, because the ship draws through
 * it. saveState stores the timer as four bytes.
 */
import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable
{

    public static Graphics g;

    // The save slot of the game in progress; -1 until the game is loaded.
    public static int activeIndex = -1;

    public static int timer;

    public static Image images[];

    public static FrameRenderer frameRenderers[];

    public static AnimatedSprite ship;

    static DataInputStream stream;

    private TileMapLayer background;

    private TileMapLayer sea;

    public GameCanvas()
    {
        setFullScreenMode(true);
    }

    public final void initialize()
    {
        try
        {
            stream = new DataInputStream(getClass().getResourceAsStream("/game.dat"));
            int count = readByte();
            images = new Image[count];
            frameRenderers = new FrameRenderer[count];
            for(int i = 0; i < count; i++)
            {
                images[i] = Image.createImage("/" + i + ".png");
                frameRenderers[i] = new FrameRenderer(images[i]);
            }
            ship = new AnimatedSprite();
            ship.load();
            // Must follow load; the ship's renderer then draws from the frame table the ship just
            // read.
            ship.renderer.frameInfo = ship.frameInfo;
            // The sea is one column wider than the screen, so it can drift by a tile with no gap.
            sea = new TileMapLayer(12, 14, images[2], 16, 16);
            for(int row = 0; row < 14; row++)
            {
                for(int column = 0; column < 12; column++)
                {
                    sea.setCell(column, row, readByte());
                }
            }
            stream.close();
        }
        catch(Exception e)
        {
            // Rethrown unchecked, so initialize declares no exception and a bad resource stops
            // start-up.
            throw new RuntimeException(e.toString());
        }
        background = new TileMapLayer(12, 13, images[1], 16, 16);
        // Marks the game as loaded; until then pausing saves nothing.
        activeIndex = 0;
        new Thread(this).start();
    }

    public final void run()
    {
        while(true)
        {
            timer++;
            // The offset runs 0 to -15 and wraps; timer 17 gives -1, so the sea never shifts by
            // more than one tile.
            sea.setOffsetX(-(timer % 16));
            repaint();
            try
            {
                Thread.sleep(100L);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    public final void paint(Graphics graphics)
    {
        // Read once, so all three layers draw the same tick while the loop thread keeps counting.
        int time = timer;
        g = graphics;
        background.draw(g, time);
        sea.draw(g, time);
        // partCount has one entry per frame, so this steps through the ship's frames one per tick.
        ship.drawFrame(time % ship.partCount.length, 88, 110, false);
    }

    public static void saveState(int slot)
    {
        int time = timer;
        // Big-endian, so the value reads back with readInt; timer 300 is stored as 0, 0, 1, 44.
        byte data[] = {
            (byte)(time >> 24), (byte)(time >> 16), (byte)(time >> 8), (byte)time
        };
        try
        {
            RecordStore store = RecordStore.openRecordStore("save" + slot, true);
            // The first save adds a record, which the store numbers 1; later saves overwrite that
            // record.
            if(store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, 4);
            } else
            {
                store.setRecord(1, data, 0, 4);
            }
            store.closeRecordStore();
        }
        catch(RecordStoreException e)
        {
        }
    }

    public static short readShort()
        throws Exception
    {
        return stream.readShort();
    }

    public static byte readByte()
        throws Exception
    {
        return stream.readByte();
    }

    public static void readBytes(byte data[])
        throws Exception
    {
        stream.readFully(data);
    }
}
