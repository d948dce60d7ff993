/*
 * Paints a side-view outline onto a caller's Graphics, inside a rounded rectangle: fixed polygons
 * plus one entry of a shared code book of moveable shapes. init must run first, because it fills
 * the static rgVTPosition from the VTPositionData.txt resource through VTMoveableItems.readArray,
 * and draw indexes that array with currentPosition. draw clips to the rounded area and fills it,
 * paints the fixed shapes, then the moveable ones chosen by currentPosition and isRounded, and
 * finally strokes the border. Every shape passes through transformPoints, which scales coordinates
 * by vtScale and maps them into the inset bounds. Colors come from articulatorColorMap, which the
 * constructor fills for every articulator.
 */
package waveview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a visual representation of the VT-space. 
 * 
 * It is not a Swing component; it draws itself onto a supplied Graphics.
 * 
 * Domain is a geometry defining the coordinates of points on the VT. 
 * The moveable articulators are taken from a code book of positions.
 *
 */
public class VT {
    /**
     * Articulators are physical parts of VT.
     */
    public enum VTArticulator {vtNasalAirway(0), 
        vtStaticUpperLip(1), 
        vtMaxilla(2), 
        vtVelum(3), 
        vtPharynx(4), 
        vtRoundedUpperLip(5), 
        vtUnroundedUpperLip(6), 
        vtNasalWall(7), 
        vtNasopharyngealWall(8), 
        vtNaresRim(9),
        vtTongue(10),
        vtMenton(11),
        vtRoundedLowerLip(12),
        vtUnroundedLowerLip(13),
        vtMandible(14);

        private final int index;

        VTArticulator(int index) {
            this.index = index;
        }
    };
        
        /**
         * Articulators are grouped by color for easier customization.
         */
        public enum VTArticulatorGroup {vtgNasalAirway(0),
        vtgBone(1),
        vtgOtherTissues(2);

            private final int index;

            VTArticulatorGroup(int index) {
                this.index = index;
            }
        };
        
        /**
         * Outlines of the fixed articulators in VT coordinates. The moveable articulators are loaded from a text file.
         */
        static final int vtWidth = 179;
        static final int vtHeight = 176;
        /**
         * Multiplier that turns point coordinates into fractions of the drawing area: 2685 *
         * vtScale is about 1.0, so coordinates from 0 to 2685 span the inset bounds, and larger
         * ones, such as the x of 3039 in pharynx, land outside and are clamped by transformPoints.
         */
        static final double vtScale = 0.00037243947858472997;

        /**
         * Fixed outlines use the same unscaled units as the code book. draw fills each as a closed
         * polygon, so the last point joins back to the first. Negative values such as -18 map
         * above the area and are clamped to its top edge.
         */
        static final Point[] nasalAirway = {new Point(148, 348),
            new Point(204, 348),
            new Point(303, 362),
            new Point(416, 405),
            new Point(472, 433),
            new Point(1290, 433),
            new Point(1854, 447),
            new Point(2136, 320),
            new Point(2023, -18),
            new Point(458, -18),
            new Point(176, 236),
            new Point(176, 236)}; 

        static final Point[] staticUpperLip = {new Point(698, 842),
            new Point(500, 616),
            new Point(514, 560),
            new Point(486, 475),
            new Point(486, 405),
            new Point(472, 348),
            new Point(698, 320),
            new Point(698, 376),
            new Point(726, 447),
            new Point(740, 532),
            new Point(740, 616),
            new Point(712, 743),
            new Point(726, 870),
            new Point(726, 870),
            new Point(726, 870)};

        static final Point[] maxilla = {new Point(716, 754),
            new Point(716, 817),
            new Point(722, 867),
            new Point(735, 911),
            new Point(741, 937),
            new Point(753, 949),
            new Point(760, 949),
            new Point(767, 937),
            new Point(772, 924),
            new Point(779, 911),
            new Point(785, 898),
            new Point(791, 873),
            new Point(798, 842),
            new Point(804, 823),
            new Point(823, 810),
            new Point(835, 798),
            new Point(898, 747),
            new Point(961, 697),
            new Point(1025, 628),
            new Point(1031, 621),
            new Point(1088, 565),
            new Point(1151, 514),
            new Point(1182, 495),
            new Point(1214, 482),
            new Point(1277, 477),
            new Point(1340, 463),
            new Point(1466, 457),
            new Point(1529, 477),
            new Point(1592, 445),
            new Point(1655, 457),
            new Point(1615, 386),
            new Point(1544, 386),
            new Point(1290, 386),
            new Point(1163, 372),
            new Point(1051, 344),
            new Point(895, 330),
            new Point(769, 330),
            new Point(698, 316),
            new Point(712, 401),
            new Point(726, 471),
            new Point(740, 527),
            new Point(740, 612),
            new Point(712, 710),
            new Point(712, 710)};

