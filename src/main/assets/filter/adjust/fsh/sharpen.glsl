precision mediump float;
uniform sampler2D uInputTexture;

varying vec2 vTextureCoord;
varying vec2 leftCoord;
varying vec2 rightCoord;
varying vec2 topCoord;
varying vec2 bottomCoord;
varying float centerMultiplier;
varying float edgeMultiplier;

void main() {
    vec4 center = texture2D(uInputTexture, vTextureCoord);
    vec3 edges = texture2D(uInputTexture, leftCoord).rgb + texture2D(uInputTexture, rightCoord).rgb
            + texture2D(uInputTexture, topCoord).rgb + texture2D(uInputTexture, bottomCoord).rgb;
    gl_FragColor = vec4(clamp(center.rgb * centerMultiplier - edges * edgeMultiplier, 0.0, 1.0), center.a);
}
