precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
// Positive warms (more red, less blue), negative cools.
uniform float temperature;

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    vec3 shift = vec3(temperature, temperature * 0.2, -temperature) * 0.3;
    gl_FragColor = vec4(clamp(color.rgb + shift, 0.0, 1.0), color.a);
}
