/*
 * Holds a color string with an alpha fraction, four corner border values and a size, and converts
 * the string into an Android ARGB int. getColor prepends a two-digit hex alpha, built from the
 * alpha field, to the stored hex string. getColor(int) parses the stored string unchanged. Both
 * return 0 when Color.parseColor rejects the text. equals and hashCode cover the color, the
 * borders and alpha but not width or height.
 */
package aero.panasonic.inflight.services.shellapp;

import android.graphics.Color;

/**
 * Class that represents a color
 */
class AssetColor extends BaseAsset {

    /**
     * Multiplier for the running hash. With borders 1, 2, 3, 4 and alpha 0.5, the steps give 1,
     * 39, 1446, 53506, then 1979722 before the color's hash is mixed in.
     */
    private static final int HASH_PRIME = 37;

    private String color;
    private int topLeftBorder, topRightBorder, bottomLeftBorder, bottomRightBorder, width, height;
    /**
     * A fraction from 0 to 1. The default 0.0 makes getColor return a fully transparent color
     * until setAlpha is called.
     */
    private float alpha = 0.0f;

    public int getColor() {
        // Scales, then truncates. 0.5 gives 127, hex "7f"; 1.0 gives "ff"; 0.0 gives "0", which is
        // padded below to "00". An alpha that scales past 255 or below 0 produces three or eight
        // hex digits, and parseColor then rejects the result.
        String alpha = Integer.toHexString((int)(getAlpha() * 255));
        if (alpha.length() == 1) {
            alpha = "0" + alpha;
        }
        int intColor = 0;
        try {
            // Any leading # is stripped and re-added, so "#FF0000" with alpha 0.5 parses as
            // "#7fFF0000". A stored eight-digit value gains two more digits and fails, and a null
            // color becomes the text "null". In either case the exception is caught and 0 is
            // returned.
            intColor = Color.parseColor("#" + alpha + String.valueOf(color).replace("#", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intColor;
    }

    /**
     * Parses the stored string as-is, without the alpha field. A six-digit hex value therefore
     * comes back opaque, and any string parseColor rejects, null included, yields 0.
     */
    public int getColor(int dummy) {
        int intColor = 0;
        try {
            intColor = Color.parseColor(String.valueOf(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intColor;
    }

    public String getColorString() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public int getTopLeftBorder() {
        return topLeftBorder;
    }
    public void setTopLeftBorder(int topLeftBorder) {
        this.topLeftBorder = topLeftBorder;
    }
    public int getTopRightBorder() {
        return topRightBorder;
    }
    public void setTopRightBorder(int topRightBorder) {
        this.topRightBorder = topRightBorder;
    }
    public int getBottomLeftBorder() {
        return bottomLeftBorder;
    }
    public void setBottomLeftBorder(int bottomLeftBorder) {
        this.bottomLeftBorder = bottomLeftBorder;
    }
    public int getBottomRightBorder() {
        return bottomRightBorder;
    }
    public void setBottomRightBorder(int bottomRightBorder) {
        this.bottomRightBorder = bottomRightBorder;
    }
    public float getAlpha() {
        return alpha;
    }
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
    protected int getWidth() {
        return width;
    }
    protected void setWidth(int width) {
        this.width = width;
    }
    protected int getHeight() {
        return height;
    }
    protected void setHeight(int height) {
        this.height = height;
    }

    //region Object overrides

    @Override
    public String toString() {
        return "AssetColor: " + "Color: " + color + ", alpha: " + alpha;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AssetColor)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        AssetColor rhs = (AssetColor)o;
        // color must be non-null here and in hashCode. alpha is compared with exact float
        // equality.
        return color.equals(rhs.color) &&
                topLeftBorder == rhs.topLeftBorder &&
                topRightBorder == rhs.topRightBorder &&
                bottomLeftBorder == rhs.bottomLeftBorder &&
                bottomRightBorder == rhs.bottomRightBorder &&
                alpha == rhs.alpha;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = HASH_PRIME * result + topLeftBorder;
        result = HASH_PRIME * result + topRightBorder;
        result = HASH_PRIME * result + bottomLeftBorder;
        result = HASH_PRIME * result + bottomRightBorder;
        // Float arithmetic truncated back to int, so alphas that differ only in their fraction can
        // hash alike. Equal objects still hash equally.
        result = (int)(HASH_PRIME * result + alpha);
        result = HASH_PRIME * result + color.hashCode();
        return result;
    }
    //endregion
}
