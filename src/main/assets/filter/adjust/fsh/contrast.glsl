precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
uniform float contrast;

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    gl_FragColor = vec4(clamp((color.rgb - vec3(0.5)) * contrast + vec3(0.5), 0.0, 1.0), color.a);
}
