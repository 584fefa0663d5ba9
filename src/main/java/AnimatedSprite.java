/*
 * Draws sprite parts built from frames of one image and loads their tables from the GameCanvas
 * data stream. load must run first: it fixes the image, renderer and every table that drawFrame
 * indexes. drawFrame walks the four-byte entries of one part, places each frame relative to a
 * point, optionally mirrored, culls what lies off the 176 by 208 screen and hands the rest to the
 * renderer. A static dirty rectangle and flag, shared by all sprites, choose the clip for the next
 * draw and are reset after use.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{

    /**
     * Bounds of the area to redraw, shared by every sprite; drawFrame clamps them to the screen
     * and then resets them to these extreme values.
     */
    public static int dirtyTop = Integer.MIN_VALUE;

    public static int dirtyLeft = Integer.MIN_VALUE;

    public static int dirtyBottom = Integer.MAX_VALUE;

	public static int dirtyRight = Integer.MAX_VALUE;

    /**
     * When true, the next drawFrame clips to the dirty bounds once and then clears this flag.
     */
    public static boolean dirty;

    public int imageId;
    public Image image;
    public FrameRenderer renderer;
    public short frameAnchors[][];
    public byte frameLength[];
    public byte frameFlags[];
    public short sequence[];

	public byte frameInfo[]; //x ,y, width, height

    /**
     * Index of each part's first four-byte entry in partData, built in load as running totals of
     * partCount.
     */
    public short partStart[];

    public byte partIndex[];

    public byte partCount[]; //number of entries per part

    public byte partData[]; //frame index, flags, x offset, y offset

    public byte collisionBoxes[];

    public byte attackBoxes[];

    public AnimatedSprite()
    {
        // Stays -1 until load reads the real image index.
        imageId = -1;
    }
	
	/**
	 * Draws every entry of one part at (x, y), flipping the layout horizontally when mirrored is
	 * true.
	 */
	public final void drawFrame(int part, int x, int y, boolean mirrored)
    {
        if(dirty)
        {
            // clip to the accumulated dirty rectangle, then reset it
            int l = 0 > dirtyLeft ? 0 : dirtyLeft;
            int j1 = 0 > dirtyTop ? 0 : dirtyTop;
            // Right clamps at 176 but bottom at 183, e.g. dirtyLeft -5 and dirtyRight 200 give x 0
            // and width 176; bounds left at their reset values clamp to 0..176 and 0..183.
            int l1 = 176 < dirtyRight ? 176 : dirtyRight;
            int j2 = 183 < dirtyBottom ? 183 : dirtyBottom;
            // After this reset, a new dirty area must be recorded before another clipped draw.
            dirtyLeft = Integer.MIN_VALUE;
            dirtyTop = Integer.MIN_VALUE;
            dirtyRight = Integer.MAX_VALUE;
            dirtyBottom = Integer.MAX_VALUE;
            GameCanvas.g.setClip(l, j1, l1 - l, j2 - j1);
            GameCanvas.g.clipRect(l, j1, l1 - l, j2 - j1);
            dirty = false;
        } else
        {
            // With no dirty area, the whole 176 by 208 screen is open.
            GameCanvas.g.setClip(0, 0, 176, 208);
        }
        // Each entry is four bytes, so entry counts become byte offsets; e.g. partStart 3 and
        // partCount 2 give offsets 12 up to 20.
        int start = partStart[part] << 2;
        int end = start + ((partCount[part] & 0xff) << 2);
        for(int entry = start; entry < end; entry += 4)
        {
            // Frame index times four addresses that frame's x, y, width, height bytes in
            // frameInfo; width and height are read unsigned.
            int k3 = (partData[entry] & 0xff) << 2;
            int l = partData[entry + 1];
            int i4 = frameInfo[k3 + 2] & 0xff;
            int j4 = frameInfo[k3 + 3] & 0xff;
            int k4;
            // Mirroring negates the x offset and flips flag bit 2, so a piece that began at the
            // offset now ends there.
            if(mirrored)
            {
                k4 = x - partData[entry + 2];
                l ^= 2;
            } else
            {
                k4 = x + partData[entry + 2];
            }
            int l4 = y + partData[entry + 3];
            // Flag bit 2 makes the offset the right edge and bit 1 the bottom edge, e.g. x offset
            // 10 with width 16 puts the left edge at x - 6.
            if((l & 2) != 0)
            {
                k4 -= i4;
            }
            if((l & 1) != 0)
            {
                l4 -= j4;
            }
            // Skips pieces lying wholly outside the 176 by 208 screen.
            if(k4 + i4 <= 0 || k4 >= 176 || l4 + j4 <= 0 || l4 >= 208)
            {
                continue;
            }
            if(renderer != null)
            {
                // The anchor is TOP | LEFT because the position was already corrected above.
                renderer.draw(GameCanvas.g, k3 >> 2, k4, l4, l, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
    /**
     * Reads fields in a fixed stream order; GameCanvas.images and frameRenderers must already hold
     * entry imageId.
     */
    public final void load()
        throws Exception
    {
        imageId = GameCanvas.readShort();
        image = GameCanvas.images[imageId];
        renderer = GameCanvas.frameRenderers[imageId];
        int i = GameCanvas.readShort();
        // Four bytes per frame.
        frameInfo = new byte[i << 2];
        GameCanvas.readBytes(frameInfo);
        i = GameCanvas.readShort();
        partIndex = new byte[i << 1];
        GameCanvas.readBytes(partIndex);
        // The entry count is read unsigned, then times four; partData is filled before partCount
        // to match the stream order.
        partData = new byte[(GameCanvas.readShort() & 0xffff) << 2];
        partCount = new byte[i];
        partStart = new short[i];
        GameCanvas.readBytes(partData);
        GameCanvas.readBytes(partCount);
        // Running totals, e.g. partCount {3, 2, 4} give partStart {0, 3, 5}; at least one part
        // must exist or this store fails.
        partStart[0] = 0;
        for(int j = 0; j < i - 1; j++)
        {
            partStart[j + 1] = partStart[j];
            partStart[j + 1] += partCount[j] & 0xff;
        }

        i = GameCanvas.readShort();
        collisionBoxes = new byte[i << 2];
        GameCanvas.readBytes(collisionBoxes);

        i= GameCanvas.readShort();
        attackBoxes = new byte[i<<2];
        GameCanvas.readBytes(attackBoxes);

        // Each record is an unsigned length byte, that many shorts, then one flags byte; a length
        // above 127 reads back negative from frameLength.
        i = GameCanvas.readShort();
        frameLength = new byte[i];
        frameAnchors = new short[i][];
        frameFlags = new byte[i];
        for(int k = 0; k < i; k++)
        {
            int l = GameCanvas.readByte() & 0xff;
            frameLength[k] = (byte)l;
            frameAnchors[k] = new short[l];
            for(int j1 = 0; j1 < l; j1++)
            {
                frameAnchors[k][j1] = GameCanvas.readShort();
            }

            frameFlags[k] = GameCanvas.readByte();
        }
        // The count byte is signed and each step holds four shorts, so a count of 5 reads 20
        // shorts.
        byte byte0 = GameCanvas.readByte();
        sequence = new short[byte0 << 2];
        for(int l1 = 0; l1 < (byte0 << 2); l1++)
        {
            sequence[l1] = GameCanvas.readShort();
        }
       
        // Clears the shared dirty flag so the first draw after loading uses the full-screen clip.
        dirty = false;
    }
	
}
