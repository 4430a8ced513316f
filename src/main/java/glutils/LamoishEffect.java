/*
 * Stretches each channel 1.3 times away from mid-grey, then scales it by 1 − 1.5·dot(d, d), where
 * d is the offset from the centre. That factor is 1 at the centre and 0.25 at a corner.
 */
package glutils;

/**
 * Lomo look: stronger contrast and darkened corners.
 */
public class LamoishEffect implements EffectInterface {

    @Override
    public String getShader() {
        return HEADER
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec2 d = vTextureCoord - vec2(0.5, 0.5);\n"
                + "  float vignette = 1.0 - dot(d, d) * 1.5;\n"
                + "  gl_FragColor = vec4(((color.rgb - 0.5) * 1.3 + 0.5) * vignette, color.a);\n"
                + "}\n";
    }
}
