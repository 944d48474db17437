/*
 * A touch button that shows one of two images, or a fill and a text label when built without
 * images, according to its pressed state. press marks a hit by setting state to 1 and remembering
 * the y. release then tests the lifting point through press again, and reports a click only if
 * both points hit. state indexes both images and colors, so it only ever holds 0 or 1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button
{
	Image[] images;
	int posX, posY, width, height;
	byte state = 0;

	private byte mode = 1;

	//fill colors per state when drawn without images, -1 means no fill
    private int colors[] =
    {
        0x0000, 0xff0000
    };
    String label = "button";
    int textX, textY;
    private static byte count = 0;
    boolean scrollable;
    int pressY;

    public Button(int x, int y, String s, String s1)
    {
        posX        = x;
        posY        = y;

        if(images == null) {images = new Image[2];}

        try {images[0] = Image.createImage(s);} catch(Exception e1){}
        try {images[1] = Image.createImage(s1);} catch(Exception e2){}

        // With only the first image loaded, it doubles as the pressed image, so paint draws
        // something in both states.
        if(images[1] == null && images[0] != null){ images[1] = images[0]; }

        // If neither image loads, width and height stay 0 and the bounds test in press can never
        // succeed.
        if(images[0] != null){ width = images[0].getWidth();  height = images[0].getHeight();}
        else if(images[1] != null){ width = images[1].getWidth();  height = images[1].getHeight();}

        mode        = 1;
        // count is shared by all buttons, so labels number them in creation order; as a byte it
        // wraps past 127.
        count++;
        label       = "button"+count;
    }


    public final void setPosition(int x, int y) { posX = x; posY = y; }
    public Button()
    {
        posX        = 40;
        posY        = 76;
        width       = 265;
        height      = 130;
        colors[0]   = 0xffffffff;
        colors[1]   = 0xffffffff;
        mode        = 1;
        count++;

        label   = "button"+count;
        textX   = posX+5;
        textY   = posY+5;
    }
    private Sprite bS;


    public final boolean press(int x, int y)
    {
        boolean bHit = false;
        if (state == 0) {
            if(mode == 2 && images != null)//pixel collision against the image
            {
                if(bS == null){bS = new Sprite(Image.createImage(2, 2));}
                bS.setPosition(x, y);
                if(images[0] != null) {
                    bHit = bS.collidesWith(images[0], posX, posY, false);
                }
                else{
                    bHit = bS.collidesWith(images[1], posX, posY, false);
                }
                
            } else
            {//regular
                // The comparisons are strict: with posX 40 and width 265, only x from 41 to 304
                // hits, not the edges.
                bHit = (x > posX) && (x < (posX + width)) &&
                    (y > posY) && (y < (posY + height));
            }
            if (bHit) {
               
                state = 1;
                pressY = y;
            }
        }
        return bHit;
    }

    public final boolean release(int x, int y)
    {
        // state is cleared first so that press tests the point again; the extra hit press may
        // record is undone before returning true.
        if (state == 1) {
            state = 0;
            press(x, y);
            if (state == 1) {
                state = 0;
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final void paint(Graphics g)
    {
    	if(images != null)
    	{
            if(images[state] != null) { g.drawImage(images[state], posX, posY, Graphics.TOP | Graphics.LEFT); }
    	}
    	else
    	{
            // The default constructor sets both colors to 0xffffffff, so its button draws only the
            // label.
            if(colors[state] != 0xffffffff){g.setColor(colors[state]); g.fillRect(posX, posY, width, height);}

            g.setColor(0x0);

            g.drawString(label, textX, textY, Graphics.TOP | Graphics.LEFT);
    	}

    }
    

 }
