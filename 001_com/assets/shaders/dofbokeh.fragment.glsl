#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_redered_tex;
uniform sampler2D u_depth_tex;
uniform float blurRadius;
uniform float tex_width;
uniform float tex_height;

// The depth texture's red channel scales a 12-tap ring blur: near pixels stay sharp.
void main() {
	float depth = texture2D(u_depth_tex, v_texCoords).r;
	vec2 radius = vec2(1.0 / tex_width, 1.0 / tex_height) * blurRadius * depth * 8.0;
	vec4 sum = texture2D(u_redered_tex, v_texCoords);
	for (int i = 0; i < 12; i++) {
		float a = float(i) * 0.5236;
		sum += texture2D(u_redered_tex, v_texCoords + vec2(cos(a), sin(a)) * radius);
	}
	gl_FragColor = sum / 13.0;
}
