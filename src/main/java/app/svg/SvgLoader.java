/*
 * Reads an SVG stream fully into text with FileUtils2 and hands it to SvgPathParser, returning one
 * Path per supported shape element.
 */
package app.svg;

import android.content.Context;
import android.graphics.Path;

import app.editor.util.FileUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SvgLoader {

    public static List<Path> load(Context context, InputStream inputStream) throws IOException, ParseException, XmlPullParserException {
        // A null stream yields null, not an empty list.
        if (inputStream == null) {
            return null;
        }
        String svgText = FileUtils2.readStream(inputStream);
        return SvgPathParser.parseSvg(svgText);
    }
}
