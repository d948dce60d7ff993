/*
 * Parses the code book text one char at a time from a BufferedReader. readArray expects '{', then
 * records separated by ',', then '}'. read parses each record as '{' followed by a control point,
 * twenty comma-prefixed integers, five comma-prefixed point arrays and a closing '}'. A point has
 * the form {x, y}, and a point array is a braced, comma-separated list of points. Most helpers
 * skip whitespace, check the delimiter they expect and return null or -1 on a mismatch. readInt
 * pushes back the char after a number so that the caller's delimiter check sees it.
 */
package waveview;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A class storing parameters of VT movable items: control location, tongue, menton, mandible, rounded and unrounded
 * lower lip.
 * 
 * F1-F5 are the formants, or resonances, whereas B1-B5 are their bandwidths.
 */
public class VTMoveableItems {
        
        /**
         * Stays null when the record does not open with '{', because readControlLoc then returns
         * without reading a point.
         */
        public Point controlLoc;

        /**
         * The twenty integers are read in field order: five formants, then five bandwidths for the
         * unrounded variant, then the same ten for the rounded one. A missing comma before any of
         * them stores -1.
         */
        public int unroundedF1;
        public int unroundedF2;
        public int unroundedF3;
        public int unroundedF4;
        public int unroundedF5;

        public int unroundedB1;
        public int unroundedB2;
        public int unroundedB3;
        public int unroundedB4;
        public int unroundedB5;

        public int roundedF1;
        public int roundedF2;
        public int roundedF3;
        public int roundedF4;
        public int roundedF5;

        public int roundedB1;
        public int roundedB2;
        public int roundedB3;
        public int roundedB4;
        public int roundedB5;

        /* 
         * Moveable articulators
         */
        public Point[] tongue;
        public Point[] menton;
        public Point[] roundedLowerLip;
        public Point[] unroundedLowerLip;
        public Point[] mandible;
        
        /**
         * Skips whitespace, then takes an optional sign and the digits that follow it. For " -42,"
         * it collects "-42" and leaves ',' unread. A sign is accepted only as the first char, and
         * with no digit at all, as in "" or "-", parseInt throws NumberFormatException.
         */
        public static int readInt(BufferedReader r) throws IOException {
            StringBuffer accumulated = new StringBuffer();
            char[] cbuf = new char[1];
            
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            while (Character.isDigit(cbuf[0]) || cbuf[0] == '-' || cbuf[0] == '+') {
                accumulated.append(cbuf[0]);
                // When nothing more is ready, the number ends at the digit just appended.
                if (!r.ready())
                    break;
                // A mark limit of 1 is enough, because exactly one char is read before reset
                // returns the stream to the mark.
                r.mark(1);
                r.read(cbuf);
                if (!Character.isDigit(cbuf[0])) {
                    /* 
                     * If not a digit, put it back in the stream and finish 
                     */
                    r.reset();
                    break;
                }
            }
            
            return Integer.parseInt(accumulated.toString());
        }
        
        /**
         * Expects '{', an integer, ',', another integer and '}', with whitespace allowed before
         * each; for example "{ 12, -3 }" gives (12, -3).
         */
        public static Point readPoint(BufferedReader r) throws IOException {
            char[] cbuf = new char[1];
            
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            // On a mismatch it returns null after the offending char has already been consumed, so
            // the caller continues reading after it.
            if (cbuf[0] != '{')
                return null;
            int x = readInt(r);
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            if (cbuf[0] != ',')
                return null;
            int y = readInt(r);
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            if (cbuf[0] != '}')
                return null;
            
            return new Point(x, y);
        }
        
        /**
         * Calls readPoint at least once, then continues while ',' follows a point and stops at
         * '}'; any other char makes the whole array null.
         */
        public static ArrayList<Point> readPointArray(BufferedReader r) throws IOException {
            ArrayList<Point> points = new ArrayList<Point>();
            
            char[] cbuf = new char[1];
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            if (cbuf[0] != '{')
                return null;
            boolean inArray = true;
            while (inArray) {
                Point point = readPoint(r);
                points.add(point);
                while (r.ready()) {
                    r.read(cbuf);
                    if (!Character.isWhitespace(cbuf[0]))
                        break;
                }
                if (cbuf[0] != ',')
                    if (cbuf[0] == '}')
                        inArray = false;
                    else
                        return null;
            }

            return points;
        }
        