        static final Point[] velum = {new Point(1654, 457),
            new Point(1793, 489),
            new Point(1875, 479),
            new Point(1935, 479),
            new Point(2017, 491),
            new Point(2096, 621),
            new Point(2134, 665),
            new Point(2159, 621),
            new Point(2152, 411),
            new Point(2084, 332),
            new Point(1944, 360),
            new Point(1793, 401),
            new Point(1614, 386)};

        static final Point[] pharynx = {new Point(2054, 224),
            new Point(2142, 358),
            new Point(2176, 439),
            new Point(2229, 575),
            new Point(2270, 703),
            new Point(2270, 710),
            new Point(2322, 958),
            new Point(2360, 1174),
            new Point(2411, 1395),
            new Point(2448, 1618),
            new Point(2439, 1607),
            new Point(2486, 1809),
            new Point(2554, 2006),
            new Point(2588, 2140),
            new Point(2581, 2303),
            new Point(2493, 2384),
            new Point(2405, 2390),
            new Point(2344, 2390),
            new Point(2216, 2370),
            new Point(2176, 2282),
            new Point(2148, 2168),
            new Point(2148, 2066),
            new Point(1851, 2121),
            new Point(1868, 2206),
            new Point(1967, 2700),
            new Point(2634, 2700),
            new Point(2799, 2700),
            new Point(3039, 2700),
            new Point(3039, 2399),
            new Point(3039, 2211),
            new Point(3039, 2023),
            new Point(3039, 1835),
            new Point(3039, 1647),
            new Point(3039, 1459),
            new Point(3039, 1271),
            new Point(3039, 1083),
            new Point(3039, 894),
            new Point(3039, 706),
            new Point(3039, 518),
            new Point(3039, 330)};

        static final Point[] roundedUpperLip = {new Point(716, 808),
            new Point(697, 853),
            new Point(667, 886),
            new Point(622, 923),
            new Point(569, 954),
            new Point(499, 945),
            new Point(447, 911),
            new Point(416, 862),
            new Point(420, 786),
            new Point(471, 733),
            new Point(518, 648)};

        static final Point[] unroundedUpperLip = {new Point(710, 851),
            new Point(688, 920),
            new Point(630, 946),
            new Point(572, 954),
            new Point(507, 927),
            new Point(474, 871),
            new Point(489, 810),
            new Point(517, 755),
            new Point(523, 712),
            new Point(519, 697),
            new Point(517, 648)};

        static final Point[] nasalWall = {new Point(147, 320),
            new Point(190, 278),
            new Point(232, 235),
            new Point(288, 193),
            new Point(359, 151),
            new Point(415, 123),
            new Point(443, 66),
            new Point(514, -4),
            new Point(317, -4),
            new Point(274, 52),
            new Point(232, 95),
            new Point(190, 137),
            new Point(161, 165),
            new Point(133, 193),
            new Point(119, 235),
            new Point(119, 306),
            new Point(133, 320)};

        static final Point[] nasopharyngealWall = {new Point(2038, 208),
            new Point(2024, 180),
            new Point(1939, 151),
            new Point(1840, 95),
            new Point(1826, 38),
            new Point(1812, -4),
            new Point(2969, -4),
            new Point(2969, 335),
            new Point(2969, 335)};

        /**
         * naresRim is the only fixed outline drawn as an open polyline rather than a filled
         * polygon, so its first and last points are not joined.
         */
        static final Point[] naresRim = {new Point(486, 447),
            new Point(415, 405),
            new Point(345, 376),
            new Point(260, 348),
            new Point(161, 348),
            new Point(133, 334),
            new Point(119, 320)};
        
