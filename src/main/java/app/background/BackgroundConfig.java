/*
 * Holds one background setting (type, intensity, file path, colour and enabled flag) in public
 * fields that update overwrites all together. The nested enum maps each type to an int code and
 * back.
 */
package app.background;

public class BackgroundConfig {

    public BackgroundType type = BackgroundType.None;
    public int intensity;
    public String path;
    public int color;
    public boolean enabled;

    public void update(BackgroundType type, int intensity, String path, int color,
                       boolean enabled) {
        this.type = type;
        this.intensity = intensity;
        this.path = path;
        this.color = color;
        this.enabled = enabled;
    }

    public enum BackgroundType {

        None(-1),
        Blur(0),
        BgColor(1),
        BgPngFile(2);

        public int code;

        BackgroundType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 0, 1 or 2, including -1, gives None, so an unknown stored code never
         * throws.
         */
        public static BackgroundType fromCode(int code) {
            switch (code) {
                case 0: {
                    return Blur;
                }
                case 1: {
                    return BgColor;
                }
                case 2: {
                    return BgPngFile;
                }
                default: {
                    return None;
                }
            }
        }
    }
}
