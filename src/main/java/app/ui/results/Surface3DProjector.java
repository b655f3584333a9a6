/*
 * Immutable projection parameters that SurfaceMapper reads for every point. The cosine and sine of
 * azimuth and tilt are stored already computed. planScale multiplies centred plan coordinates into
 * screen units, zPlanRatio scales the normalised height before the tilt is applied, and originX
 * and originY offset the result on screen. Equality, hashing and toString cover all eight fields.
 */
package app.ui.results;

/**
 * Параметры проекции 3D-графика:
 * тригонометрия азимута и наклона, общий масштаб плана и условного Z, смещение origin.
 */
public final class Surface3DProjector {
    public final double cosAz;
    public final double cosTilt;
    public final float originX;
    public final float originY;
    public final double planScale;
    public final double sinAz;
    public final double sinTilt;
    public final double zPlanRatio;

    /**
     * Parameter order differs from field declaration order: each sine follows its cosine, and
     * planScale and zPlanRatio come before the two origin floats.
     */
    public Surface3DProjector(double cosAz, double sinAz, double cosTilt, double sinTilt, double planScale, double zPlanRatio, float originX, float originY) {
        this.cosAz = cosAz;
        this.sinAz = sinAz;
        this.cosTilt = cosTilt;
        this.sinTilt = sinTilt;
        this.planScale = planScale;
        this.zPlanRatio = zPlanRatio;
        this.originX = originX;
        this.originY = originY;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Surface3DProjector)) {
            return false;
        }
        Surface3DProjector surface3DProjector = (Surface3DProjector) other;
        // Double.compare and Float.compare make NaN fields equal to themselves. This matches the
        // bit-based hash values used in hashCode.
        if (Double.compare(this.cosAz, surface3DProjector.cosAz) != 0
                || Double.compare(this.sinAz, surface3DProjector.sinAz) != 0
                || Double.compare(this.cosTilt, surface3DProjector.cosTilt) != 0) {
            return false;
        }
        return Double.compare(this.sinTilt, surface3DProjector.sinTilt) == 0
                && Double.compare(this.planScale, surface3DProjector.planScale) == 0
                && Double.compare(this.zPlanRatio, surface3DProjector.zPlanRatio) == 0
                && Float.compare(this.originX, surface3DProjector.originX) == 0
                && Float.compare(this.originY, surface3DProjector.originY) == 0;
    }

    @Override
    public final int hashCode() {
        // The fields are folded through HashFold with multiplier 31 in this order: cosAz, sinAz,
        // cosTilt, sinTilt, planScale, zPlanRatio and originX. Float.hashCode(originY) is added
        // last. Adding a field means changing equals, hashCode and toString together.
        return Float.hashCode(this.originY)
                + HashFold.addFloat(HashFold.addDouble(this.zPlanRatio, HashFold.addDouble(this.planScale,
                HashFold.addDouble(this.sinTilt, HashFold.addDouble(this.cosTilt,
                        HashFold.addDouble(this.sinAz, Double.hashCode(this.cosAz) * 31, 31), 31), 31), 31), 31), 31, this.originX);
    }

    @Override
    public final String toString() {
        return "Surface3DProjector(cosAz=" + this.cosAz + ", sinAz=" + this.sinAz + ", cosTilt=" + this.cosTilt + ", sinTilt=" + this.sinTilt + ", planScale=" + this.planScale + ", zPlanRatio=" + this.zPlanRatio + ", originX=" + this.originX + ", originY=" + this.originY + ")";
    }
}
