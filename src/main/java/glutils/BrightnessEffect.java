/*
 * Builds a fragment shader that multiplies each pixel's RGB by 1 + brightness and keeps alpha
 * unchanged.
 */
package glutils;

import java.util.Locale;

/**
 * brightness from 0 (unchanged) to 1 (twice as bright).
 */
public class BrightnessEffect implements EffectInterface {

    private final float brightness;

    public BrightnessEffect(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public String getShader() {
        return HEADER
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + String.format(Locale.US, "  gl_FragColor = vec4(color.rgb * %f, color.a);\n", 1 + brightness)
                + "}\n";
    }
}
