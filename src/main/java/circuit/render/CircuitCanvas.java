/*
 * Draws the active project's schematic into an ARGB image with an info strip along the bottom,
 * then overlays simulation results for a chosen sample index. The bounds constructor sizes the
 * image from getCircuitBounds and keeps an offset, so a schematic point becomes a pixel by
 * subtracting that offset. The copy constructors paint an existing canvas onto a larger one and
 * record shiftX and shiftY, so overlays land on the copied schematic. render() draws the panel,
 * parts, text, wires and hover box, and drawAtTime(index) adds currents, voltages, the cursor
 * marker and expression labels. The info and voltage-strip layout and the selection are static, so
 * they are shared by every canvas: drawAtTime's cursor marker reads the layout left by the last
 * drawInfoPanel call.
 */
package circuit.render;

import app.library.Net;
import app.library.CircuitElement;
import app.library.Settings;
import app.library.BooleanPreference;
import app.library.NumberPreference;
import app.library.ColorModelPreference;
import app.library.IntSetting;
import app.library.TextPreference;
import app.library.SchematicPart;
import app.library.TextUtil;
import app.library.QuantityNames;
import app.library.SchematicComponent;
import app.library.Circuit;
import app.library.Pin;
import app.library.AppState;
import app.library.ProjectController;
import app.library.FileUtil;
import app.library.SchematicReader;

import talleno.CurrentCollector;
import talleno.WireCurrent;
import talleno.SourceSweep;
import talleno.ComponentMouseHandler;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Being a BufferedImage itself, a canvas can be handed straight to the main panel. Its single
 * Graphics2D keeps colour, composite, stroke and font between calls, so each drawing step sets the
 * state it relies on before painting.
 */
