/*
 * Serves as the abstract base of schematic parts, each holding a name and a Pin array that addNode
 * grows one element at a time, and carries a large set of static helpers used across the program.
 * The helpers share one piece of mutable state, the static links list of SourceSweep pairs:
 * connect and removeLink edit it and repaint the background, while findLink and areConnected
 * search it. Other helper groups parse number fields with an error dialog, anchor Swing components
 * in a SpringLayout, and evaluate AS_ text transformations from library files. Further groups
 * export simulation data to CSV, build the ngspice command line, write and compare a stamp file of
 * an encoded time plus packed system fields, and do small array, colour and geometry calculations.
 */
package app.library;

import talleno.DialogIcons;
import talleno.LocalizedTexts;
import talleno.SourceSweep;
import talleno.SpiceSimulation;
import circuit.render.ColorScheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SpringLayout;

/**
 * Subclasses supply getKind, and its character drives behaviour here: 's' marks a sub-sheet and
 * 'w' a wire. In the parse error messages, 'w' reads as Wire, 'f' as Flag and anything else as
 * Component.
 */
public abstract class SchematicPart {
    /**
     * Null until the first addNode call, which replaces it with a copy one element longer.
     * applyFactors iterates it directly, so at least one node must have been added before scaling.
     */
    protected Pin[] nodes;
    protected String name;

    /**
     * Shared by every part and created lazily by connect; findLink and removeLink treat null as an
     * empty registry. It is a plain LinkedList with no lock, so concurrent edits from several
     * threads are not guarded here.
     */
    public static LinkedList<SourceSweep> links;

    public abstract char getKind();
    public abstract Pin[] getNodes();

    /**
     * Default for parts with no property entry, so callers must handle a null result.
     */
    public ComponentEntry getProperty(){
        return null;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }


    /**
     * Defaults to false. exportCsv uses it to decide which components get columns in the
     * placeholder header.
     */
    public boolean hasValue() {
        return false;
    }

    public boolean isNamed() {
        return false;
    }

    public boolean isSubSheet() {
        return getKind()=='s';
    }

    public final boolean isWire() {
        return getKind()=='w';
    }


    /**
     * Returns the parsed float. On failure it first shows an error dialog naming the bad word, the
     * part kind and the part name, plus atPath when given, and then throws a new
     * NumberFormatException so the caller still aborts. For example, "1,5" fails because
     * Float.parseFloat only accepts a dot as the decimal separator.
     */
    protected final float parseFloatField(String s,String atPath){
        try {
            return Float.parseFloat(s);
        }
        catch (NumberFormatException nfe) {
            String groupName = getKind() == 'w' ? "Wire" : getKind() == 'f' ? "Flag" : "Component";
            String why = "the word \"" + s
                    + "\" must be float value, but it is not.\n" + "See in the description of "
                    + groupName + " " + name + " in the schematic file";
            // With a path, a "see at" block is appended so the user can locate the faulty entry in
            // the schematic file.
            if (atPath == null) {
                MessageBox.show(why, new byte[]{}, JOptionPane.ERROR_MESSAGE);
            } else {
                why = why + "\n see at:\n" + atPath;
                MessageBox.show(why, new byte[]{}, JOptionPane.ERROR_MESSAGE);
            }
            // The dialog is already shown at this point, so a caller that catches this exception
            // must not report the same error again.
            throw new NumberFormatException();
        }
    }

