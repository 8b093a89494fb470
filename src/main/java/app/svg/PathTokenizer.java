package app.svg;

/**
 * Reads SVG path data: command letters are stepped over with advance, numbers are read with
 * nextFloat; commas and whitespace separate tokens. pos is the index of the next character.
 */
public class PathTokenizer {
    public final String data;
    public int pos;

    public PathTokenizer(String data, int pos) {
        this.data = data;
        this.pos = pos;
    }

    public void advance() {
        pos++;
    }

    public void skipSeparators() {
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (c != ',' && !Character.isWhitespace(c)) {
                break;
            }
            pos++;
        }
    }

    /**
     * The number at pos, with its sign, fraction and exponent; a second '.' or a sign not after
     * an exponent starts the next number, so "1-2" and "0.5.5" each hold two. Without a number
     * there, 0 is returned and nothing is read.
     */
    public float nextFloat() {
        skipSeparators();
        int start = pos;
        int end = pos;
        boolean dot = false;
        boolean exponent = false;
        while (end < data.length()) {
            char c = data.charAt(end);
            boolean sign = c == '-' || c == '+';
            if (sign && end != start && !(exponent && (data.charAt(end - 1) == 'e' || data.charAt(end - 1) == 'E'))) {
                break;
            } else if (c == '.') {
                if (dot || exponent) {
                    break;
                }
                dot = true;
            } else if (c == 'e' || c == 'E') {
                if (exponent) {
                    break;
                }
                exponent = true;
            } else if (!sign && !Character.isDigit(c)) {
                break;
            }
            end++;
        }
        pos = end;
        float value = start == end ? 0f : Float.parseFloat(data.substring(start, end));
        skipSeparators();
        return value;
    }
}
