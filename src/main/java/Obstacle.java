/*
 * Holds the layout of one obstacle: one, two or four parts at fixed offsets from a base point, the
 * slots that lie between parts, one or two line angles, a height, and a random speed bonus, value
 * index and copy flag. configure fills all of it from a kind number, and the constructor only
 * calls configure, so an obstacle can be rebuilt in place by calling configure again. On reuse,
 * the part and line angle arrays are replaced, while slot arrays of the right length are kept and
 * refilled. The part images live in a static array that is loaded on the first configure and
 * shared by every obstacle. angleIndex turns one of the five angles into a 0 to 4 index.
 */
import javax.microedition.lcdui.Image;

public final class Obstacle {

    /**
     * Holds ten entries: 0 to 4 from the 1x2 files and 5 to 9 from the 2x1 files, in file number
     * order. It is null until the first configure.
     */
    static Image[] sprites;
    
    /**
     * Parallel to ys and active, with length 1 for kinds 0 to 4, 2 for kinds 5 to 14 and 4 for
     * kinds 15 to 39.
     */
    int[] xs;//x of each part, -1 when the part is left out
    
    int[] ys;//y of each part, -1 when the part is left out
    
    /**
     * configure sets a flag true only for the single part of kinds 0 to 4. Multi-part kinds get a
     * fresh all-false array, so for them a left-out part is marked only by -1 in xs and ys.
     */
    boolean[] active;
    /**
     * Every part and slot offset is added to this point; configure raises baseX to 10 for kinds
     * above 4.
     */
    int baseX;
    
    int baseY;
    
    /**
     * Set per kind, from 84 for kind 0 up to 221 for the 310 and 230 four-part groups. It is not
     * computed from the part offsets.
     */
    int height;
    
    /**
     * Chosen anew at random on each configure.
     */
    byte valueIndex;
    
    byte copyState;//0 original, 1 duplicate, 2 duplicate already torn
    
    /**
     * Stored as a byte, so only values from -128 to 127 survive the cast; the switch handles 0 to
     * 39.
     */
    byte kind;
    /**
     * For every handled kind, kind mod 5 picks it: 0 gives 270, 1 gives 290, 2 gives 310, 3 gives
     * 250 and 4 gives 230. This is the same order in which angleIndex maps them to 0 to 4.
     */
    int angle;
    /**
     * Has one entry for kinds 5 to 14 and two for kinds 15 to 39. Any entry other than angle is
     * angle minus 90, such as 180.
     */
    int[] lineAngles;    
    
    /**
     * slotXs, slotYs, slotKinds and slotActive always share one length: null for kinds 0 to 4, 1
     * for kinds 5 to 14 and 4 for kinds 15 to 39.
     */
    int[] slotXs;
    
    int[] slotYs;
    
    /**
     * 0 to 4 mark slots between side-by-side parts, and 5 to 9 mark slots between stacked parts.
     * Each run follows the angle order 270, 290, 310, 250, 230.
     */
    byte[] slotKinds;
    
    /**
     * False everywhere except in kinds 20 to 39, where exactly two slots are set true depending on
     * which part is left out.
     */
    boolean[] slotActive;
    
    /**
     * The speed passed in, plus one on some calls, narrowed to a byte.
     */
    byte speed;

