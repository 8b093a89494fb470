/*
 * Pull-parses SVG markup and turns each rect, circle, ellipse, polygon and path start tag into an
 * android.graphics.Path, returned in document order. Attributes other than geometry, such as
 * transform or style, are ignored, and other elements are passed over though their children are
 * still visited. Each shape reader scans the current tag's attributes, with a missing number left
 * at 0; path and polygon throw ParseException when their data is absent, and a non-numeric
 * attribute makes Float.valueOf throw NumberFormatException, so one bad element ends the whole
 * parse.
 */
package app.svg;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SvgPathParser {

    public static List<Path> parseSvg(String svgXML) throws IOException, ParseException, XmlPullParserException {
        List<Path> paths = new ArrayList<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser pullParser = factory.newPullParser();
        pullParser.setInput(new StringReader(svgXML));
        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is null for events other than tags; it is only switched on for START_TAG,
            // where it is set.
            String name = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Names match exactly and case-sensitively; any other tag adds nothing.
                    switch (name) {
                        case "rect":
                            paths.add(parseRect(pullParser));
                            break;
                        case "circle":
                            paths.add(parseCircle(pullParser));
                            break;
                        case "ellipse":
                            paths.add(parseEllipse(pullParser));
                            break;
                        case "polygon":
                            paths.add(parsePolygon(pullParser));
                            break;
                        case "path":
                            paths.add(parsePathElement(pullParser));
                            break;
                    }
                    break;
            }
            // Advances to the next event; for a shape tag the matching END_TAG arrives as a later
            // event and is ignored.
            eventType = pullParser.next();
        }
        return paths;
    }

    public static Path parseEllipse(XmlPullParser pullParser) {
        Path path = new Path();
        int count = pullParser.getAttributeCount();
        float cx = 0;
        float cy = 0;
        float ry = 0;
        float rx = 0;

        // Later duplicates of an attribute overwrite earlier ones; a value with a unit suffix such
        // as "10px" throws NumberFormatException.
        for (int i = 0; i < count; i++) {
            String attributeName = pullParser.getAttributeName(i);
            if ("cx".equals(attributeName)) {
                cx = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }
            if ("cy".equals(attributeName)) {
                cy = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }
            if ("rx".equals(attributeName)) {
                rx = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }

            if ("ry".equals(attributeName)) {
                ry = Float.valueOf(pullParser.getAttributeValue(i));
            }
        }

        float left = cx - rx;
        float top = cy - ry;
        float right = cx + rx;
        float bottom = cy + ry;
        // An absent rx or ry stays 0, giving a zero-width or zero-height oval.
        path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
        return path;
    }

    /**
     * Returns on the first d attribute; without one the element throws ParseException at offset 0,
     * which parseSvg does not catch.
     */
    public static Path parsePathElement(XmlPullParser pullParser) throws ParseException {
        int count = pullParser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attributeName = pullParser.getAttributeName(i);
            if ("d".equals(attributeName)) {
                return PathDataParser.parsePathData(pullParser.getAttributeValue(i));
            }
        }

        throw new ParseException("parser Path error", 0);
    }

    /**
     * The loop does not stop at a match, so if "points" appears twice the last value wins. The
     * path is closed.
     */
    public static Path parsePolygon(XmlPullParser pullParser) throws ParseException {
        String pointsText = null;
        int count = pullParser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attributeName = pullParser.getAttributeName(i);
            if ("points".equals(attributeName)) {
                pointsText = pullParser.getAttributeValue(i);
            }
        }

        // Needs at least three points; a missing or empty attribute, or fewer points, falls
        // through to the ParseException.
        if (!TextUtils.isEmpty(pointsText)) {
            List<PointF> pointFS = parsePoints(pointsText);
            if (pointFS.size() > 2) {
                Path path = new Path();
                // Joins the points in order from the first and closes back to it, so (0,0) (10,0)
                // (10,10) becomes a triangle.
                path.moveTo(pointFS.get(0).x, pointFS.get(0).y);

                for (int i = 1; i < pointFS.size(); i++) {
                    path.lineTo(pointFS.get(i).x, pointFS.get(i).y);
                }
                path.close();

                return path;
            }
        }
        throw new ParseException("parser polygon error", 0);
    }

    public static Path parseRect(XmlPullParser pullParser) {
        Path path = new Path();
        int count = pullParser.getAttributeCount();
        float width = 0;
        float height = 0;
        float x = 0;
        float y = 0;
        float rx = 0;
        float ry = 0;

        // Each attribute defaults to 0, so a rect without width or height is empty.
        for (int i = 0; i < count; i++) {
            String attributeName = pullParser.getAttributeName(i);
            if ("width".equals(attributeName)) {
                width = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }
            if ("height".equals(attributeName)) {
                height = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }
            if ("x".equals(attributeName)) {
                x = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }

            if ("y".equals(attributeName)) {
                y = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }

            if ("rx".equals(attributeName)) {
                rx = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }
            if ("ry".equals(attributeName)) {
                ry = Float.valueOf(pullParser.getAttributeValue(i));
            }
        }

        // A zero radius takes the other's value. Either one non-zero gives a rounded rect.
        if (rx == 0) {
            rx = ry;
        } else if (ry == 0) {
            ry = rx;
        }
        RectF rectF = new RectF(x, y, x + width, y + height);
        // Both radii are zero only when neither was given non-zero; for example rx = 4 alone gives
        // 4 by 4 corners.
        if (rx == 0 && ry == 0) {
            path.addRect(rectF, Path.Direction.CW);
        } else {
            path.addRoundRect(rectF, rx, ry, Path.Direction.CW);
        }
        return path;
    }

    public static Path parseCircle(XmlPullParser pullParser) {
        Path path = new Path();
        int count = pullParser.getAttributeCount();
        float cx = 0;
        float cy = 0;
        float r = 0;
        for (int i = 0; i < count; i++) {
            String attributeName = pullParser.getAttributeName(i);
            if ("cx".equals(attributeName)) {
                cx = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }

            if ("cy".equals(attributeName)) {
                cy = Float.valueOf(pullParser.getAttributeValue(i));
                continue;
            }
            if ("r".equals(attributeName)) {
                r = Float.valueOf(pullParser.getAttributeValue(i));
            }
        }
        // A missing r leaves a zero-radius circle.
        path.addCircle(cx, cy, r, Path.Direction.CW);
        return path;
    }

    /**
     * Runs of digits and '.', optionally led by '-', form numbers. Any other character ends one,
     * and values alternate between x and y. For example, "10,20 30,40" gives (10,20) and (30,40).
     */
    public static List<PointF> parsePoints(String pointsStr) {
        // Trimming matters because the last number is parsed after the loop; trailing spaces would
        // leave an empty buffer there.
        pointsStr = pointsStr.trim();
        int length = pointsStr.length();
        List<PointF> pointFS = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        // -9999 marks "no x pending", so a coordinate of exactly -9999 cannot be read.
        float x = -9999;
        for (int i = 0; i < length; i++) {
            char c = pointsStr.charAt(i);
            // Exponent letters are not number characters, so "1e3" is read as the two values 1 and
            // 3.
            if (Character.isDigit(c) || '.' == c) {
                text.append(c);
            } else {
                // A non-empty buffer completes y when x is pending, else becomes x; runs of
                // separators leave the buffer empty and change nothing, so "10, 20" still gives
                // (10,20).
                if (x != -9999 && text.length() != 0) {
                    float y = Float.valueOf(text.toString());
                    PointF pointF = new PointF();
                    pointF.x = x;
                    pointF.y = y;
                    pointFS.add(pointF);
                    x = -9999;
                } else {
                    if (text.length() != 0) {
                        x = Float.valueOf(text.toString());
                    }
                }
                text = new StringBuilder();
                // A '-' both ends the previous number and starts the next, so "10-5" gives 10 and
                // -5.
                if ('-' == c) {
                    text.append(c);
                }
            }
        }
        // Parses whatever is left as the last y; if the text ends in a separator the buffer is
        // empty and Float.valueOf throws NumberFormatException.
        float y = Float.valueOf(text.toString());
        // An odd count of values leaves no x pending here, so "10,20 30" drops the 30.
        if (x !=-9999 && y != -9999  ) {
            PointF pointF = new PointF();
            pointF.x = x;
            pointF.y = y;
            pointFS.add(pointF);
        }
        return pointFS;
    }
}
