import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    private AnimatedSprite sprite;

    // A sprite of one part: an 8 by 4 frame, red on its left half and blue on its right, at
    // offset 10, 5. The game runs beside it.
    @Before
    public void setUp() throws Exception
    {
        GloftPIRATest.startGame();
        screen = Image.createImage(176, 208);
        Image sheet = Image.createImage(8, 4);
        Graphics g = sheet.getGraphics();
        g.setColor(RED);
        g.fillRect(0, 0, 4, 4);
        g.setColor(BLUE);
        g.fillRect(4, 0, 4, 4);
        sprite = new AnimatedSprite();
        sprite.renderer = new FrameRenderer(sheet);
        sprite.frameInfo = sprite.renderer.frameInfo = new byte[] {0, 0, 8, 4};
        sprite.partStart = new short[] {0};
        sprite.partCount = new byte[] {1};
        sprite.partData = new byte[] {0, 0, 10, 5};
    }

    private int pixel(int x, int y)
    {
        int rgb[] = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void loadReadsTheShippedShip()
    {
        AnimatedSprite ship = GameCanvas.ship;
        assertEquals(0, ship.partStart[0]);
        assertEquals(ship.partCount[0], ship.partStart[1]);
        assertEquals(4, ship.collisionBoxes.length);
        assertEquals(4, ship.attackBoxes.length);
        assertEquals(2, ship.frameAnchors[0].length);
        assertEquals(4, ship.sequence.length);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void loadOfASpriteWithNoPartsThrows() throws Exception
    {
        GameCanvas.stream = new DataInputStream(new ByteArrayInputStream(new byte[8]));
        new AnimatedSprite().load();
    }

    @Test
    public void partFrameLandsAtItsOffsetAndMirrorsAroundX() throws Exception
    {
        GloftPIRATest.onEventThread(() -> {
            GameCanvas.g = screen.getGraphics();
            sprite.drawFrame(0, 50, 60, false);
            assertEquals(WHITE, pixel(59, 65));
            assertEquals(RED, pixel(60, 65));
            assertEquals(BLUE, pixel(67, 68));
            assertEquals(WHITE, pixel(68, 65));
            sprite.drawFrame(0, 150, 60, true);
            assertEquals(BLUE, pixel(132, 65));
            assertEquals(RED, pixel(139, 65));
            assertEquals(WHITE, pixel(140, 65));
        });
    }

    @Test
    public void frameWhollyOffTheScreenIsNotDrawn() throws Exception
    {
        final int drawn[] = new int[1];
        GloftPIRATest.onEventThread(() -> {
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
            sprite.drawFrame(0, 166, 0, false);
            sprite.drawFrame(0, 0, -9, false);
            assertEquals(0, drawn[0]);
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
            assertEquals(WHITE, pixel(61, 65));
            assertEquals(RED, pixel(62, 65));
            assertEquals(WHITE, pixel(66, 65));
            assertFalse(AnimatedSprite.dirty);
            sprite.drawFrame(0, 50, 60, false);
            assertEquals(RED, pixel(60, 65));
            assertEquals(BLUE, pixel(67, 65));
        });
    }
}
