/*
 * Turns SVG path data into an android.graphics.Path. parsePathData walks the string with a
 * PathTokenizer, taking a command letter or, for a bare number, repeating the last command, and
 * keeps the current point, the subpath start and the last cubic and quadratic control points so
 * relative and smooth commands can be resolved. Arc commands go through addSvgArc, which converts
 * the SVG endpoint form into a centre and angles and appends an oval arc rotated by the x-axis
 * angle.
 */
package app.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import app.log.Logger2;

public class PathDataParser {
    /**
     * Appends an elliptical arc from (x0, y0) to (x1, y1) by converting the SVG endpoint
     * parameters into a center, a start angle and a sweep angle.
     */
    public static void addSvgArc(Path path,
                                 double x0, double y0, double x1, double y1, double a, double b,
                                 double theta, boolean isMoreThanHalf, boolean isPositiveArc) {

        // Half the chord from end to start; rotating it by -theta gives the start point relative
        // to the chord midpoint in the ellipse's own axes.
        double halfDx = (x0 - x1) / 2.0;
        double halfDy = (y0 - y1) / 2.0;
        /* Rotation angle from degrees to radians */
        double thetaD = Math.toRadians(theta % 360.0);
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);
        /* Start point in the rotated coordinate system */
        double x0p = cosTheta * halfDx + sinTheta * halfDy;
        double y0p = -sinTheta * halfDx + halfDy * cosTheta;
        // Radius signs carry no meaning, so only magnitudes are used.
        double rx = Math.abs(a);
        double ry = Math.abs(b);
        double rxSq = rx * rx;
        double rySq = ry * ry;
        double x0pSq = x0p * x0p;
        double y0pSq = y0p * y0p;
        /* Scale the radii up when they cannot reach the end point */
        double radiiCheck = x0pSq / rxSq + y0pSq / rySq;
        // A value above 1 means the ellipse cannot span the chord; scaling both radii by its
        // square root makes it exactly 1. Example: rx = ry = 1 from (0,0) to (4,0) with theta 0
        // gives x0p = -2, y0p = 0, radiiCheck = 4, so both radii become 2.
        if (radiiCheck > 1.0) {
            rx *= Math.sqrt(radiiCheck);
            ry *= Math.sqrt(radiiCheck);
            rxSq = rx * rx;
            rySq = ry * ry;
        }
        double rxSqY0pSq = rxSq * y0pSq;
        double rySqX0pSq = rySq * x0pSq;
        // Squared scale of the centre offset from the midpoint; in the example above it is (16 - 0
        // - 16) / 16 = 0, so the centre lies on the chord.
        double sq = (rxSq * rySq - rxSqY0pSq - rySqX0pSq) / (rxSqY0pSq + rySqX0pSq);
        // Rounding can leave sq slightly below zero, hence the clamp; the sign picks which of the
        // two possible centres is used, negative when the large-arc and sweep flags are equal.
        double coef = (isMoreThanHalf == isPositiveArc ? -1.0 : 1.0) * Math.sqrt(sq < 0.0 ? 0.0 : sq);
        /* Center in the rotated system, then in the original one */
        double cxp = rx * y0p / ry * coef;
        double cyp = coef * -(ry * x0p / rx);
        double cx = (x0 + x1) / 2.0 + (cosTheta * cxp - sinTheta * cyp);
        double cy = (y0 + y1) / 2.0 + (sinTheta * cxp + cosTheta * cyp);
        // u and v are the start and end points seen from the centre and divided by the radii, so
        // the arc becomes one on a unit circle.
        double ux = (x0p - cxp) / rx;
        double uy = (y0p - cyp) / ry;
        double vx = (-x0p - cxp) / rx;
        double vy = (-y0p - cyp) / ry;
        double uLenSq = ux * ux + uy * uy;
        // acos gives 0 to 180 degrees and the sign of uy picks the half; in the example u = (-1,
        // 0), so the start is 180.
        double startAngle = Math.toDegrees((uy < 0.0 ? -1.0 : 1.0) * Math.acos(ux / Math.sqrt(uLenSq)));
        // The cross product sign gives the turn direction and acos of the normalised dot product
        // its size; in the example v = (1, 0), giving a sweep of 180.
        double sweepAngle = Math.toDegrees((!(ux * vy - uy * vx < 0.0) ? 1.0 : -1.0)
                * Math.acos((ux * vx + uy * vy) / Math.sqrt(uLenSq * (vx * vx + vy * vy))));
        // Forces the sweep to the flag's direction: with the sweep flag off, the example's 180
        // becomes -180.
        if (!isPositiveArc && sweepAngle > 0.0) {
            sweepAngle -= 360.0;
        } else if (isPositiveArc && sweepAngle < 0.0) {
            sweepAngle += 360.0;
        }

