precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
uniform float brightness;

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    gl_FragColor = vec4(clamp(color.rgb + vec3(brightness), 0.0, 1.0), color.a);
}