        static final int nasalAirwaySize = nasalAirway.length;
        static final int staticUpperLipSize = staticUpperLip.length;
        static final int maxillaSize = maxilla.length;
        static final int velumSize = velum.length;
        static final int pharynxSize = pharynx.length;
        static final int roundedUpperLipSize = roundedUpperLip.length;
        static final int unroundedUpperLipSize = unroundedUpperLip.length;
        static final int nasalWallSize = nasalWall.length;
        static final int nasopharyngealWallSize = nasopharyngealWall.length;
        static final int naresRimSize = naresRim.length;

        /**
         * Colors of the articulators. Defaults are set per group: nasal airway, bone (maxilla and mandible)
         * and all other tissues.
         */
        Map<VTArticulator, Color> articulatorColorMap = new HashMap<VT.VTArticulator, Color>();

        /**
         * isRounded is a boxed Boolean that transformVTPosition unboxes, so it needs a value
         * before the first draw; false selects the unrounded lip shapes.
         */
        public VT() {
            isRounded = false;
            setDefaultColors();
        }

        /**
         * The three groups do not overlap and together cover all fifteen articulators, so after
         * this call getColor returns a color for every articulator, and the order of the three
         * calls does not matter.
         */
        public void setDefaultColors() {
            setColor(VTArticulatorGroup.vtgNasalAirway, new Color(255, 192, 192));
            setColor(VTArticulatorGroup.vtgBone, new Color(192, 192, 192));
            setColor(VTArticulatorGroup.vtgOtherTissues, Color.red);
        }

        /**
         * Returns null for an articulator that has no entry; after construction every articulator
         * has one unless a caller stored null.
         */
        public Color getColor(VTArticulator articulator) {
            return articulatorColorMap.get(articulator);
        }

        public void setColor(VTArticulator articulator, Color color) {
            articulatorColorMap.put(articulator, color);
        }

        /**
         * A group color overwrites the entries of all its members, so a color set earlier for a
         * single member is replaced. vtgOtherTissues covers the twelve articulators other than the
         * nasal airway, maxilla and mandible.
         */
        public void setColor(VTArticulatorGroup articulatorGroup, Color color) {
            if (articulatorGroup.equals(VTArticulatorGroup.vtgNasalAirway))
                articulatorColorMap.put(VTArticulator.vtNasalAirway, color);
            else if (articulatorGroup.equals(VTArticulatorGroup.vtgBone)) {
                articulatorColorMap.put(VTArticulator.vtMaxilla, color);
                articulatorColorMap.put(VTArticulator.vtMandible, color);
            }
            else if (articulatorGroup.equals(VTArticulatorGroup.vtgOtherTissues))
                for (VTArticulator articulator : VTArticulator.values()) {
                    if (!(articulator.equals(VTArticulator.vtNasalAirway) || articulator.equals(VTArticulator.vtMaxilla) 
                            || articulator.equals(VTArticulator.vtMandible)))
                        articulatorColorMap.put(articulator, color);
                }
        }

        /*
         * Code book of moveable articulator positions, stored in rgVTPosition and
         * indexed by currentPosition.
         */

        int currentPosition;
        /**
         * Shared by every instance, so one load in init serves all VT objects. It is null until
         * then, and draw before init throws a NullPointerException when transformVTPosition
         * indexes it.
         */
        public static VTMoveableItems[] rgVTPosition = null;

        /**
         * Picks the rounded or unrounded lip pair in transformVTPosition; the upper lip is a fixed
         * outline of this class, while the lower lip comes from the current code book entry.
         */
        Boolean isRounded;

        /**
         * Number of formants (F1-F5) stored for each position.
         */
        static final short numberOfFormants = 5;

        /**
         * Load the code book of positions from VTPositionData.txt, if not loaded yet.
         * 
         * @throws IOException 
         */
        public void init() throws IOException {
            // Because of the null check, later calls from this or any other instance skip reading
            // the file.
            if (rgVTPosition == null) {
                // The resource is looked up on the class path. getResourceAsStream returns null
                // when it is absent, and building the reader on the next line then throws.
                InputStream stream = VT.class.getClassLoader().getResourceAsStream("VTPositionData.txt");
                // US-ASCII matches what the parser expects: single chars that are digits, signs,
                // braces, commas or whitespace.
                BufferedReader r = new BufferedReader(new InputStreamReader(stream, "US-ASCII"));
                
                // toArray fills the supplied 225-slot array when the list fits, leaving slots
                // after the last record null; a longer list gets a new array of exact length.
                // Either way the array length is at least 225.
                rgVTPosition = VTMoveableItems.readArray(r).toArray(new VTMoveableItems[225]);

                // Closing the BufferedReader also closes the wrapped reader and resource stream.
                r.close();
            }
        }

