precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Degrees, 0 to 360.
uniform float uHueAdjust;

const mat3 toYiq = mat3(0.299, 0.596, 0.211,
                        0.587, -0.274, -0.523,
                        0.114, -0.322, 0.312);
const mat3 toRgb = mat3(1.0, 1.0, 1.0,
                        0.956, -0.272, -1.106,
                        0.621, -0.647, 1.703);

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    vec3 yiq = toYiq * color.rgb;
    float angle = radians(uHueAdjust);
    float c = cos(angle);
    float s = sin(angle);
    yiq.yz = vec2(yiq.y * c - yiq.z * s, yiq.y * s + yiq.z * c);
    gl_FragColor = vec4(clamp(toRgb * yiq, 0.0, 1.0), color.a);
}
