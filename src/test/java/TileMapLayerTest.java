/*
 * Tests TileMapLayer drawing with a two-tile atlas on a 176 by 208 screen. A 12 by 13 layer draws
 * its whole image at y 25. A 12 by 14 grid draws the atlas tile named by each cell, redraws
 * changed cells only when the timer changes, and shifts by its x offset. Each grid test uses its
 * own timer value so that none reuses another's drawing.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

// The layers' caches are static, so the phone here runs no game that draws the sea beside them.
public class TileMapLayerTest
{
    static final int RED = 0xff0000, GREEN = 0x00ff00, WHITE = 0xffffff;

    /**
     * Starts black, so pixels left black show where nothing was drawn.
     */
    private Image screen = halves(176, 208, 0, 0);

    // Red tile 1 and green tile 2, 16 by 16.
    private Image atlas = halves(32, 16, RED, GREEN);

    @BeforeClass
    public static void startPhone()
    {
        // Starts the emulator with no game, which is enough to create and draw images.
        Headless.main(new String[0]);
    }

    static Image halves(int width, int height, int left, int right)
    {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(left);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(right);
        g.fillRect(width / 2, 0, width / 2, height);
        return image;
    }

    static int pixel(Image image, int x, int y)
    {
        int rgb[] = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so that plain RGB values can be compared.
        return rgb[0] & 0xffffff;
    }

    // A grid like the game's sea, with cell 0, 5 (drawn at 0, 73) set to tile 1.
    private TileMapLayer grid()
    {
        // Tiles are 16 high, so cell 0, 5 covers x 0 to 15 and y 73 to 88.
        TileMapLayer layer = new TileMapLayer(12, 14, atlas, 16, 16);
        layer.setCell(0, 5, 1);
        return layer;
    }

    @Test
    public void fixedLayerDrawsItsImageAtY25AndIgnoresCellsAndOffset()
    {
        TileMapLayer layer = new TileMapLayer(12, 13, atlas, 16, 16);
        layer.setCell(0, 0, 2);
        layer.setOffsetX(-8);
        layer.draw(screen.getGraphics(), 0);
        assertEquals(0, pixel(screen, 0, 24));
        // y 24 stays black and y 25 is red, so the image's top edge is at y 25; the green half at
        // x 16 shows it is drawn unshifted.
        assertEquals(RED, pixel(screen, 0, 25));
        assertEquals(GREEN, pixel(screen, 16, 40));
    }

    @Test
    public void cellValuePicksItsAtlasTileAndZeroLeavesItEmpty()
    {
        TileMapLayer layer = grid();
        layer.setCell(1, 5, 2);
        layer.draw(screen.getGraphics(), 100);
        assertEquals(RED, pixel(screen, 15, 88));
        assertEquals(GREEN, pixel(screen, 16, 73));
        // An empty cell shows white, not the screen's black.
        assertEquals(WHITE, pixel(screen, 40, 80));
    }

    @Test
    public void cellChangeShowsOnlyOnceTheTimerChanges()
    {
        TileMapLayer layer = grid();
        layer.draw(screen.getGraphics(), 200);
        layer.setCell(0, 5, 2);
        // The same timer as the draw before it, so the old red tile still shows.
        layer.draw(screen.getGraphics(), 200);
        assertEquals(RED, pixel(screen, 8, 80));
        layer.draw(screen.getGraphics(), 201);
        assertEquals(GREEN, pixel(screen, 8, 80));
    }

    @Test
    public void offsetMovesTheDrawnSea()
    {
        TileMapLayer layer = grid();
        layer.setCell(1, 5, 2);
        // Shifted 8 left, red now ends at x 7 and green starts at x 8.
        layer.setOffsetX(-8);
        layer.draw(screen.getGraphics(), 300);
        assertEquals(RED, pixel(screen, 7, 80));
        assertEquals(GREEN, pixel(screen, 8, 80));
    }
}
