/*
 * Maps integer transition type codes to display names. The nested interface gives each code a
 * named constant, and a static table filled when the class loads turns a code into its label
 * through getNameByType. The constants cover 1 through 69, each value used once, and the table
 * holds a key for each of those values, so every constant resolves to a name. The keys are written
 * as literal numbers rather than through the constants, so the two lists only line up because the
 * numbers match.
 */
package com.zenvoria.videoeditor.render.drawer.connecter;

import java.util.Hashtable;

public class QHVCEditTransition {

    /**
     * Autoboxes the code and looks it up in mTypeNameHash; a code with no entry, such as 0 or 70,
     * yields null rather than an error. The table is already full here, because class
     * initialization fills it before any static method of the class runs.
     */
    public static String getNameByType(int type) {
        return mTypeNameHash.get(type);
    }

    /**
     * Its fields are implicitly public static final compile-time constants, so using one inlines
     * the value and does not load the outer class or fill the name table.
     */
    public interface QHVCEditTransitionType {

        final static int transition_GlitchMemories = 2;

        final static int transition_CrossZoom = 3;

        final static int transition_Directional = 4;

        final static int transition_ZoominCircles = 5;

        final static int transition_Windowslice = 6;

        /**
         * Declared out of numeric order: 67 sits among the low codes, while its neighbours 66, 68
         * and 69 come at the end.
         */
        final static int transition_BottomLeft = 67;

        final static int transition_BowTieVertical =	7;

        final static int transition_BowTieHorizontal =	8;

        final static int transition_WipeRight =	9;

        final static int transition_WipeLeft =	10;

        final static int transition_WipeUp =	11;

        final static int transition_WipeDown =	12;

        final static int transition_Radial =	13;

        final static int transition_Fade =	14;

        final static int transition_FadeColor =	15;

        final static int transition_FadeColorWhite =	16;

        final static int transition_FadeGrayScale =	17;

        final static int transition_SimpleZoom =	18;

        final static int transition_Morph =	19;

        final static int transition_CircleCrop =	20;

        final static int transition_Hexagonalize =	21;

        final static int transition_FlyEye =	22;

        final static int transition_Pixelize =	23;

        final static int transition_Bounce =	24;

        /**
         * Code 1 is declared here rather than first; the table entry for key 1 is the first one
         * put.
         */
        final static int transition_LinearBlur =	1;

        final static int transition_DirectionalWarp =	25;

        final static int transition_Mosaic =	26;

        final static int transition_ButterflyWaveScrawler =	27;

        final static int transition_KaleidoScope =	28;

        final static int transition_Doorway =	29;

        final static int transition_RotateScaleFade =	30;

        final static int transition_Swap =	31;

        final static int transition_CrossWarp =	32;

        final static int transition_Cube =	33;

        final static int transition_DoomScreenTransition =	34;

        final static int transition_ColourDistance =	35;

        final static int transition_DirectionalWipe =	36;

        final static int transition_SquareSwire =	37;

        final static int transition_Wind =	38;

        final static int transition_DreamyZoom =	39;

        final static int transition_MultiplyBlend =	40;

        final static int transition_Burn =	41;

        final static int transition_Dreamy =	42;

        final static int transition_WindowBlinds =	43;

        final static int transition_GlitchDisplace =	44;

        final static int transition_ColorPhase =	45;

        final static int transition_Ripple =	46;

        final static int transition_InvertedPageCurl =	47;

        final static int transition_StereoViewer =	48;

        final static int transition_LuminanceMelt =	49;

        final static int transition_Perlin =	50;

        final static int transition_Swirl =	51;

        final static int transition_GridFlip =	52;

        final static int transition_PolarFunction =	53;

        final static int transition_Pinwheel =	54;

        final static int transition_Heart =	55;

        final static int transition_RandomSquares =	56;

        final static int transition_CircleOpen =	57;

        final static int transition_PushClose =	58;

        final static int transition_PullAway =	59;

        final static int transition_RotateLeft =	60;

        final static int transition_RotateRight =	61;

        final static int transition_SlideLeft =	62;

        final static int transition_SlideRight =	63;

        final static int transition_SlideUp =	64;

        final static int transition_SlideDown =	65;

        final static int transition_TopLeft =	66;

        /**
         * 69 is declared before 68; declaration order has no effect, only the values count.
         */
        final static int transition_BottomRight =	69;

        final static int transition_TopRight =	68;

    }


