// Deferred point light, drawn as a full-view quad added onto the accumulation buffer.
// v_texCoords runs 0..1 from the bottom-left to the top-right of the view, so the fragment's
// world position is camPos + (v_texCoords - 0.5) * camSize (world units, like lpos).
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;   // albedo
uniform vec2 camPos;
uniform vec2 camSize;
uniform vec2 lpos;
uniform float power;
uniform float atten;
uniform vec3 color;

void main() {
    vec3 albedo = texture2D(u_texture, v_texCoords).rgb;
    vec2 world = camPos + (v_texCoords - 0.5) * camSize;
    float d = distance(world, lpos);
    float falloff = power / (1.0 + atten * d * d);
    gl_FragColor = vec4(albedo * color * falloff, 0.0);
}
