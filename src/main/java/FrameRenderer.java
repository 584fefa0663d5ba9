import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameRenderer
{
    public Image image;

    public byte frameInfo[]; //x ,y, width, height

    public FrameRenderer(Image image1)
    {
        image = image1;
    }

    public final void draw(Graphics g, int i, int j, int k, int l, int i1)
    {
        int j1 = i << 2;
        // Flag bits 2 (mirrored) and 1 (upside down) are the Sprite transforms TRANS_MIRROR and
        // TRANS_MIRROR_ROT180, and both together make TRANS_ROT180.
        g.drawRegion(image, frameInfo[j1] & 0xff, frameInfo[j1 + 1] & 0xff, frameInfo[j1 + 2] & 0xff, frameInfo[j1 + 3] & 0xff, l & 3, j, k, i1);
    }
}
