/*
 * Draws a background either as one fixed image or as a grid of tiles cut from a tile sheet. A
 * layer built with 13 rows shows its image unchanged and ignores cell and offset updates. Any
 * other layer records tile numbers with setCell and a horizontal scroll with setOffsetX; draw
 * renders the grid into one of two cache images keyed by timer value, then draws that cache. The
 * tile sheet and both caches are static, so every tiled layer shares them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMapLayer
{
    private int cells[][];
    private int columns;
    private int rows;
    /**
     * Shared by all tiled layers; each constructor call without 13 rows replaces it.
     */
    private static Image image;
    private Image sourceImage;
    private int tileWidth;
    private int tileHeight;
    private int offsetX;
    /**
     * Tiles across one row of the sheet, used to turn a tile number into a sheet position.
     */
    private int tilesPerRow;

    /**
     * Off-screen renders shared by all instances, each tagged with the timer value it was drawn
     * for.
     */
    private static Image cacheOdd = null;
    private static Image cacheEven = null;

    /**
     * -1 means the cache has not been drawn yet.
     */
    private static int cachedKeyOdd = -1;
    private static int cachedKeyEven = -1;

    private Graphics cacheGraphics;

    public TileMapLayer(int i, int j, Image image1, int k, int l)
    {
        // 13 rows selects fixed-image mode, which leaves the shared sheet and tilesPerRow
        // untouched.
        if (j==13) 
        {
            cells = new int[i][j];
            columns = i;
            rows = j;
            sourceImage = image1;
            tileWidth = k;
            tileHeight = l;
        }else{
        	cells = new int[i][j];
        	columns = i;
        	rows = j;
        	image = image1;
        	tileWidth = k;
        	tileHeight = l;
        	tilesPerRow = image1.getWidth() / tileWidth;
        }
    }

    public final void setCell(int column, int row, int tile)
    {
        // Ignored in fixed-image mode, where draw never reads cells.
        if (rows==13) return;
        cells[column][row] = tile;
    }

    public final void setOffsetX(int x)
    {
        if (rows==13) return;
        offsetX = x;
    }

    // Renders the tiles into one of two cached images (alternating by timer parity) and draws the cache
    public final void draw(Graphics g, int currentTimer)
    {
        if(rows == 13)
        {	
            // The clip width is rows times tile height, and the image sits 25 pixels down.
            g.setClip(0, 0, rows * tileHeight, 176);
            g.drawImage(sourceImage, 0, 25, Graphics.TOP | Graphics.LEFT);
        } else
        {
            // A timer value already rendered reuses its cache without redrawing any tiles.
            if (currentTimer == cachedKeyOdd)
            {
                g.setClip(0, 25 + (2 * tileHeight), 176, 208);
                g.drawImage(cacheOdd, offsetX, 25 + (3 * tileHeight), Graphics.TOP | Graphics.LEFT);
            }
            else
            if (currentTimer == cachedKeyEven)
            {
                g.setClip(0, 25 + (2 * tileHeight), 176, 208);
                g.drawImage(cacheEven, offsetX, 25 + (3 * tileHeight), Graphics.TOP | Graphics.LEFT);
            }
            else
            if (cacheOdd==null)
            {
                // The first miss always fills the odd cache, whatever the timer's parity.
                cachedKeyOdd = currentTimer;
                // Height covers rows - 5 tile rows, since row 5 maps to y 0.
                cacheOdd =  Image.createImage(tileWidth * this.columns, tileHeight * (this.rows -5)); 
                cacheGraphics = cacheOdd.getGraphics(); 
                {
					for (int i = 0; i < columns; i++)
                    {
                        // Row 4 lands at y = -tileHeight, wholly outside the cache, so only rows 5
                        // onward show.
                        for (int j = 4; j < rows; j++)
                        {
                            int k = tileWidth * i;
                            int l = tileHeight * (j - 5);
                            // Tile numbers start at 1; e.g. with 8 tiles per sheet row, tile 10 is
                            // sheet column 1, row 1, so the sheet is shifted one tile left and up
                            // and only that tile falls inside the clipped cell.
                            int i1 = k - (cells[i][j] - 1) % tilesPerRow * tileWidth;
                            int j1 = l - (cells[i][j] - 1) / tilesPerRow * tileHeight;
                            cacheGraphics.setClip(k, l, tileWidth, tileHeight);
                            cacheGraphics.drawImage(image, i1, j1, Graphics.TOP | Graphics.LEFT);
                        }
                    } 
                    // The screen clip starts one tile height above the cache's top edge at 25 plus
                    // three tile heights.
                    g.setClip(0, 25 + (2 * tileHeight), 176, 208);
                    g.drawImage(cacheOdd, offsetX, 25 + (3 * tileHeight), Graphics.TOP | Graphics.LEFT);
                }

            }
            else
			{
				// The second distinct timer value fills the even cache.
				if (cacheEven==null)
				{
					
					cachedKeyEven = currentTimer;
					cacheEven =  Image.createImage(tileWidth * this.columns, tileHeight * (this.rows -5)); 
					cacheGraphics = cacheEven.getGraphics(); 
					for (int i = 0; i < columns; i++)
					{
						for (int j = 4; j < rows; j++)
						{
							int k = tileWidth * i;
							int l = tileHeight * (j - 5);
							int i1 = k - (cells[i][j] - 1) % tilesPerRow * tileWidth;
							int j1 = l - (cells[i][j] - 1) / tilesPerRow * tileHeight;
							cacheGraphics.setClip(k, l, tileWidth, tileHeight);
							cacheGraphics.drawImage(image, i1, j1, Graphics.TOP | Graphics.LEFT);
						}
					} 
					
					g.setClip(0, 25 + (2 * tileHeight), 176, 208);
					g.drawImage(cacheEven, offsetX, 25 + (3 * tileHeight), Graphics.TOP | Graphics.LEFT);
				}else
				{
					// Once both caches exist, parity picks which one to redraw, and the other
					// keeps its render for its own key; a negative odd timer gives -1 and draws
					// nothing.
					switch (currentTimer % 2)
					{
					case 0: 
						
						cachedKeyEven = currentTimer;
						cacheGraphics = cacheEven.getGraphics(); 
						for (int i = 0; i < columns; i++)
						{
							for (int j = 4; j < rows; j++)
							{
								int k = tileWidth * i;
								int l = tileHeight * (j - 5);
								int i1 = k - (cells[i][j] - 1) % tilesPerRow * tileWidth;
								int j1 = l - (cells[i][j] - 1) / tilesPerRow * tileHeight;
								cacheGraphics.setClip(k, l, tileWidth, tileHeight);
								cacheGraphics.drawImage(image, i1, j1, Graphics.TOP | Graphics.LEFT);
							}
						}
						g.setClip(0, 25 + (2 * tileHeight), 176, 208);
						g.drawImage(cacheEven, offsetX, 25 + (3 * tileHeight), Graphics.TOP | Graphics.LEFT); break;
					// Same tile render as the even case, into the odd cache.
					case 1: cachedKeyOdd = currentTimer;
						cacheGraphics = cacheOdd.getGraphics(); 
						for (int i = 0; i < columns; i++)
						{
							for (int j = 4; j < rows; j++)
							{
								int k = tileWidth * i;
								int l = tileHeight * (j - 5);
								int i1 = k - (cells[i][j] - 1) % tilesPerRow * tileWidth;
								int j1 = l - (cells[i][j] - 1) / tilesPerRow * tileHeight;
								cacheGraphics.setClip(k, l, tileWidth, tileHeight);
								cacheGraphics.drawImage(image, i1, j1, Graphics.TOP | Graphics.LEFT);
							}
						}
						g.setClip(0, 25 + (2 * tileHeight), 176, 208);
						g.drawImage(cacheOdd, offsetX, 25 + (3 * tileHeight), Graphics.TOP | Graphics.LEFT);

						break;
					} 
                    
				}
            }
        }
    }

}