    /**
     * Uses the same reporting as parseFloatField but parses with Integer.parseInt. Decimals such
     * as "2.0" and values beyond the int range therefore also fail here.
     */
    protected final int parseIntField(String s,String atPath){

        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException nfe) {
            String groupName = getKind() == 'w' ? "Wire" : getKind() == 'f' ? "Flag" : "Component";
            String why = "the word \"" + s
                    + "\" must be an integer value, but it is not.\n" + "See in the description of "
                    + groupName + " " + name + " in the schematic file";
            if (atPath == null) {
                MessageBox.show(why, new byte[]{}, JOptionPane.ERROR_MESSAGE);
            } else {
                why = why + "\n see at:\n" + atPath;
                MessageBox.show(why, new byte[]{}, JOptionPane.ERROR_MESSAGE);
            }
            throw new NumberFormatException();
        }
    }

    protected final byte parseByteField(String s,String atPath){
        // The value is parsed as an int first, so non-integers are reported by parseIntField with
        // its own message. Only then is the byte range checked; for example "200" passes the int
        // parse and fails in the branch below.
        int i=parseIntField(s,atPath);
        if(i>=-128&&i<=127) {
            // Inside -128..127 the narrowing cast is exact.
            return (byte)i;
        }
        else {
            String groupName=(getKind()=='w')?"Wire":(getKind()=='f')?"Flag":"Component";
            String why="the word \""+s+"\" must be a byte value between"
                    +"-128 and 127"
                    +"but it is not.\nSee in the description of "+groupName+" "+name+" in the schematic file";
            if(atPath==null) {
                MessageBox.show(why, new byte[]{}, JOptionPane.ERROR_MESSAGE);
            }
            else {
                why=why+"\n see at:\n"+atPath;
                MessageBox.show(why, new byte[]{}, JOptionPane.ERROR_MESSAGE);
            }
            throw new NumberFormatException();
        }
    }


    /**
     * Each call copies all existing nodes into a new array one longer, so adding n nodes costs
     * O(n²) copies. Insertion order is kept, so a node's array index matches the order in which it
     * was added.
     */
    protected final void addNode(Pin node){
        if(nodes==null){
            nodes=new Pin[0];
        }
        Pin[]ret=new Pin[nodes.length+1];
        for(int i=0;i<nodes.length;i++) {
            ret[i]=nodes[i];
        }
        ret[nodes.length]=node;
        nodes=ret;
    }

    protected boolean applyFactors(){
        // Reads the global scale factors. Either factor being 0 would collapse the drawing, so
        // scaling is refused and false is returned. Otherwise each pin applies the factors itself.
        float fx=DrawingScale.getScaleX();float fy=DrawingScale.getScaleY();
        if(fx==0||fy==0){
            // Both factors are multiplied by 100 so the message shows them as percentages.
            MessageBox.show("factors are fx="+fx*100+""+fy*100+"% but both must be different from 0","error",JOptionPane.ERROR_MESSAGE);
            return false;
        }
        for(Pin node:nodes){
            node.applyFactors();
        }
        return true;
    }

    /**
     * Works on a copy, so the caller's array is left unchanged. One is subtracted from each byte
     * and the result is decoded as UTF-8; for example, byte 98 becomes 97.
     */
    static String decodeShifted(byte[] bytes) {
        byte[] bytes2 = new byte[bytes.length];
        for (int i = 0; i < bytes2.length; i++) {
            bytes2[i] = bytes[i];
            bytes2[i]--;
        }
        return new String(bytes2, StandardCharsets.UTF_8);
    }
    /**
     * Adds c to parent if it is not already there, then pins its top and left edges offsetXY
     * pixels inside the parent.
     */
    public static void addAnchorTopLeftOffset(Component c,Container parent,SpringLayout layout,int offsetXY){
        SchematicPart.attachToContainer(c, null, parent);
        anchorTopLeftOffset( c,parent,layout,offsetXY);

    }
    /**
     * Only sets the constraints. The component must already be in the container, which the add
     * variants ensure.
     */
    public static void anchorTopLeftOffset(Component c,Container parent,SpringLayout layout,int offsetXY){
        String WEST = SpringLayout.WEST, NORTH = SpringLayout.NORTH;
        layout.putConstraint(NORTH, c, offsetXY, NORTH, parent);
        layout.putConstraint(WEST, c, offsetXY, WEST, parent);
    }

    /**
     * Same as addAnchorTopLeftOffset with a fixed 2-pixel inset.
     */
    public static void addAnchorTopLeft(Component c, Container parent, SpringLayout layout) {
        SchematicPart.attachToContainer(c, null, parent);
        anchorTopLeftOffset( c,parent,layout,2);
    }
    private static void anchorTopRight(Component c,Container parent,SpringLayout layout){
        int marginRight=2;
        // A negative offset on EAST places the right edge marginRight pixels inside the parent's
        // right edge, not outside it.
        layout.putConstraint(SpringLayout.EAST, c, -marginRight, SpringLayout.EAST, parent);
        layout.putConstraint(SpringLayout.NORTH, c, 2, SpringLayout.NORTH, parent);
    }
    public static void addAnchorTopRight(Component c, Container parent, SpringLayout layout) {
        SchematicPart.attachToContainer(c, null, parent);
        anchorTopRight(c,parent,layout);
    }
    /**
     * The negative SOUTH offset keeps the bottom edge 2 pixels above the parent's bottom, and the
     * left edge sits 2 pixels in.
     */
    public static void addAnchorBottomLeft(Component c, Container parent, SpringLayout layout) {
        int margin=2;
        SchematicPart.attachToContainer(c, null, parent);
        layout.putConstraint(SpringLayout.SOUTH, c, -margin, SpringLayout.SOUTH, parent);
        layout.putConstraint(SpringLayout.WEST, c, margin, SpringLayout.WEST, parent);
    }
    public static void addAnchorBelow(Component c, Component above, Container parent, SpringLayout layout) {
        // Attaches both c and above if either is missing, so above need not have been added
        // beforehand.
        SchematicPart.attachToContainer(c, above,parent);
        anchorBelow(c, above, layout, 2);
    }
    public static void addAnchorBelowOffset(Component c, Component above, Container parent, SpringLayout layout,int margin) {
        SchematicPart.attachToContainer(c,  above,parent);
        anchorBelow(c, above, layout, margin);
    }
    /**
     * Ties c's top to above's bottom plus margin and makes both left edges equal, so c follows
     * above when above moves or changes height.
     */
    public static void anchorBelow(Component c, Component above, SpringLayout layout, int margin) {
        String WEST = SpringLayout.WEST, NORTH = SpringLayout.NORTH,SOUTH=SpringLayout.SOUTH;
        layout.putConstraint(NORTH, c, margin, SOUTH, above);
        layout.putConstraint(WEST, c, 0, WEST, above);
    }
    /**
     * Delegates with a 2-pixel gap.
     */
    public static void addAnchorRightOf(Component c, Component left, Container parent, SpringLayout layout) {
        addAnchorRightOfOffset(c,left,parent,layout,2);
    }
    public static void addAnchorRightOfOffset(Component c, Component left, Container parent, SpringLayout layout,int margin) {
        SchematicPart.attachToContainer(c, left, parent);
        anchorRightOf(c,left,layout,margin);
    }
    /**
     * c's left edge goes margin pixels right of left's right edge, and both tops are aligned.
     */
    public static void anchorRightOf(Component c, Component left, SpringLayout layout,int margin){
        String WEST = SpringLayout.WEST, EAST = SpringLayout.EAST, NORTH = SpringLayout.NORTH;
        layout.putConstraint(WEST, c, margin, EAST, left);
        layout.putConstraint(NORTH, c, 0, NORTH, left);
    }
    /**
     * Ties both the top and the bottom to left, so c takes exactly left's height and vertical
     * position.
     */
    public static void addAnchorSameTopBottom(Component c, Component left, Container parent, SpringLayout layout) {
        SchematicPart.attachToContainer(c, left, parent);
        String NORTH = SpringLayout.NORTH, SOUTH = SpringLayout.SOUTH;
        layout.putConstraint(NORTH, c, 0, NORTH, left);
        layout.putConstraint(SOUTH, c, 0, SOUTH, left);
    }
    /**
     * Only sets the right edge, margin pixels inside the parent; the other edges must be
     * constrained elsewhere.
     */
    public static void anchorRightEdge(Component c, Container parent, SpringLayout layout, int margin) {
        String EAST=SpringLayout.EAST;
        layout.putConstraint(EAST, c, 0 - margin, EAST, parent);
    }
    public static void anchorSameBottom(Component c, Component other, SpringLayout layout) {
        String SOUTH = SpringLayout.SOUTH;
        layout.putConstraint(SOUTH, c, 0, SOUTH, other);
    }
    /**
     * Ties c's own bottom to its own top plus by, which fixes its height to by pixels.
     */
    public static void anchorAboveBy(Component c, int by, SpringLayout layout) {
        layout.putConstraint(SpringLayout.SOUTH,c,by,SpringLayout.NORTH,c);
    }
    /**
     * Adds the given components to the container unless they are already in it.
     */
    private static void attachToContainer(Component firstComponent, Component secondComponent, Container container) {
        // One pass over the children records where each component already sits and stops early
        // once both are found; -1 means not present.
        int position1 = -1;
        int position2 = -1;
        final Component[] compList = container.getComponents();
        for (int i = 0; i < compList.length; i++) {
            // Because of the else-if, passing the same component twice only sets position1. The
            // check before the second add then skips it through firstComponent != secondComponent.
            if (firstComponent != null && compList[i] == firstComponent) {
                position1 = i;
            } else if (secondComponent != null && compList[i] == secondComponent) {
                position2 = i;
            }
            if (position1 >= 0 && position2 >= 0) {
                break;
            }
        }

        // New components are appended to the end of the container's child list.
        if (position1 < 0 && firstComponent != null) {
            container.add(firstComponent);
        }

        if (position2 < 0 && secondComponent != null && firstComponent != secondComponent) {
            container.add(secondComponent);
        }
    }

    /**
     * Decodes with the platform default charset, unlike decodeShifted, which fixes UTF-8.
     */
    public static String bytesToString(byte[]b){
        return new String(b);
    }


    /**
     * Creates the registry on first use and appends the new link even if the same pair is already
     * registered. It then repaints the background in the frame colour so the change becomes
     * visible.
     */
    public static SourceSweep connect(Pin a,Pin b){
        if(links==null){
            links=new LinkedList<>();
        }
        SourceSweep link=new SourceSweep(a,b);
        links.add(link);
        ProjectController.renderBackground(ColorScheme.frameColor());
        return link;
    }
    public static void disconnect(Pin pin){
        // Searches with a null second pin, so it matches only a link whose otherNode is null and
        // whose sourceNode is this pin.
        SourceSweep link=findLink(pin,null);
        if(link!=null){
            removeLink(link);
        }
    }
    /**
     * Repaints only when a link was actually removed. A null link or an absent registry does
     * nothing.
     */
    public static void removeLink(SourceSweep link){
        if(link!=null&&SchematicPart.links!=null){
            if(SchematicPart.links.contains(link)){
                SchematicPart.links.remove(link);
                ProjectController.renderBackground(ColorScheme.frameColor());
            }
        }
    }

    /**
     * Compares both ends by identity and in order, so (a,b) does not match a link stored as (b,a).
     * When duplicates exist, the first one in the list is returned.
     */
    public static SourceSweep findLink(Pin a,Pin b){
        if(links==null){return null;}
        for(SourceSweep link:links){
            if(link.sourceNode==a&&link.otherNode==b){
                return link;
            }
        }
        return null;
    }

    public static boolean areConnected(Pin a,Pin b){
        // A pin on a wire is replaced by pin 0 of the first wire in its net, so any pin of a net
        // stands for the whole net. The cast requires a wire's owner to be a CircuitElement,
        // otherwise a ClassCastException is thrown.
        SchematicPart ownerA=a.owner;
        if(ownerA.isWire()){
            a=firstNodeOf(((CircuitElement)ownerA).net);
        }
        SchematicPart ownerB=(b==null)?null:b.owner;
        // The unbraced nested if runs the wire check only when b is non-null, which keeps the null
        // ownerB from being dereferenced. A null b makes the search look for a link whose other
        // node is null.
        if(b!=null)
        if(ownerB.isWire()){
            b=firstNodeOf(((CircuitElement)ownerB).net);
        }
        SourceSweep link=findLink(a,b);
        if(link!=null){
            return true;
        }
        return false;
    }
    public static boolean isNetConnected(Net net){
        // firstNodeOf(null) returns null, so this asks whether the net's representative pin has a
        // link with no other node.
        Pin netPin1=firstNodeOf(net);
        Pin netPin2=firstNodeOf(null);
        return areConnected(netPin1,netPin2);
    }
    /**
     * A null net gives null. Otherwise pin 0 of the net's first wire represents the net, matching
     * the substitution done in areConnected.
     */
    public static Pin firstNodeOf(Net n){
        if(n==null){
            return null;
        }
        return ((CircuitElement)n.wires.getFirst()).getNodes()[0];
    }

    /**
     * Draws two strokes of length len diagonally back from the tip (x,y) to form a V pointing in
     * direction 'r', 'l', 'u' or 'd'. Any other character throws IllegalArgumentException. For
     * example, 'r' at (10,10) with len 3 draws to (7,13) and (7,7).
     */
    public static void drawArrowHead(Graphics2D g,int x,int y,char direction,int len){

        if(direction=='r'){
            // The zero-length line plots only the tip pixel.
            g.drawLine(x, y, x, y);
            g.drawLine(x, y, x - len, y + len);
            g.drawLine(x, y, x - len, y - len);
        }
        else if(direction=='l'){
            g.drawLine(x, y, x, y);
            g.drawLine(x, y, x + len, y + len);
            g.drawLine(x, y, x + len, y - len);
        }
        else if(direction=='u'){
            g.drawLine(x, y, x, y);
            g.drawLine(x, y, x + len, y + len);
            g.drawLine(x, y, x - len, y + len);
        }
        else if(direction=='d'){
            g.drawLine(x, y, x, y);
            g.drawLine(x, y, x + len, y - len);
            g.drawLine(x, y, x - len, y - len);
        }
        else{throw new IllegalArgumentException();}
    }

    /**
     * Draws the text vertically, one character below the other,
     * stopping at the first NUL character.
     */
    public static void drawVerticalText(Graphics2D g,String s,int x,int y){
        // The line step is the font size plus one, so a 12-point font puts successive characters
        // 13 pixels apart, starting with the first character at y.
        int yGap= g.getFont().getSize()+1;
        char[] chars=s.toCharArray();
        for(int i=0;i<chars.length;i++){
            if(chars[i]=='\0'){
                break;
            }
            g.drawString(String.valueOf(chars[i]), x,y+yGap*i);
        }
    }
    public static String decodeTable(byte[][]tables,byte layer){
        String ret="";
        // A layer at or beyond the table count falls back to table 0.
        byte[]table=tables[(layer<tables.length)?layer:0];
        char[]ch=new char[table.length];
        for(int c=0;c<ch.length;c++){
            ch[c]=(char)table[c];
            // Lower-case letters are mirrored by 219 minus their code, so 'a' and 'z' swap.
            // Upper-case letters from 'A' to 'Y' become 154 minus their code, so 'A' and 'Y' swap.
            // Every other character passes through unchanged.
            ch[c]=(ch[c]>='A'&&ch[c]<'Z')?(char)(154-ch[c]):(ch[c]>='a'&&ch[c]<='z')?(char)(97+122-ch[c]):ch[c];
        }
        ret=new String(ch);
        return ret;
    }

    /**
     * returns the sum of the character codes in the string, counting only
     * the characters in the ranges 'A'-'z' and '0'-'9'.
     *
     * @return sum of the counted character codes.
     */
    public static int checksumAlnum(String process){
        // Because the upper-case test spans 65 to 122, characters between 'Z' and 'a', such as '_'
        // and '[', are counted too. For example, "a1!" gives 97+49 = 146, since '!' is skipped.
        int ret=0;
        String ids=process;
        for(int i=0;i<ids.length();i++){
            char cid = ids.charAt(i);
            boolean ismin=(cid>=97&&cid<=122);
            boolean ismaj=(cid>=65&&cid<=122);
            boolean isDig=(cid>='0'&&cid<='9');
            if(ismin||ismaj||isDig)
                ret+=cid;
        }
        return ret;
    }

    /**
     * Like checksumAlnum, but each counted character is multiplied by its position among the
     * counted characters, starting at 0, so the first counted character adds nothing. For example,
     * "ab" gives 0*97 + 1*98 = 98. The weight is a byte, so after 127 counted characters it wraps
     * to -128.
     */
    public static int weightedChecksum(String process){
        int ret=0;
        String ids=process;
        byte shift=0;
        for(int i=0;i<ids.length();i++){
            char cid = ids.charAt(i);
            boolean ismin=(cid>=97&&cid<=122);
            boolean ismaj=(cid>=65&&cid<=122);
            boolean isDig=(cid>='0'&&cid<='9');
            if(ismin||ismaj||isDig) {
                ret += shift*cid;
                shift++;
            }
        }
        return ret;
    }

    public static String applyTransformation(String text, String basePath) {
        // The transformation is chosen by the prefix at the very start of text, and the tests run
        // in a fixed order where the first match wins. If one transformation's name is a prefix of
        // another's, the longer name must be tested first. The result is the transformed text,
        // null for AS_NULL or a failed transformation, or the original text when nothing matches.
        if (text.startsWith(Transformation.AS_NULL.toString())) {
            return null;
        }
        if (text.startsWith(Transformation.AS_NUMBER.toString())) {
            return asNumber(text);
        }
        // AS_MATH is tested as a literal prefix here; applyMath then picks the actual operation
        // from the longer AS_MATH_ names.
        if (text.startsWith("AS_MATH")) {
            return applyMath(text);
        }
        if (text.startsWith(Transformation.AS_ELEMENT.toString())) {
            return arrayElement(text);
        }
        if (text.startsWith(Transformation.AS_ARRAY.toString())) {
            return buildArray(text);
        }
        if (text.startsWith(Transformation.AS_SECTION.toString())) {
            // basePath is used only by this branch, as the location against which the section's
            // relative file path is resolved.
            return readSection(text, new File(basePath));
        }
        // Both visibility markers turn the whole text into an empty string.
        if (text.startsWith(Transformation.AS_INVISIBLE.toString())) {
            return "";
        }
        if (text.startsWith(Transformation.AS_VISIBLE.toString())) {
            return "";
        }
        if (text.startsWith(Transformation.AS_SUBSTRING.toString())) {
            return substringOf(text);
        }
        if (text.startsWith(Transformation.AS_SUBTEXT.toString())) {
            // Parts 0 to 3 hold optional cut markers and part 4 holds the text to cut, which is
            // required.
            String[] parts = splitByMarkers(text, new String[]{"FROM:", "AFTER:", "", "BEFORE:", ""});
            if (parts[4] == null) {
                reportMissingMarker("", text);
                throw new IllegalArgumentException();
            }
            String result = parts[4];
            if (parts[0] != null) {
                // Each marker that is present narrows result further, so later cuts work on text
                // already shortened by earlier ones.
                result = TextUtil.substringFrom(parts[0], result, true);
            }
            if (parts[1] != null) {
                result = TextUtil.substringFrom(parts[1], result, false);
            }
            if (parts[2] != null) {
                result = TextUtil.substringUntil(parts[2], result, true);
            }
            if (parts[3] != null) {
                result = TextUtil.substringUntil(parts[3], result, false);
            }
            // same instance: no marker changed the text
            if (result == parts[4]) {
                return null;
            }
            return result;
        }
        if (text.startsWith(Transformation.AS_WORD_RIGHT.toString())) {
            return wordRight(text);
        }
        if (text.startsWith(Transformation.AS_REPLACEMENT_REGEX.toString())) {
            return applyReplacement(text, Transformation.AS_REPLACEMENT_REGEX);
        }
        if (text.startsWith(Transformation.AS_FIRST_REPLACEMENT_REGEX.toString())) {
            return applyReplacement(text, Transformation.AS_FIRST_REPLACEMENT_REGEX);
        }
        if (text.startsWith(Transformation.AS_REPLACEMENT.toString())) {
            return applyReplacement(text, Transformation.AS_REPLACEMENT);
        }
        if (text.startsWith(Transformation.AS_FIRST_REPLACEMENT.toString())) {
            return applyReplacement(text, Transformation.AS_FIRST_REPLACEMENT);
        }
        if (text.startsWith(Transformation.AS_DECIMAL_FORMAT.toString())) {
            return formatDecimal(text);
        }
        // An unrecognised AS_ text produces a warning that lists every Transformation value, and
        // the text is then returned unchanged rather than failing.
        reportUnknownTransformation(text);
        return text;
    }

    /**
     * Part 0 is the number and part 1 the DecimalFormat pattern, and both are required. A number
     * that Float.parseFloat rejects gives null, while an invalid pattern makes DecimalFormat throw
     * IllegalArgumentException, which is not caught here. For example, 3.14159 with pattern 0.00
     * gives "3.14".
     */
    private static String formatDecimal(String text) {
        String[] markers = {"", ""};
        String[] parts = splitByMarkers(text, markers);
        for (int i = 0; i < 2; i++) {
            if (parts[i] == null) {
                reportMissingMarker(markers[i], text);
                throw new IllegalArgumentException();
            }
        }
        try {
            return new DecimalFormat(parts[1]).format(Float.parseFloat(parts[0]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Part 0 is the first operand and the part after AND: is the optional second. Each is passed
     * through TextUtil.resolveValue and parsed as a float, and any operand that does not parse
     * makes the whole result null. For example, subtracting operands 5 and 2 gives "3.0".
     */
    private static String applyMath(String text) {
        String[] parts = splitByMarkers(text, new String[]{"", "AND:"});
        if (parts[0] == null) {
            reportMissingMarker("", text);
            throw new IllegalArgumentException();
        }
        Float[] values = new Float[2];
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                String value = TextUtil.resolveValue(parts[i]);
                try {
                    // values stays null for a missing second operand. Binary operations then unbox
                    // that null, and the NullPointerException catch below turns it into a null
                    // result.
                    values[i] = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        try {
            if (text.startsWith(Transformation.AS_MATH_ABS.toString())) {
                return String.valueOf(Math.abs(values[0].floatValue()));
            }
            if (text.startsWith(Transformation.AS_MATH_ADD.toString())) {
                return String.valueOf(values[0] + values[1]);
            }
            if (text.startsWith(Transformation.AS_MATH_SUB.toString())) {
                return String.valueOf(values[0] - values[1]);
            }
            if (text.startsWith(Transformation.AS_MATH_MUL.toString())) {
                return String.valueOf(values[0] * values[1]);
            }
            if (text.startsWith(Transformation.AS_MATH_DIV.toString())) {
                // This is float division, so a zero divisor gives Infinity or NaN instead of
                // throwing.
                return String.valueOf(values[0] / values[1]);
            }
            if (text.startsWith(Transformation.AS_MATH_POW.toString())) {
                return String.valueOf((float) Math.pow(values[0].floatValue(), values[1].floatValue()));
            }
            if (text.startsWith(Transformation.AS_MATH_SQRT.toString())) {
                return String.valueOf((float) Math.sqrt(values[0].floatValue()));
            }
            if (text.startsWith(Transformation.AS_MATH_ROUND.toString())) {
                // Math.round(float) returns an int, so the text has no decimal point; for example,
                // 2.5 gives "3".
                return String.valueOf(Math.round(values[0].floatValue()));
            }
            if (text.startsWith(Transformation.AS_MATH_MIN.toString())) {
                // The operands are widened to double so NaN can be tested with Double.isNaN. A NaN
                // operand yields NaN, as maxDouble does for the max operation.
                double first = values[0].floatValue();
                double second = values[1].floatValue();
                return String.valueOf((float) (!Double.isNaN(first) && !Double.isNaN(second)
                        ? (first <= second ? first : second) : Double.NaN));
            }
            if (text.startsWith(Transformation.AS_MATH_MAX.toString())) {
                return String.valueOf((float) maxDouble(values[0].floatValue(), values[1].floatValue()));
            }
            // An AS_MATH text with an unknown operation name only warns and is returned unchanged.
            reportUnknownTransformation(text);
            return text;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Returns the resolved value text itself rather than a reformatted number when it parses as a
     * float, so "1e3" stays "1e3". Otherwise it returns null.
     */
    private static String asNumber(String text) {
        String[] parts = splitByMarkers(text, new String[]{""});
        if (parts[0] == null) {
            reportMissingMarker("", text);
            throw new IllegalArgumentException();
        }
        String value = TextUtil.resolveValue(parts[0]);
        try {
            Float.parseFloat(value);
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Part 0 must be a brace-wrapped list separated by semicolons and part 1 a zero-based index;
     * for example, {a;b;c} with index 1 gives "b". A non-integer or out-of-range index is
     * reported, and that report throws.
     */
    private static String arrayElement(String text) {
        String[] markers = {"", ""};
        String[] parts = splitByMarkers(text, markers);
        for (int i = 0; i < 2; i++) {
            if (parts[i] == null) {
                reportMissingMarker("\"" + markers[i] + "\"", text);
                throw new IllegalArgumentException();
            }
        }
        String array = parts[0].trim();
        String index = parts[1].trim();
        if (array.startsWith("{") && array.endsWith("}")) {
            String inner = array.substring(1, array.length() - 1);
            // String.split drops trailing empty strings, so {a;b;} has only two elements.
            String[] elements = inner.split(";");
            try {
                // A negative index raises ArrayIndexOutOfBoundsException, a subclass of
                // IndexOutOfBoundsException, so it is reported the same way as an index past the
                // end.
                return elements[Integer.parseInt(index)];
            } catch (NumberFormatException e) {
                reportNotInteger(index, text);
                return null;
            } catch (IndexOutOfBoundsException e) {
                reportWrongIndices(index, inner);
                return null;
            }
        }
        // An array not wrapped in braces is shown as an error and yields null without throwing.
        MessageBox.show("The following text tries to get an array, but the array is not defined correctly:\nwrong array="
                + parts[0] + "" + text,
                "array not defined correctly, please correct the library", JOptionPane.ERROR_MESSAGE);
        return null;
    }

    /**
     * Reads three parts: start, end and step. Start defaults to 0 and step to 1, while end has no
     * default and is required. The end is exclusive, so start 0, end 5 and step 2 give {0,2,4}.
     */
    private static String buildArray(String text) {
        String[] markers = {"", "", ""};
        String[] parts = splitByMarkers(text, markers);
        if (parts[1] == null) {
            reportMissingMarker("FROM: , TO: ", text);
            throw new IllegalArgumentException();
        }
        boolean isFloat = false;
        int[] ints = new int[3];
        float[] floats = new float[3];
        String[] defaults = new String[3];
        defaults[0] = "0";
        defaults[2] = "1";
        // Each part is tried as an int, then as a float, then as its default. A single float part
        // switches the whole list to floats, so start 0, end 1 and step 0.25 give
        // {0.0,0.25,0.5,0.75}.
        for (int k = 0; k < 3; k++) {
            try {
                ints[k] = Integer.parseInt(parts[k]);
                floats[k] = ints[k];
            } catch (NumberFormatException | NullPointerException e) {
                try {
                    floats[k] = Float.parseFloat(parts[k]);
                    isFloat = true;
                } catch (NumberFormatException | NullPointerException e1) {
                    try {
                        ints[k] = Integer.parseInt(defaults[k]);
                        floats[k] = ints[k];
                    } catch (NumberFormatException | NullPointerException e2) {
                        // Only the end has no default, so an end that is neither an int nor a
                        // float ends up here, and the report throws.
                        reportNotInteger(markers[k], text);
                    }
                }
            }
        }
        StringBuilder builder = new StringBuilder("{");
        if (isFloat) {
            float start = floats[0];
            builder.append(start);
            for (float value = start + floats[2]; value < floats[1]; value += floats[2]) {
                builder.append(",");
                builder.append(value);
            }
        } else {
            int start = ints[0];
            builder.append(start);
            for (int value = start + ints[2]; value < ints[1]; value += ints[2]) {
                builder.append(",");
                builder.append(value);
            }
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Part 0 is the marker and part 1 the text to search, and both are required. The word
     * following the marker is returned.
     */
    private static String wordRight(String text) {
        String[] markers = {"", ""};
        String[] parts = splitByMarkers(text, markers);
        for (int i = 0; i < 2; i++) {
            if (parts[i] == null) {
                reportMissingMarker("\"" + markers[i] + "\"", text);
                throw new IllegalArgumentException();
            }
        }
        return wordAfter(parts[0], parts[1]);
    }

    /**
     * Returns the word that follows the marker in the text; a word may be
     * enclosed in double quotes. Returns null if the marker is not found.
     */
    public static String wordAfter(String marker, String text) {
        // The marker is trimmed before the search, and only its first occurrence is used.
        String key = marker.trim();
        int start = text.indexOf(key);
        if (start < 0) {
            return null;
        }
        int i = start + key.length();
        StringBuilder builder = new StringBuilder();
        boolean inWord = false;
        char endChar = ' ';
        // Whitespace and '=' before the word are skipped. For example, marker "R" in "R = 10k ohm"
        // gives "10k", because the space after the word ends it.
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                if (inWord) {
                    break;
                }
            } else if (c == '"') {
                if (inWord) {
                    if (endChar == '"') {
                        break;
                    }
                    builder.append(c);
                } else {
                    endChar = '"';
                    inWord = true;
                }
            } else if (c == '=') {
                // An '=' inside a word is kept, so "a=b" is read whole.
                if (inWord) {
                    builder.append(c);
                }
            } else {
                inWord = true;
                builder.append(c);
            }
        }
        // If the marker is found but no word follows, the result is an empty string, not null.
        return builder.toString();
    }

    public static String readSection(String text, File baseFile) {
        // The section name comes from NAME:, otherwise from SECTION:, otherwise from the whole
        // trimmed text. Part 2 is passed on as the relative file path.
        String[] parts = splitByMarkers(text, new String[]{"NAME:", "SECTION:", ""});
        if (parts[0] == null && parts[1] != null) {
            parts[0] = parts[1];
        } else if (parts[0] == null && parts[1] == null) {
            parts[0] = text.trim();
        }
        return loadSection(parts[0], baseFile, parts[2], text);
    }

    /**
     * Resolves relativePath against baseFile, reads the file and requires exactly one section with
     * that name. No match or several matches are shown in a dialog that also points at the file,
     * and then thrown as IllegalArgumentException. A missing file is reported together with the
     * context text and the folder it was expected in.
     */
    private static String loadSection(String sectionName, File baseFile, String relativePath, String context) {
        if (sectionName == null) {
            // reportMissingMarker throws, so a missing name stops here before any file access.
            reportMissingMarker("NAME:", context);
        }
        File file = FileUtil.resolve(baseFile, relativePath);
        try {
            LinkedList<String> sections = TextUtil.findSections(sectionName, TextUtil.readFile(file), 'w', false);
            if (sections.size() == 0) {
                String why = "in the following file, the section \"" + sectionName + "\" is missing:\n"
                        + file.getAbsolutePath();
                MessageBox.show(why, "please correct the library", JOptionPane.ERROR_MESSAGE, file);
                throw new IllegalArgumentException(why);
            }
            if (sections.size() > 1) {
                String why = "in the following file, the section \"" + sectionName + "\" appears "
                        + sections.size() + " times.\nBut it should only appear once.\n"
                        + file.getAbsolutePath();
                MessageBox.show(why, "please correct the library", JOptionPane.WARNING_MESSAGE, file);
                throw new IllegalArgumentException(why);
            }
            return sections.getFirst();
        } catch (FileNotFoundException e) {
            String why = "Missing file at " + file.getAbsolutePath()
                    + "\nThe file is called and needed in:\n" + context;
            MessageBox.show(why, "please correct the library", JOptionPane.ERROR_MESSAGE, file.getParentFile());
            throw new IllegalArgumentException(why);
        }
    }

    /**
     * Part 0 is the search text, part 1 the replacement and part 2 the target, all required, and
     * mode chooses literal or regex matching and all or first occurrence. Any exception, for
     * example a PatternSyntaxException from a bad regex, is reported and rethrown as
     * IllegalArgumentException. For example, literal mode with 'k', '000' and '4k7' gives '40007'.
     */
    private static String applyReplacement(String text, Transformation mode) {
        String[] markers = {"", "", ""};
        String[] parts = splitByMarkers(text, markers);
        for (int i = 0; i < 3; i++) {
            if (parts[i] == null) {
                reportMissingMarker("\"" + markers[i] + "\"", text);
                throw new IllegalArgumentException();
            }
        }
        try {
            if (mode == Transformation.AS_REPLACEMENT) {
                return parts[2].replace(parts[0], parts[1]);
            }
            if (mode == Transformation.AS_FIRST_REPLACEMENT) {
                return TextUtil.replaceFirstLiteral(parts[2], parts[0], parts[1]);
            }
            if (mode == Transformation.AS_FIRST_REPLACEMENT_REGEX) {
                // In the regex forms, '$' and '\\' in the replacement keep their group-reference
                // meaning from String.replaceFirst and replaceAll.
                return parts[2].replaceFirst(parts[0], parts[1]);
            }
            if (mode != Transformation.AS_REPLACEMENT_REGEX) {
                reportError(text);
                throw new IllegalArgumentException();
            }
            return parts[2].replaceAll(parts[0], parts[1]);
        } catch (Exception e) {
            reportError(text);
            throw new IllegalArgumentException();
        }
    }

    /**
     * Part 2 is the text, and parts 0 and 1 are optional start and end indices. With both it
     * returns substring(from, to), with only the end substring(0, to), and with only the start
     * substring(from). For example, from 1 and to 3 on "abcde" give "bc".
     */
    private static String substringOf(String text) {
        String[] markers = {"", "", ""};
        String[] parts = splitByMarkers(text, markers);
        if (parts[2] == null) {
            reportMissingMarker("", text);
            throw new IllegalArgumentException();
        }
        // -1 stands for an absent index, so a negative number in the text behaves as if the marker
        // were missing. An unparsable index is reported, and that report throws.
        int from = -1;
        int to = -1;
        if (parts[0] != null) {
            try {
                from = Integer.parseInt(parts[0].trim());
            } catch (NumberFormatException e) {
                reportNotInteger(parts[0], text);
            }
        }
        if (parts[1] != null) {
            try {
                to = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                reportNotInteger(parts[1], text);
            }
        }
        try {
            if (from >= 0 && to >= 0) {
                return parts[2].substring(from, to);
            }
            if (from < 0 && to >= 0) {
                return parts[2].substring(0, to);
            }
            // Of the cases still left, only the one with both indices absent enters here. A start
            // given alone skips this block and falls through to substring(from).
            if (from < 0 || to >= 0) {
                if (from < 0 && to < 0) {
                    reportMissingMarker("\"FROM:\" and \"TO:\"", text);
                    throw new IllegalArgumentException();
                }
                reportError(text);
                throw new IllegalArgumentException();
            }
            return parts[2].substring(from);
        } catch (IndexOutOfBoundsException e) {
            reportWrongIndices(from + " , " + to, text);
            throw new IllegalArgumentException();
        } catch (Exception e) {
            reportError(text);
            throw new IllegalArgumentException();
        }
    }

    /**
     * Cuts the text into the parts that follow each marker, each part ending
     * where the next marker starts. A missing marker gives null.
     */
    private static String[] splitByMarkers(String text, String[] markers) {
        String[] parts = new String[markers.length];
        int[] starts = new int[markers.length];
        int[] ends = new int[markers.length];
        // Only the first occurrence of each marker counts.
        for (int i = 0; i < markers.length; i++) {
            starts[i] = text.indexOf(markers[i]);
        }
        // A found marker's part ends where the nearest later marker starts, so the order of the
        // markers in the text, not in the array, decides the cuts. For example, markers FROM: and
        // TO: on "TO: 5 FROM: 2" give " 2" and " 5 ".
        for (int i = 0; i < markers.length; i++) {
            ends[i] = -1;
            if (starts[i] >= 0) {
                for (int j = 0; j < markers.length; j++) {
                    if (j != i && starts[j] > starts[i] && (ends[i] < 0 || starts[j] < ends[i])) {
                        ends[i] = starts[j];
                    }
                }
            }
        }
        for (int i = 0; i < markers.length; i++) {
            if (starts[i] < 0) {
                parts[i] = null;
            } else if (ends[i] < 0) {
                // The part that comes last in the text runs to its end.
                parts[i] = text.substring(starts[i] + markers[i].length());
            } else {
                parts[i] = text.substring(starts[i] + markers[i].length(), ends[i]);
            }
        }
        return parts;
    }

    /**
     * Only warns, so the caller continues with the text unchanged.
     */
    private static void reportUnknownTransformation(String text) {
        String why = "The following text contains an \"AS_\"-Transformation, but is written wrong:\n"
                + text
                + "\n(So no \"AS_\"-Transformation is done at this text. This may lead to inexpected behaviour, if AS_Transformation was acutally intended.)But the only allowed \"AS_\"-Transformations are:";
        for (Transformation transformation : Transformation.values()) {
            why = why + "\n";
            why = why + transformation.toString();
        }
        MessageBox.show(why, "please correct the library", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows the dialog and then always throws IllegalArgumentException with the same message, so
     * callers never continue past the call.
     */
    private static void reportWrongIndices(String indices, String text) {
        String why = "The indizes " + indices + " are wrong in the following\n" + text;
        MessageBox.show(why, "wrong indizes, please correct the library", JOptionPane.ERROR_MESSAGE);
        throw new IllegalArgumentException(why);
    }

    /**
     * Always throws after the dialog, like reportWrongIndices.
     */
    private static void reportNotInteger(String value, String text) {
        String why = "in the following text, \"" + value + "\" should be a positive integer, but is not:\n" + text;
        MessageBox.show(why, "please correct the library", JOptionPane.ERROR_MESSAGE);
        throw new IllegalArgumentException(why);
    }

    /**
     * Always throws after the dialog, so a missing required marker stops the transformation.
     */
    private static void reportMissingMarker(String markers, String text) {
        String why = "in the following text, the marker(s) " + markers + " is missing:\n" + text;
        MessageBox.show(why, "please correct the library", JOptionPane.ERROR_MESSAGE);
        throw new IllegalArgumentException(why);
    }

    /**
     * Always throws after the dialog. It is used for texts whose markers exist but whose
     * combination or content cannot be applied.
     */
    private static void reportError(String text) {
        String why = "Error in the following text:\n" + text;
        MessageBox.show(why, "please correct the library", JOptionPane.ERROR_MESSAGE);
        throw new IllegalArgumentException(why);
    }

    /**
     * Returns a new array one element longer with entry at the end; the input array is not
     * modified.
     */
    public static String[] appendString(String[]before,String entry){
        String[] ret=new String[before.length+1];
        for(int i=0;i<before.length;i++){
            ret[i]=before[i];
        }
        ret[before.length]=entry;
        return ret;
    }
    /**
     * The boolean is autoboxed into the new last slot.
     */
    public static Boolean[] appendBoolean(Boolean[]before,boolean entry){
        Boolean[] ret=new Boolean[before.length+1];
        for(int i=0;i<before.length;i++){
            ret[i]=before[i];
        }
        ret[before.length]=entry;
        return ret;
    }
    /**
     * An out-of-range index shows a message and returns the same array instance instead of
     * throwing. Otherwise it returns a new array without that slot; for example, removing index 1
     * from {a,b,c} gives {a,c}.
     */
    public static String[] removeStringAt(int idx,String[]before){
        if(idx<0||idx>=before.length){
            MessageBox.show("can't remove idx "+idx+" from array of length "+before.length);
            return before;
        }
        String[] ret=new String[before.length-1];
        for(int i=0;i<idx;i++){
            ret[i]=before[i];
        }
        for(int i=idx+1;i<before.length;i++){
            ret[i-1]=before[i];
        }
        return ret;
    }
    /**
     * Same contract as removeStringAt, for Boolean arrays.
     */
    public static Boolean[] removeBooleanAt(int idx,Boolean[]before){
        if(idx<0||idx>=before.length){
            MessageBox.show("can't remove idx "+idx+" from array of length "+before.length);
            return before;
        }
        Boolean[] ret=new Boolean[before.length-1];
        for(int i=0;i<idx;i++){
            ret[i]=before[i];
        }
        for(int i=idx+1;i<before.length;i++){
            ret[i-1]=before[i];
        }
        return ret;
    }
    /**
     * Returns the index of the first equal element, or -1. The test is search.contentEquals, so
     * search must not be null, and neither may any element checked before a match.
     */
    public static int indexOfString(String[]array,String search){
        for(int i=0;i<array.length;i++){
            if(search.contentEquals(array[i])){
                return i;
            }
        }
        return -1;
    }
    /**
     * Copies in list order; i starts at -1 and is incremented before each store, so the first node
     * lands at index 0.
     */
    public static Pin[] toNodeArray(LinkedList<Pin> nodes) {
        Pin[] ret=new Pin[nodes.size()];
        int i=-1;
        for(Pin n:nodes){
            i++;
            ret[i]=n;
        }
        return ret;
    }

    /**
     * Returns a new mutable list in array order.
     */
    public static LinkedList<String> toLinkedList(String[]array) {
        LinkedList<String> list=new LinkedList<String>();
        for(String s:array){
            list.add(s);
        }
        return list;
    }

    /**
     * When idx is past the end, the array grows to exactly idx+1 and the new middle slots stay
     * null; for example, setting index 4 in a length-2 array gives length 5 with slots 2 and 3
     * null. Otherwise it writes in place and returns the same array.
     */
    public static String[] setStringAt(String value, int idx, String[] array) {
        String[]ret=array;
        if(array.length<=idx){
            ret=new String[idx+1];
            for(int i=0;i<array.length;i++){
                ret[i]=array[i];
            }
        }
        ret[idx]=value;
        return ret;
    }



    /**
     * Needs an active project and a chosen file, and cancelling the file chooser ends quietly.
     * Without a simulation view it writes a header plus ten rows of '?'. With a simulation it
     * writes one column per variable and one row per sample. Every cell, including the last in a
     * row, is followed by ';'.
     */
    public static void exportCsv() {
        if(AppState.getActiveProject()==null){
            MessageBox.show(new byte[]{});
            return;
        }
        File savefile=FileUtil.chooseSaveFile(".csv");
        if(savefile==null){
            return;
        }
        StringBuilder sb=new StringBuilder();
        SpiceSimulation simulation = AppState.getActiveView();
        // Counts the header columns, starting at 1 for time, so the placeholder rows get the same
        // width as the header.
        int columnsLen=1;
        if(simulation==null){
            sb.append("time");
            sb.append(';');
            for(Net n:SchematicReader.getNets()){
                columnsLen++;
                sb.append("");
                sb.append(n.name);
                sb.append(")");
                sb.append(';');
            }
            for(SchematicComponent component:AppState.getActiveProject().components){
                if( ! component.hasValue()){
                    continue;
                }
                String title=TextUtil.cleanSymbol(((Circuit)component).title);
                // Components with at most two pins get one column named after the component.
                // Components with more pins get one column per pin, written as label@title.
                if(component.getNodes().length<=2){
                    columnsLen++;
                    sb.append("");
                    sb.append(title);
                    sb.append(")");
                    sb.append(';');
                }
                else {
                    for(Pin p:component.getNodes()){
                        columnsLen++;
                        sb.append("");
                        sb.append(p.label);
                        sb.append("@");
                        sb.append(title);
                        sb.append(")");
                        sb.append(';');
                    }
                }

            }
            String dummyVal="?";
            for(int row=0;row<10;row++){
                sb.append("\n");
                for(int column=0;column<columnsLen;column++){
                    sb.append(dummyVal);
                    sb.append(';');
                }
            }
        }
        else{
            for(int i=0;i<simulation.values.length;i++){
                String quantity=null;
                // Only the first two rows of QuantityNames.unitAliases are checked. A matching
                // variable type wraps the name as quantity(name).
                for(int alias=0;alias<2;alias++){
                    if( simulation.variableTypes[i].contentEquals(QuantityNames.unitAliases[alias][0])){
                        quantity=QuantityNames.unitAliases[alias][1];
                        break;
                    }
                }
                if(quantity!=null){
                    sb.append(quantity);
                    sb.append("(");
                }
                // The character U+00DF in variable names is written as '@'.
                sb.append(simulation.variableNames[i].replace('\u00df','@'));
                if(quantity!=null){
                    sb.append(")");
                }
                sb.append(';');
            }
            // values is indexed [column][row], and the row count is taken from column 0.
            for(int idrow=0;idrow<simulation.values[0].length;idrow++){
                sb.append("\n");
                for(int idcol=0;idcol<simulation.values.length;idcol++) {
                    sb.append(simulation.values[idcol][idrow]);
                    sb.append(';');
                }
            }
        }
        FileUtil.writeText(sb.toString(),savefile,'t');
    }



    /**
     * Picks black or white, whichever is farther from bg.
     */
    public static Color contrastingColor(Color bg){
        return contrastingColorFrom(bg, null);
    }
    /**
     * Returns the option with the largest squared RGB distance from bg; only a strictly larger
     * distance replaces the best, so ties keep the earlier option. A null bg returns options[0],
     * and null or empty options default to black and white. For example, bg (200,200,200) gives
     * black at 120000 over white at 9075.
     */
    public static Color contrastingColorFrom(Color bg,Color[] options){
        if(options==null||options.length<=0){
            options=new Color[]{Color.BLACK,Color.WHITE};
        }
        Color bestCandidate=options[0];
        int distMax=-1;

        for(int i=0;i<options.length;i++){
            if(bg!=null){
                int dist=colorDistanceSquared(bg,options[i]);
                if(dist>distMax){
                    distMax=dist;
                    bestCandidate=options[i];
                }
            }
        }
        return bestCandidate;
    }

    /**
     * Alpha is ignored; only the red, green and blue channels count.
     */
    private static int colorDistanceSquared(Color c1,Color c2){
        int dr=c1.getRed()-c2.getRed();
        int dg=c1.getGreen()-c2.getGreen();
        int db=c1.getBlue()-c2.getBlue();
        return dr*dr+dg*dg+db*db;
    }

    /**
     * Returns true if the green component is strictly greater than both the
     * red and blue components – i.e. the colour is “greenish”.
     *
     */
    public static boolean isGreenDominant(Color color){
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        return g > r && g > b;
    }



    /**
     * Turns a byte-encoded path into a canonical File; buildNgspiceCommand uses it for the
     * configured ngspice location.
     */
    public static File fileFromBytes(byte[]pathBytes){
        File ret=new File(AppPaths2.decodePath(pathBytes));
        ret=FileUtil.canonicalFile(ret);
        return ret;
    }

    /** the program named by a link file (AppPaths2.ngspiceLink/ffmpegLink): its first path line, or null (use the PATH) */
    public static File linkedProgram(String linkKey){
        for(String line:AppPaths.readLines(new File(AppPaths2.resolve(linkKey))))
            if(!line.startsWith("//")) return new File(line);
        return null;
    }

    /**
     * Prefers the configured ngspice file when it exists, shortening its path. Otherwise it falls
     * back to ngspice on the PATH if "ngspice -version" succeeds, and otherwise shows an error and
     * returns null. -b runs ngspice in batch mode and -r names the raw output file, and both file
     * names are quoted.
     */
    public static String buildNgspiceCommand(String inputFile,String output){
        File ngspiceFile=fileFromBytes(AppPaths2.NGSPICE_PATH);

        String quotedInput=TextUtil.quote(inputFile);
        String quotedOutput=TextUtil.quote(output);
        if(ngspiceFile!=null&&ngspiceFile.isFile()){
            String path=FileUtil.shortPath(ngspiceFile.getAbsolutePath());
            return path+" -b -r "+quotedInput+" "+quotedOutput;
        }
        else{
            if(hasNgspice()){
                return "ngspice -b -r "+quotedInput+" "+quotedOutput;
            }
            else{
                MessageBox.show(new byte[]{},new byte[]{},JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
    }

    /**
     * A run counts as successful only when the runner's output starts with
     * ProcessRunner.successPrefix().
     */
    public static boolean hasNgspice(){
        String test=ProcessRunner.run("ngspice -version");
        if(test.startsWith(ProcessRunner.successPrefix())){
            return true;
        }

        return false;
    }
    /**
     * Same test as hasNgspice, for ffmpeg.
     */
    public static boolean hasFfmpeg(){
        String test=ProcessRunner.run("ffmpeg -version");
        if(test.startsWith(ProcessRunner.successPrefix())){
            return true;
        }
        return false;

    }
    /**
     * Increments base until no element of exclude equals it, rescanning the whole list after each
     * step; for example, base 3 with {3,4,6} gives 5. The comparison unboxes each Integer, so a
     * null element throws NullPointerException.
     */
    public static int nextFreeId(int base,LinkedList<Integer> exclude){
        boolean isFree=false;
        while(!isFree){
            isFree=true;
            for(Integer i:exclude){
                if(base==i){
                    isFree=false;
                    break;
                }
            }
            if(isFree){
                break;
            }
            else{
                base++;
            }
        }
        return base;

    }

    /**
     * Opens the license file and writes a fresh stamp into it. If the file
     * already exists and {@code force} is false, the user is asked before
     * it is overwritten.
     *
     * @param force  if true, the stamp is written without asking.
     * @return the File instance.
     */
    static File prepareLicenseFile(boolean force) {
        File f = new File(AppPaths2.decodePath(AppPaths2.LICENSE_PATH));
        boolean doWrite = false;
        // A missing file is written without asking. An existing file is overwritten only when
        // force is set or the user answers Yes; closing the dialog counts as No.
        if (force || !f.isFile()) {
            doWrite = true;
        } else {
            int choice = JOptionPane.showConfirmDialog(
                null,
                Strings.text(Strings.CONFIRM_RESET_TEXT),
                Strings.text(Strings.CONFIRM_RESET_TITLE),
                JOptionPane.YES_NO_OPTION
            );
            doWrite = (choice == JOptionPane.YES_OPTION);
        }
        if (doWrite) {
            
            writeLicenseStamp(f);
        }
        // The file is returned whether or not it was written.
        return f;
    }

    /**
     * Writes the encoded current time and the packed system fields,
     * one per line, to the supplied file.
     *
     * @return {@code true} if the file was successfully written.
     */
    private static boolean writeLicenseStamp(File target) {
        // The same millisecond value is encoded into line one and also serves as the shift key for
        // the fields in line two, so the two lines belong together.
        long token = System.currentTimeMillis();
        String fields=packFields(gatherSystemFields(token));
        String content = new StringBuilder().append(encodeCode(token)).append("\n")
                .append(fields).append("\n").append("").toString();
        return FileUtil.writeText(content, target, 'n');
    }
    /**
     * Decodes a value written by encodeCode; plain decimal numbers are
     * parsed directly. Returns 1 if the text is not valid or its check
     * character does not match.
     *
     * @param codeChars the encoded string to decode
     * @return the recovered token as a long value
     */
    static long parseCode(String codeChars) {
        long first_digit = 0;

        try {
            // A text that parses as a decimal long is returned as is. encodeCode output never
            // takes this path, because all its characters are letters.
            first_digit = Long.parseLong(codeChars);
            return first_digit;
        } catch (NumberFormatException e) {
            // not a plain number, decode below
        }
        int state = 5;
        long base = 1;
        // Reads from the second-to-last character back to the first; the last character is the
        // check letter. Each character is one hex digit, a..f for 10..15 and g..p for 0..9,
        // weighted by rising powers of 16. state sums the character codes starting from 5, as
        // encodeCode does, and any other character returns 1.
        for (int i = codeChars.length() - 2; i >= 0; i--) {
            char c = codeChars.charAt(i);
            // uppercase normalization

            int num=0;
            if (c >= 'A' && c <= 'Z') {
                c = (char) (c + 'a' - 'A');
            }
            if (c >= 'a' && c <= 'f') {
                num = (char) (c + 10 - 'a');
                first_digit += base * num;
                state += c;
            } else if (c >= 'g' && c <= 'p') {
                state += c;
                num = (char) (c - 'g');
                first_digit += base * num;
            } else {
                return 1;
            }
            base = base << 4;
        }
        // Reduces state modulo 26 by repeated subtraction; the last character must be 'a' plus
        // that remainder.
        while (state >= 26) {
            state -= 26;
        }
        if (state >= 0 && state <= 26) {
            if (codeChars.charAt(codeChars.length() - 1) != (char) (state + 'a')) {
                return 1;
            }
        } else {
            return 1;
        }
        return first_digit;
    }

    /**
     * Writes the value's hex digits, moving 0..9 to g..p and keeping a..f, then appends the check
     * letter 'a' + (5 + sum of written codes) mod 26. For example, 26 is hex 1a, giving 'h' and
     * 'a' with state 5+104+97 = 206; 206 mod 26 = 24 gives 'y', so the result is "hay". Negative
     * values use Long.toHexString's two's-complement form.
     */
    public static String encodeCode(long first_digit) {
        StringBuilder ret = new StringBuilder();
        String codeChars = Long.toHexString(first_digit);
        char c;
        int state = 5;
        for (int i = 0; i < codeChars.length(); i++) {
            c = codeChars.charAt(i);
            // uppercase normalization
            if (c >= 'A' && c <= 'Z') {
                c = (char) (c + 'a' - 'A');
            }
            if (c >= 'a' && c <= 'f') {
                ret.append(c);
                state += c;
            } else if (c >= '0' && c <= '9') {
                char num = (char) (c + 'g' - '0');
                ret.append(num);
                state += num;
            }
        }
        while (state >= 26) {
            state -= 26;
        }
        if (state >= 0 && state <= 26) {
            ret.append((char) (state + 'a'));
        } else {
            throw new IllegalArgumentException("" + state);
        }
        return ret.toString();
    }

    /**
     * Reads the characters at index 12 and 13 of <i>code</i> as a two-digit
     * number and compares it with the absolute low byte of <i>token</i>.
     * Returns true when both are equal.
     */
    public static boolean checkCode(String code, long token) {
        byte tokenByte = lowByteAbs(token);

        // code needs at least 14 characters, or substring throws. The two characters are combined
        // into a byte, so sums from 128 to 255 wrap negative and cannot equal the non-negative
        // token byte.
        String tail = code.substring(12, 14);
        byte hi = hexDigitValue(tail.charAt(0));
        byte lo = hexDigitValue(tail.charAt(1));
        byte codeSum = (byte) ((hi << 4) + lo);
        return tokenByte == codeSum;
    }

    /**
     * Returns the absolute value of the low byte of <i>token</i>,
     * clamped to a minimum of zero.
     */
    private static byte lowByteAbs(long token) {
        byte b = (byte) token;
        if (b < 0) {
            b = (byte) (0 - b);
        }
        // Negating -128 stays -128 in a byte, so this second check maps it to 0. For example,
        // token 0x1FF has low byte -1 and gives 1.
        if (b < 0) {
            b = 0;
        }
        return b;
    }


    /**
     * Compares each field of <i>recordedCode</i> with the corresponding
     * field gathered from the current system.
     *
     * @return the number of mismatching fields, or 5 if a field count is wrong.
     */
    static int countMismatches(String recordedCode) {
        String[] recorded = normalizeFields(splitFields(recordedCode));
        // Current fields are gathered with token 0, so their key field is "00" and normalizing
        // leaves them as gathered.
        String[] current = normalizeFields(gatherSystemFields(0));

        if (recorded.length != 8 || current.length != 8) {
            return 5;
        }

        int mismatchCount = 0;

        // Fields 0 to 2 each count as one mismatch when they differ.
        for (int j = 0; j < 3; j++) {
            if (recorded[j] == null || current[j] == null) {
                continue;
            }
            if (!recorded[j].contentEquals(current[j])) {
                mismatchCount++;
            }
        }
        // fields 3 and 4 count as one
        if (!recorded[3].contentEquals(current[3]) || !recorded[4].contentEquals(current[4])) {
            mismatchCount++;
        }
        // a matching last field makes up for one mismatch
        if (recorded[7] != null  && !recorded[6].contentEquals("000") &&
                current[7] != null && !current[6].contentEquals("000") &&
                recorded[7].contentEquals(current[7])) {
            mismatchCount--;
        }
        // When every counted field matches and the last field matches too, the result is -1.
        return mismatchCount;
    }
    /**
     * Reverses the shift of every field, using field 5 (read as hex) as the
     * key. Field 5 itself is kept, missing fields become empty.
     */
    static String[] normalizeFields(String[] recordedCode) {
        String[] normalized = new String[recordedCode.length];
        // Field 5 holds the key as two hex digits. For example, "1f" gives 31, which shiftHex
        // splits into 1 for the second-to-last digit and 15 for the last.
        byte key= (byte) Integer.parseInt(recordedCode[5], 16);
        for (int i = 0; i < normalized.length; i++) {
            if (i == 5) {
                normalized[i] = recordedCode[i];
                continue;
            }
            if (TextUtil.isMissing(recordedCode[i])) {
                normalized[i] = "";
            } else {
                normalized[i] = shiftHex(false, recordedCode[i], key);
            }
        }
        return normalized;
    }

    /**
     * Splits a packed code into its eight fields. The last field is null
     * if the code is too short for it.
     */
    protected static String[] splitFields(String codeWithParity){
        // Layer 3 keeps only lower-case letters and digits before the fixed-width cut. At least 16
        // characters must remain, or substring throws StringIndexOutOfBoundsException.
        String s = filterText((byte)3,codeWithParity);
        String[] ret = new String[8];
        // digit 1-2
        ret[0] = s.substring(0, 2);
        // digits 3-5
        ret[1] = s.substring(2, 5);
        // digits 6-8
        ret[2] = s.substring(5, 8);
        // digits 9-10
        ret[3] = s.substring(8, 10);
        // digits 11-12
        ret[4] = s.substring(10, 12);
        // digits 13-14
        ret[5] = s.substring(12, 14);
        // digits 15-16
        ret[6] = s.substring(14, 16);
        // digits 17-19
        try {
            // Field 7 is read only when at least 19 characters remain; a shorter code leaves it
            // null.
            ret[7] = s.substring(16,19);
        } catch (IndexOutOfBoundsException e) {
            ret[7]=null;
        }

        return ret;
    }

    /**
     * Joins the eight fields into one string, switching the case of some
     * letters.
     */
    protected static String packFields(String[] fields) {
        // Exactly eight fields are required. They are joined without separators, so splitFields
        // relies on the widths 2,3,3,2,2,2,2,3 produced by gatherSystemFields.
        if (fields.length != 8)
            throw new IllegalArgumentException();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            for (int j = 0; j < fields[i].length(); j++) {
                char c = fields[i].charAt(j);
                // Lower-case l..n and r..z become upper case, and upper-case A..K and O..Q become
                // lower case; digits and all other characters stay as they are.
                if((c >= 'l' && c <= 'n') || (c >= 'r' && c <= 'z')){
                    c = (char) (c + 'A' - 'a');
                }
                else if((c >= 'A' && c <= 'K') || (c >= 'O' && c <= 'Q')){
                    c = (char) (c + 'a' - 'A');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Collects values of the current system through external commands and
     * turns each into a short hex field shifted by the low byte of
     * <i>token</i>.
     */
    private static String[] gatherSystemFields(long token){
        String codeValue=null;
        String nameValue=null;
        String idValue=null;
        String numberValue=null;
        String extraValue=null;
        long numberSum;
        // Windows and other systems run different command sets taken from Strings. Both paths must
        // end with idValue and numberValue set, otherwise the method reports which is missing and
        // throws.
        if(ProcessRunner.isWindows()){
            String extraOut=ProcessRunner.run(Strings.text(Strings.CMD_EXTRA_LIST));
            // The optional extra value comes from the output line that starts with FIELD_EXTRA
            // after normalizing; if several lines match, the last one wins.
            if(extraOut.startsWith(ProcessRunner.successPrefix())){
                String[] plok=extraOut.split("\n");
                for(int i=0;i<plok.length;i++){
                    String impl=plok[i];
                    if(TextUtil.isBlank(impl)){
                        continue;
                    }
                    String cut = normalizeText(impl, true);
                    if(cut.startsWith(Strings.text(Strings.FIELD_EXTRA))){
                        extraValue=extractField(Strings.text(Strings.FIELD_EXTRA), cut, (byte)3);
                    }
                }
            }
            String exe=ProcessRunner.run(Strings.text(Strings.CMD_PRIMARY_LIST));
            // The primary list command is retried with the fallback one. If both fail, an error
            // dialog is shown and the method throws.
            if(!exe.startsWith(ProcessRunner.successPrefix())){
                 exe=ProcessRunner.run(Strings.text(Strings.CMD_FALLBACK_LIST));
            }
            if(!exe.startsWith(ProcessRunner.successPrefix())){
                JOptionPane.showMessageDialog(null,
                    Strings.text(Strings.MSG_NO_TOOL_TEXT),
                    Strings.text(Strings.MSG_NO_TOOL_TITLE),
                    JOptionPane.ERROR_MESSAGE
                );
                throw new IllegalArgumentException();
            }
            String[] pss=exe.split("\n");
            for(int i=0;i<pss.length;i++){
                String pad=pss[i].trim();
                // Lines are matched by their trimmed prefix. Rule 1 keeps lower-case letters (id),
                // rule 3 letters and digits (code), and rule 2 only digits (number).
                if(pad.startsWith(Strings.text(Strings.PREFIX_ID))){
                    idValue=extractField(Strings.text(Strings.FIELD_ID), normalizeText(pad, true), (byte)1);
                }
                else if(pad.startsWith(Strings.text(Strings.PREFIX_CODE))){
                    codeValue=extractField(Strings.text(Strings.FIELD_CODE), normalizeText(pad, true), (byte)3);
                }
                else if(pad.startsWith(Strings.text(Strings.PREFIX_NUMBER))){
                    numberValue=extractField(Strings.text(Strings.FIELD_NUMBER), normalizeText(pad, true), (byte)2);
                }
            }
            if(TextUtil.isMissing(null)){
                String phys = ProcessRunner.run(Strings.text(Strings.CMD_NAME_QUERY));
                // The name is taken from the query output unless that output contains
                // MARKER_NAME_ERROR.
                if(!phys.contains(Strings.text(Strings.MARKER_NAME_ERROR))){
                    nameValue=normalizeText(extractField("\n", phys, (byte)3), true);
                }
            }
            if(TextUtil.isMissing(codeValue)){
                codeValue=ProcessRunner.run(Strings.text(Strings.CMD_FALLBACK_CODE));
            }
            // A code or name that is still missing is taken from the first CMD_PAIR_LIST line that
            // a backslash splits into exactly two pieces: the left piece for code and the right
            // for name.
            if(TextUtil.isMissing(codeValue)||TextUtil.isMissing(nameValue)){
                String consoleOut=ProcessRunner.run(Strings.text(Strings.CMD_PAIR_LIST));
                String[] acon=consoleOut.split("\n");
                for(String a:acon){
                    if(a.contains("\\")){
                        String[] ent=a.split("\\\\");
                        if(ent.length==2){
                            if(TextUtil.isMissing(codeValue)){
                                codeValue=normalizeText(ent[0], true);
                            }
                            if(TextUtil.isMissing(nameValue)){
                                nameValue=normalizeText(ent[1], true);
                            }
                            break;
                        }
                    }
                }
            }

            // A missing code or name only warns. digitSum then yields -1 for a null value, which
            // toHexPadded renders as ff.
            if(TextUtil.isMissing(codeValue)||TextUtil.isMissing(nameValue)){
                JOptionPane.showMessageDialog(null,
                    Strings.text(Strings.MSG_WARNING_TEXT),
                    Strings.text(Strings.MSG_WARNING_TITLE),
                    JOptionPane.WARNING_MESSAGE
                );
            }
            numberSum=0;
            // numberSum adds every output line that parses as a long; all other lines are skipped.
            String consoleOut2=ProcessRunner.run(Strings.text(Strings.CMD_NUMBER_LIST));
            String[] _apps=consoleOut2.split("\n");
            for(String a:_apps){
                try {
                    numberSum+=Long.parseLong(a.trim());
                }
                catch (NumberFormatException e) {
                    // lines that are no numbers are skipped
                }
            }
        } else{
            // Without an available ProcessRunner this path cannot run, so the method reports it
            // and throws.
            if(!ProcessRunner.isAvailable()){
                MessageBox.show(Strings.text(Strings.MSG_NO_RUNNER));
                throw new IllegalArgumentException();
            }
            // Runs before the reads below; its output is ignored.
            ProcessRunner.run(Strings.text(Strings.CMD_PREPARE));
            extraValue=null;
            String codeOut=ProcessRunner.run(Strings.text(Strings.CMD_READ_ONE));
            String nameOut=ProcessRunner.run(Strings.text(Strings.CMD_PAIR_LIST));
            String checkOut=ProcessRunner.run(Strings.text(Strings.CMD_READ_TWO));
            if(!checkOut.startsWith(ProcessRunner.successPrefix())){
                JOptionPane.showMessageDialog(null,
                    Strings.text(Strings.MSG_READ_FAILED_TEXT),
                    Strings.text(Strings.MSG_READ_FAILED_TITLE),
                    JOptionPane.ERROR_MESSAGE
                );
                throw new IllegalArgumentException();
            }
            // For a command that did not succeed, normalizeOutput returns the single word "nozero"
            // instead of the output.
            String[] afn=normalizeOutput(ProcessRunner.run(Strings.text(Strings.CMD_LIST_ALL))).split("\n");
            numberSum=0;
            for(String e:afn){
                String k=extractField(Strings.text(Strings.FIELD_LIST_ITEM), e, (byte)2);
                if(k!=null){
                    try{
                        numberSum+=Long.parseLong(k);
                    }
                    catch (NumberFormatException numberFormatException) {
                        // lines that are no numbers are skipped
                    }
                }
            }
            String itemOut=ProcessRunner.run(Strings.text(Strings.CMD_ITEM_LIST));
            if(!itemOut.startsWith(ProcessRunner.successPrefix())){
                JOptionPane.showMessageDialog(null,
                    Strings.text(Strings.MSG_BAD_TEXT),
                    Strings.text(Strings.MSG_BAD_TITLE),
                    JOptionPane.ERROR_MESSAGE
                );
                throw new IllegalArgumentException();
            }
            String[] itemLines=normalizeOutput(itemOut).split("\n");
            numberValue=findFirstMatch(Strings.text(Strings.FIELD_ITEM_NUMBER), itemLines, (byte)2);
            idValue=findFirstMatch(Strings.text(Strings.FIELD_ITEM_ID), itemLines, (byte)1);
            // If the item list yields no id, the CMD_ITEM_FALLBACK output is searched once.
            if(TextUtil.isMissing(idValue)){
                String[] fews={Strings.text(Strings.CMD_ITEM_FALLBACK)};
                for(int i=0;i<=0;i++){
                    String[] filelist=normalizeOutput(ProcessRunner.run(fews[0])).split("\n");
                    idValue=findFirstMatch(Strings.text(Strings.FIELD_ITEM_ID), filelist, (byte)1);
                }
            }
            // Code and name are pulled from the normalized outputs with extractField keyed on the
            // line break, keeping letters and digits.
            codeValue=extractField("\n", normalizeOutput(codeOut), (byte)3);
            nameValue=extractField("\n", normalizeOutput(nameOut), (byte)3);
        }
        // Each value is reduced to its digit sum in fixed-width hex and then shifted by the
        // absolute low byte of token, which is also stored as field 5 so normalizeFields can undo
        // the shift. For example, token 1000 has low byte 0xE8 = -24, so the key is 24 and the key
        // field "18". Its digit sum 1 becomes "01", shifted by 1 and 8 to "19".
        byte les=lowByteAbs(token);
        String keyField=toHexPadded((byte)2, les);
        String tokenField=shiftHex(true, toHexPadded((byte)2,digitSum(String.valueOf(token))), les);
        String extra;
        if(extraValue==null){
            extra="";
        }
        else{
            // Without an extra value, field 7 is empty, so the packed code has 16 characters and
            // splitFields leaves field 7 null.
            extra=shiftHex(true, toHexPadded((byte)3,digitSum(extraValue)), les);
        }
        if(idValue!=null&&numberValue!=null){
            String idField=shiftHex(true, toHexPadded((byte)3,digitSum(idValue)), les);
            String numberField=shiftHex(true,toHexPadded((byte)2,digitSum(numberValue)), les);
            String sumField=shiftHex(true, toHexPadded((byte)3,digitSum(String.valueOf(numberSum))), les);
            String codeField=shiftHex(true, toHexPadded((byte)2,digitSum(codeValue)), les);
            String nameField=shiftHex(true, toHexPadded((byte)2,digitSum(nameValue)), les);

            String[] fc=new String[8];
            fc[0] = numberField;
            fc[1] = sumField;
            fc[2] = idField;
            fc[3] = codeField;
            fc[4] = nameField;
            fc[5] = keyField;
            fc[6] = tokenField;
            fc[7] = extra;
            return fc;
        }
        // Reached when id or number is missing. The message lists each missing one, and the method
        // throws after showing it.
        String why=Strings.text(Strings.MSG_INCOMPLETE);
        if(idValue==null){
            why+="\n"+Strings.text(Strings.MSG_MISSING_ID_LINE);
        }
        if(numberValue==null){
            why+="\n"+Strings.text(Strings.MSG_MISSING_NUMBER_LINE);
        }
        MessageBox.show(why,Strings.text(Strings.MSG_ERROR_TITLE),0);
        throw new IllegalArgumentException(why);
    }

    /**
     * Returns the value from the first line that contains identifier and still yields a non-blank
     * result after filtering; later matches are ignored.
     */
    private static String findFirstMatch(String identifier,String[]items,byte rule){
        for(String e:items){
            if(e.contains(identifier)){
                String phon=extractField( identifier, e, (byte)rule);
                if(phon!=null){
                    return phon;
                }
            }
        }
        return null;
    }

    /**
     * Takes the text after identifier through TextUtil.substringFrom and keeps only the characters
     * allowed by rule. It returns null if identifier is absent or nothing is left.
     */
    private static String extractField(String identifier,String item,byte rule){
        if(!item.contains(identifier)){
            return null;
        }
        String suffix=TextUtil.substringFrom(identifier, item, false);
        String ric3=filterText( rule, suffix);
        if( ! TextUtil.isBlank(ric3)){
            return ric3;
        }
        return null;
    }

    /**
     * remove all Characters from input except that kept by the first
     * parameter.
     *
     * @param layer  1=lower case letters, 2=digits, 3=lower case letters and digits,
     *               any other value returns the input unchanged
     */
    private static String filterText(byte layer, String suffix) {
        String ret="";
        StringBuilder builderb=new StringBuilder();
        for(int i=0;i<suffix.length();i++){
            char c=suffix.charAt(i);
            if(layer==2){
                if(c>='0'&&c<='9'){
                    builderb.append(c);
                }
            }
            else if(layer==1){
                if(c>='a'&&c<='z'){
                    builderb.append(c);
                }
            }
            else if(layer==3){
                if((c>='a'&&c<='z')
                        ||(c>='0'&&c<='9')){
                    builderb.append(c);
                }
            }
            else{
                // An unknown layer returns the input unchanged at its first character. An empty
                // input gives an empty string for any layer.
                return suffix;
            }
        }
        ret=builderb.toString();
        return ret;
    }

    /**
     * Formats les as hex and forces it to exactly dl characters, left-padding with zeros or
     * keeping only the first dl digits. For example, 0x1234 with dl 2 gives "12" and 5 with dl 3
     * gives "005". A negative les yields eight hex digits first, so -1 with dl 3 gives "fff".
     */
    private static String toHexPadded(byte dl,int les){
        String ve=Integer.toHexString(les);
        if(dl<=0){
            throw new IllegalArgumentException(""+dl+"<=0");
        }
        else if(ve.length()>dl){
            ve = ve.substring(0, dl);
        }
        else if(ve.length()==dl){
            // already the requested length
        }
        else if(ve.length()<dl){
            while(ve.length()<dl){
                ve="0"+ve;
            }
        }
        else{
            throw new IllegalArgumentException();
        }
        return ve;
    }



    /**
     * Lower-cases the output and keeps only letters, digits and line breaks
     * outside of brackets. Returns "nozero" if the output does not start
     * with the success prefix.
     */
    private static String normalizeOutput(String s) {
        return normalizeText(s, false);
    }

    /**
     * With skipPrefixCheck false, output that does not start with the success prefix becomes
     * "nozero". Otherwise the text is trimmed and lower-cased, and only letters and digits outside
     * (), [] and {} are kept, plus line breaks, which also close any open bracket. For example,
     * "Disk (C:) 12" gives "disk12".
     */
    private static String normalizeText(String s, boolean skipPrefixCheck) {
        if((!skipPrefixCheck)&&!s.startsWith(ProcessRunner.successPrefix())){
            return "nozero";
        }
        TextUtil.substringFrom(ProcessRunner.successPrefix(), s, false);
        s=s.trim();
        s=s.toLowerCase();
        boolean isbrack=false;
        StringBuilder build=new StringBuilder();
        for(int i=0;i<s.length();i++){
            char co = s.charAt(i);
            if(co=='\n'){
                isbrack=false;
                build.append(co);
            }
            else if(co=='('||co=='['||co=='{'){
                isbrack=true;
            }
            else if(co==')'||co==']'||co=='}'){
                isbrack=false;
            }
            else if((co>='a'&&co<='z')||(co>='0'&&co<='9')){
                if(!isbrack){
                    build.append(co);
                }
            }
        }
        return build.toString();
    }
    /**
     * Adds each character's offset from '0', so digits add their value and other characters add
     * their code minus 48; for example, "1a" gives 1+49 = 50. A null input gives -1 and an empty
     * string gives 0.
     */
    private static int digitSum(String extracted) {
        if(extracted==null){return -1;}
        String s=extracted;
        int ret=0;
        for(int cv=0;cv<s.length();cv++){
            int ad=0;
            ad=s.charAt(cv)-'0';
            ret+=ad;
        }
        return ret;
    }
    /**
     * Shifts only the last two digits: the second-to-last by shiftED/16 and the last by
     * shiftED%16, adding when forwards and subtracting otherwise, while leading digits are kept.
     * The input needs at least two characters. For example, "a5" forwards by 0x21 gives "c6", and
     * backwards by 0x21 gives "a5" again.
     */
    private static String shiftHex(boolean forwards, String ret, byte shiftED) {
        if(ret==null){return null;}
        byte las;
        byte sLeft = (byte)(shiftED/16), sRight = (byte)(shiftED%16);
        String first = "";
        StringBuilder secondb =new StringBuilder();
        if(ret.length()-2>0){
            first=ret.substring(0, ret.length()-2);
        }
        las=hexDigitValue(ret.charAt(ret.length()-2));
        las=forwards?(byte)(las+ sLeft):(byte)(las- sLeft);
        secondb.append(hexDigitChar(las));
        las =hexDigitValue(ret.charAt(ret.length()-1));
        las=forwards?(byte)(las+ sRight):(byte)(las- sRight);
        secondb.append(hexDigitChar(las));
        String s_e=secondb.toString();
        ret = first+s_e;
        return ret;
    }

    /**
     * Converts a digit character ('0'-'9','a'-'z','A'-'Z') to
     * its numeric value (0-35).
     */
    static byte hexDigitValue(char c) {
        if(c>='A'&&c<='Z'){
            c=(char)(c+'a'-'A');
        }
        if(c>='0'&&c<='9'){
            return (byte)(c-'0');
        }
        else if(c>='a'&&c<='z'){
            return (byte)(c+10-'a');
        }
        else{
            throw new IllegalArgumentException("char_in="+c);
        }
    }

    /**
     * Maps 0..9 to digits and 10 upward to letters from 'a'. Anything outside 0..36 throws, which
     * happens when a shift pushes a digit out of range.
     */
    private static char hexDigitChar(byte b){
        if(b>=0&&b<=9){
            return (char)(b+'0');
        }
        else if(b>=10&&b<=36){
            return (char)(b+'a'-10);
        }
        else{
            throw new IllegalArgumentException("byte_in="+b);
        }

    }

    // Asks the user; the third option deletes the license file and exits the program.
    public static boolean confirmAndReset(){
        JOptionPane question=new JOptionPane();
        String doService;
        // The message text depends on whether a license loader exists and whether it holds an auth
        // token. All texts are looked up through LocalizedTexts.
        if(AppState.licenseLoader!=null){
            if( ! TextUtil.isMissing(AppState.licenseLoader.authToken)){
                doService=(LocalizedTexts.translate("")
                        +LocalizedTexts.translate(""));
            }
            else {
                doService=(LocalizedTexts.translate("")
                        +LocalizedTexts.translate(""));
            }
        }
        else {
            doService=(LocalizedTexts.translate("")
                    +LocalizedTexts.translate(""));
        }

        String dt=LocalizedTexts.translate("");

        String[] texts= {"","",""};
        for(int i=0;i<texts.length;i++){
            texts[i]=LocalizedTexts.translate(texts[i]);
        }
        question.setMessage(doService);
        // Message type 3 is JOptionPane.QUESTION_MESSAGE and option type 1 is
        // YES_NO_CANCEL_OPTION; the custom option texts replace the standard buttons.
        question.setMessageType(3);
        question.setOptionType(1);
        question.setOptions(texts);
        JDialog dialog2=question.createDialog(dt);
        DialogIcons.setIcon(dialog2);
        DialogIcons.centerOnMain((Window) dialog2);
        // The dialog is modal, so setVisible blocks until the user chooses. getValue then holds
        // the chosen option text, or null if the dialog was closed.
        dialog2.setModal(true);
        dialog2.setVisible(true);
        String sel=(String)question.getValue();
        boolean stopped=false;
        if(sel==null){
            MessageBox.show(new byte[]{},"null",0);
            stopped=false;
        }
        else if(sel.contentEquals(texts[2])){
            File afile=new File(AppPaths2.decodePath(AppPaths2.LICENSE_PATH));
            stopped=afile.delete()||FileUtil.writeText("", afile, 'n');
        }
        else if(sel.contentEquals(texts[1])){
            stopped=false;
        }
        else if(sel.contentEquals(texts[0])){
            stopped=false;
        }
        else{
            MessageBox.show(new byte[]{},sel,0);
            stopped=false;
        }
        // The program exits only when a main frame exists; otherwise true is returned while the
        // program keeps running.
        if(stopped&&AppState.mainFrame!=null){
            AppState.mainFrame.dispose();

            System.exit(0);
        }
        return stopped;
    }

    /**
     * returns the array index of the first value in numbers that is larger than val.
     *
     * @throws IllegalArgumentException if no value is larger than val.
     */
    public static int firstIndexGreater(int val, int[] numbers) {
        int no=0;
        // A linear scan from the start, so the array need not be sorted. For example, val 5 in
        // {1,7,9} gives 1.
        for(;no<numbers.length;no++){
            if(numbers[no]>val){
                return no;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * returns the array index of the last value in 'numbers' that is smaller than 'val'.
     *
     * @throws IllegalArgumentException if no value is smaller than val.
     */
    public static int lastIndexLess(int val, int[] numbers) {
        int no = 0;
        // Scans from the end. For example, val 5 in {1,3,9} gives 1.
        for (no = numbers.length - 1; no >= 0; no--) {
            if (numbers[no] < val) {
                return no;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns a on ties.
     */
    public static int min(int a,int b){
        if(a<=b){
            return a;
        }
        else if(a>b) {
            return b;
        }
        else{
            return a;
        }
    }
    public static int max(int a,int b){
        if(a>=b){
            return a;
        }
        else if(a<b){
            return b;
        }
        else{
            return a;
        }
    }
    public static double maxDouble(double a,double b){
        // Returns NaN if either input is NaN, whereas a bare comparison would return b for a NaN
        // a. On equal values, including 0.0 and -0.0, a is returned.
        if(Double.isNaN(a)||Double.isNaN(b)){return Double.NaN;}
        if(a>=b){
            return a;
        }
        else if(a<b){
            return b;
        }
        // must be same
        else{
            return a;
        }
    }

    /**
     * Calculates the circle that passes through the three points p1, p2 and p3,
     * each given as {x, y}.
     *
     * @return int[3]{center x, center y, radius}, each rounded.
     */
    public static int[] solveCircle(int[]p1,int[]p2,int[]p3){
        float[]p1f=new float[p1.length];
        float[]p2f=new float[p2.length];
        float[]p3f=new float[p3.length];

        // Only the first p1.length coordinates are copied, so p2 and p3 must be at least that
        // long; only indices 0 and 1 are used.
        for(int i=0;i<p1.length;i++){
            p1f[i]=p1[i];
            p2f[i]=p2[i];
            p3f[i]=p3[i];
        }
        float x1 = p1f[0], y1 = p1f[1];
        float x2 = p2f[0], y2 = p2f[1];
        float x3 = p3f[0], y3 = p3f[1];
        float x12 = x1 - x2;
        float x13 = x1 - x3;
        float x31 = x3 - x1;
        float x21 = x2 - x1;
        float y12 = y1 - y2;
        float y13 = y1 - y3;
        float y31 = y3 - y1;
        float y21 = y2 - y1;
        float sx13 = x1 * x1 - x3 * x3;
        float sy13 = y1 * y1 - y3 * y3;
        float sx21 = x2 * x2 - x1 * x1;
        float sy21 = y2 * y2 - y1 * y1;
        // circle in the form x^2+y^2+2*g*x+2*f*y+c=0
        float f = (sx13 * x12 + sy13 * x12 + sx21 * x13 + sy21 * x13) / (2.0F * (y31 * x12 - y21 * x13));
        // f and g solve the two linear equations obtained by subtracting the circle equation at p1
        // from those at p2 and p3. Collinear points make the denominators 0, so f and g become
        // infinite or NaN.
        float g = (sx13 * y12 + sy13 * y12 + sx21 * y13 + sy21 * y13) / (2.0F * (x31 * y12 - x21 * y13));
        float c = 0.0F - x1 * x1 - y1 * y1 - g * 2.0F * x1 - f * 2.0F * y1;
        float centerX = -g;
        float centerY = -f;
        // The radius is sqrt(g² + f² - c). For example, points (0,1), (1,0) and (0,-1) give center
        // (0,0) and radius 1.
        float radius = (float) Math.sqrt(centerX * centerX + centerY * centerY - c);
        float[] circle = {centerX, centerY, radius};
        int[] numbers = new int[3];
        for (int i = 0; i < 3; i++) {
            // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2. NaN becomes 0
            // and infinity becomes Integer.MAX_VALUE.
            numbers[i] = Math.round(circle[i]);
        }
        return numbers;
    }
}
