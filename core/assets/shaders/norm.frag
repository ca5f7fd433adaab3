// Deferred normal pass (blending is off): a flat normal for tiles and sprites without a normal
// map (isTile 1), otherwise the normal map sample, mirrored in x when the sprite faces left.
// Transparent texels of the colour texture are dropped.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_normalMap;
uniform float isTile;
uniform int facingRight;

void main() {
    if (texture2D(u_texture, v_texCoords).a < 0.5) {
        discard;
    }
    vec3 n = vec3(0.5, 0.5, 1.0);
    if (isTile < 0.5) {
        n = texture2D(u_normalMap, v_texCoords).rgb;
        if (facingRight == 0) {
            n.x = 1.0 - n.x;
        }
    }
    gl_FragColor = vec4(n, 1.0);
}