        /**
         * Draw the visual representation of VT using geometry and coefficients supplied as parameters.
         * 
         */
        public void draw(Graphics g, Rectangle bounds, Insets insets, Color edgeColor, int edgeStrokeWidth, int cornerSize, Color fieldColor) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The bounds are shrunk by the insets, and cornerSize serves as both arc width and arc
            // height. The same shape is used three times: as the clip, the background fill and the
            // border.
            RoundRectangle2D.Float edgeShape = new RoundRectangle2D.Float(bounds.x + insets.left,
                    bounds.y + insets.top,
                    bounds.width - insets.left - insets.right,
                    bounds.height - insets.top - insets.bottom,
                    cornerSize, cornerSize);
            ((Graphics2D) g).setClip(edgeShape);
            ((Graphics2D) g).setColor(fieldColor);
            ((Graphics2D) g).fill(edgeShape);
            
            /* After we set a bounding box, we can paint any shapes. */
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtNasalAirway), nasalAirway);
            // Shapes paint in call order, so later ones cover earlier ones where they overlap. The
            // moveable articulators are drawn after all fixed ones and therefore lie on top.
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtStaticUpperLip), staticUpperLip);
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtMaxilla), maxilla);
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtVelum), velum);
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtPharynx), pharynx);
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtNasalWall), nasalWall);
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtNasopharyngealWall), nasopharyngealWall);
            // Same coordinate mapping and clamping as the polygons, but only the line is drawn, so
            // nothing under it is covered beyond the stroke.
            transformPolyline(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtNaresRim), naresRim);
            
            // Draws the code book entry at currentPosition; this relies on init having loaded
            // rgVTPosition.
            transformVTPosition(g, bounds, insets);
            
            g.setColor(edgeColor);
            /* Turn off clipping to be able to draw the border in full */
            ((Graphics2D) g).setClip(null);
            ((Graphics2D) g).setStroke(new BasicStroke(edgeStrokeWidth));
            ((Graphics2D) g).draw(edgeShape);
        }
        
        /**
         * Reads the same map as getColor, so both getters see the same entries.
         */
        public Color getArticulatorColor(VTArticulator theArticulator) {
            return articulatorColorMap.get(theArticulator);
        }

        /**
         * Writes the same map as setColor(VTArticulator, Color), so both setters change the same
         * entries.
         */
        public void setArticulatorColor(VTArticulator theArticulator, Color theColor) {
            articulatorColorMap.put(theArticulator, theColor);
        }
        
        /**
         * Draw a polygon with a coordinate transformation from VT-space to Swing view-space.
         */
        protected void transformPolygon(Graphics g, Rectangle bounds, Insets insets, Color color, Point[] polygon) {
            Point[] transformed = transformPoints(bounds, insets, polygon);
            Polygon p = makePolygon(transformed);

            // The shape is filled and then outlined in the same color, so the boundary pixels that
            // fillPolygon leaves out are painted as well.
            g.setColor(color);
            g.fillPolygon(p);
            g.drawPolygon(p);
        }
        
        protected void transformPolygonAddDot(Graphics g, Rectangle bounds, Insets insets, Color color, Point[] polygon,  int pointToDot, Color dotColor) {
            Point[] transformed = transformPoints(bounds, insets, polygon);
            Polygon p = makePolygon(transformed);

            g.setColor(color);
            g.fillPolygon(p);
            g.drawPolygon(p);
        }

        private void transformVTPosition(Graphics g, Rectangle bounds, Insets insets) {
            // currentPosition starts at 0 and is not range-checked here. It must index a non-null
            // entry of rgVTPosition whose point arrays hold no null points.
            VTMoveableItems position = rgVTPosition[currentPosition];

            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtTongue), position.tongue);
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtMenton), position.menton);
            // The one unboxed flag picks both the upper and the lower lip, so the two always come
            // from the same variant.
            if (isRounded) {
                transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtRoundedUpperLip), roundedUpperLip);
                transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtRoundedLowerLip), position.roundedLowerLip);
            }
            else {
                transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtUnroundedUpperLip), unroundedUpperLip);
                transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtUnroundedLowerLip), position.unroundedLowerLip);
            }
            // Drawn last, the mandible covers any overlapping part of the tongue, menton and lips.
            transformPolygon(g, bounds, insets, articulatorColorMap.get(VTArticulator.vtMandible), position.mandible);
        }

        /**
         * Draw a poly line with the same coordinate transformation as for a polygon.
         */
        private void transformPolyline(Graphics g, Rectangle bounds, Insets insets, Color color, Point[] polyline) {
            // Points are clamped exactly like polygon points, so a polyline that would leave the
            // area runs along its edge instead.
            Point[] transformed = transformPoints(bounds, insets, polyline);
            int[] xs = new int[transformed.length];
            int[] ys = new int[transformed.length];
            int index = 0;
            for (Point point : transformed) {
                xs[index] = point.x;
                ys[index] = point.y;
                ++index;
            }

            g.setColor(color);
            g.drawPolyline(xs, ys, transformed.length);
        }

        /**
         * Transform VT-space coordinates into view-space ones, clamped to the bounds minus the insets.
         * 
         * @param bounds The view bounds.
         * @param insets Top, bottom, left, and right insets in the bounds.
         * @param rgPoint An array of points to be transformed.
         * @return Points in the view space.
         */
        private Point[] transformPoints(Rectangle bounds, Insets insets, Point[] rgPoint) {
            // Worked example with bounds (0, 0, 200, 200) and all insets 10, which gives an output
            // range of 10 to 190 on both axes: the point (1290, 433) scales to 0.4804 and 0.1613,
            // which map to 96.48 and 39.03 and round to (96, 39).
            int n = rgPoint.length;
            Point[] rgPointOut = new Point[n];
            for (int i = 0; i < n; i++) {
                rgPointOut[i] = new Point();
                rgPointOut[i].x = d2ri(transform(rgPoint[i].x * vtScale, 0, 1, bounds.x + insets.left, bounds.x + bounds.width - insets.right));
                // Clamping after rounding keeps each point inside the inset area. An x of 3039
                // maps to about 213.7 and becomes 190; a y of -18 maps to about 8.8 and becomes
                // 10.
                rgPointOut[i].x = Math.max(bounds.x + insets.left, Math.min(bounds.x + bounds.width - insets.right, rgPointOut[i].x));
                // y uses the same vtScale but maps onto the inset height, so a non-square area
                // stretches the drawing along one axis.
                rgPointOut[i].y = d2ri(transform(rgPoint[i].y * vtScale, 0, 1, bounds.y + insets.top, bounds.y + bounds.height - insets.bottom));
                rgPointOut[i].y = Math.max(bounds.y + insets.top, Math.min(bounds.y + bounds.height - insets.bottom, rgPointOut[i].y));
            }
            return rgPointOut;
        }

        /**
         * Linear map in which xMin goes to outMin and xMax to outMax. Callers pass 0 and 1, so x
         * is a fraction of the area: 0.5 with outMin 10 and outMax 190 gives 100.
         */
        private static double transform(double x, int xMin, int xMax, int outMin, int outMax) {
            return outMin + (outMax - outMin) * (x - xMin) / (xMax - xMin);
        }

        private static int d2ri(double x) {
            // Rounds half away from zero: 96.5 becomes 97 and -2.5 becomes -3, whereas a plain
            // cast would truncate both toward zero.
            return x >= 0 ? (int) (x + 0.5) : (int) (x - 0.5);
        }
        
        private static Polygon makePolygon(Point[] ps) {
            // Copies the points into the parallel x and y arrays that Polygon takes. count is the
            // full array length, so every point, repeated ones included, becomes a vertex.
            int count = ps.length;
            int[] x = new int[count];
            int[] y = new int[count];
            int index = 0;
            for (Point point : ps) {
                x[index] = point.x;
                y[index] = point.y;
                ++index;
            }
            
            return new Polygon(x, y, count);
        }

}
