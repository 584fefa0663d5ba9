/*
 * Tests AnimatedSprite inside the running game, using a one-part sprite and a white 176 by 208
 * screen. The tests cover loading the shipped ship, placing and mirroring a part, skipping frames
 * that lie off the screen, and clipping to a one-off dirty range. Each drawing test runs on the
 * event thread so it does not race the game's paints.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class AnimatedSpriteTest
{
    private static final int RED = 0xff0000, BLUE = 0x0000ff, WHITE = 0xffffff;

    private Image screen;

    private AnimatedSprite sprite = new AnimatedSprite();

    // Beside the running game, a sprite of one part: an 8 by 4 frame, red on its left and blue
    // on its right, at offset 10, 5.
    @Before
    public void setUp() throws Exception
    {
        GloftPIRATest.startGame();
        screen = TileMapLayerTest.halves(176, 208, WHITE, WHITE);
        sprite.renderer = new FrameRenderer(TileMapLayerTest.halves(8, 4, RED, BLUE));
        // One array is shared by the sprite and its renderer, as initialize does for the ship.
        sprite.frameInfo = sprite.renderer.frameInfo = new byte[] {0, 0, 8, 4};
        sprite.partStart = new short[] {0};
        sprite.partCount = new byte[] {1};
        sprite.partData = new byte[] {0, 0, 10, 5};
    }

    private int pixel(int x, int y)
    {
        return TileMapLayerTest.pixel(screen, x, y);
    }

    @Test
    public void loadReadsTheShippedShip()
    {
        AnimatedSprite ship = GameCanvas.ship;
        assertEquals(0, ship.partStart[0]);
        // Frame 1's parts start right after frame 0's, so partStart holds running totals of
        // partCount.
        assertEquals(ship.partCount[0], ship.partStart[1]);
        assertEquals(4, ship.collisionBoxes.length);
        assertEquals(4, ship.attackBoxes.length);
        assertEquals(2, ship.frameAnchors[0].length);
        assertEquals(4, ship.sequence.length);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void loadOfASpriteWithNoPartsThrows() throws Exception
    {
        // Eight zero bytes give the sprite empty tables, and load is expected to fail on them.
        GameCanvas.stream = new DataInputStream(new ByteArrayInputStream(new byte[8]));
        new AnimatedSprite().load();
    }

    @Test
    public void partFrameLandsAtItsOffsetAndMirrorsAroundX() throws Exception
    {
        GloftPIRATest.onEventThread(() -> {
            GameCanvas.g = screen.getGraphics();
            sprite.drawFrame(0, 50, 60, false);
            // The part lands at 50+10, 60+5, so it covers x 60 to 67 and y 65 to 68, red up to x
            // 63 and blue from x 64.
            assertEquals(RED, pixel(60, 65));
            assertEquals(BLUE, pixel(67, 68));
            // Mirrored, the offset runs left: 150-10 is the right edge, so the frame covers x 132
            // to 139 with blue now on the left.
            sprite.drawFrame(0, 150, 60, true);
            assertEquals(BLUE, pixel(132, 65));
            assertEquals(RED, pixel(139, 65));
        });
    }

    @Test
    public void frameWhollyOffTheScreenIsNotDrawn() throws Exception
    {
        final int drawn[] = new int[1];
        GloftPIRATest.onEventThread(() -> {
            // The stub only counts drawRegion calls, so it shows whether a part was culled.
            GameCanvas.g = new Graphics()
            {
                public void setClip(int x, int y, int w, int h)
                {
                }

                public void drawRegion(Image image, int x, int y, int w, int h, int t, int xd, int yd, int a)
                {
                    drawn[0]++;
                }
            };
            // At x 166 the part starts at 176, the screen's right edge; at y -9 it ends at y -1,
            // above the top.
            sprite.drawFrame(0, 166, 0, false);
            sprite.drawFrame(0, 0, -9, false);
            assertEquals(0, drawn[0]);
            // Starting at x 175 leaves one column on screen, so it is drawn.
            sprite.drawFrame(0, 165, 0, false);
            assertEquals(1, drawn[0]);
        });
    }

    @Test
    public void dirtyRectangleClipsTheNextDrawOnly() throws Exception
    {
        GloftPIRATest.onEventThread(() -> {
            GameCanvas.g = screen.getGraphics();
            AnimatedSprite.dirtyLeft = 62;
            AnimatedSprite.dirtyRight = 66;
            AnimatedSprite.dirty = true;
            sprite.drawFrame(0, 50, 60, false);
            // The range 62 to 66 includes its left end and excludes its right end.
            assertEquals(WHITE, pixel(61, 65));
            assertEquals(RED, pixel(62, 65));
            assertEquals(WHITE, pixel(66, 65));
            // The second draw is unclipped, which shows that the dirty flag lasts for one draw.
            sprite.drawFrame(0, 50, 60, false);
            assertEquals(RED, pixel(60, 65));
        });
    }
}
