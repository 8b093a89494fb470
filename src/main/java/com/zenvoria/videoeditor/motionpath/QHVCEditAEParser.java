/*
 * Turns a text file of per-frame keyframe data into a list of QHVCEditMotionPathBean samples.
 * parserAEFile reads the whole file with fileToString, cuts it at the words Position, Rotation,
 * Scale and Effects, and takes the frame rate from the header before Position. analysisPosition
 * has to run first, because it creates one bean per data row; analysisRotation and analysisScale
 * only update those beans, pairing rows with beans by list position.
 */
package com.zenvoria.videoeditor.motionpath;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QHVCEditAEParser {

    public static String TAG = "QHVCEditorAEParser";

    /**
     * Regex for one line break; CRLF is tried first so a Windows line ending counts as one break,
     * not two.
     */
    public static String lineSeparator = "(\r\n|\r|\n)";
    public static String whitespaceSeparator = "\\s+";

    public static class AEBasicInfo {
        public float width;
        public float height;
        public float fps;

        private AEBasicInfo() {
        }
    }

    /**
     * Returns null when the file can't be read, is empty, has no Position marker, or its header
     * lacks a positive frame rate, width or height. A missing Rotation or Scale marker is allowed
     * and returns the beans built so far.
     */
    public static List<QHVCEditMotionPathBean> parserAEFile(float surfaceWidth, float surfaceHeight, String motionPathFile, long startTime) {

        String aeFile = fileToString(motionPathFile);
        List<QHVCEditMotionPathBean> motionPathBeans = new ArrayList<>();
        if (aeFile == null || aeFile.length() <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, file is empty");
            return null;
        }
        String split1 = "Position";
        String split2 = "Rotation";
        String split3 = "Scale";
        String split4 = "Effects";

        // String.split takes a regex, here a plain word: piece 0 is the header and piece 1 is the
        // text after the first Position, up to any second one.
        String[] aePosition = aeFile.split(split1);

        if (aePosition != null && aePosition.length >= 2) {

            //解析文件基本信息
            AEBasicInfo aeInfo = analysisInfo(aePosition[0]);
            if (aeInfo == null) {
                return null;
            } else {
                // The header size only has to pass the checks in analysisInfo; the caller's
                // surface size replaces it and becomes each bean's base width and height.
                aeInfo.width = surfaceWidth;
                aeInfo.height = surfaceHeight;
            }

            String aeTail = aePosition[1];
            String[] aeRotation = aeTail.split(split2);

            if (aeRotation != null && aeRotation.length >= 0) {

                //解析位置信息
                analysisPosition(aeRotation[0], aeInfo, motionPathBeans, startTime);
                if (aeRotation.length == 1) {
                    return motionPathBeans;
                }
                aeTail = aeRotation[1];
                // aeScale[0] is the rotation text, running up to Scale or to the end of the file
                // when Scale is absent; in the same way, aeEffect[0] below is the scale text up to
                // Effects.
                String[] aeScale = aeTail.split(split3);

                //解析旋转信息
                analysisRotation(aeScale[0], motionPathBeans);
                if (aeScale == null || aeScale.length == 1) {
                    return motionPathBeans;
                }
                aeTail = aeScale[1];
                String[] aeEffect = aeTail.split(split4);

                //解析缩放信息
                analysisScale(aeEffect[0], motionPathBeans);
                //解析结束
                return motionPathBeans;
            } else {
                QHVCEditLogger.e(TAG, "AEFile resolve error, no position");
                return null;
            }
        } else {
            QHVCEditLogger.e(TAG, "AEFile resolve error, no info");
            return null;
        }
    }

    /**
     * Scans each header line for the three keys and parses the last whitespace-separated token, so
     * a line "Units Per Second 25" sets aeFps to 25; a later matching line overrides an earlier
     * one. A non-numeric token makes Float.parseFloat throw NumberFormatException.
     */
    public static AEBasicInfo analysisInfo(String info) {

        if (info.length() <= 0) {
            return null;
        }

        String s = info;
        String[] split = s.split(lineSeparator, -1);

        float aeFps = 0, aeWidth = 0, aeHeight = 0;

        for (String aSplit : split
                ) {
            if (aSplit.contains("Units Per Second")) {
                String[] strings = aSplit.split(whitespaceSeparator);
                int length = strings.length;
                if (length >= 2) {
                    aeFps = Float.parseFloat(strings[strings.length - 1]);
                }
            }
            if (aSplit.contains("Source Width")) {
                String[] strings = aSplit.split(whitespaceSeparator);
                int length = strings.length;
                if (length >= 2) {
                    aeWidth = Float.parseFloat(strings[strings.length - 1]);
                }
            }
            if (aSplit.contains("Source Height")) {
                String[] strings = aSplit.split(whitespaceSeparator);
                int length = strings.length;
                if (length >= 2) {
                    aeHeight = Float.parseFloat(strings[strings.length - 1]);
                }
            }
        }

        if (aeFps <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, fps <= 0");
            return null;
        }
        if (aeWidth <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, width <= 0");
            return null;
        }
        if (aeHeight <= 0) {
            QHVCEditLogger.e(TAG, "AEFile resolve error, height <= 0");
            return null;
        }

        AEBasicInfo aeInfo = new AEBasicInfo();
        aeInfo.fps = aeFps;
        aeInfo.width = aeWidth;
        aeInfo.height = aeHeight;

        return aeInfo;

    }

    /**
     * Skips blank lines and rows containing Frame. Timestamps start at startTime and step by 1000
     * / fps, truncated to long at each step: at 30 fps the step is 33.333, giving 0, 33, 66, 99
     * from startTime 0.
     */
    public static void analysisPosition(String positionInfo, AEBasicInfo aeInfo,
                                        List<QHVCEditMotionPathBean> motionPathBeans, long startTime) {
        if (positionInfo.length() <= 0) {
            return;
        }

        float duration = 1000f / aeInfo.fps;
        long currentTime = startTime;

        String s = positionInfo;
        String[] split = s.split(lineSeparator, -1);

        for (String aSplit : split) {
            if (aSplit.length() <= 0 || aSplit.contains("Frame")) {
                continue;
            }
            // Column 2 is x and column 3 is y; a row with leading whitespace, such as " 0 540
            // 960", splits into "", "0", "540", "960", which gives x = 540 and y = 960.
            String position = aSplit.split(whitespaceSeparator)[2];
            float aeX = Float.parseFloat(position);
            float aeY = Float.parseFloat(aSplit.split(whitespaceSeparator)[3]);

            QHVCEditMotionPathBean motionPathBean = new QHVCEditMotionPathBean();
            motionPathBean.timestamp = currentTime;
            currentTime = (long) (currentTime + duration);

            motionPathBean.x = aeX;
            motionPathBean.y = aeY;
            motionPathBean.width = aeInfo.width;
            motionPathBean.height = aeInfo.height;
            motionPathBean.rotation = 0;
            motionPathBean.alpha = 1.0f;

            motionPathBeans.add(motionPathBean);
        }
    }

    /**
     * Sets rotation on beans 0, 1, 2 and so on from successive data rows, taking column 2. Rows
     * beyond the bean count are ignored, and beans with no row keep rotation 0.
     */
    public static void analysisRotation(String rotationInfo, List<QHVCEditMotionPathBean> motionPathBeans) {
        if (rotationInfo.length() <= 0) {
            return;
        }
        int index = 0;//一一对应

        String s = rotationInfo;
        String[] split = s.split(lineSeparator, -1);

        for (String aSplit : split) {
            if (aSplit.length() <= 0 || aSplit.contains("Frame")) {
                continue;
            }
            if (index >= motionPathBeans.size()) {
                return;
            }

            float aeRotation = Float.parseFloat(aSplit.split(whitespaceSeparator)[2]);
            motionPathBeans.get(index).rotation = aeRotation;
            index++;
        }


    }

    /**
     * Pairs rows with beans as analysisRotation does and multiplies width and height by column 2
     * over 100, so 50 on a 1080 by 1920 surface gives 540 by 960.
     */
    public static void analysisScale(String scaleInfo, List<QHVCEditMotionPathBean> motionPathBeans) {

        if (scaleInfo.length() <= 0) {
            return;
        }
        int index = 0;//一一对应

        String s = scaleInfo;
        String[] split = s.split(lineSeparator, -1);

        for (String aSplit : split) {
            if (aSplit.length() <= 0 || aSplit.contains("Frame")) {
                continue;
            }

            if (index >= motionPathBeans.size()) {
                return;
            }

            float scale = Float.parseFloat(aSplit.split(whitespaceSeparator)[2]) / 100;

            motionPathBeans.get(index).width *= scale;
            motionPathBeans.get(index).height *= scale;
            index++;
        }

    }

    /**
     * Reads the file in one call into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it prints the stack trace and returns null, which parserAEFile logs as an empty
     * file.
     */
    public static String fileToString(String aeFilePath) {

        File asdfFile = new File(aeFilePath);
        String ret = null;

        try (FileInputStream in = new FileInputStream(asdfFile)) {
            // 一次性读完整个文件
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            ret = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
