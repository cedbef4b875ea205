/*
 * Static helpers for Java2D drawing in screen coordinates, where y grows downward, plus 2D line
 * geometry, number formatting and console line reading; main is a demo that prints sample
 * formatted numbers and paints each drawing helper on an 800 by 800 panel. Angles for the arrow,
 * arc and wheel helpers are radians counterclockwise as seen on screen, so y offsets are
 * subtracted. The public DrawArrow overloads both end in the private one, which DrawRoundArrow and
 * connectWithRoundLine reuse. The crossing tests go through crossPoint, slope and intercept,
 * falling back to isPointOnLine or isPointWithinLine for parallel segments. Both number formatters
 * are static and reconfigured on every call.
 */
package be.ac.garvevex.ir.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.vecmath.Point2f;

import javax.swing.JFrame;
import javax.swing.JPanel;

public
class StandardGraphics {
    /**
     * Prints formatDynamic samples to the console, then opens a window whose panel repaints the
     * grid and every drawing helper with a caption next to it.
     */
    public static void main(String[] args) {
        System.out.println("Number formatting :");
        System.out.println(formatNumberDynamic((float) 34546, 3));
        System.out.println(formatNumberDynamic((float) 3.4546, 3));
        System.out.println(formatNumberDynamic((float) 1, 3));
        System.out.println(formatNumberDynamic((float) 0.9134546, 3));
        System.out.println(formatNumberDynamic((float) 0.034546, 3));
        System.out.println(formatNumberDynamic((float) 0.01, 3));
        System.out.println(formatNumberDynamic((float) 0.0034546, 3));

        int SCREEN_WIDTH = 800;
        int SCREEN_HEIGHT = 800;

        // All drawing happens in paintComponent, so it reruns on every repaint; drawGrid comes
        // first because it leaves the colour black for the captions.
        JPanel panel = new JPanel()
                { public void paintComponent(Graphics g)
                    { Graphics2D g2D = (Graphics2D) g;
                      drawGrid(g2D, 0, 0, this.getWidth(), this.getHeight(), 50);
                      g.setFont(new Font("Times", Font.BOLD, 14));
                      drawStringCentered(g, "String centered at (250, 50)", 250, 50);
                      drawStringRightAligned(g, "String right aligned at (700, 50)", 700, 50);
                      drawStringInRectangle(g, "String in rectangle at (250, 100)", 250, 100, Color.red);
                      DrawArrow(g2D, 200, 150, 400, 200, 20);
                          g.drawString("DrawArrow between two given points and arrow size 20", 400, 175);
                      DrawArrow(g2D, 100, 300, Math.PI/4, 120, 20);
                          g.drawString("DrawArrow from given point with angle 45 and size 120", 190, 260);
                      DrawRoundArrow(g2D, 200, 400, 100, 100, 0, Math.PI*3/4, 20, false);
                          g.drawString("DrawRoundArrow from angle 0 to angle 135 degrees", 310, 350);
                      connectWithRoundLine(g2D, 150, 450, 275, 450, "connectWithRoundLine");
                      DrawWheel(g, 200, 600, 50, 5, Math.PI/4);
                          g.drawString("Wheel with 5 'spaken' and start angle at 45 degrees" +
                                       " (change angle dynamically to spin the wheel)", 20, 670);
                      drawSpeedometer(g2D, 550, 500, 60, "Speedometer", "km/h", 70, 150);
                          g.drawString("Speedometer at (550, 500) with radius 60", 450, 580);
                     }
                };
        // pack sizes the frame from this preferred size, so the frame size read below is only
        // meaningful after pack.
        panel.setPreferredSize(new Dimension(800, 800));

        JFrame frame = new JFrame("Demo of StandardGraphics Functions");
        frame.add(panel);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        //Center the frame on the screen.
        Dimension frameSize = frame.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1920 by 1080 screen and an 816 by 839 frame give the location (552, 121).
        frame.setLocation(screenSize.width/2 - frameSize.width/2, screenSize.height/2 - frameSize.height/2);
        frame.setVisible(true);
    }

