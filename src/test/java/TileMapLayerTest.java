import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

// The layers' caches are static, so the phone here runs no game that draws the sea beside them.
public class TileMapLayerTest
{
    private static final int RED = 0xff0000, GREEN = 0x00ff00, WHITE = 0xffffff, BLACK = 0;

    private Image screen;

    private Image atlas;

    @BeforeClass
    public static void startPhone()
    {
        Headless.main(new String[0]);
    }

    // A black screen, and an atlas of two 16 by 16 tiles: 1 red, 2 green.
    @Before
    public void setUp()
    {
        screen = Image.createImage(176, 208);
        Graphics g = screen.getGraphics();
        g.setColor(BLACK);
        g.fillRect(0, 0, 176, 208);
        atlas = Image.createImage(32, 16);
        g = atlas.getGraphics();
        g.setColor(RED);
        g.fillRect(0, 0, 16, 16);
        g.setColor(GREEN);
        g.fillRect(16, 0, 16, 16);
    }

    private int pixel(int x, int y)
    {
        int rgb[] = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // A grid like the game's sea; its row 5 is drawn at y 73.
    private TileMapLayer grid()
    {
        return new TileMapLayer(12, 14, atlas, 16, 16);
    }

    @Test
    public void fixedLayerDrawsItsImageAtY25AndIgnoresCellsAndOffset()
    {
        TileMapLayer layer = new TileMapLayer(12, 13, atlas, 16, 16);
        layer.setCell(0, 0, 2);
        layer.setOffsetX(-8);
        layer.draw(screen.getGraphics(), 0);
        assertEquals(BLACK, pixel(0, 24));
        assertEquals(RED, pixel(0, 25));
        assertEquals(GREEN, pixel(16, 40));
    }

    @Test
    public void cellValuePicksItsAtlasTileAndZeroLeavesItEmpty()
    {
        TileMapLayer layer = grid();
        layer.setCell(0, 5, 1);
        layer.setCell(1, 5, 2);
        layer.draw(screen.getGraphics(), 100);
        assertEquals(RED, pixel(15, 88));
        assertEquals(GREEN, pixel(16, 73));
        assertEquals(WHITE, pixel(40, 80));
    }

    @Test
    public void cellChangeShowsOnlyOnceTheTimerChanges()
    {
        TileMapLayer layer = grid();
        layer.setCell(0, 5, 1);
        layer.draw(screen.getGraphics(), 200);
        layer.setCell(0, 5, 2);
        layer.draw(screen.getGraphics(), 200);
        assertEquals(RED, pixel(8, 80));
        layer.draw(screen.getGraphics(), 201);
        assertEquals(GREEN, pixel(8, 80));
    }

    @Test
    public void offsetMovesTheDrawnSea()
    {
        TileMapLayer layer = grid();
        layer.setCell(0, 5, 1);
        layer.setCell(1, 5, 2);
        layer.setOffsetX(-8);
        layer.draw(screen.getGraphics(), 300);
        assertEquals(RED, pixel(7, 80));
        assertEquals(GREEN, pixel(8, 80));
    }
}
