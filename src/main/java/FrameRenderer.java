import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameRenderer
{
    public Image image;

    public byte frameInfo[]; //x ,y, width, height

    public FrameRenderer(Image image)
    {
        this.image = image;
    }

    public final void draw(Graphics g, int frame, int x, int y, int flags, int anchor)
    {
        int offset = frame << 2;
        // Flag bits 2 (mirrored) and 1 (upside down) are the Sprite transforms TRANS_MIRROR and
        // TRANS_MIRROR_ROT180, and both together make TRANS_ROT180.
        g.drawRegion(image, frameInfo[offset] & 0xff, frameInfo[offset + 1] & 0xff, frameInfo[offset + 2] & 0xff, frameInfo[offset + 3] & 0xff, flags & 3, x, y, anchor);
    }
}