    /**
     * Centres only horizontally; y stays the text baseline.
     */
    public static void drawStringCentered(Graphics g, String text, int x, int y) {
        int titleX = x-g.getFontMetrics(g.getFont()).stringWidth(text)/2;
        g.drawString(text, titleX, y);
    }
    public static void drawStringRightAligned(Graphics g, String text, int rightX, int y) {
        int titleX = rightX-g.getFontMetrics(g.getFont()).stringWidth(text);
        // Text wider than rightX would start left of the component, so it is pinned at x 2 and
        // then extends past rightX.
        if (titleX < 0) titleX = 2;
        g.drawString(text, titleX, y);
    }
    /**
     * (x, y) is the top-left corner of the filled box, which is 4 px wider and 2 px taller than
     * the text.
     */
    public static void drawStringInRectangle(Graphics g, String text, int x, int y, Color color) {
        int width = g.getFontMetrics(g.getFont()).stringWidth(text)+4;
        int height = g.getFontMetrics(g.getFont()).getHeight()+2;
        Color oldColor = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, width, height);
        g.setColor(oldColor);
        // The previous colour is restored before drawing, so the text uses the caller's colour on
        // top of the filled box; the baseline sits 4 px above the box bottom.
        g.drawString(text, x+2, y+height-4);
    }

    /**
     * Formatter for ordinary magnitudes; it groups digits according to the default locale.
     */
    static NumberFormat sFormat = NumberFormat.getNumberInstance();
    /**
     * Scientific formatter for values below 0.001, including zero and all negative numbers.
     */
    static DecimalFormat sDecFormat = new DecimalFormat("0.##E0");
    // formats a number with a number of fraction digits that depends on its magnitude
    public static String formatNumberDynamic(float number, int minNbrDigits) {
        return formatNumberDynamic((double) number, minNbrDigits);
    }
    public static String formatNumberDynamic(double number, int minNbrDigits) {
        // numbers below 0.001 use scientific notation with minNbrDigits-1 fraction digits;
        // otherwise the number of fraction digits is minNbrDigits minus the rounded
        // power of ten of the number (at least 0)
        if (number < 0.001) {
            sDecFormat.setMaximumFractionDigits(minNbrDigits-1);
            return sDecFormat.format(number);
        }
        // Example with minNbrDigits 3: 3.4546 has log10 0.54, rounded to 1, giving 2 digits and
        // 3.45; 0.0034546 has log10 -2.46, rounded to -2, giving 5 digits and 0.00345.
        int nbr_betekenisvolle_digits = minNbrDigits - (int) Math.round(Math.log(number)/Math.log(10));
        // Large numbers give a negative count, e.g. 34546 gives 3 - 5 = -2, clamped to 0 so it
        // prints as a whole number.
        if (nbr_betekenisvolle_digits < 0)
            nbr_betekenisvolle_digits = 0;
        sFormat.setMaximumFractionDigits(Math.abs(nbr_betekenisvolle_digits));
        return sFormat.format(number);
    }

    /**
     * Returns "" at once when waitForEnter is false and nothing is ready; otherwise it blocks
     * until a line end or end of stream.
     */
    public static String readStringAndEnter(BufferedReader br, boolean waitForEnter) {
        //  Reads text up to and including Enter.
        try { String result="";
              if (waitForEnter || br.ready()) {
                  int ch = br.read();
                  // 13 or 10 ends the text and is not included.
                  while (ch != 13 && ch != 10 && ch != -1) {  // ==  Enter
                    result           += (char)ch;
                    ch                = br.read();}
                  // For a CR LF pair the LF is consumed here so the next call does not return an
                  // empty line; a lone CR with nothing ready ends the line as is.
                  if (ch == 13 && br.ready()) {   // 2 characters for enter
                      ch = br.read();
                      // Any other character after CR throws a RuntimeException, and that character
                      // has already been consumed.
                      if (ch != 10)
                          throw new RuntimeException("character '10' expected after the 13 for the enter, and not: " + ch);}}
        return result; }
        catch (IOException e) {return "";}
    }

    /**
     * Draws from (x0, y0) to (x1, y1) with the head at (x1, y1).
     */
    public static
    void DrawArrow(Graphics2D g, int x0, int y0, int x1, int y1, int arrowSize)
        { float angle = AngleWithXAx(x0, y0, x1, y1);
          DrawArrow(g, x0, y0, x1, y1, angle, arrowSize); }

    /**
     * Example: from (100, 300) with angle PI/4 and length 120, cos and sin give 84 after
     * truncation, so the tip is (184, 216).
     */
    public static
    void DrawArrow(Graphics2D g, int x0, int y0, double angle, int length, int arrowSize)
        { int x1 = x0 + (int)(length * Math.cos(angle));
          int y1 = y0 - (int)(length * Math.sin(angle));
          DrawArrow(g, x0, y0, x1, y1, angle, arrowSize); }

    /**
     * Draws the shaft, then fills a triangle with its tip at (x1, y1) and two barbs arrowSize back
     * along the direction angle, spread 0.4 rad to each side.
     */
    private static
    void DrawArrow(Graphics2D g, int x0, int y0, int x1, int y1, double
                   angle, int arrowSize)
        { final float ARROW_ANGLE = 0.4f;
          int xa[] = new int[4];
          int ya[] = new int[4];
          g.drawLine(x0, y0, x1, y1);
          xa[0] = x1;
          ya[0] = y1;
          // The back direction is angle + PI, so cos is subtracted from x and, with y pointing
          // down, sin is added to y.
          xa[1] = x1 - (int)(arrowSize * Math.cos(angle + ARROW_ANGLE));
          ya[1] = y1 + (int)(arrowSize * Math.sin(angle + ARROW_ANGLE));
          xa[2] = x1 - (int)(arrowSize * Math.cos(angle - ARROW_ANGLE));
          ya[2] = y1 + (int)(arrowSize * Math.sin(angle - ARROW_ANGLE));
          g.fillPolygon(xa, ya, 3);}

    /**
     * The arc lies on the ellipse with the given centre and radii, running from beginAngle to
     * endAngle in radians; heads are drawn only when arrowSize is positive.
     */
    public static
    void DrawRoundArrow(Graphics2D g, int centerX, int centerY, int radiusX, int radiusY, double beginAngle, double endAngle, int arrowSize, boolean biDirected)
        { int begin_deg = ((int) (beginAngle * 180 / Math.PI) % 360);
          int end_deg   = ((int) ((endAngle - beginAngle) * 180 / Math.PI) % 360);
          g.drawArc(centerX - radiusX,  centerY - radiusY, radiusX * 2, radiusY * 2, begin_deg, end_deg);
          if (arrowSize > 0) {
              int x1 = centerX + (int) (radiusX * Math.cos(endAngle));
              int y1 = centerY - (int) (radiusY * Math.sin(endAngle));
              // The head is a short arrow of length arrowSize that starts on the arc end and
              // points along the tangent, a quarter turn from the radius.
              if (endAngle > 0) DrawArrow(g, x1, y1, endAngle + Math.PI/2, arrowSize, arrowSize);
              else DrawArrow(g, x1, y1, endAngle - Math.PI/2, arrowSize, arrowSize);
              if (biDirected) {
                  int x0 = centerX + (int) (radiusX * Math.cos(beginAngle));
                  int y0 = centerY - (int) (radiusY * Math.sin(beginAngle));
                  if (beginAngle > 0) DrawArrow(g, x0, y0, beginAngle - Math.PI/2, arrowSize, arrowSize);
                  else DrawArrow(g, x0, y0, beginAngle - Math.PI/2, arrowSize, arrowSize); } } }

    public static void connectWithRoundLine(Graphics2D g, int x1, int y1, int x2, int y2, String text)
    // downloop is drawn with given (x1, y1) left and (x2,y2) right point
    // text is for arrow description
    { if (x2 < x1) { int temp = x2; x2 = x1; x1 = temp; temp = y2; y2 = y1; y1 = temp; }
      // The loop is an ellipse centred on the midpoint; its half-width r/2 makes it reach both end
      // points.
      int x0 = (x1+x2)/2; // center of circle
      int y0 = (y1+y2)/2;
      int r = (int) getEuclidianDistance(x1, y1, x2, y2);
      float a1 = AngleWithXAx(x1, y1, x0, y0);
      // Rotating by -a1 about the centre lines the ellipse's horizontal axis up with the segment;
      // the rotation at the next step but one undoes it so later drawing is unaffected.
      g.rotate(-a1, x0, y0);
      // The arc runs from 0 to PI with arrowSize 0, so no head is drawn and the loop is half an
      // ellipse r/8 high.
      DrawRoundArrow(g, x0, y0, r/2, r/8, 0, Math.PI, 0, false);
      g.rotate(a1, x0, y0);
      if (text != null) {
          // Example: (150, 450) to (275, 450) gives centre (212, 450) and r 125, so the label is
          // centred at (187, 433).
          if (Math.abs(x2-x1) > Math.abs(y2-y1)) drawStringCentered(g, text, x0-r/5, y0-r/7);
          else drawStringCentered(g, text, x0+r/4, y0-r/8+12); } }

    /**
     * Shared by both grid helpers; each sets it on the graphics context without restoring the
     * previous font.
     */
    final static Font GRID_FONT = new Font("Dialog", Font.PLAIN, 12);

    public static void drawGrid(Graphics2D g, int x, int y, int width, int height, int delta)
    { drawGrid(g, x, y, width, height, delta, 0, 0); }

    /**
     * Labels show each line's position minus centerX or centerY; the stroke is restored afterwards
     * but the colour is left black and the font left as GRID_FONT.
     */
    public static void drawGrid(Graphics2D g, int x, int y, int width, int height, int delta, int centerX, int centerY)
    { g.setColor(Color.gray);
      g.drawRect(x, y, width, height);
      g.setFont(GRID_FONT);
      Stroke old_stroke = g.getStroke();
      // Dashed 3 px stroke with 3 px dashes and gaps.
      g.setStroke (new BasicStroke (3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 3.0f, new float[] {3f}, 0f));
      // delta must be positive: with zero the loop never advances.
      for (int _x = x; _x < x+width; _x+=delta)
      { g.drawLine(_x, y, _x, y+height);
        // Column labels are drawn at y 11 and row labels at x 0, so they stay at the device top
        // and left edges, not at the grid's own origin.
        g.drawString(_x - centerX + "", _x+2, 11); }
      for (int _y = y; _y < y+height; _y+=delta)
      { g.drawLine(x, _y, x+width, _y);
        g.drawString(_y - centerY + "", 0, _y - 1); }
      g.setStroke(old_stroke);
      g.setColor(Color.black); }

    public static void drawGridX(Graphics2D g, int x, int y, int width, int height, int delta, int scaleFactor)
    // only draws vertical lines
    { drawGridX(g, x, y, width, height, delta, scaleFactor, 0); }

    /**
     * Here height is a bottom y coordinate, not a size: lines run from y down to height and the
     * labels sit 4 px above it.
     */
    public static void drawGridX(Graphics2D g, int x, int y, int width, int height, int delta, int scaleFactor, int centerX)
    // only draws vertical lines
    { g.setColor(Color.gray);
      g.drawRect(x, y, width, height-y);
      g.setFont(GRID_FONT);
      Stroke old_stroke = g.getStroke();
      g.setStroke (new BasicStroke (2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 3.0f, new float[] {3f}, 0f));
      for (int _x = x; _x < x+width; _x+=delta)
      { g.drawLine(_x, y, _x, height);
        // Integer division: with centerX 50 and scaleFactor 2, a line at 250 is labelled 100;
        // scaleFactor 0 throws ArithmeticException.
        g.drawString((_x - centerX) / scaleFactor + "", _x+2, height-4); }
      g.setStroke(old_stroke);
      g.setColor(Color.black); }
    /**
     * Centre and radius are truncated to whole pixels before drawing.
     */
    public static void drawCircle(Graphics g, double x0, double y0, double r)
      { drawCircle(g, (int) x0, (int) y0, (int) r); }
    public static void drawCircle(Graphics g, int x0, int y0, int r)
      { g.drawOval(x0 - r, y0 - r, 2*r, 2*r); }

    /**
     * Returns the direction from the first point to the second in radians, with y inverted so that
     * up is positive; the result lies between -PI/2 and 3PI/2.
     */
    public static float AngleWithXAx(int x0, int y0, int x1, int y1) {
       float alfa;
       // Example: (200, 150) to (400, 200) gives atan(-50 / 200), about -0.245 rad, pointing
       // slightly down to the right.
       if (x0!=x1) { alfa = (float) Math.atan((float)(y0-y1) / (x1-x0));
                     // atan only covers right-pointing directions, so leftward segments are turned
                     // half a circle.
                     if (x0 > x1)
                        alfa += (float) Math.PI; }
       else if (y1 > y0) alfa = (float) -Math.PI/2;
       else
        { alfa = (float) Math.PI/2; }
       return alfa; }

    /**
     * Slope in raw screen coordinates; a vertical segment gives positive infinity, which
     * crossPoint relies on.
     */
    public static float slope (int x0, int y0, int x1, int y1) {
        if (x0 != x1) return (float)(y1-y0) / (x1-x0);
        else return Float.POSITIVE_INFINITY; }
    /**
     * Example: (0, 2) and (2, 6) give slope 2 and intercept 6 - 4*2/2 = 2.
     */
    public static float intercept (int x0, int y0, int x1, int y1) {
        if (x0 != x1) return y1 - (float)(y1-y0)*x1 / (x1-x0);
        else return Float.POSITIVE_INFINITY; }

    /**
     * Intersects the two infinite lines through each point pair; (infinity, infinity) marks equal
     * slopes, which includes two vertical lines.
     */
    static public Point2f crossPoint(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    { float m1, m2, q1, q2;
    // A shared end point is returned directly, even when the lines are collinear.
    if ((x1 == x3 && y1 == y3) || (x1 == x4 && y1 == y4)) return new Point2f(x1, y1);
    if ((x2 == x3 && y2 == y3) || (x2 == x4 && y2 == y4)) return new Point2f(x2, y2);
    m1 = slope (x1, y1, x2, y2);
    m2 = slope (x3, y3, x4, y4);
    if (m1 == m2) return new Point2f(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    q1 = intercept (x1, y1, x2, y2);
    q2 = intercept (x3, y3, x4, y4);
    float xc, yc;
    // A vertical first line fixes x at x1, and y comes from the second line's equation.
    if (Float.isInfinite(q1))
       { xc = x1;
         yc = m2 * xc + q2; }
    else if (Float.isInfinite(q2))
       { xc = x3;
         yc = m1 * xc + q1; }
    else { xc = (q1-q2) / (m2-m1);
           // Example: (0, 0)-(4, 4) and (0, 4)-(4, 0) give m 1 and -1, q 0 and 4, so the crossing
           // is (2, 2).
           yc = (m2 == 0) ? q2 : m1 * xc + q1; }
    return new Point2f(xc, yc); }


    /**
     * Unlike crossPoint, tests whether the two segments themselves meet, end points included.
     */
    static public boolean doLinesCross(int x1, int y1, int x2, int y2,
                                       int x3, int y3, int x4, int y4)
    { Point2f pCross = crossPoint(x1, y1, x2, y2, x3, y3, x4, y4);
      // With equal slopes the segments can only meet when collinear, so it checks whether any end
      // point lies on the other segment.
      if (Float.isInfinite(pCross.x))
         return (isPointOnLine (x1, y1, x3, y3, x4, y4, 0) || isPointOnLine (x2, y2, x3, y3, x4, y4, 0) ||
                 isPointOnLine (x3, y3, x1, y1, x2, y2, 0) || isPointOnLine (x4, y4, x1, y1, x2, y2, 0) );
      else { float xc = pCross.x, yc = pCross.y;
             // The crossing counts when its y lies within both segments' y ranges, end points
             // included; for a horizontal segment its x must lie within the segment's x range.
             return(( (y1-yc) * (y2-yc) <= 0) && ((y3-yc)*(y4-yc)<= 0) &&
                    (y1 != y2 || (x1-xc) * (x2-xc) <= 0) && (y3 != y4 || (x3-xc) * (x4-xc) <= 0)); } }

    // like doLinesCross, but crossings at the end points are not counted
    static public boolean doLinesCrossWithinLine (int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4 ) {
        Point2f pCross = crossPoint(x1, y1, x2, y2, x3, y3, x4, y4);
        if (Float.isInfinite(pCross.x))
            return (isPointWithinLine (x1, y1, x3, y3, x4, y4) || isPointWithinLine (x2, y2, x3, y3, x4, y4) ||
                    isPointWithinLine (x3, y3, x1, y1, x2, y2) || isPointWithinLine (x4, y4, x1, y1, x2, y2) );
        else { float xc = pCross.x, yc = pCross.y;
               // Each product is negative when that segment's end points lie on opposite sides of
               // the crossing's y; the -0.01 bound treats near-zero values from float rounding as
               // touching, not crossing.
               float a1 = (y1-yc) * (y2-yc),
                     a2 = (y3-yc) * (y4-yc);
               // A horizontal segment's product is always 0, so it must lie at the crossing's y
               // and strictly straddle its x while the other strictly straddles it.
               if (y1 == y2) {if (yc == y1 && a2 < -0.01f && (x1-xc) * (x2-xc) < -0.01f) return true;
                              else return false; }
               if (y3 == y4) {if (yc == y3 && a1 < -0.01f && (x3-xc) * (x4-xc) < -0.01f) return true;
                              else return false;}
               // Two non-horizontal segments count only when both strictly straddle the crossing's
               // y.
               if (a1 < -0.01f &&
                   a2 < -0.01f)
                   return true;
               else return false; } }

    static public void drawSpeedometer(Graphics2D g, String name, String unit, float value, float maxValue)
    { drawSpeedometer(g, 0, 0, 60, name, unit, value, maxValue); }

    /**
     * The dial has a title band of TITLE_HEIGHT above it; labels, value box and centre disc use
     * fixed pixel positions relative to that box's top-left corner.
     */
    static public void drawSpeedometer(Graphics2D g, int x0, int y0, int radius, String name, String unit, float value, float maxValue)
    { int TITLE_HEIGHT = 20;
      // Moves the origin to the top-left of the dial box so that the drawing below uses local
      // coordinates; the last line reverses this translation exactly.
      g.translate(x0-radius, y0-radius-TITLE_HEIGHT);
      int R1 = radius;
      final int centerx2 = R1;
      // With the demo radius 60 the dial centre sits at (60, 80) in local coordinates.
      final int centery2 = R1 + TITLE_HEIGHT;

      // The 2 px stroke stays on the graphics context after the method returns.
      g.setStroke(new BasicStroke(2f));
      g.setColor (Color.red);
      drawStringCentered(g, name, R1, 15);
      drawStringCentered(g, (int) maxValue/2 + "", R1, 40);
      g.drawString("0", 20, 100);
      drawStringCentered(g, (int) maxValue + "", 96, 100);
      drawStringCentered(g, unit, R1, 105);
      g.setColor (Color.black);
      g.fillRect(40, 110, 40, 20);
      g.setColor (Color.red);
      drawStringCentered(g, ((int) value) + "", R1, 125);
      g.setColor (Color.black);
      g.drawOval(centerx2-R1, centery2-R1, 2*R1, 2*R1);
      g.setColor (Color.lightGray);
      g.fillOval(centerx2-5, centery2-5, 10, 10);
      g.setColor (Color.black);
      g.drawOval(centerx2-5, centery2-5, 10, 10);
      // Angles are degrees measured from straight down, turning through left towards up, because x
      // subtracts the sine and y adds the cosine; this loop gives nine ticks from 60 to 300.
      for (double line_angle = 60; line_angle < 301; line_angle += 30)
      // horizontaals zijn 90 en 270
      { double x1, y1, x2, y2;
        int intx1, inty1, intx2, inty2;
        double r1;
        // The two end ticks run from the rim in to radius 45, and the others to radius 50.
        if (line_angle == 60 || line_angle == 300) r1 = 45; else r1 = 50;
        x1 = centerx2 - R1*Math.sin(2 * Math.PI * (line_angle/360));
        intx1 = (int) Math.round(x1);
        y1 = centery2 + R1*Math.cos(2 * Math.PI * (line_angle/360));
        inty1 = (int) Math.round(y1);
        x2 = centerx2 - r1*Math.sin(2 * Math.PI * (line_angle/360));
        intx2 = (int) Math.round(x2);
        y2 = centery2 + r1*Math.cos(2 * Math.PI * (line_angle/360));
        inty2 = (int) Math.round(y2);
        g.drawLine(intx1, inty1, intx2, inty2); }
      double x, y;
      int intx, inty;
        // The needle maps 0 to 60 degrees and maxValue to 60 + 360 * 2/3 = 300, the end ticks; in
        // the demo 70 of 150 gives about 172 degrees, near the top.
        x = centerx2 - Math.sin(Math.PI*60/180 + 2 * Math.PI * (value/(3*maxValue/2))) * R1;
        intx = (int) Math.round(x);
        y = centery2 + Math.cos(Math.PI*60/180 + 2 * Math.PI * (value/(3*maxValue/2))) * R1;
        inty = (int) Math.round(y);
        g.setColor (Color.red);
        g.drawLine(centerx2, centery2, intx, inty);
        g.setColor (Color.black);
        g.translate(-x0+radius, -(y0-radius-TITLE_HEIGHT)); }

    /**
     * Draws the rim and nbrSpaken spokes evenly spaced from startAngle; changing startAngle
     * between repaints turns the wheel.
     */
    public static void DrawWheel(Graphics g, int centerX, int centerY, int radius, int nbrSpaken, double startAngle)
        { g.drawOval(centerX-radius, centerY-radius, radius*2, radius*2);
          // Example: 5 gives 2PI/5, 72 degrees between spokes.
          float SPAAK_ANGLE = (float) (2 * Math.PI) / nbrSpaken;
          for (int i = 0; i < nbrSpaken; i++)
              { g.drawLine(centerX, centerY,
                           centerX+ (int)(Math.cos(startAngle)*radius), centerY-(int)(Math.sin(startAngle)*radius));
                startAngle += SPAAK_ANGLE; } }

    /**
     * Returns the signed vertical offset of the point from y = m*x + q, not the perpendicular
     * distance.
     */
    static public int distanceToLine(int x, int y, int m /* slope */, int q /* intercept */)
        {return y - m*x - q;}

    /**
     * (x-x1)*(x-x2) is zero or negative when x lies between the end coordinates, so with lineWidth
     * 0 this is an inclusive bounding-box test.
     */
    static public boolean isPointOnLine(int x, int y, int x1, int y1, int x2, int y2, int lineWidth)
    {
        // the point must lie within the bounding box of the segment, widened by lineWidth
        if ((x-x1)*(x-x2) <= lineWidth*lineWidth && (y-y1)*(y-y2) <= lineWidth*lineWidth) {
            // A vertical segment needs no further check once the point is inside its box.
            if (x1 == x2) return true;
            // The offset tested against lineWidth is vertical, as in distanceToLine; e.g. (2, 2)
            // against (0, 0)-(4, 4) gives m 1, q 0 and offset 0.
            float m = (float)(y1-y2) / (x1-x2);
            float q = y1 - m*x1;
            float distance = y - m*x - q;
            if (Math.abs(distance) <= lineWidth) return true; }
        return false; }

    /**
     * True only for points on the segment other than its two end points.
     */
    static public boolean isPointWithinLine(int x, int y, int x1, int y1, int x2, int y2)
    {
        if (isPointOnLine(x, y, x1, y1, x2, y2, 0) && !(x == x1 && y == y1) && !(x == x2 && y == y2))
            return true;
        else return false; }

    /**
     * Example: (0, 0) to (3, 4) gives 5.
     */
    static public float getEuclidianDistance(int x1, int y1, int x2, int y2) {
        return (float) Math.pow((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2), .5); }
    /**
     * Loops over p1's length, so p2 must be at least as long; a longer p2 has its extra entries
     * ignored.
     */
    static public float getEuclidianDistance(float[] p1, float[] p2) {
        float sum = 0;
        for (int i = 0; i < p1.length; ++i)
            sum += (float) Math.pow(p1[i]-p2[i], 2);
        return (float) Math.pow(sum, .5); }
    /**
     * Sum of absolute differences per coordinate, with the same length rule as the Euclidean
     * version.
     */
    static public float getManhattanDistance(float[] p1, float[] p2) {
        float sum = 0;
        for (int i = 0; i < p1.length; ++i)
            sum += Math.abs(p1[i]-p2[i]);
        return sum; }
}
