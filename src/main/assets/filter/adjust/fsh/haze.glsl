precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
uniform float distance;
uniform float slope;

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    // The haze changes by slope from one edge of the picture to the other.
    float d = distance + (1.0 - vTextureCoord.y) * slope;
    vec3 result = (color.rgb - vec3(d)) / (1.0 - d);
    gl_FragColor = vec4(clamp(result, 0.0, 1.0), color.a);
}