public final class CircuitCanvas extends BufferedImage {
   /**
    * Kept in a field so the copy constructors can pass the source's pixel type to super before any
    * instance code runs; canvases built from bounds use TYPE_INT_ARGB.
    */
   private int imageType;
   /**
    * Fills drawn with this composite blend at half strength over what is already painted.
    */
   private static AlphaComposite halfAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
   /**
    * Drawing steps switch back to this after translucent fills, so later lines and text are
    * painted at full strength.
    */
   public static final AlphaComposite opaqueComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER);
   /**
    * One-pixel stroke restored after current arrows, so a thick arrow stroke does not carry over
    * into later drawing.
    */
   private static final BasicStroke defaultStroke = new BasicStroke(1.0F);
   /**
    * Created once per canvas and shared by every drawing method, so any state set here persists
    * until changed.
    */
   Graphics2D graphics;
   /**
    * Bottom-right info box, computed in drawInfoPanel; being static, the values written by the
    * most recent canvas are the ones every canvas reads.
    */
   private static int infoX;
   private static int infoY;
   private static int infoWidth;
   private static int infoHeight;
   /**
    * Strip to the left of the info box with the same height, holding the time axis, the cursor
    * marker and the sweep curves.
    */
   private static int voltX;
   private static int voltY;
   private static int voltWidth;
   private static int voltHeight;
   /**
    * Pixel translation for overlays, equal to originX - offsetX on a copy and left at 0 on a
    * canvas built from bounds. With origin 20 and offset 95 it is -75, so schematic x 100 lands at
    * pixel 25.
    */
   private int shiftX;
   private int shiftY;
   /**
    * Pixel where a copied source image was placed; 0 on a canvas built from bounds.
    */
   public int originX;
   public int originY;
   /**
    * Schematic coordinate that maps to pixel 0 of the first canvas; copies inherit it unchanged.
    */
   public int offsetX;
   public int offsetY;
   /**
    * Static, so one selection is shared by every canvas; only Circuit instances are held.
    */
   private static Circuit selectedElement = null;

   /**
    * Expects bounds as {minx, miny, maxx, maxy}, in the order getCircuitBounds returns them.
    */
   public CircuitCanvas(int[] bounds) {
      // A 5 px margin goes on each side of the bounds, and the info panel height is added below.
      // For corners {100,40,300,200} and INFOHEIGHT 60, the image is 210 x 230.
      super(10 + bounds[2] - bounds[0], 10 + Settings.get(IntSetting.INFOHEIGHT) + bounds[3] - bounds[1], TYPE_INT_ARGB);
      this.imageType = TYPE_INT_ARGB;
      // The minimum corner then lands at pixel 5. For minx 100 the offset is 95, so x 100 minus 95
      // gives 5.
      this.offsetX = bounds[0] - 5;
      this.offsetY = bounds[1] - 5;
      // Created after super has allocated the pixels, so drawing goes into this image.
      this.graphics = this.createGraphics();
   }

   /**
    * Enlarges the source by MAX_VOLT_HEIGHT on every side and places it at that inset. A 210 x 230
    * source with a setting of 20 gives a 250 x 270 canvas with the source at (20, 20).
    */
   public CircuitCanvas(CircuitCanvas someimage, Color backgroundcolor) {
      super(someimage.getWidth() + 2 * Settings.get(IntSetting.MAX_VOLT_HEIGHT), someimage.getHeight() + 2 * Settings.get(IntSetting.MAX_VOLT_HEIGHT), someimage.imageType);
      this.graphics = this.drawCopy(someimage, Settings.get(IntSetting.MAX_VOLT_HEIGHT), Settings.get(IntSetting.MAX_VOLT_HEIGHT), backgroundcolor);
   }

   /**
    * The source is still placed at the MAX_VOLT_HEIGHT inset whatever newsize is, so a smaller
    * size crops the right and bottom of the copy.
    */
   public CircuitCanvas(CircuitCanvas originalimage, Dimension newsize, Color backgroundcolor) {
      super(newsize.width, newsize.height, originalimage.imageType);
      this.graphics = this.drawCopy(originalimage, Settings.get(IntSetting.MAX_VOLT_HEIGHT), Settings.get(IntSetting.MAX_VOLT_HEIGHT), backgroundcolor);
   }

   /**
    * Records where the source sits and copies its offset, so the overlay methods can map schematic
    * points through shiftX and shiftY. Without a colour the area outside the copy stays
    * transparent, as a new ARGB image starts fully transparent.
    */
   private Graphics2D drawCopy(CircuitCanvas originalimage, int onX, int onY, Color color) {
      this.imageType = originalimage.imageType;
      this.originX = onX;
      this.originY = onY;
      this.offsetX = originalimage.offsetX;
      this.offsetY = originalimage.offsetY;
      // shift = inset - offset, so for a schematic x, x + shiftX equals (x - offsetX) + onX: the
      // source pixel moved by the inset.
      this.shiftX = onX - this.offsetX;
      this.shiftY = onY - this.offsetY;
      Graphics2D graphics = this.createGraphics();
      if (color != null) {
         graphics.setBackground(color);
         graphics.setComposite(opaqueComposite);
         graphics.setColor(color);
         graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      }

      // A BufferedImage draws at once, so no image observer is needed.
      graphics.drawImage(originalimage, onX, onY, null);
      return graphics;
   }

   /**
    * Throws IllegalArgumentException when either the main or the active project is missing;
    * otherwise returns the union box of active wire pins and component drawings and text.
    */
   public static int[] getCircuitBounds() {
      if (AppState.getMainProject() == null) {
         throw new IllegalArgumentException("FSC is null");
      }
      if (AppState.getActiveProject() == null) {
         throw new IllegalArgumentException("DSC is null");
      }
      // Sentinels that any real point replaces. With no active wire and no component, the result
      // keeps them and min stays above max.
      int minx = Integer.MAX_VALUE;
      int maxx = Integer.MIN_VALUE;
      int miny = Integer.MAX_VALUE;
      int maxy = Integer.MIN_VALUE;
      for (CircuitElement wire : AppState.getActiveProject().wires) {
         // Inactive wires add nothing to the box.
         if (wire.active) {
            Pin[] pins = wire.getPins();
            for (int i = 0; i < pins.length; ++i) {
               Pin pin = pins[i];
               if (pin.position.getX() < minx) {
                  minx = pin.position.getX();
               }

               if (pin.position.getY() < miny) {
                  miny = pin.position.getY();
               }

               if (pin.position.getX() > maxx) {
                  maxx = pin.position.getX();
               }

               if (pin.position.getY() > maxy) {
                  maxy = pin.position.getY();
               }
            }
         }
      }

      for (SchematicComponent component : AppState.getActiveProject().components) {
         // Passing 3 includes drawing and text, and seeding with the running box makes each result
         // the union so far, so the checks below only carry over growth.
         int[] minmax = getElementBounds(component, (byte)3, new int[]{minx, miny, maxx, maxy});
         if (minmax[0] < minx) {
            minx = minmax[0];
         }

         if (minmax[1] < miny) {
            miny = minmax[1];
         }

         if (minmax[2] > maxx) {
            maxx = minmax[2];
         }

         if (minmax[3] > maxy) {
            maxy = minmax[3];
         }
      }

      return new int[]{minx, miny, maxx, maxy};
   }

   // bit 1 of parts includes the drawing, bit 2 the description text
   public static int[] getElementBounds(SchematicComponent component, byte parts, int[] startBounds) {
      // The two flags are tested separately, so 3 takes both parts, 1 the drawing only and 2 the
      // text only.
      int withText = parts & 2;
      int withDrawing = parts & 1;
      int minx;
      int miny;
      int maxx;
      int maxy;
      // With a null start the sentinels are used, so a component contributing nothing yields a box
      // with min above max.
      if (startBounds != null) {
         minx = startBounds[0];
         miny = startBounds[1];
         maxx = startBounds[2];
         maxy = startBounds[3];
      } else {
         minx = Integer.MAX_VALUE;
         miny = Integer.MAX_VALUE;
         maxx = Integer.MIN_VALUE;
         maxy = Integer.MIN_VALUE;
      }

      if (withDrawing > 0) {
         for (DrawingElement element : (LinkedList<DrawingElement>) component.getDrawing()) {
            // Elements whose getCorners returns null add nothing to the box.
            int[] corners = element.getCorners(component);
            if (corners != null) {
               if (corners[0] < minx) {
                  minx = corners[0];
               }

               if (corners[1] < miny) {
                  miny = corners[1];
               }

               if (corners[2] > maxx) {
                  maxx = corners[2];
               }

               if (corners[3] > maxy) {
                  maxy = corners[3];
               }
            }
         }
      }

      if (withText > 0) {
         // The text box is estimated rather than measured. Characters are taken as 0.6 of the text
         // size wide, lines as size + 1 tall, and the top one size above the first baseline. Size
         // 10 with three lines and an 8-character longest line gives width 48, height 33 and top
         // at y - 10.
         byte textSize = Settings.get(ColorModelPreference.DESCRIPTION_TEXT_SIZE);
         int textX = component.position.getX() + component.getTextX();
         int textTop = component.position.getY() + component.getTextY() - textSize;
         LinkedList lines = getTextLines(component);
         // Blank lines still count toward the height, though they never set the width.
         int lineCount = lines.size();
         int maxLength = 0;

         for (String line : (LinkedList<String>) lines) {
            if (!TextUtil.isBlank(line)) {
               int k = line.length();
               if (k > maxLength) {
                  maxLength = k;
               }
            }
         }

         int charWidth = (int)(0.6D * textSize);
         int lineHeight = textSize + 1;
         int endx = textX + maxLength * charWidth;
         int endy = textTop + lineCount * lineHeight;
         if (textX < minx) {
            minx = textX;
         }

         if (textTop < miny) {
            miny = textTop;
         }

         if (endx > maxx) {
            maxx = endx;
         }

         if (endy > maxy) {
            maxy = endy;
         }
      }

      return new int[]{minx, miny, maxx, maxy};
   }

   /**
    * Clears the whole image to the background, lays out the info box and voltage strip, draws the
    * frame and pixel pattern, then the time axis. render calls it first because the fill wipes
    * anything already drawn.
    */
   private void drawInfoPanel() {
      int iw = this.getWidth();
      int ih = this.getHeight();
      // With a main frame the colour comes from the colour panel's background button, so on-screen
      // choices apply; otherwise the scheme default is used.
      Color background = AppState.mainFrame != null ? AppState.mainFrame.colorPanel.backgroundButton.getBackground() : ColorScheme.backgroundColor();
      if (background != null) {
         this.graphics.setBackground(background);
         this.graphics.setColor(background);
         this.graphics.fillRect(0, 0, iw, ih);
      }

      // The info box is as wide as the longest enabled text at 7 px per character plus 2. A
      // 12-character file name and a 10-character day format give 7 * 12 + 2 = 86.
      int longesttext = 0;
      if (Settings.get(BooleanPreference.DRAW_FILENAME)) {
         longesttext = SchematicPart.max(0, AppState.getActiveProject().file.getName().length());
      }

      if (Settings.get(BooleanPreference.DRAW_FILEDAY)) {
         longesttext = SchematicPart.max(longesttext, Settings.get(TextPreference.DATE_FORMAT_DAY).length());
      }

      if (Settings.get(BooleanPreference.DRAW_FILETIME)) {
         longesttext = SchematicPart.max(longesttext, Settings.get(TextPreference.DATE_FORMAT_TIME).length());
      }

      if (AppState.getActiveProject() != null) {
         infoWidth = 7 * longesttext + 2;
      } else {
         infoWidth = 100;
      }

      infoHeight = Settings.get(IntSetting.INFOHEIGHT);
      // The info box sits 2 px inside the bottom-right corner. The strip then always starts at x =
      // 2: width 400 and infoWidth 86 give infoX 312, voltWidth 310 and voltX 312 - 310 = 2.
      infoX = iw - 2 - infoWidth;
      infoY = ih - 2 - infoHeight;
      voltWidth = this.getWidth() - infoWidth - 4;
      voltHeight = infoHeight;
      voltX = infoX - voltWidth;
      voltY = infoY;
      Color frameColor;
      if (Settings.get(BooleanPreference.DRAW_FRAME)) {
         // With a frame colour in the scheme and a main frame present, the grid button's colour is
         // used; a null scheme colour means no frame is drawn.
         frameColor = ColorScheme.frameColor() != null && AppState.mainFrame != null ? AppState.mainFrame.colorPanel.gridButton.getBackground() : ColorScheme.frameColor();
      } else {
         frameColor = null;
      }

      if (frameColor != null) {
         this.graphics.setColor(frameColor);
         // Outer border plus the top edges of the info box and of the voltage strip.
         this.graphics.drawRect(2, 2, iw - 4, ih - 4);
         this.graphics.drawLine(infoX, infoY, infoX + infoWidth, infoY);
         this.graphics.drawLine(voltX, voltY, voltX + voltWidth, voltY);
      }

      // bit pattern drawn in a colour one step away from the background
      if (background != null && this.offsetX == this.offsetY) {
         // Each channel moves one step toward the middle, which keeps it within 0 to 255 and only
         // just different from the background.
         int r = background.getRed();
         if (r < 127) {
            ++r;
         } else {
            --r;
         }

         int g = background.getGreen();
         if (g < 127) {
            ++g;
         } else {
            --g;
         }

         int b = background.getBlue();
         if (b < 127) {
            ++b;
         } else {
            --b;
         }

         Color watermark = new Color(r, g, b, 255);
         this.graphics.setColor(watermark);
         int[] nietzsche = {926248212, 340960562, 875720017, 626174354, 842165524};

         // Each of the five words gives one row. Bits are tested from 1 up to 2^29, lowest first,
         // and each set bit paints one pixel at x 0 to 29, starting two rows below the top of the
         // info box.
         for(int y = 0; y < 5; ++y) {
            int x = 0;

            for(int i = 1; i <= 536870912; i <<= 1) {
               if ((nietzsche[y] & i) == i) {
                  this.graphics.drawLine(infoX + x, infoY + y + 2, infoX + x, infoY + y + 2);
               }

               ++x;
            }
         }
      }

      this.graphics.setColor(ColorScheme.foregroundColor());
      // The axis needs the active view's sample values, so it is skipped when there is none.
      if (AppState.getActiveView() != null) {
         this.drawTimeAxis();
      }

   }

   /**
    * Layers in order: panel and background, component drawings and open pins, description text,
    * selection, wires with their end marks, and the hover box last. Later layers paint over
    * earlier ones.
    */
   public final void render() {
      this.drawInfoPanel();
      // When an active view exists, drawTimeAxis has just set a 12-point font, so the file rows
      // are spaced by that size.
      int fontsize = this.graphics.getFont().getSize();
      this.graphics.setColor(AppState.mainFrame != null ? AppState.mainFrame.colorPanel.textButton.getBackground() : ColorScheme.foregroundColor());
      if (Settings.get(BooleanPreference.DRAW_FILENAME)) {
         // File name, day and time go on rows two, three and four font heights below the top of
         // the info box.
         this.graphics.drawString(AppState.getActiveProject().file.getName(), infoX, infoY + 2 * fontsize);
      }

      if (Settings.get(BooleanPreference.DRAW_FILEDAY)) {
         this.graphics.drawString(FileUtil.formatDay(AppState.getActiveProject().file), infoX, infoY + 3 * fontsize);
      }

      if (Settings.get(BooleanPreference.DRAW_FILETIME)) {
         this.graphics.drawString(FileUtil.formatTime(AppState.getActiveProject().file), infoX, infoY + 4 * fontsize);
      }

      // Each component paints through its own drawing elements, and any pin with no connection
      // gets the unconnected mark.
      Iterator iterator = AppState.getActiveProject().components.iterator();
      while (iterator.hasNext()) {
         SchematicComponent component = (SchematicComponent)iterator.next();
         for (DrawingElement element : (LinkedList<DrawingElement>) component.getDrawing()) {
            element.draw(this, component);
         }

         Pin[] pins = component.getNodes();
         for (int i = 0; i < pins.length; ++i) {
            Pin pin = pins[i];
            if (pin.connected.size() == 0) {
               this.drawUnconnectedNode(pin);
            }
         }
      }

      // Needs the main frame, since getTextLines and the text colour both read its settings.
      if (AppState.mainFrame != null) {
         int shownCount = AppState.mainFrame.settings.getShownCount();
         this.graphics.setColor(AppState.mainFrame.settings.textColorPanel.getBackground());
         this.graphics.setComposite(opaqueComposite);
         byte textSize = Settings.get(ColorModelPreference.DESCRIPTION_TEXT_SIZE);
         // This font stays set on the graphics afterwards, so later text on this canvas, such as
         // current and voltage labels from drawAtTime, uses it too.
         this.graphics.setFont(new Font("Monospaced", Font.PLAIN, textSize));
         // Description text is drawn only when at least one kind of it is shown, in the colour of the
         // text colour swatch.
         if (shownCount > 0) {
            for (SchematicComponent component : AppState.getActiveProject().components) {
               // Text is anchored at the component position plus its text offset. Each further
               // line is textSize + 1 lower, the same spacing getElementBounds assumes.
               int sx = component.position.getX() + component.getTextX() - this.offsetX;
               int sy = component.position.getY() + component.getTextY() - this.offsetY;
               for (String text : (LinkedList<String>) getTextLines(component)) {
                  this.graphics.drawString(text, sx, sy);
                  sy += textSize + 1;
               }
            }
         }
      }

      // The selection line is drawn before the wires, so a wire crossing it paints over it.
      if (selectedElement != null) {
         this.drawSelection(selectedElement);
      }

      // When strokes are disabled, the stroke already on the graphics is kept.
      if (Settings.get(BooleanPreference.ENABLE_STROKES)) {
         this.graphics.setStroke(new BasicStroke(Settings.get(NumberPreference.STROKE_THICKNESS)));
      }

      // Each active wire is a straight line from pins[0] to pins[1] in its net's colour, so a wire
      // is expected to have at least two pins.
      for (CircuitElement wire : AppState.getActiveProject().wires) {
         if (wire.active) {
            Color color = wire.net.color;
            this.graphics.setColor(color);
            Pin[] pins = wire.getPins();
            int sx = pins[0].position.getX();
            int sy = pins[0].position.getY();
            int ex = pins[1].position.getX();
            int ey = pins[1].position.getY();
            this.graphics.drawLine(sx - this.offsetX, sy - this.offsetY, ex - this.offsetX, ey - this.offsetY);

            // End marks depend on connections: two or more give a 6 px dot centred on the pin,
            // none gives the unconnected mark. Exactly one gives a 4 px square, except where a
            // wire pin meets another wire's pin.
            for (int i = 0; i < pins.length; ++i) {
               Pin pin = pins[i];
               int connectionCount = pin.connected.size();
               if (connectionCount >= 2) {
                  this.graphics.setColor(color);
                  this.graphics.fillOval(pin.position.getX() - this.offsetX - 3, pin.position.getY() - this.offsetY - 3, 6, 6);
               } else if (connectionCount == 1) {
                  char kind = pin.owner.getKind();
                  char otherKind = ((Pin)pin.connected.get(0)).owner.getKind();
                  if (kind != 'w' || otherKind != 'w') {
                     this.graphics.setColor(color);
                     this.graphics.fillRect(pin.position.getX() - this.offsetX - 2, pin.position.getY() - this.offsetY - 2, 4, 4);
                  }
               } else {
                  this.drawUnconnectedNode(pin);
               }
            }
         }
      }

      // bit 1 draws an outline, bit 2 a translucent fill
      byte hoverMode = Settings.get(ColorModelPreference.HOVER_COMPONENTS_MODE);
      if (hoverMode > 0 && AppState.hoverThread != null) {
         SchematicComponent hovered = AppState.hoverThread.getHoveredComponent();
         int[] bounds = null;
         if (hovered != null) {
            // Over the component's text the box covers the text lines; elsewhere it covers the
            // drawing, and only when the drawing has elements.
            if (ComponentMouseHandler.isOverComponent()) {
               bounds = getElementBounds(hovered, (byte)2, null);
            } else {
               LinkedList drawing = hovered.getDrawing();
               if (drawing != null && drawing.size() > 0) {
                  bounds = getElementBounds(hovered, (byte)1, null);
               }
            }

            if (bounds != null) {
               // Unlike the rest of render, the box position also adds originX and originY.
               int sx = bounds[0] - this.offsetX + this.originX;
               int sy = bounds[1] - this.offsetY + this.originY;
               int width = bounds[2] - bounds[0];
               int height = bounds[3] - bounds[1];
               this.graphics.setColor(AppState.mainFrame.settings.hoverPanel.getBackground());
               // Fill first and outline second, so the outline is drawn at full strength on top of
               // the translucent fill.
               if ((hoverMode & 2) != 0) {
                  this.graphics.setComposite(halfAlphaComposite);
                  this.graphics.fillRect(sx, sy, width, height);
               }

               if ((hoverMode & 1) != 0) {
                  this.graphics.setComposite(opaqueComposite);
                  this.graphics.drawRect(sx, sy, width, height);
               }
            }
         }
      }

   }

   /**
    * Lines come in the order name, model, then each visible value, as picked in the main frame's
    * settings. The main frame must exist.
    */
   private static LinkedList getTextLines(SchematicComponent somecomponent) {
      LinkedList lines = new LinkedList();
      if (AppState.mainFrame.settings.showName()) {
         lines.add(somecomponent.getName());
      }

      if (AppState.mainFrame.settings.showModel()) {
         lines.add(somecomponent.getModel());
      }

      String[] visiblevalues;
      if (AppState.mainFrame.settings.showValues() && (visiblevalues = somecomponent.getValues()) != null) {
         for(int i = 0; i < visiblevalues.length; ++i) {
            // Values the component marks as hidden are skipped, so line positions follow only the
            // shown values.
            if (somecomponent.isVisible(i)) {
               lines.add(visiblevalues[i]);
            }
         }

         return lines;
      }

      return lines;
   }

   /**
    * index selects a sample in the active view's value arrays. Current arrows and labels come
    * first, then voltage shapes, the cursor marker and, when enabled, expression labels.
    */
   public final void drawAtTime(int index) {
      if (AppState.getActiveView().modelMode > 0) {
         WireCurrent[] wireCurrents = AppState.getActiveView().wireCurrentTable.wireCurrents;
         Double[] currents = AppState.getActiveView().getElementValues(index);
         // Wires and values are paired by position, so differing lengths throw before anything is
         // drawn.
         if (wireCurrents.length != currents.length) {
            throw new ArrayIndexOutOfBoundsException();
         }

         for(int i = 0; i < wireCurrents.length; ++i) {
            try {
               CircuitElement wire = wireCurrents[i].wire;
               // Only wires whose two pins both belong to the active project get arrows; a
               // NullPointerException from a missing wire or pin skips just that entry.
               if (wire.active && wire.getPins()[0].project == AppState.getActiveProject() && wire.getPins()[1].project == AppState.getActiveProject()) {
                  this.drawCurrentArrow(wire, currents[i]);
               }
            } catch (NullPointerException ignored) {
            }
         }

         // Labels appear only when current decimals are positive and only on components with at
         // least WRITE_AMPVAL_MIN_PINS pins; pins with no collector stay unlabelled.
         if (AppState.getActiveView().currentDecimals > 0) {
            for (SchematicComponent component : AppState.getActiveProject().components) {
               if (component.getNodes().length >= Settings.get(ColorModelPreference.WRITE_AMPVAL_MIN_PINS)) {
                  Pin[] pins = component.getNodes();

                  for(int i = 0; i < pins.length; ++i) {
                     Pin pin = pins[i];
                     CurrentCollector currentcollector = AppState.getActiveView().findCollector(pin);
                     if (currentcollector != null) {
                        this.drawCurrentLabel(currentcollector.evaluate(index), pin, component);
                     }
                  }
               }
            }
         }
      }

      // A voltageMode of 0 or less draws no voltage shapes.
      if (AppState.getActiveView().voltageMode > 0) {
         this.drawVoltageWires(index);
      }

      this.drawCursorMarker(index);
      if (AppState.mainFrame != null && AppState.mainFrame.settings.voltageRendering.enabled) {
         this.drawVoltageLabels(index);
      }

   }

   /**
    * Each component's animation expression gets its V<n> and I<n> tokens replaced with values at
    * this sample, and the result is then drawn as text.
    */
   private void drawVoltageLabels(int index) {
      for (SchematicComponent component : AppState.getActiveProject().components) {
         String expression = null;
         if (component != null && component.getProperty() != null) {
            expression = component.getProperty().animation;
         }

         if (expression != null) {
            for(int i = 0; i < component.getNodes().length; ++i) {
               Pin node = component.getNodes()[i];
               if (node != null) {
                  // For node number 2 the tokens are V2 and I2, and String.replace substitutes
                  // every occurrence.
                  String voltageString = "V" + node.number;
                  String currentString = "I" + node.number;
                  if (expression.contains(voltageString)) {
                     // The voltage comes from the net of the first wire among the node's
                     // connections; with no connected wire the token is left as written.
                     Net net = null;
                     for (Pin connected : (LinkedList<Pin>) node.connected) {
                        SchematicPart owner = connected.owner;
                        if (owner.isWire()) {
                           net = ((CircuitElement)owner).net;
                           break;
                        }
                     }

                     if (net != null) {
                        double value = AppState.getActiveView().getValue(net.name, index);
                        expression = expression.replace(voltageString, String.valueOf(value));
                     }
                  }

                  if (expression.contains(currentString)) {
                     CurrentCollector collector = AppState.getActiveView().findCollector(node);
                     double current;
                     // Without a collector the current is written as NaN, so the token is still
                     // replaced.
                     if (collector == null) {
                        current = Double.NaN;
                     } else {
                        current = collector.evaluate(index);
                     }

                     expression = expression.replace(currentString, String.valueOf(current));
                  }
               }
            }

            // The substituted text goes through the component's own processing calls, innermost
            // first. The output is split on < and > markers, and each piece becomes a drawing
            // element placed at the canvas origin.
            for (String marker : (LinkedList<String>) TextUtil.splitMarkers(SymbolConverter.convert(component.resolveParameters(SchematicComponent.normalize(component.evaluateLogic(component.validateNumber(expression), null)))), "<", ">")) {
               DrawingElement voltageElement = new DrawingElement(component, marker);
               voltageElement.drawAt(this, component, this.originX, this.originY);
            }
         }
      }

   }

   /**
    * On a two-pin component a label appears only where the pin asks for it; every other pin count,
    * and a null component, which counts as -1, always gets one.
    */
   private void drawCurrentLabel(double amplitude, Pin pin, SchematicComponent component) {
      int pinCount;
      if (component == null) {
         pinCount = -1;
      } else {
         pinCount = component.getNodes().length;
      }

      if (pinCount != 2 || pin.isCurrentShown()) {
         this.graphics.setComposite(opaqueComposite);
         // Colour modes: -2 white, -1 black, 0 the current colour, 1 darker, and any other value
         // brighter.
         byte colorMode = Settings.get(ColorModelPreference.CURRENT_TEXT_COLOR_MODE);
         if (colorMode == -2) {
            this.graphics.setColor(Color.WHITE);
         } else if (colorMode == -1) {
            this.graphics.setColor(Color.BLACK);
         } else if (colorMode == 0) {
            this.graphics.setColor(Settings.get(Settings.CURRENT_COLOR));
         } else if (colorMode == 1) {
            this.graphics.setColor(Settings.get(Settings.CURRENT_COLOR).darker());
         } else {
            this.graphics.setColor(Settings.get(Settings.CURRENT_COLOR).brighter());
         }

         // Only the magnitude is written, since the arrows already show the direction.
         String text = TextUtil.formatValue(Math.abs(amplitude), AppState.getActiveView().currentDecimals) + "A";
         int textX = pin.position.getX() + this.shiftX;
         int pinY = pin.position.getY() + this.shiftY;
         int textY;
         // With a font of 12, a label beside the pin moves 6 right and 6 down; otherwise it goes
         // 15 below the pin.
         if (pinCount <= 2 && pin.isLabelBeside()) {
            textY = pinY + this.graphics.getFont().getSize() / 2;
            textX += this.graphics.getFont().getSize() / 2;
         } else {
            textY = pinY + this.graphics.getFont().getSize() * 5 / 4;
         }

         this.graphics.drawString(text, textX, textY);
      }
   }

   /**
    * The sign of the current picks the direction: negative runs from pins[0] to pins[1], positive
    * from pins[1] to pins[0]. Zero and null draw nothing, and NaN fails both tests and returns at
    * the check below.
    */
   private void drawCurrentArrow(CircuitElement wire, Double current) {
      if (wire != null && current != null && current.doubleValue() != 0.0D) {
         Pin from;
         Pin to;
         if (current < 0.0D) {
            from = wire.getPins()[0];
            to = wire.getPins()[1];
            current = Math.abs(current.doubleValue());
         } else {
            if (!(current > 0.0D)) {
               return;
            }

            from = wire.getPins()[1];
            to = wire.getPins()[0];
         }

         // Thickness comes from the settings curve at the current's magnitude. A result of 0, or
         // one equal to the default width, keeps the one-pixel stroke.
         if (AppState.getSettings() != null && AppState.getSettings().getCurve(ParameterKind.I_ARROW_THICKNESS) != null) {
            int thickness = AppState.getSettings().getCurve(ParameterKind.I_ARROW_THICKNESS).evaluate(current.doubleValue(), 20);
            if (thickness > 0 && defaultStroke.getLineWidth() != thickness) {
               this.graphics.setStroke(new BasicStroke(thickness));
            } else {
               this.graphics.setStroke(defaultStroke);
            }
         } else {
            this.graphics.setStroke(defaultStroke);
         }

         int distance;
         // Spacing between arrow heads is at least 1 px, so the loops below always advance;
         // without a curve it is 5.
         if (AppState.getSettings() != null && AppState.getSettings().getCurve(ParameterKind.I_ARROW_DISTANCE) != null) {
            distance = Math.max(AppState.getSettings().getCurve(ParameterKind.I_ARROW_DISTANCE).evaluate(current.doubleValue(), 50), 1);
         } else {
            distance = 5;
         }

         int arrowWidth;
         if (AppState.getSettings() != null && AppState.getSettings().getCurve(ParameterKind.I_ARROW_WIDTH) != null) {
            // Width is clamped below by MIN_AMP_ARRWIDTH. Without a curve it is the magnitude
            // times the view's currentWidth, under the same floor.
            arrowWidth = Math.max(AppState.getSettings().getCurve(ParameterKind.I_ARROW_WIDTH).evaluate(current.doubleValue(), Settings.get(IntSetting.MAX_AMP_ARRWIDTH)),
                  Settings.get(IntSetting.MIN_AMP_ARRWIDTH));
         } else {
            arrowWidth = SchematicPart.max(Settings.get(IntSetting.MIN_AMP_ARRWIDTH), (int)(Math.abs(current.doubleValue()) * AppState.getActiveView().currentWidth));
         }

         // The first head is placed one arrow width from the start pin.
         int step = SchematicPart.max(arrowWidth, 0);
         this.graphics.setComposite(opaqueComposite);
         this.graphics.setColor(Settings.get(Settings.CURRENT_COLOR));
         // x is compared before y, so a wire whose ends differ in x is drawn with horizontal
         // arrows. From x 0 to 40 with width 4 and spacing 10, heads go at 4, 14, 24 and 34.
         if (from.position.getX() < to.position.getX()) {
            int x = from.position.getX();
            int y = from.position.getY();
            for (; step < to.position.getX() - from.position.getX() || step == 0; step += distance) {
               SchematicPart.drawArrowHead(this.graphics, x + this.shiftX + step, y + this.shiftY, 'r', arrowWidth);
            }
         } else if (from.position.getX() > to.position.getX()) {
            int x = from.position.getX();
            int y = from.position.getY();
            for (; step < from.position.getX() - to.position.getX() || step == distance; step += distance) {
               SchematicPart.drawArrowHead(this.graphics, x + this.shiftX - step, y + this.shiftY, 'l', arrowWidth);
            }
         } else if (from.position.getY() < to.position.getY()) {
            int x = from.position.getX();
            int y = from.position.getY();
            for (; step < to.position.getY() - from.position.getY() || step == distance; step += distance) {
               SchematicPart.drawArrowHead(this.graphics, x + this.shiftX, y + this.shiftY + step, 'd', arrowWidth);
            }
         } else if (from.position.getY() > to.position.getY()) {
            int x = from.position.getX();
            int y = from.position.getY();
            for (; step < from.position.getY() - to.position.getY() || step == distance; step += distance) {
               SchematicPart.drawArrowHead(this.graphics, x + this.shiftX, y + this.shiftY - step, 'u', arrowWidth);
            }
         }

         // Restores the thin stroke so arrow thickness does not leak into later drawing.
         this.graphics.setStroke(defaultStroke);
      }
   }

   /**
    * Each net with a nonzero, non-NaN voltage at this sample gets a shape on each of its wires in
    * the active project, plus an optional value label.
    */
   private void drawVoltageWires(int index) {
      for (Net net : SchematicReader.getNets()) {
         this.graphics.setColor(net.color.brighter());
         double voltage = AppState.getActiveView().getValue(net.name, index);
         if (0.0D != voltage && !Double.isNaN(voltage)) {
            byte voltageMode = AppState.getActiveView().voltageMode;
            int maxSize;
            // Mode 1 caps the size at MAX_VOLT_HEIGHT and mode 2 at MAX_VOLT_WIDTH; any other mode
            // uses 10.
            if (voltageMode == 1) {
               maxSize = Settings.get(IntSetting.MAX_VOLT_HEIGHT);
            } else if (voltageMode == 2) {
               maxSize = Settings.get(IntSetting.MAX_VOLT_WIDTH);
            } else {
               System.err.println("WARNING maxdy not defined correctly! Set to 10");
               maxSize = 10;
            }

            int size;
            // Size precedence: the net's own curve, then the settings curve for the mode, then
            // voltage times the view's linear factor, and otherwise 0.
            if (net.curve != null) {
               size = net.curve.evaluateScaled(voltage, maxSize);
            } else if (AppState.getSettings() != null && 1 == voltageMode) {
               size = AppState.getSettings().getCurve(ParameterKind.V_AQUEDUCT_HEIGHT).evaluateScaled(voltage, maxSize);
            } else if (AppState.getSettings() != null && 2 == voltageMode) {
               size = AppState.getSettings().getCurve(ParameterKind.V_SHINING_WIDTH).evaluateScaled(voltage, maxSize);
            } else if (1 == voltageMode) {
               size = (int)(voltage * AppState.getActiveView().voltageHeight);
            } else if (2 == voltageMode) {
               size = (int)(voltage * AppState.getActiveView().voltageWidth);
            } else {
               System.err.println("for voltage drawing mode " + voltageMode + " calculation fails and is set to 0");
               size = 0;
            }

            for (CircuitElement wire : net.wires) {
               if (wire.active && wire.getPins()[0].project == AppState.getActiveProject() && wire.getPins()[1].project == AppState.getActiveProject()) {
                  this.paintVoltage(wire, size);
               }
            }

            // A label needs positive voltage decimals and a label wire inside the active project
            // that is at least VWRITE_MIN_LENGTH long.
            int minLength = Settings.get(IntSetting.VWRITE_MIN_LENGTH);
            CircuitElement labelWire;
            if (AppState.getActiveView().voltageDecimals > 0 && (labelWire = net.getLabelWire()) != null && labelWire.getPins()[0].project == AppState.getActiveProject()
                  && labelWire.getPins()[1].project == AppState.getActiveProject() && labelWire.getLength() >= minLength) {
               byte labelMode = AppState.getActiveView().voltageMode;
               // In mode 1 the size is passed so the label moves with the raised shape; other
               // modes centre it on the wire.
               if (labelMode == 1) {
                  this.drawVoltageValue(voltage, labelWire, size);
               } else if (labelMode == 2) {
                  this.drawVoltageValue(voltage, labelWire, 0);
               } else {
                  System.err.println("don't know where to draw \"" + voltage + "V\" for vmode " + labelMode);
                  this.drawVoltageValue(voltage, labelWire, 0);
               }
            }
         }
      }
   }

   private void drawVoltageValue(double voltage, CircuitElement wire, int size) {
      if (wire != null) {
         this.graphics.setComposite(opaqueComposite);
         // Same colour modes as current labels, but based on the wire's net colour.
         if (Settings.get(ColorModelPreference.VOLTAGE_TEXT_COLOR_MODE) == -2) {
            this.graphics.setColor(Color.WHITE);
         } else if (Settings.get(ColorModelPreference.VOLTAGE_TEXT_COLOR_MODE) == -1) {
            this.graphics.setColor(Color.BLACK);
         } else if (Settings.get(ColorModelPreference.VOLTAGE_TEXT_COLOR_MODE) == 0) {
            this.graphics.setColor(wire.net.color);
         } else if (Settings.get(ColorModelPreference.VOLTAGE_TEXT_COLOR_MODE) == 1) {
            this.graphics.setColor(wire.net.color.darker());
         } else {
            this.graphics.setColor(wire.net.color.brighter());
         }

         // Any difference in y counts as vertical, so the text is rotated for such a wire.
         boolean vertical = wire.getPins()[0].position.getY() != wire.getPins()[1].position.getY();
         String text = TextUtil.formatValue(voltage, AppState.getActiveView().voltageDecimals) + "V";
         // Midpoint pulled back by half the size in both axes. Pins (100,50) and (180,50) with
         // size 20 give (130, 40).
         int textX = (wire.getPins()[0].position.getX() + wire.getPins()[1].position.getX() - size) / 2;
         int textY = (wire.getPins()[0].position.getY() + wire.getPins()[1].position.getY() - size) / 2;
         if (vertical) {
            // Both text placements shift back by length times font size over 3 to roughly centre:
            // a 5-character label at size 12 moves 20 px.
            SchematicPart.drawVerticalText(this.graphics, text, textX + this.shiftX, textY + this.shiftY - text.length() * this.graphics.getFont().getSize() / 3);
            return;
         }

         this.graphics.drawString(text, textX + this.shiftX - text.length() * this.graphics.getFont().getSize() / 3, textY + this.shiftY);
      }
   }

   /**
    * Mode 1 draws a parallelogram from the wire to a copy moved by -size in x and y, outlined
    * opaque and filled at half strength. Mode 2 stacks translucent layers around the wire.
    */
   private void paintVoltage(CircuitElement wire, int size) {
      Pin[] pins = wire.getPins();
      int x1 = pins[0].position.getX();
      int y1 = pins[0].position.getY();
      int x2 = pins[1].position.getX();
      int y2 = pins[1].position.getY();
      if (AppState.getActiveView().voltageMode == 1) {
         // Wire (0,0) to (40,0) with size 10 gives corners (0,0), (40,0), (30,-10) and (-10,-10)
         // before the shift.
         int[] xs = {x1 + this.shiftX, x2 + this.shiftX, x2 - size + this.shiftX, x1 - size + this.shiftX};
         int[] ys = {y1 + this.shiftY, y2 + this.shiftY, y2 - size + this.shiftY, y1 - size + this.shiftY};
         this.graphics.setComposite(opaqueComposite);
         this.graphics.drawPolygon(xs, ys, 4);
         this.graphics.setComposite(halfAlphaComposite);
         this.graphics.fillPolygon(xs, ys, 4);
         return;
      }

      if (AppState.getActiveView().voltageMode == 2) {
         int minX = SchematicPart.min(x1, x2);
         int maxX = SchematicPart.max(x1, x2);
         int minY = SchematicPart.min(y1, y2);
         int maxY = SchematicPart.max(y1, y2);
         // Every layer adds 1.5 / MAX_VOLT_WIDTH alpha, so stacked layers are densest at the wire;
         // a width of 15 gives 0.1 per layer. AlphaComposite rejects alpha above 1, so the setting
         // must be at least 2.
         this.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.5F / Settings.get(IntSetting.MAX_VOLT_WIDTH)));
         if (x1 != x2) {
            for (int i = 0; i < size; ++i) {
               // Layer i is inset i px at each end and 2(i + 2) px tall, centred on the wire.
               // Layer 0 is full length and 4 tall; layer 3 is 6 px shorter and 10 tall.
               this.graphics.fillRect(minX + this.shiftX + i, minY + this.shiftY - i - 2, maxX - minX - 2 * i, 2 * (i + 2));
            }

            return;
         }

         if (y1 != y2) {
            for (int i = 0; i < size; ++i) {
               this.graphics.fillRect(minX + this.shiftX - i - 2, minY + this.shiftY + i, 2 * (i + 2), maxY - minY - 2 * i);
            }

            return;
         }
      } else {
         System.err.println("for voltage drawing mode " + AppState.getActiveView().voltageMode + " paintVoltage is not prepared");
      }
   }

   /**
    * The first value column is treated as the sweep variable: its first and last entries set the
    * axis range, and the marker sits at this sample's share of that range.
    */
   private void drawCursorMarker(int index) {
      double value = AppState.getActiveView().values[0][index];
      this.graphics.setColor(ColorScheme.foregroundColor());
      this.graphics.setComposite(opaqueComposite);
      String valueText = TextUtil.formatValue(value, AppState.getActiveView().unitDecimals);
      // Spanning voltX + 10 to voltX + voltWidth - 55, the same range as the axis ticks. With
      // voltX 2 and voltWidth 310 that is 12 to 257, and a value a quarter of the way along lands
      // at 73.
      int dataY = (int)(voltY + 0.5F * voltHeight);
      double minValue = AppState.getActiveView().values[0][0];
      double maxValue = AppState.getActiveView().values[0][AppState.getActiveView().values[0].length - 1];
      int minX = voltX + 10;
      int maxX = minX + voltWidth - 10 - 55;
      float ratio = (float)((value - minValue) / (maxValue - minValue));
      int markerX = (int)(minX + ratio * (maxX - minX));
      // shiftY + offsetY equals originY, so on a copy the marker moves with the copied panel.
      int markerTop = dataY + this.shiftY + this.offsetY - 10;
      int markerBottom = dataY + this.shiftY + this.offsetY + 10;
      this.graphics.drawLine(markerX + this.shiftX + this.offsetX, markerTop, markerX + this.shiftX + this.offsetX, markerBottom);
      // The text is moved left by half its character count in pixels.
      int textX = markerX + this.shiftX + this.offsetX - valueText.length() / 2;
      this.graphics.drawString(valueText, textX, dataY + this.shiftY + this.offsetY - 10 - 2);
   }

   /**
    * Draws the axis through the middle of the voltage strip in raw pixel coordinates, with an
    * arrow head, the variable name, a unit and labelled end ticks, then any sweep curves over it.
    */
   private void drawTimeAxis() {
      this.graphics.setColor(ColorScheme.foregroundColor());
      this.graphics.setComposite(opaqueComposite);
      int minX = voltX + 10;
      int maxX = minX + voltWidth - 10 - 55;
      int y = (int)(voltY + 0.5F * voltHeight);
      // The axis runs 10 px past maxX, and the two short lines form a 5 px head at its end.
      this.graphics.drawLine(minX, y, maxX + 10, y);
      this.graphics.drawLine(maxX + 10, y, maxX + 10 - 5, y - 5);
      this.graphics.drawLine(maxX + 10, y, maxX + 10 - 5, y + 5);
      String label = AppState.getActiveView().variableNames[0];
      this.graphics.setFont(new Font("Monospaced", Font.PLAIN, 12));
      this.graphics.drawString(label, maxX + 10 + 8, (int)(y + 6.0D));
      String units = null;

      for(int i = 0; i < 4; ++i) {
         // The unit is looked up only among the first four known quantity names.
         if (label.equals(QuantityNames.unitNames[i])) {
            units = " [" + QuantityNames.unitSymbols[i] + "]";
            break;
         }
      }

      if (units != null) {
         int unitsX = maxX + 10 + 8;
         int unitsY = (int)(y + 6.0D) + this.graphics.getFont().getSize() + 1;
         this.graphics.drawString(units, unitsX, unitsY);
      }

      double minValue = AppState.getActiveView().values[0][0];
      double maxValue = AppState.getActiveView().values[0][AppState.getActiveView().values[0].length - 1];
      // Ticks go at evenly spaced sample indices and are placed by value; with 101 samples and a
      // tick count of 5 the indices are 0, 25, 50, 75 and 100.
      int tickCount = Settings.get(IntSetting.INDEPLINE_DATAPOINTS);
      // intervalCount is the number of tick intervals. A tickCount of 1 makes it 0, and that
      // division is caught with index 0.
      int intervalCount = tickCount - 1;
      int lastIndex = AppState.getActiveView().values[0].length - 1;

      for(int i = 0; i <= intervalCount; ++i) {
         int index;
         try {
            index = lastIndex * i / intervalCount;
         } catch (ArithmeticException e) {
            index = 0;
         }

         double v = AppState.getActiveView().values[0][index];
         float ratio = (float)((v - minValue) / (maxValue - minValue));
         int tickX = (int)(minX + ratio * (maxX - minX));
         this.graphics.drawLine(tickX, y, tickX, y + 7);
         // Only the end ticks are labelled; the first label moves left by one font size, the last
         // by its length times font size over 3.
         if (i == 0 || i == intervalCount) {
            String text = TextUtil.formatValue(v, AppState.getActiveView().unitDecimals);
            int textX;
            if (i == 0) {
               textX = tickX - this.graphics.getFont().getSize();
            } else {
               textX = tickX - text.length() * this.graphics.getFont().getSize() / 3;
            }

            this.graphics.drawString(text, textX, y + 14 + 4);
         }
      }

      // Each sweep link is plotted as a curve over the axis: a net's voltage, or a difference
      // against a second net, for wires, and the collected current for kinds c and f.
      if (SchematicPart.links != null) {
         int graphHeight = Settings.get(IntSetting.INFOHEIGHT);

         for (SourceSweep link : SchematicPart.links) {
            Pin sourceNode = link.sourceNode;
            Pin otherNode = link.otherNode;
            SchematicPart owner = sourceNode.owner;
            char kind = owner.getKind();
            // fillStyle is a percentage, so 40 gives 0.4 alpha; 0 or less means no fill.
            AlphaComposite fill = link.fillStyle > 0 ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, link.fillStyle / 100.0F) : null;
            if (kind == 'w') {
               Net net = ((CircuitElement)owner).net;
               this.graphics.setColor(net.color);
               int netIndex = AppState.getActiveView().findVariable(net.name);
               CircuitElement otherWire = otherNode == null ? null : (CircuitElement)otherNode.owner;
               Net otherNet = otherWire == null ? null : otherWire.net;
               int otherIndex = otherNet == null ? -1 : AppState.getActiveView().findVariable(otherNet.name);
               if (netIndex >= 0 && netIndex < AppState.getActiveView().values.length) {
                  // When the second net cannot be found the link is skipped instead of being drawn
                  // as a single voltage.
                  if (otherNet != null && (otherIndex < 0 || otherIndex >= AppState.getActiveView().values.length)) {
                     System.err.println("can not find index=" + otherIndex + " to draw Vcurve for " + net.name);
                     continue;
                  }

                  double value = AppState.getActiveView().values[netIndex][0];
                  if (otherNet != null) {
                     value -= AppState.getActiveView().values[otherIndex][0];
                  }

                  // Curve heights are scaled to the info height and measured upward from the axis,
                  // hence y minus the point.
                  int lastY = link.evaluateScaled(value, graphHeight);
                  int lastX = toPixelX(0, minValue, maxValue, maxX, minX);

                  for (int j = 1; j < AppState.getActiveView().values[0].length; ++j) {
                     double sample = AppState.getActiveView().values[netIndex][j];
                     if (otherNet != null) {
                        sample -= AppState.getActiveView().values[otherIndex][j];
                     }

                     int pointX = toPixelX(j, minValue, maxValue, maxX, minX);
                     int pointY = link.evaluateScaled(sample, graphHeight);
                     // -2147483647 marks a point that is not drawn
                     if (pointY != -2147483647) {
                        if (fill != null) {
                           this.graphics.setComposite(fill);
                           if (pointY < 0) {
                              // The fill spans from the previous point's x to this one, between
                              // the axis and the point, going down for negative values.
                              this.graphics.fillRect(minX + lastX, y, pointX - lastX, 0 - pointY);
                           } else {
                              this.graphics.fillRect(minX + lastX, y - pointY, pointX - lastX, pointY);
                           }

                           this.graphics.setComposite(opaqueComposite);
                        }

                        this.graphics.drawLine(minX + lastX, y - lastY, minX + pointX, y - pointY);
                        lastX = pointX;
                        lastY = pointY;
                     }
                  }

                  continue;
               }

               System.err.println("can not find index=" + netIndex + " to draw Vcurve for " + net.name);
               continue;
            }

            // Kinds other than wire, c and f are reported and skipped.
            if (kind != 'c' && kind != 'f') {
               System.err.println("drawing graph for element type" + kind + " is not yet implemented");
               continue;
            }

            this.graphics.setColor(Settings.get(Settings.CURRENT_COLOR));
            CurrentCollector currentcollector = AppState.getActiveView().findCollector(sourceNode);
            // A node without a collector gets no current curve.
            if (currentcollector != null) {
               int lastY = link.evaluateScaled(currentcollector.evaluate(0), graphHeight);
               int lastX = toPixelX(0, minValue, maxValue, maxX, minX);

               for (int j = 1; j < AppState.getActiveView().values[0].length; ++j) {
                  double sample = currentcollector.evaluate(j);
                  int pointX = toPixelX(j, minValue, maxValue, maxX, minX);
                  int pointY = link.evaluateScaled(sample, graphHeight);
                  if (pointY != -2147483647) {
                     if (fill != null) {
                        this.graphics.setComposite(fill);
                        if (pointY < 0) {
                           this.graphics.fillRect(minX + lastX, y, pointX - lastX, 0 - pointY);
                        } else {
                           this.graphics.fillRect(minX + lastX, y - pointY, pointX - lastX, pointY);
                        }

                        this.graphics.setComposite(opaqueComposite);
                     }

                     this.graphics.drawLine(minX + lastX, y - lastY, minX + pointX, y - pointY);
                     lastX = pointX;
                     lastY = pointY;
                  }
               }
            }
         }
      }
   }

   /**
    * Position follows the sample's value, not its index, so unevenly spaced sweeps are spread
    * correctly. The result is relative to minX; with range 0 to 10, a value of 5 and a span of 245
    * it returns 122.
    */
   private static int toPixelX(int index, double minValue, double maxValue, int maxX, int minX) {
      double limitedValue = AppState.getActiveView().values[0][index];
      float ratio = (float)((limitedValue - minValue) / (maxValue - minValue));
      return (int)(ratio * (maxX - minX));
   }

   /**
    * Needs the main frame and its main panel.
    */
   public final void requestRepaint() {
      AppState.mainFrame.mainPanel.setImage(this);
   }

   // a positive radius draws a ring, a negative one a filled dot
   private void drawUnconnectedNode(Pin pin) {
      byte radius = Settings.get(ColorModelPreference.RADIUS_NOT_CONNECTED);
      if (radius != 0) {
         this.graphics.setColor(Color.RED);
         this.graphics.setComposite(opaqueComposite);
         if (radius > 0) {
            this.graphics.drawOval(pin.position.getX() - this.offsetX - radius, pin.position.getY() - this.offsetY - radius, 2 * radius, 2 * radius);
         } else {
            // The negated radius becomes the size of the filled dot.
            radius = (byte)(0 - radius);
            this.graphics.fillOval(pin.position.getX() - this.offsetX - radius, pin.position.getY() - this.offsetY - radius, 2 * radius, 2 * radius);
         }

      }
   }

   /**
    * Non-Circuit parts clear the selection instead of raising an error, and a redraw is asked for
    * only when the selection actually changes.
    */
   public static void setSelected(SchematicPart element) {
      if (element != selectedElement) {
         if (element == null) {
            selectedElement = null;
         } else {
            try {
               selectedElement = (Circuit)element;
            } catch (ClassCastException e) {
               selectedElement = null;
            }
         }

         ProjectController.renderBackground(ColorScheme.frameColor());
      }
   }

   /**
    * Marks the selection with a line from the element's position to its text anchor.
    */
   private void drawSelection(Circuit someelement) {
      this.graphics.setColor(Color.DARK_GRAY);
      this.graphics.setComposite(opaqueComposite);
      int posx = someelement.position.getX() - this.offsetX;
      int posy = someelement.position.getY() - this.offsetY;
      int endx = posx + someelement.getTextX();
      int endy = posy + someelement.getTextY();
      this.graphics.drawLine(posx, posy, endx, endy);
   }

   /**
    * Returns the corner set by the most recent drawInfoPanel on any canvas.
    */
   public static int[] getInfoPosition() {
      return new int[]{infoX, infoY};
   }

   public static Circuit getSelectedElement() {
      return selectedElement;
   }
}
