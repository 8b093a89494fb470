precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D uInputTexture;
uniform float saturation;

const vec3 luminanceWeight = vec3(0.2125, 0.7154, 0.0721);

void main() {
    vec4 color = texture2D(uInputTexture, vTextureCoord);
    vec3 grey = vec3(dot(color.rgb, luminanceWeight));
    gl_FragColor = vec4(mix(grey, color.rgb, saturation), color.a);
}
