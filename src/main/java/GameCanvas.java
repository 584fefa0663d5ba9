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
            int i = readByte();
            images = new Image[i];
            frameRenderers = new FrameRenderer[i];
            for(int j = 0; j < i; j++)
            {
                images[j] = Image.createImage("/" + j + ".png");
                frameRenderers[j] = new FrameRenderer(images[j]);
            }
            ship = new AnimatedSprite();
            ship.load();
            ship.renderer.frameInfo = ship.frameInfo;
            // The sea is one column wider than the screen, so it can drift by a tile with no gap.
            sea = new TileMapLayer(12, 14, images[2], 16, 16);
            for(int k = 0; k < 14; k++)
            {
                for(int l = 0; l < 12; l++)
                {
                    sea.setCell(l, k, readByte());
                }
            }
            stream.close();
        }
        catch(Exception exception)
        {
            throw new RuntimeException(exception.toString());
        }
        background = new TileMapLayer(12, 13, images[1], 16, 16);
        activeIndex = 0;
        new Thread(this).start();
    }

    public final void run()
    {
        while(true)
        {
            timer++;
            sea.setOffsetX(-(timer % 16));
            repaint();
            try
            {
                Thread.sleep(100L);
            }
            catch(InterruptedException interruptedexception)
            {
            }
        }
    }

    public final void paint(Graphics g1)
    {
        int i = timer;
        g = g1;
        background.draw(g, i);
        sea.draw(g, i);
        ship.drawFrame(i % ship.partCount.length, 88, 110, false);
    }

    public static void saveState(int i)
    {
        int j = timer;
        byte abyte0[] = {
            (byte)(j >> 24), (byte)(j >> 16), (byte)(j >> 8), (byte)j
        };
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("save" + i, true);
            if(recordstore.getNumRecords() == 0)
            {
                recordstore.addRecord(abyte0, 0, 4);
            } else
            {
                recordstore.setRecord(1, abyte0, 0, 4);
            }
            recordstore.closeRecordStore();
        }
        catch(RecordStoreException recordstoreexception)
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

    public static void readBytes(byte abyte0[])
        throws Exception
    {
        stream.readFully(abyte0);
    }
}
