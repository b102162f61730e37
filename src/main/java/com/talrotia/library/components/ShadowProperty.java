package com.talrotia.library.components;

/**
 * The shadow that a ShadowDrawable casts: colour, blur radius and offset, set in a chain.
 */
public class ShadowProperty {

    private int shadowColor;
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    /**
     * The room the shadow takes beyond its shape: the blur radius plus the larger offset; none
     * without a blur.
     */
    public int getShadowOffset() {
        return shadowRadius <= 0 ? 0 : shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
    }
}
