// Deferred ambient light: the albedo lit by color x power, added onto the accumulation buffer.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;   // albedo
uniform vec3 color;
uniform float power;

void main() {
    vec3 albedo = texture2D(u_texture, v_texCoords).rgb;
    gl_FragColor = vec4(albedo * color * power, 1.0);
}
