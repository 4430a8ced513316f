/*
 * Warms the camera image by adding t = temperature × 0.1 to red and subtracting t from blue, so
 * temperature 1 gives t 0.1.
 */
package glutils;

import java.util.Locale;

/**
 * temperature from 0 (unchanged) to 1 (warmest): more red, less blue.
 */
public class TemperatureEffect implements EffectInterface {

    private final float temperature;

    public TemperatureEffect(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public String getShader() {
        return HEADER
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + String.format(Locale.US, "  float t = %f;\n", temperature * 0.1f)
                + "  gl_FragColor = vec4(color.r + t, color.g, color.b - t, color.a);\n"
                + "}\n";
    }
}