        // Java's % keeps the dividend's sign, so -180 stays -180 and both angles stay within
        // (-360, 360).
        double mod0 = sweepAngle % 360.0;
        double mod1 = startAngle % 360.0;

        RectF oval = new RectF(
                (float) (cx - rx), (float) (cy - ry),
                (float) (cx + rx), (float) (cy + ry));
        // The oval is built from cx, cy, rx and ry, then rotated by theta about the centre.
        Path arc = new Path();
        // addArc starts a new contour at the arc's start, so no line joins it to the earlier
        // point.
        arc.addArc(oval, (float) mod1, (float) mod0);
        Matrix rotation = new Matrix();
        // Rotates by the raw theta, not the reduced value, about the centre, which in the example
        // is (2, 0).
        rotation.setRotate((float) theta, (float) cx, (float) cy);
        arc.transform(rotation);
        path.addPath(arc);

    }

    /**
     * data must be non-null, since its length is read first.
     */
    public static Path parsePathData(String data) {
        final int strLength = data.length();
        PathTokenizer tokenizer = new PathTokenizer(data, 0);
        // Leading separators are skipped so the first character read is a command or a number.
        tokenizer.skipSeparators();
        Path path = new Path();
        float lastX = 0;
        float lastY = 0;
        float controlX = 0;
        float controlY = 0;
        float quadX = 0;
        float quadY = 0;
        float startX = 0;
        float startY = 0;
        // With no command yet, a leading number reaches the default branch, which logs and skips
        // one character at a time.
        char cmd = 'x';
        RectF computedBounds = new RectF();

        while (tokenizer.pos < strLength) {
            // Only a digit, '.' or '-' starts an implicit repeat; any other character, including
            // '+', is taken as a command letter.
            if (Character.isDigit(data.charAt(tokenizer.pos))
                    || data.charAt(tokenizer.pos) == '.'
                    || data.charAt(tokenizer.pos) == '-') {

                // A number without a command repeats the previous one; a repeated move draws lines
                if (cmd == 'M') {
                    cmd = 'L';
                } else if (cmd == 'm') {
                    cmd = 'l';
                }
            } else {
                cmd = data.charAt(tokenizer.pos);
                tokenizer.advance();
            }
            path.computeBounds(computedBounds, true);
            float ox1;
            float oy1;
            float dx;
            float dy;
            // These flags say whether this command left a control point for a following S/s or
            // T/t; when false the point collapses to the current point after the switch.
            boolean allowCurve = false;
            boolean allowQuad = false;
            switch (cmd) {
                case 'M':
                    lastX = tokenizer.nextFloat();
                    lastY = tokenizer.nextFloat();
                    path.moveTo(lastX, lastY);
                    startX = lastX;
                    startY = lastY;
                    break;
                case 'm':
                    // Relative to the current point, which is (0, 0) before anything has been
                    // drawn, so a leading m acts like M.
                    dx = tokenizer.nextFloat();
                    dy = tokenizer.nextFloat();
                    lastX += dx;
                    lastY += dy;
                    path.moveTo(lastX, lastY);
                    startX = lastX;
                    startY = lastY;
                    break;
                case 'L':
                    lastX = tokenizer.nextFloat();
                    lastY = tokenizer.nextFloat();
                    path.lineTo(lastX, lastY);
                    break;
                case 'l':
                    dx = tokenizer.nextFloat();
                    dy = tokenizer.nextFloat();
                    path.rLineTo(dx, dy);
                    lastX += dx;
                    lastY += dy;
                    break;
                case 'H':
                    lastX = tokenizer.nextFloat();
                    path.lineTo(lastX, lastY);
                    break;
                case 'h':
                    dx = tokenizer.nextFloat();
                    path.rLineTo(dx, 0);
                    lastX += dx;
                    break;
                case 'V':
                    lastY = tokenizer.nextFloat();
                    path.lineTo(lastX, lastY);
                    break;
                case 'v':
                    dy = tokenizer.nextFloat();
                    path.rLineTo(0, dy);
                    lastY += dy;
                    break;
                case 'C':
                    allowCurve = true;
                    ox1 = tokenizer.nextFloat();
                    oy1 = tokenizer.nextFloat();
                    controlX = tokenizer.nextFloat();
                    controlY = tokenizer.nextFloat();
                    lastX = tokenizer.nextFloat();
                    lastY = tokenizer.nextFloat();
                    path.cubicTo(ox1, oy1, controlX, controlY, lastX, lastY);
                    break;
                case 'c':
                    allowCurve = true;
                    ox1 = tokenizer.nextFloat() + lastX;
                    oy1 = tokenizer.nextFloat() + lastY;
                    controlX = tokenizer.nextFloat() + lastX;
                    controlY = tokenizer.nextFloat() + lastY;
                    lastX += tokenizer.nextFloat();
                    lastY += tokenizer.nextFloat();
                    path.cubicTo(ox1, oy1, controlX, controlY, lastX, lastY);

                    break;
                case 'S':
                    allowCurve = true;
                    // Reflects the previous second control point through the current point; with
                    // lastX = 10 and controlX = 6 the first control x is 14.
                    ox1 = lastX * 2 - controlX;
                    oy1 = lastY * 2 - controlY;
                    controlX = tokenizer.nextFloat();
                    controlY = tokenizer.nextFloat();
                    lastX = tokenizer.nextFloat();
                    lastY = tokenizer.nextFloat();
                    path.cubicTo(ox1, oy1, controlX, controlY, lastX, lastY);

                    break;
                case 's':
                    allowCurve = true;
                    ox1 = lastX * 2 - controlX;
                    oy1 = lastY * 2 - controlY;
                    controlX = tokenizer.nextFloat() + lastX;
                    controlY = tokenizer.nextFloat() + lastY;
                    lastX += tokenizer.nextFloat();
                    lastY += tokenizer.nextFloat();
                    path.cubicTo(ox1, oy1, controlX, controlY, lastX, lastY);
                    break;
                case 'Q':
                    allowQuad = true;
                    quadX = tokenizer.nextFloat();
                    quadY = tokenizer.nextFloat();
                    lastX = tokenizer.nextFloat();
                    lastY = tokenizer.nextFloat();
                    path.quadTo(quadX, quadY, lastX, lastY);
                    break;
                case 'q':
                    allowQuad = true;
                    quadX = tokenizer.nextFloat() + lastX;
                    quadY = tokenizer.nextFloat() + lastY;
                    lastX += tokenizer.nextFloat();
                    lastY += tokenizer.nextFloat();
                    path.quadTo(quadX, quadY, lastX, lastY);
                    break;
                case 'T':
                    allowQuad = true;
                    // Same reflection for the quadratic control point, which equals the current
                    // point unless the previous command was Q, q, T or t.
                    quadX = lastX * 2 - quadX;
                    quadY = lastY * 2 - quadY;
                    lastX = tokenizer.nextFloat();
                    lastY = tokenizer.nextFloat();
                    path.quadTo(quadX, quadY, lastX, lastY);
                    break;
                case 't':
                    allowQuad = true;
                    quadX = lastX * 2 - quadX;
                    quadY = lastY * 2 - quadY;
                    lastX += tokenizer.nextFloat();
                    lastY += tokenizer.nextFloat();
                    path.quadTo(quadX, quadY, lastX, lastY);
                    break;
                case 'A':
                case 'a':
                    float rx = tokenizer.nextFloat();
                    float ry = tokenizer.nextFloat();
                    float theta = tokenizer.nextFloat();
                    // Flags are read as numbers and truncated, so only a value whose integer part
                    // is 1 counts as set.
                    int largeArc = (int) tokenizer.nextFloat();
                    int sweep = (int) tokenizer.nextFloat();
                    float x1 = tokenizer.nextFloat();
                    float y1 = tokenizer.nextFloat();
                    // Only the end point is relative; radii and rotation are taken as given.
                    if (cmd == 'a') {
                        x1 += lastX;
                        y1 += lastY;
                    }

                    addSvgArc(path, lastX, lastY, x1, y1, rx, ry, theta, largeArc == 1, sweep == 1);
                    lastX = x1;
                    lastY = y1;
                    break;
                case 'Z':
                case 'z':
                    path.close();
                    // The current point returns to the subpath start, so a following relative
                    // command is measured from there.
                    lastX = startX;
                    lastY = startY;
                    break;
                default:
                    // The command letter was already consumed when read, so this skips one more
                    // character.
                    Logger2.logDebug("Invalid path command: " + cmd);
                    tokenizer.advance();
                    break;
            }

            if (!allowCurve) {
                controlX = lastX;
                controlY = lastY;
            }
            if (!allowQuad) {
                quadX = lastX;
                quadY = lastY;
            }

            // Leaves pos at the next command or number, or at the end, which stops the loop.
            tokenizer.skipSeparators();
        }
        return path;
    }
}