    /**
     * Sets up an obstacle of the given kind at baseX, baseY, replacing its parts, angles, slots and
     * height. Kinds 0 to 39 are handled; any other kind leaves those fields as they were.
     */
    public final void configure(int baseX, int baseY, int i, int speed) {
        // multi-part kinds keep a minimum distance from the left edge
        if (i > 4 && baseX < 10) baseX = 10;
        // The possibly raised baseX is stored and used for every offset below, so parts and slots
        // shift with it.
        this.baseX = baseX;
        this.baseY = baseY;
        kind = (byte) i;
        // The cast keeps only the low eight bits, so a speed above 127 becomes negative.
        this.speed = (byte) speed;
        // About a quarter of calls raise speed by one: remainders 0 to 4 out of the 20 possible
        // magnitudes pass the test.
        if (Math.abs(GameScreen.random.nextInt() % 20) < 5) this.speed++;
        // copyState is 1, a duplicate, for magnitudes 16 to 19, so about one call in five.
        copyState = (Math.abs(GameScreen.random.nextInt() % 20) > 15) ? (byte)1 : 0;
        // The remainder's magnitude is always below pointValues.length, so valueIndex is always a
        // valid index into that array. An empty array would make this throw.
        valueIndex = (byte) Math.abs(GameScreen.random.nextInt() % GameScreen.pointValues.length);
        if(sprites == null){//images are shared by all obstacles and loaded once
        
            try{
                // The array is assigned before any image loads. If a load throws, the trace is
                // printed and the later entries stay null, and no later call retries because
                // sprites is no longer null.
                sprites = new Image[10];
                for(byte y = 0; y < 5; y++)sprites[y] = Image.createImage("/res/collision_1x2_"+y+".png");
                for(byte y = 0; y < 5; y++)sprites[y + 5] = Image.createImage("/res/collision_2x1_"+y+".png");
            }catch(Exception err){err.printStackTrace();}
        }

        // On a new obstacle, an unhandled kind leaves xs, ys, active, lineAngles and the slot
        // arrays null, and angle and height 0.
        switch(kind){

            // The single-part kinds 0 to 4 set angle but leave lineAngles as it was, so a reused
            // obstacle can keep a stale lineAngles from an earlier kind.
            case 0://single part
                angle = 270;
                // The part arrays are fresh each time, so a reused obstacle keeps no part data
                // from its earlier kind.
                xs = new int[1];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                
                xs[0] = baseX;
                ys[0] = baseY;
                active[0] = true;

                // Slot arrays are null for kinds 0 to 4, since a single part has nothing to sit
                // between.
                slotXs = null;
                slotYs = null;
                slotKinds = null;
                slotActive = null;

                // Kinds 0 to 4 share one layout and differ only in angle and height, here 84.
                height = 84;
                break;
                
            case 1://single part
                angle = 290;
                xs = new int[1];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                active[0] = true;
                xs[0] = baseX;
                ys[0] = baseY;

                slotXs = null;
                slotYs = null;
                slotKinds = null;
                slotActive = null;

                height = 105;
                break;
                
            case 2://single part
                angle = 310;
                xs = new int[1];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                active[0] = true;
                xs[0] = baseX;
                ys[0] = baseY;

                slotXs = null;
                slotYs = null;
                slotKinds = null;
                slotActive = null;

                height = 112;
                break;
                
            case 3://single part
                angle = 250;
                xs = new int[1];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                active[0] = true;
                xs[0] = baseX;
                ys[0] = baseY;

                slotXs = null;
                slotYs = null;
                slotKinds = null;
                slotActive = null;

                height = 105;
                break;

            case 4://single part
                angle = 230;
                xs = new int[1];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                active[0] = true;
                xs[0] = baseX;
                ys[0] = baseY;

                slotXs = null;
                slotYs = null;
                slotKinds = null;
                slotActive = null;

                height = 111;
                break;
                
            case 5://two parts with one slot
                lineAngles = new int[1];
                // The two-part kinds 5 to 9 have one line angle, which is also angle.
                angle = lineAngles[0] = 270;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                // Part 1 sits 71 to the right on the same row, and the slot below at baseX + 56
                // falls between the two parts.
                xs[1] = xs[0]+ 71;
                ys[1] = ys[0];
                
                //reuse the slot arrays when they already have the right size
                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    // All four slot arrays are rebuilt together because only slotXs is checked;
                    // this keeps them the same length.
                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 56;
                slotYs[0] = baseY;
                slotKinds[0] = 0;
                // The slot always starts inactive, whether its arrays were reused or new.
                slotActive[0] = false;

                
                height = 84;
                break;
                
            case 6://two parts with one slot
                lineAngles = new int[1];
                angle = lineAngles[0] = 290;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                xs[1] = xs[0] + 66;
                // For angle 290, the second part drops 24 below the first, and the slot at +53,
                // +19 falls between them.
                ys[1] = ys[0] + 24;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 53;
                slotYs[0] = baseY + 19;
                // The slot kinds of the two-part group run from 0 to 4, in the same angle order as
                // kinds 5 to 9.
                slotKinds[0] = 1;
                slotActive[0] = false;



                height = 129;
                break;
                
            case 7://two parts with one slot
                lineAngles = new int[1];
                angle = lineAngles[0] = 310;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                xs[1] = xs[0] + 54;
                // At 310, the drop grows to 46 and the step across shrinks to 54.
                ys[1] = ys[0] + 46;
                
                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 43;
                slotYs[0] = baseY + 35;
                slotKinds[0] = 2;
                slotActive[0] = false;


                

                height = 157;
                break;
                
            case 8://two parts with one slot
                lineAngles = new int[1];
                angle = lineAngles[0] = 250;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                // For 250 the slope reverses: part 0 is the lower one, 24 below baseY, and part 1
                // sits at baseY.
                ys[0] = baseY + 24;
                xs[1] = xs[0] + 67;
                ys[1] = baseY;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 53;
                slotYs[0] = baseY + 19;
                slotKinds[0] = 3;
                slotActive[0] = false;
                
                
                height = 128;
                break;
                
            case 9://two parts with one slot
                // angle and lineAngles[0] are assigned separately here but end up equal, as in
                // kinds 5 to 8.
                angle = 230;
                lineAngles = new int[1];
                lineAngles[0] = 230;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                // At 230, part 0 is 46 below baseY, mirroring kind 7.
                ys[0] = baseY + 46;
                xs[1] = xs[0] + 55;
                ys[1] = baseY;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 43;
                slotYs[0] = baseY + 35;
                slotKinds[0] = 4;
                slotActive[0] = false;

                
                height = 159;
                break;
                
            case 10://two stacked parts with one slot
                // Kinds 10 to 14 stack their parts vertically. angle keeps the usual value, and
                // lineAngles[0] is 90 less, for example 270 - 90 = 180.
                angle = 270;
                lineAngles = new int[1];
                lineAngles[0] = 270-90;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                // Part 1 sits straight below part 0, 83 down, and the slot at +68 lies between
                // them on the same x.
                xs[1] = xs[0];
                ys[1] = baseY + 83;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX;
                slotYs[0] = baseY + 68;
                slotKinds[0] = 5;
                slotActive[0] = false;


                
                height = 167;
                break;
                
            case 11://two stacked parts with one slot
                angle = 290;
                lineAngles = new int[1];
                lineAngles[0] = 290-90;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                // Part 0 is shifted 30 right so that the lower part can start at baseX.
                xs[0] = baseX + 30;
                ys[0] = baseY;
                xs[1] = baseX;
                ys[1] = baseY + 78;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 24;
                slotYs[0] = baseY + 64;
                slotKinds[0] = 6;
                slotActive[0] = false;


                
                height = 182;
                break;                
                
            case 12://two stacked parts with one slot
                angle = 310;
                lineAngles = new int[1];
                lineAngles[0] = 310-90;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                // At 310, the top part shifts 55 right and the lower part is only 63 down.
                xs[0] = baseX + 55;
                ys[0] = baseY;
                xs[1] = baseX;
                ys[1] = baseY + 63;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 44;
                slotYs[0] = baseY + 53; 
                slotKinds[0] = 7;
                slotActive[0] = false;


                
                height = 176;
                break;
                
            case 13://two stacked parts with one slot
                angle = 250;
                lineAngles = new int[1];
                lineAngles[0] = 250-90;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                // For 250 the shift flips: the top part is at baseX and the lower one 29 to the
                // right, mirroring kind 11.
                xs[1] = baseX + 29;
                ys[1] = baseY + 78;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 24;
                slotYs[0] = baseY + 64;
                slotKinds[0] = 8;
                slotActive[0] = false;


                
                height = 182;
                break;                

            case 14://two stacked parts with one slot
                angle = 230;
                lineAngles = new int[1];
                lineAngles[0] = 230-90;
                xs = new int[2];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                // At 230, the lower part is 54 right and 64 down, mirroring kind 12.
                xs[1] = baseX + 54;
                ys[1] = baseY + 64;

                if(slotXs == null || (slotXs != null && slotXs.length != 1)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[1];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                slotXs[0] = baseX + 44;
                slotYs[0] = baseY + 52;
                slotKinds[0] = 9;
                slotActive[0] = false;


                
                height = 176;
                break;                

            // Each group of five kinds shares one layout: the base kind is 15 to 19, and adding 5,
            // 10, 15 or 20 leaves out part 0, 1, 2 or 3. The angle for a group is fixed by kind mod
            // 5, for example 27 mod 5 = 2, which gives angle 310.
            case 15://four parts
            case 20://four parts, first one left out
            case 25://four parts, second one left out
            case 30://four parts, third one left out
            case 35://four parts, fourth one left out
                angle = 270;
                // Four-part kinds have two line angles: angle itself, and a second one 90 less.
                lineAngles = new int[2];
                lineAngles[0] = 270;
                lineAngles[1] = 270-90;
                xs = new int[4];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                xs[0] = baseX;
                ys[0] = baseY;
                // The parts form a 2 by 2 grid, 71 apart across and 83 apart down, so part 0 is
                // top left and part 3 is bottom right.
                xs[1] = xs[0] + 71;
                ys[1] = ys[0];
                xs[2] = baseX;
                ys[2] = baseY + 83;
                xs[3] = xs[2] + 71;
                ys[3] = ys[2];

                // Only the left-out part is given -1 coordinates; kind 15 matches no branch and
                // keeps all four parts.
                if(kind == 20){
                    xs[0] = -1;
                    ys[0] = -1;
                }else if (kind == 25){
                    xs[1] = -1;
                    ys[1] = -1;
                }else if (kind == 30){
                    xs[2] = -1;
                    ys[2] = -1;
                }else if (kind == 35){
                    xs[3] = -1;
                    ys[3] = -1;
                }
                 //reuse the slot arrays when they already have the right size
                if(slotXs == null || (slotXs != null && slotXs.length != 4)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    // Checking for length 4 means arrays of length 1, left over from a two-part
                    // kind, are replaced rather than overrun.
                    slotXs = new int[4];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                // Slots 0 and 1 take the slot kinds of the side-by-side group, and slots 2 and 3
                // those of the stacked group for the same angle.
                slotXs[0] = baseX + 56;
                slotYs[0] = baseY;
                slotKinds[0] = 0;
                slotActive[0] = false;

                // Slot 1 is the across slot of the lower row, between parts 2 and 3. Slots 2 and 3
                // are the down slots below parts 0 and 1.
                slotXs[1] = slotXs[0];
                slotYs[1] = baseY + 84;
                slotKinds[1] = 0;
                slotActive[1] = false;

                slotXs[2] = baseX;
                slotYs[2] = baseY + 70;
                slotKinds[2] = 5;
                slotActive[2] = false;

                slotXs[3] = baseX + 71;
                slotYs[3] = slotYs[2];
                slotKinds[3] = 5;
                slotActive[3] = false;

                // Each branch turns on the two slots that touch the left-out part. Worked case:
                // kind 25 drops part 1, which touches slot 0, between parts 0 and 1, and slot 3,
                // between parts 1 and 3. Kind 15 matches no branch, so all four slots stay off.
                if(kind == 20){
                    slotActive[0] = true;
                    slotActive[2] = true;
                }else if (kind == 25){
                    slotActive[0] = true;
                    slotActive[3] = true;
                }else if (kind == 30){
                    slotActive[1] = true;
                    slotActive[2] = true;
                }else if (kind == 35){
                    slotActive[1] = true;
                    slotActive[3] = true;
                }

                // The full grid height of 168 is used even when a bottom part is left out.
                height = 168;
                break;

            case 16://four parts
            case 21://four parts, first one left out
            case 26://four parts, second one left out
            case 31://four parts, third one left out
            case 36://four parts, fourth one left out
                angle = 290;
                lineAngles = new int[2];
                lineAngles[0] = 290;
                lineAngles[1] = 290-90;
                xs = new int[4];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                // At 290 the grid tilts: each row steps 67 across and about 24 down, and the lower
                // row starts 80 down at baseX.
                xs[0] = baseX + 29;
                ys[0] = baseY;
                xs[1] = baseX + 96;
                ys[1] = baseY + 25;
                xs[2] = baseX;
                ys[2] = baseY + 80;
                xs[3] = baseX + 67;
                ys[3] = baseY + 103;

                // The same -1 rule as the 270 group applies, offset by one kind: 21, 26, 31 and 36
                // drop parts 0 to 3.
                if(kind == 21){
                    xs[0] = -1;
                    ys[0] = -1;
                }else if (kind == 26){
                    xs[1] = -1;
                    ys[1] = -1;
                }else if (kind == 31){
                    xs[2] = -1;
                    ys[2] = -1;
                }else if (kind == 36){
                    xs[3] = -1;
                    ys[3] = -1;
                }
                if(slotXs == null || (slotXs != null && slotXs.length != 4)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[4];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                // Across slots get slot kind 1 and down slots kind 6, the 290 members of each slot
                // kind run.
                slotXs[0] = baseX + 82;
                slotYs[0] = baseY + 22;
                slotKinds[0] = 1;
                slotActive[0] = false;

                slotXs[1] = baseX + 54;
                slotYs[1] = baseY + 98;
                slotKinds[1] = 1;
                slotActive[1] = false;

                slotXs[2] = baseX + 25;
                slotYs[2] = baseY + 66;
                slotKinds[2] = 6;
                slotActive[2] = false;

                slotXs[3] = baseX + 90;
                slotYs[3] = baseY + 91;
                slotKinds[3] = 6;
                slotActive[3] = false;

                // Uses the same pairing as the 270 group; for example, kind 31 drops part 2 and
                // turns on slots 1 and 2.
                if(kind == 21){
                    slotActive[0] = true;
                    slotActive[2] = true;
                }else if (kind == 26){
                    slotActive[0] = true;
                    slotActive[3] = true;
                }else if (kind == 31){
                    slotActive[1] = true;
                    slotActive[2] = true;
                }else if (kind == 36){
                    slotActive[1] = true;
                    slotActive[3] = true;
                }

                height = 208;
                break;

            case 17://four parts
            case 22://four parts, first one left out
            case 27://four parts, second one left out
            case 32://four parts, third one left out
            case 37://four parts, fourth one left out
                angle = 310;
                lineAngles = new int[2];
                lineAngles[0] = 310;
                lineAngles[1] = 310-90;
                xs = new int[4];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                // At 310 the tilt is steeper: each row steps 54 or 55 across and 45 down, with the
                // lower row 63 down.
                xs[0] = baseX + 55;
                ys[0] = baseY;
                xs[1] = baseX + 109;
                ys[1] = baseY + 45;
                xs[2] = baseX + 1;
                ys[2] = baseY + 63;
                xs[3] = baseX + 56;
                ys[3] = baseY + 108;

                if(kind == 22){
                    xs[0] = -1;
                    ys[0] = -1;
                }else if (kind == 27){
                    xs[1] = -1;
                    ys[1] = -1;
                }else if (kind == 32){
                    xs[2] = -1;
                    ys[2] = -1;
                }else if (kind == 37){
                    xs[3] = -1;
                    ys[3] = -1;
                }
                if(slotXs == null || (slotXs != null && slotXs.length != 4)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[4];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                // Slot kinds 2 and 7 mark the 310 across and down slots.
                slotXs[0] = baseX + 98;
                slotYs[0] = baseY + 37;
                slotKinds[0] = 2;
                slotActive[0] = false;

                slotXs[1] = baseX + 44;
                slotYs[1] = baseY + 100;
                slotKinds[1] = 2;
                slotActive[1] = false;

                slotXs[2] = baseX + 46;
                slotYs[2] = baseY + 52;
                slotKinds[2] = 7;
                slotActive[2] = false;

                slotXs[3] = baseX + 98;
                slotYs[3] = baseY + 98;
                slotKinds[3] = 7;
                slotActive[3] = false;

                if(kind == 22){
                    slotActive[0] = true;
                    slotActive[2] = true;
                }else if (kind == 27){
                    slotActive[0] = true;
                    slotActive[3] = true;
                }else if (kind == 32){
                    slotActive[1] = true;
                    slotActive[2] = true;
                }else if (kind == 37){
                    slotActive[1] = true;
                    slotActive[3] = true;
                }

                height = 221;
                break;

            case 18://four parts
            case 23://four parts, first one left out
            case 28://four parts, second one left out
            case 33://four parts, third one left out
            case 38://four parts, fourth one left out
                angle = 250;
                lineAngles = new int[2];
                lineAngles[0] = 250;
                lineAngles[1] = 250-90;
                xs = new int[4];
                ys = new int[xs.length];
                active = new boolean[xs.length];
                // At 250 the rows slope upward to the right, so part 0 is 24 below part 1, and the
                // lower row is again offset 30 right.
                xs[0] = baseX;
                ys[0] = baseY + 24;
                xs[1] = baseX + 67;
                ys[1] = baseY;
                xs[2] = baseX + 30;
                ys[2] = baseY + 103;
                xs[3] = baseX + 97;
                ys[3] = baseY + 80;

                if(kind == 23){
                    xs[0] = -1;
                    ys[0] = -1;
                }else if (kind == 28){
                    xs[1] = -1;
                    ys[1] = -1;
                }else if (kind == 33){
                    xs[2] = -1;
                    ys[2] = -1;
                }else if (kind == 38){
                    xs[3] = -1;
                    ys[3] = -1;
                }
                if(slotXs == null || (slotXs != null && slotXs.length != 4)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[4];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                // Slot kinds 3 and 8 are the 250 members.
                slotXs[0] = baseX + 54;
                slotYs[0] = baseY + 21;
                slotKinds[0] = 3;
                slotActive[0] = false;

                slotXs[1] = baseX + 82;
                slotYs[1] = baseY + 98;
                slotKinds[1] = 3;
                slotActive[1] = false;

                slotXs[2] = baseX + 26;
                slotYs[2] = baseY + 90;
                slotKinds[2] = 8;
                slotActive[2] = false;

                slotXs[3] = baseX + 91;
                slotYs[3] = baseY + 66;
                slotKinds[3] = 8;
                slotActive[3] = false;

                // Kind 38 drops part 3 and turns on slots 1 and 3, as in every group.
                if(kind == 23){
                    slotActive[0] = true;
                    slotActive[2] = true;
                }else if (kind == 28){
                    slotActive[0] = true;
                    slotActive[3] = true;
                }else if (kind == 33){
                    slotActive[1] = true;
                    slotActive[2] = true;
                }else if (kind == 38){
                    slotActive[1] = true;
                    slotActive[3] = true;
                }

                height = 208;
                break;

            case 19://four parts
            case 24://four parts, first one left out
            case 29://four parts, second one left out
            case 34://four parts, third one left out
            case 39://four parts, fourth one left out
                angle = 230;
                lineAngles = new int[2];
                lineAngles[0] = 230;
                lineAngles[1] = 230-90;
                xs = new int[4];
                ys = new int[xs.length];
                active = new boolean[xs.length];

                // At 230 the grid leans most: part 1 is the top at baseY, and part 3 reaches 108
                // across.
                xs[0] = baseX;
                ys[0] = baseY + 45;
                xs[1] = baseX + 54;
                ys[1] = baseY;
                xs[2] = baseX + 54;
                ys[2] = baseY + 110;
                xs[3] = baseX + 108;
                ys[3] = baseY + 65;

                if(kind == 24){
                    xs[0] = -1;
                    ys[0] = -1;
                }else if (kind == 29){
                    xs[1] = -1;
                    ys[1] = -1;
                }else if (kind == 34){
                    xs[2] = -1;
                    ys[2] = -1;
                }else if (kind == 39){
                    xs[3] = -1;
                    ys[3] = -1;
                }
                if(slotXs == null || (slotXs != null && slotXs.length != 4)){
                    slotXs = null;
                    slotYs = null;
                    slotKinds = null;
                    slotActive = null;

                    slotXs = new int[4];
                    slotYs = new int[slotXs.length];
                    slotKinds = new byte[slotXs.length];
                    slotActive = new boolean[slotXs.length];
                }
                // Slot kinds 4 and 9 close each run of five.
                slotXs[0] = baseX + 41;
                slotYs[0] = baseY + 37;
                slotKinds[0] = 4;
                slotActive[0] = false;

                slotXs[1] = baseX + 96;
                slotYs[1] = baseY + 101;
                slotKinds[1] = 4;
                slotActive[1] = false;

                slotXs[2] = baseX + 45;
                slotYs[2] = baseY + 99;
                slotKinds[2] = 9;
                slotActive[2] = false;

                slotXs[3] = baseX + 99;
                slotYs[3] = baseY + 53;
                slotKinds[3] = 9;
                slotActive[3] = false;

                if(kind == 24){
                    slotActive[0] = true;
                    slotActive[2] = true;
                }else if (kind == 29){
                    slotActive[0] = true;
                    slotActive[3] = true;
                }else if (kind == 34){
                    slotActive[1] = true;
                    slotActive[2] = true;
                }else if (kind == 39){
                    slotActive[1] = true;
                    slotActive[3] = true;
                }

                // The height matches the 310 group at 221.
                height = 221;
                break;

                
        }

		
    }

    /**
     * All setup happens in configure, including the random speed, value and copy choices and the
     * first image load.
     */
    public Obstacle(int baseX, int baseY, int i, int speed) {
        
        configure(baseX, baseY, i, speed);
    }
    
    
    /**
     * Maps a stamp angle to its image index, in the order kinds use them: 270, 290, 310, 250, 230 give
     * 0 to 4.
     */
    static byte angleIndex(int angle){
        // The lineAngles entries that are 90 below angle, from 140 to 220, are not listed and so
        // fall back to 0.
        switch(angle){
            case 270: return 0;
            case 290: return 1;
            case 310: return 2;
            case 250: return 3;
            case 230: return 4;
        }
        // An unlisted angle gives the same result as 270, so the caller cannot tell the two apart.
        return 0; //unknown angles map to zero
                    

    }
    
}