    /**
     * Keyed by transition code; Hashtable synchronizes each get and put. The field is public and
     * not final, so any entry that other code adds or replaces changes what getNameByType returns.
     */
    public static Hashtable<Integer, String> mTypeNameHash = new Hashtable<>();

    static {
        // Runs once at class initialization, after the field initializer above has created the
        // table. Each put pairs a literal code with its label, so changing a constant's value in
        // the interface also means changing the matching key here, or that lookup returns null.
        mTypeNameHash.put(1,    "模糊叠化");

        mTypeNameHash.put(2,   "信号干扰");

        mTypeNameHash.put(3,   "十字缩放");

        mTypeNameHash.put(4,    "向下滚动");

        mTypeNameHash.put(5,    "光圈缩放");

        mTypeNameHash.put(6,   "百叶窗");

        mTypeNameHash.put(7,   "垂直三角");

        mTypeNameHash.put(8,   "水平三角");

        mTypeNameHash.put(9,  "向右擦除");

        mTypeNameHash.put(10,   "向左擦除");

        mTypeNameHash.put(11,    "向上擦除");

        mTypeNameHash.put(12,    "向下擦除");

        mTypeNameHash.put(13,   "时针擦除");

        mTypeNameHash.put(14,   "淡入淡出");

        mTypeNameHash.put(15,   "黑色渐变");

        mTypeNameHash.put(16,   "白色渐变");

        mTypeNameHash.put(17,   "黑白叠化");

        mTypeNameHash.put(18,   "放大叠化");

        mTypeNameHash.put(19,   "毛玻璃");

        mTypeNameHash.put(20,  "老电影");

        mTypeNameHash.put(21,    "彩色晶格");

        mTypeNameHash.put(22,    "昆虫眼");

        mTypeNameHash.put(23,   "像素风");

        mTypeNameHash.put(24,    "向下坍塌");

        mTypeNameHash.put(25,   "对角畸变");

        mTypeNameHash.put(26,   "相片拼贴");

        mTypeNameHash.put(27,    "波纹畸变");

        mTypeNameHash.put(28,    "万花筒");

        mTypeNameHash.put(29,   "开门推入");

        mTypeNameHash.put(30,    "透视旋转");

        mTypeNameHash.put(31,    "倒影推入");

        mTypeNameHash.put(32,   "透视擦除");

        mTypeNameHash.put(33,   "立方体");

        mTypeNameHash.put(34,   "像素瓦解");

        mTypeNameHash.put(35,  "色彩溶解");

        mTypeNameHash.put(36,    "对角擦除");

        mTypeNameHash.put(37,    "方块擦除");

        mTypeNameHash.put(38,  "风沙擦除");

        mTypeNameHash.put(39,    "白色闪光");

        mTypeNameHash.put(40,   "乘法叠化");

        mTypeNameHash.put(41,   "胶片燃烧");

        mTypeNameHash.put(42,    "梦醒时分");

        mTypeNameHash.put(43,    "条纹叠化");

        mTypeNameHash.put(44,    "极寒之地");

        mTypeNameHash.put(45,    "色彩偏移");

        mTypeNameHash.put(46,  "水波纹");

        mTypeNameHash.put(47,   "纸翻书");

        mTypeNameHash.put(48,   "幻灯片");

        mTypeNameHash.put(49,  "垂直刮擦");

        mTypeNameHash.put(50,    "胶片溶解");

        mTypeNameHash.put(51,  "大漩涡");

        mTypeNameHash.put(52,    "拼图版");

        mTypeNameHash.put(53,   "胖海星");

        mTypeNameHash.put(54,   "光线擦除");

        mTypeNameHash.put(55,    "心形擦除");

        mTypeNameHash.put(56,    "随机方格");

        mTypeNameHash.put(57,    "圆形擦除");

        mTypeNameHash.put(58,    "推近");

        mTypeNameHash.put(59,   "拉远");

        mTypeNameHash.put(60,  "左转");

        mTypeNameHash.put(61,   "右转");

        mTypeNameHash.put(62,   "左滑");

        mTypeNameHash.put(63,  "右滑");

        mTypeNameHash.put(64,    "上滑");

        mTypeNameHash.put(65,    "下滑");

        mTypeNameHash.put(66,   "左上");

        // Key 67 is transition_BottomLeft, the constant declared early in the interface.
        mTypeNameHash.put(67,   "左下");

        mTypeNameHash.put(68,    "右上");

        // The highest code; no key exceeds 69, so lookups above it return null.
        mTypeNameHash.put(69,    "右下");

    }

}