        /**
         * cbuf is shared with the helpers, and each delimiter check looks at the char left in it
         * by the preceding whitespace skip.
         */
        public static VTMoveableItems read(BufferedReader r) throws IOException {
            VTMoveableItems theItems = new VTMoveableItems();
            char[] cbuf = new char[1];
            /* 
             * First value is controlLoc
             */
            readControlLoc(r, theItems, cbuf);
            
            theItems.unroundedF1 = readSynthesisParameter(r, cbuf);
            theItems.unroundedF2 = readSynthesisParameter(r, cbuf);
            theItems.unroundedF3 = readSynthesisParameter(r, cbuf);
            theItems.unroundedF4 = readSynthesisParameter(r, cbuf);
            theItems.unroundedF5 = readSynthesisParameter(r, cbuf);
            theItems.unroundedB1 = readSynthesisParameter(r, cbuf);
            theItems.unroundedB2 = readSynthesisParameter(r, cbuf);
            theItems.unroundedB3 = readSynthesisParameter(r, cbuf);
            theItems.unroundedB4 = readSynthesisParameter(r, cbuf);
            theItems.unroundedB5 = readSynthesisParameter(r, cbuf);
            theItems.roundedF1 = readSynthesisParameter(r, cbuf);
            theItems.roundedF2 = readSynthesisParameter(r, cbuf);
            theItems.roundedF3 = readSynthesisParameter(r, cbuf);
            theItems.roundedF4 = readSynthesisParameter(r, cbuf);
            theItems.roundedF5 = readSynthesisParameter(r, cbuf);
            theItems.roundedB1 = readSynthesisParameter(r, cbuf);
            theItems.roundedB2 = readSynthesisParameter(r, cbuf);
            theItems.roundedB3 = readSynthesisParameter(r, cbuf);
            theItems.roundedB4 = readSynthesisParameter(r, cbuf);
            theItems.roundedB5 = readSynthesisParameter(r, cbuf);
            
            // The preset sizes only spare a new array. A list of that length or shorter fills the
            // supplied array, with slots after the last point left null, and a longer list gets a
            // new array of exact size.
            theItems.tongue = readArticulator(r, cbuf).toArray(new Point[62]);
            theItems.menton = readArticulator(r, cbuf).toArray(new Point[26]);
            theItems.roundedLowerLip = readArticulator(r, cbuf).toArray(new Point[13]);
            theItems.unroundedLowerLip = readArticulator(r, cbuf).toArray(new Point[13]);
            theItems.mandible = readArticulator(r, cbuf).toArray(new Point[40]);
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            // The record must end with '}'; otherwise everything parsed so far is dropped and null
            // is returned.
            if (cbuf[0] != '}')
                return null;
            else
                return theItems;
        }

        /**
         * Each point array must follow a ','. Without one it returns null without reading the
         * array.
         */
        private static ArrayList<Point> readArticulator(BufferedReader r, char[] cbuf) throws IOException {
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            if (cbuf[0] != ',')
                return null;
            return readPointArray(r);
        }

        private static int readSynthesisParameter(BufferedReader r, char[] cbuf) throws IOException {
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            // -1 is returned without calling readInt, so the number that follows stays in the
            // stream for the next read.
            if (cbuf[0] != ',')
                return -1;
            
            return readInt(r);
        }

        /**
         * The '{' checked here opens the record. readPoint then expects a second '{' for the point
         * itself, so a record starts with "{ {x, y}".
         */
        private static void readControlLoc(BufferedReader r, VTMoveableItems theItems, char[] cbuf) throws IOException {
            while (r.ready()) {
                r.read(cbuf);
                if (!Character.isWhitespace(cbuf[0]))
                    break;
            }
            if (cbuf[0] != '{')
                return;
            theItems.controlLoc = readPoint(r);
        }
        
/**
 * Each record is added exactly as read returns it, null included. After a record, ',' continues
 * the loop, '}' ends the list, and any other char returns null for the whole list.
 */
public static ArrayList<VTMoveableItems> readArray(BufferedReader r) throws IOException {
    ArrayList<VTMoveableItems> items = new ArrayList<VTMoveableItems>();
    
    char[] cbuf = new char[1];
    while (r.ready()) {
        r.read(cbuf);
        if (!Character.isWhitespace(cbuf[0]))
            break;
    }
    if (cbuf[0] != '{')
        return null;
    boolean inArray = true;
    while (inArray) {
        VTMoveableItems item = read(r);
        items.add(item);
        while (r.ready()) {
            r.read(cbuf);
            if (!Character.isWhitespace(cbuf[0]))
                break;
        }
        if (cbuf[0] != ',')
            if (cbuf[0] == '}')
                inArray = false;
            else
                return null;
    }

    return items;
}
}
