/*
 * Shows a vertically scrolling, full-screen menu of five language names and loads the chosen
 * language's 47 UTF strings into the static languageStrings array. Keys are only recorded by
 * keyPressed and interpreted later by poll, which the caller must invoke repeatedly: poll calls
 * translateKey, which starts an animation by setting one of four flags, and each following poll
 * repaints while paint advances animOffset and moves selectedIndex when an item distance is
 * covered. Soft-key commands are rebuilt whenever the index changes so their labels appear in the
 * highlighted language. poll returns 0 to keep going, 1 after loading the selected language and 2
 * to exit.
 */
import com.hellomoto.fullscreen.FullCn;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LanguageMenu extends FullCn implements CommandListener{
    public int menuY=0;
    public int itemSpacing=0;
    /**
     * Pixel distance the list has moved toward the next item in the current animation; an item
     * counts as reached once it is at least itemSpacing.
     */
    public int animOffset=0;
    Font font;
    int menuX=0;
    int fontHeight=0;
    int screenHeight=0;
    int screenWidth=0;
    public boolean paused=false;
    /**
     * Static, so the highlighted language survives across instances; it indexes languageNames,
     * selectLabels and exitLabels and must stay within 0 to 4.
     */
    public static int selectedIndex=0;
    /**
     * Number of items already passed during a wrap animation; a wrap ends once it reaches
     * languageNames.length-1, which is 4 here.
     */
    public int animSteps=0;
    /**
     * At most one of these four flags is set at a time, because translateKey starts no new
     * movement while any is set.
     */
    public boolean scrollingDown=false;
    public boolean scrollingUp=false;
    public boolean wrappingToLast=false;
    public boolean wrappingToFirst=false;
    public final int noKey=0;
    public final int leftSoftKey=-6;
    public final int rightSoftKey=-7;
    public final int[] upKeys;
    public final int[] downKeys;
    public final int[] selectKeys;
    public final int[] exitKeys;
    /**
     * Only the latest key is kept, so a second press before the next poll replaces the first.
     */
    public int pressedKey=noKey;
    Command selectCommand;
    Command exitCommand;
    /**
     * Static flags set by commandAction and checked by poll before any key handling.
     */
    public static boolean selectChosen=false;
    public static boolean exitChosen=false;
    /**
     * Filled by loadLanguage with exactly 47 strings read in order from the resource file.
     */
    public static String[] languageStrings=new String[47];
    static String[] languageNames=             {  "English" ,"Francais"    ,"Italiano" ,"Deutsch"  , "Español"};
    /**
     * Indexed by selectedIndex, so the soft-key labels follow the highlighted language rather than
     * the loaded one.
     */
    static String[] selectLabels=              {  "Select"  ,"Select."     ,"Selez."   , "Ausw."   , "Selec."};
    static String[] exitLabels=                {  "Exit"    ,"Quitt."      ,"Uscire"   , "Verl."   , "Salir"};
    
    static String[] languageFiles=             {  "English_utf.txt"   ,"French_utf.txt"   ,"Italian_utf.txt" ,"German_utf.txt" , "Spanish_utf.txt" };
    

    LanguageMenu(){
        screenHeight=getHeight();
        screenWidth=getWidth();
        itemSpacing=22;
        // Vertical position of the highlighted row; paint shifts the whole list so the selected
        // item lands here.
        menuY=screenHeight/2-10;
//Get Max menu width
        int curWidth=0;
        int maxWidth=0;
        font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        for (int i=0;i<languageNames.length;i++){
            curWidth=font.stringWidth(languageNames[i]);
            if (curWidth>maxWidth) maxWidth=curWidth;
        }
        // Centres the widest name; menuX is only used to size the highlight box, since names are
        // drawn centred on screenWidth/2.
        menuX=(screenWidth-maxWidth)/2;
        fontHeight=font.getHeight();
//Key Codes
        upKeys=new int[]{getKeyCode(Canvas.UP), Canvas.KEY_NUM2};//Up, up
        downKeys=new int[]{getKeyCode(Canvas.DOWN), Canvas.KEY_NUM8};//Down, Down
        selectKeys=new int[]{leftSoftKey,getKeyCode(Canvas.FIRE),Canvas.KEY_NUM5};
        exitKeys=new int[]{rightSoftKey};
        // Must run before setCommandListener and after the key arrays exist, so the first commands
        // are labelled for the current selectedIndex.
        refreshCommands();
        
        setCommandListener(this);
    } 

    public void paint(Graphics g){
        try{
            g.setFont(font);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            // A white rounded rectangle with a black one inset by one pixel leaves a one-pixel
            // white frame around the highlighted row; the width keeps it symmetric about the
            // centre.
            g.fillRoundRect(menuX-15,menuY-2, screenWidth-2*(menuX-15), fontHeight+2,10,10);
            g.setColor(0);
            g.fillRoundRect(menuX-14,menuY-1, screenWidth-2*(menuX-14), fontHeight,10,10);
            int curY=0;
            // When the offset reaches itemSpacing the move is finished: the index changes, nothing
            // is drawn here, and since the flag is now false the idle block further down draws the
            // settled list in the same paint.
            if (scrollingUp){
                if (animOffset>=itemSpacing){
                    animOffset=0;
                    scrollingUp=false;
                    selectedIndex--;
                    refreshCommands();
                }else{
                    // The list is placed so item selectedIndex sits at menuY; for example with
                    // menuY 150 and selectedIndex 2, item 0 is at 106 and item 4 at 194, then
                    // animOffset shifts all of them.
                    curY=menuY-selectedIndex*itemSpacing;
                    curY=curY+animOffset;
                    for (int i=0;i<languageNames.length;i++){
                        if (i==selectedIndex){ 
                            // Grey levels blend with the offset: with steps of 4 and spacing 22
                            // the last drawn offset is 20, so the selected item fades from 255 to
                            // 175 while its neighbour rises from 167 to 247, close to the settled
                            // 0xa7a7a7 and white.
                            g.setColor(255-4*animOffset,255-4*animOffset,255-4*animOffset);
                        }
                        if (i-selectedIndex==-1){
                            g.setColor(167+4*animOffset,167+4*animOffset,167+4*animOffset);                         
                        }
                        if (i-selectedIndex==+1) {
                            g.setColor(167-4*animOffset,167-4*animOffset,167-4*animOffset);
                        }
                        if (i-selectedIndex==-2){
                            g.setColor(79+4*animOffset,79+4*animOffset,79+4*animOffset);                         
                        }                    
                        if (i-selectedIndex==+2) {
                            int val=79-4*animOffset;
                            // At offset 20 the value would be 79-80, -1, so it is clamped to stay
                            // a valid colour component.
                            if (val<0)val=0;
                            g.setColor(val,val,val);
                        }
                        if (Math.abs(i-selectedIndex)<=2 ) g.drawString(languageNames[i],screenWidth/2,curY+i*itemSpacing,Graphics.TOP | Graphics.HCENTER); 
                    }
                    // Advancing after drawing gives the frames offsets 0, 4, 8, 12, 16 and 20; the
                    // seventh paint sees 24 and completes the move.
                    animOffset=animOffset+4;
                }                
            }
            if (scrollingDown){
                if (animOffset>=itemSpacing){
                    animOffset=0;
                    scrollingDown=false;
                    selectedIndex++;
                    refreshCommands();
                }else{
                    curY=menuY-selectedIndex*itemSpacing;
                    curY=curY-animOffset;
                    for (int i=0;i<languageNames.length;i++){
                        if (i==selectedIndex){ 
                            g.setColor(255-4*animOffset,255-4*animOffset,255-4*animOffset);
                        }
                        if (i-selectedIndex==+1){
                            g.setColor(167+4*animOffset,167+4*animOffset,167+4*animOffset);                         
                        }
                        if (i-selectedIndex==-1) {
                            g.setColor(167-4*animOffset,167-4*animOffset,167-4*animOffset);
                        }
                        if (i-selectedIndex==+2){
                            g.setColor(79+4*animOffset,79+4*animOffset,79+4*animOffset);                         
                        }                    
                        if (i-selectedIndex==-2) {
                            int val=79-4*animOffset;
                            if (val<0)val=0;
                            g.setColor(val,val,val);
                        }
                        if (Math.abs(i-selectedIndex)<=2 ) g.drawString(languageNames[i],screenWidth/2,curY+i*itemSpacing,Graphics.TOP | Graphics.HCENTER); 
                    }
                    animOffset=animOffset+4;
                }                
            }            
            // Wrap from the first to the last item, started by pressing up at index 0: the list
            // rolls through every item one at a time, 11 pixels per frame, so each item takes two
            // drawn frames.
            if (   wrappingToLast) {
                if (animSteps>=(languageNames.length-1)){
                    animSteps=0;
                    animOffset=0;
                    wrappingToLast=false;
                    selectedIndex=languageNames.length-1;
                    refreshCommands();
                }else{
                    // Each time a full item distance is covered the index steps by one and the
                    // commands are rebuilt, so soft-key labels change during the wrap; with five
                    // items this happens four times before the end branch above runs.
                    if (animOffset>=itemSpacing){
                        animOffset=0;
                        selectedIndex++;
                        animSteps++;
                        refreshCommands();
                    }
                    curY=menuY-selectedIndex*itemSpacing;
                    curY=curY-animOffset;
                    for (int i=0;i<languageNames.length;i++){
                        if (i==selectedIndex){ 
                            g.setColor(255-4*animOffset,255-4*animOffset,255-4*animOffset);
                        }
                        if (i-selectedIndex==-1){
                            g.setColor(167+4*animOffset,167+4*animOffset,167+4*animOffset);                         
                        }
                        if (i-selectedIndex==+1) {
                            g.setColor(167-4*animOffset,167-4*animOffset,167-4*animOffset);
                        }
                        if (i-selectedIndex==-2){
                            g.setColor(79+4*animOffset,79+4*animOffset,79+4*animOffset);                         
                        }                    
                        if (i-selectedIndex==+2) {
                            int val=79-4*animOffset;
                            if (val<0)val=0;
                            g.setColor(val,val,val);
                        }
                        if (Math.abs(i-selectedIndex)<=2 ) g.drawString(languageNames[i],screenWidth/2,curY+i*itemSpacing,Graphics.TOP | Graphics.HCENTER); 
                    }
                    // With 11 and spacing 22 the offsets drawn are 0 and 11 before the next item
                    // is reached.
                    animOffset=animOffset+11;
                }                
            }  
            // Mirror of the wrap above, started by pressing down at the last item, stepping the
            // index down to 0.
            if (wrappingToFirst){
                if (animSteps>=(languageNames.length-1)){
                    animSteps=0;
                    animOffset=0;
                    wrappingToFirst=false;
                    selectedIndex=0;
                    refreshCommands();
                }else{
                    if (animOffset>=itemSpacing){
                        animOffset=0;
                        selectedIndex--;
                        animSteps++;
                        refreshCommands();
                    }
                    curY=menuY-selectedIndex*itemSpacing;
                    curY=curY+animOffset;
                    for (int i=0;i<languageNames.length;i++){
                        if (i==selectedIndex){ 
                            g.setColor(255-4*animOffset,255-4*animOffset,255-4*animOffset);
                        }
                        if (i-selectedIndex==+1){
                            g.setColor(167+4*animOffset,167+4*animOffset,167+4*animOffset);                         
                        }
                        if (i-selectedIndex==-1) {
                            g.setColor(167-4*animOffset,167-4*animOffset,167-4*animOffset);
                        }
                        if (i-selectedIndex==+2){
                            g.setColor(79+4*animOffset,79+4*animOffset,79+4*animOffset);                         
                        }                    
                        if (i-selectedIndex==-2) {
                            int val=79-4*animOffset;
                            if (val<0)val=0;
                            g.setColor(val,val,val);
                        }
                        if (Math.abs(i-selectedIndex)<=2 ) g.drawString(languageNames[i],screenWidth/2,curY+i*itemSpacing,Graphics.TOP | Graphics.HCENTER); 
                    }
                    animOffset=animOffset+11;
                }                
            }

            // Settled view: white for the selection, 0xa7a7a7 one item away, 0x4f4f4f two away,
            // and items farther than two are not drawn.
            if (!scrollingDown && !scrollingUp && !wrappingToFirst && !wrappingToLast){
                curY=menuY-selectedIndex*itemSpacing;
                for (int i=0;i<languageNames.length;i++){
                    if (i==selectedIndex) g.setColor(0xFFFFFF); 
                    if (Math.abs(i-selectedIndex)==1) g.setColor(0xa7a7a7);
                    if (Math.abs(i-selectedIndex)==2) g.setColor(0x4f4f4f);
                    if (Math.abs(i-selectedIndex)<=2 ) g.drawString(languageNames[i],screenWidth/2,curY+i*itemSpacing,Graphics.TOP | Graphics.HCENTER); 
                }           
            }
            
            
            // An upward chevron at the top, two lines per side one pixel apart for thickness,
            // shows there are items above.
            if (selectedIndex>0){
                g.setColor(0xffffff);
                g.drawLine(screenWidth/2-5,10,screenWidth/2  ,5);
                g.drawLine(screenWidth/2-5,9 ,screenWidth/2  ,4);
                g.drawLine(screenWidth/2+5,10,screenWidth/2  ,5);
                g.drawLine(screenWidth/2+5,9 ,screenWidth/2  ,4);                
            }
            // The matching downward chevron near the bottom shows there are items below.
            if (selectedIndex<languageNames.length-1){
                g.setColor(0xffffff);
                g.drawLine(screenWidth/2-5,screenHeight-10,screenWidth/2  ,screenHeight-5);
                g.drawLine(screenWidth/2-5,screenHeight-11 ,screenWidth/2  ,screenHeight-6);
                g.drawLine(screenWidth/2+5,screenHeight-10,screenWidth/2  ,screenHeight-5);
                g.drawLine(screenWidth/2+5,screenHeight-11 ,screenWidth/2  ,screenHeight-6);                
            }

        }catch (Exception e){e.printStackTrace();}; 
        
    }

        public int poll() {



        // While the canvas is hidden nothing is processed or repainted, and 0 tells the caller to
        // continue.
        if (paused) return 0;
        
        
        // A command choice takes priority over keys and also during an animation; selecting loads
        // the strings before returning.
        if (selectChosen){
            loadLanguage(selectedIndex);
            return 1;
        }
        if (exitChosen){
            return 2;
        }
        
        
        // During an animation poll only repaints; paint itself advances the offset, so the speed
        // depends on how often poll is called.
        if (scrollingDown || scrollingUp || wrappingToLast  || wrappingToFirst){
            redraw();
            return 0;
        }
        
        // translateKey returns 0 for none or a movement it just started, 1 for select and 2 for
        // exit.
        switch (translateKey()) {

            case 0: /*no action*/
                redraw();
                return 0;
            
            case 1: /*select*/
                loadLanguage(selectedIndex);
                return 1;
                
            case 2: /*exit*/
                return 2;

            default:
                System.out.println("Error polling language keys - quiting");
                return 2;
        }
    }

    public int translateKey() {
        // Keys pressed during an animation stay in pressedKey and are handled after it ends.
        if (scrollingDown || scrollingUp || wrappingToLast || wrappingToFirst){
            return 0;
        }
        
        if (pressedKey==noKey){
            return 0;
        }

        // Up from the first item starts a wrap instead of a step; the key is cleared so one press
        // moves once.
        for (int i = 0; i < upKeys.length; i++) {
            if (upKeys[i] == pressedKey){
                if (selectedIndex>0){
                    scrollingUp=true;
                }else{
                    wrappingToLast=true;
                }

                pressedKey = noKey;
                return 0;}
        }

        for (int i = 0; i < downKeys.length; i++) {
            if (downKeys[i] == pressedKey){
                if (selectedIndex<(languageNames.length-1)){
                    scrollingDown=true;
                }else{
                    wrappingToFirst=true;
                }
                pressedKey = noKey;
                return 0;
                }
        }

        // Select and exit keys are not cleared here; poll returns at once with 1 or 2.
        for (int i = 0; i < selectKeys.length; i++) {
            if (selectKeys[i] == pressedKey) {
                return 1;
            }
        }
        for (int i = 0; i < exitKeys.length; i++) {
            if (exitKeys[i] == pressedKey) {
                return 2;
            }
        }
        return 0;
    }



    public void keyPressed(int keyCode){
        // Runs on the UI thread and only records the code; interpretation waits for the next poll.
        pressedKey=keyCode;
    }


    public void redraw() {
        repaint();
    }

    public void hideNotify() {
        // Pairs with showNotify so poll stops while another screen is shown.
        paused = true;
    }

    public void showNotify() {
        paused=false;
    }

    public void refreshCommands() {
        try{
            // Any exception from removal is ignored, which covers the first call from the
            // constructor when both fields are still null.
            removeCommand(selectCommand);
            removeCommand(exitCommand);
        }catch (Exception e){}
        // New Command objects are created each time, so commandAction's reference comparison
        // matches only the current pair.
        selectCommand=new Command(selectLabels[selectedIndex],Command.OK,1);
        exitCommand=new Command(exitLabels[selectedIndex],Command.SCREEN,0);
        addCommand(selectCommand);
        addCommand(exitCommand);
    }
    public void commandAction(Command comm, Displayable scr) {
        // Only flags are set here; the work happens in the next poll.
        if (comm == selectCommand) {
            selectChosen = true;
        }
        if (comm == exitCommand) {
            exitChosen = true;
        }
    }

    
    public void loadLanguage(int language){

        
        DataInputStream dis = null;
        InputStream langStream=null;
        String dataFile="/English_utf.txt";
        // Indices 0 to 4 follow the order of languageNames; any other value falls back to English.
        switch (language){ 
            case 0:
                dataFile="/English_utf.txt";
                break; 
            case 1:
                dataFile="/French_utf.txt";
                break; 
            case 2:
                dataFile="/Italian_utf.txt";
                break; 
            case 3:
                dataFile="/German_utf.txt";
                break; 
                
            case 4:
                dataFile="/Spanish_utf.txt";
                break; 
                
            default:
                dataFile="/English_utf.txt";
                break;                 
        }

        
        try {
            langStream=this.getClass().getResourceAsStream(dataFile);
            dis = new DataInputStream(langStream);

            // Each readUTF reads a two-byte length followed by modified UTF-8 bytes, so the file
            // must hold at least 47 such records in order.
            for (int i = 0; i < languageStrings.length; i++)  {
                languageStrings[i] = dis.readUTF();
            }
            
            System.gc();
            langStream.close();
            System.gc();
        } catch (Exception e) {
            System.out.println("Error loading language: " +e.toString());
        }
        
        
    }
}
