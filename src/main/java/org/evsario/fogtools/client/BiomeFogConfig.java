/*
 * Holds one biome's fog settings in one of two shapes: a single colour (SET) or three colours in a
 * gradient (GRADIENT). Code outside the class builds instances only through the two static
 * factories. apply() hands the stored values to Fogtoolsrender. Fields the chosen shape does not
 * use stay at their zero defaults. The getters only read fields, and there are no setters.
 */
package org.evsario.fogtools.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BiomeFogConfig {
    @Environment(EnvType.CLIENT)
    public enum Type {
        SET,
        GRADIENT
    }

    private Type type;
    private float radius;
    private float density;
    private int rgb;
    private boolean sky;
    private float opacity;
    private int fadeIn;
    private int fadeOut;
    /**
     * Only zero versus non-zero matters. 0 picks RADIAL, and any other value, such as 1 or -1,
     * picks LINEAL.
     */
    private byte direction;
    private int topRgb;
    private int centerRgb;
    private int bottomRgb;

    /**
     * Leaves type null and every number zero, so such an instance applies as a set fog with zero
     * radius, density and colour.
     */
    private BiomeFogConfig() {
    }

    private BiomeFogConfig(Type type) {
        this.type = type;
    }

    /**
     * Gradient-only fields such as direction and the three band colours stay zero, and apply()
     * ignores them on this branch.
     */
    public static BiomeFogConfig createSet(float radius, float density, int rgb, boolean sky, float opacity,
                                           int fadeIn, int fadeOut) {
        BiomeFogConfig config = new BiomeFogConfig(Type.SET);
        config.radius = radius;
        config.density = density;
        config.rgb = rgb;
        config.sky = sky;
        config.opacity = opacity;
        config.fadeIn = fadeIn;
        config.fadeOut = fadeOut;
        return config;
    }

    /**
     * rgb stays zero, because the gradient branch of apply() passes the three band colours
     * instead.
     */
    public static BiomeFogConfig createGradient(byte direction, float radius, float density, int topRgb,
                                                int centerRgb, int bottomRgb, boolean sky, float opacity,
                                                int fadeIn, int fadeOut) {
        BiomeFogConfig config = new BiomeFogConfig(Type.GRADIENT);
        config.direction = direction;
        config.radius = radius;
        config.density = density;
        config.topRgb = topRgb;
        config.centerRgb = centerRgb;
        config.bottomRgb = bottomRgb;
        config.sky = sky;
        config.opacity = opacity;
        config.fadeIn = fadeIn;
        config.fadeOut = fadeOut;
        return config;
    }

    /**
     * Pushes the values on every call and does not track whether this fog is already showing, so
     * repeated calls re-apply it.
     */
    public void apply() {
        if (type == Type.GRADIENT) {
            Fogtoolsrender.GradientDirection gradientDirection;
            if (direction == 0) {
                gradientDirection = Fogtoolsrender.GradientDirection.RADIAL;
            } else {
                gradientDirection = Fogtoolsrender.GradientDirection.LINEAL;
            }
            // The argument order differs from createGradient: density follows the three colours,
            // and the direction comes just before the fade values.
            Fogtoolsrender.setGradientFog(radius, topRgb, centerRgb, bottomRgb, density, sky, opacity,
                    gradientDirection, fadeIn, fadeOut);
        } else {
            Fogtoolsrender.setFog(radius, rgb, density, sky, opacity, fadeIn, fadeOut);
        }
    }

    public Type getType() {
        return type;
    }

    public float getRadius() {
        return radius;
    }

    public float getDensity() {
        return density;
    }

    public int getRgb() {
        return rgb;
    }

    public boolean isSky() {
        return sky;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getFadeIn() {
        return fadeIn;
    }

    public int getFadeOut() {
        return fadeOut;
    }

    public byte getDirection() {
        return direction;
    }

    public int getTopRgb() {
        return topRgb;
    }

    public int getCenterRgb() {
        return centerRgb;
    }

    public int getBottomRgb() {
        return bottomRgb;
    }
}
