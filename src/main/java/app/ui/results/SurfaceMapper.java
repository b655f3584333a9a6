/*
 * Maps a data point to a packed screen Offset in two stages. First it normalises x, y and z
 * against the stored minimums and ranges. Then it rotates the centred plan position by azimuth,
 * tilts it, lifts it by the scaled height and scales it around the projector's origin.
 */
package app.ui.results;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;

import kotlin.jvm.functions.Function3;

/**
 * Проецирует точку данных (x, y, z) в экранные координаты через {@link Surface3DProjector}:
 * координаты сначала нормируются по минимуму и диапазону, x и y центрируются.
 */
public final class SurfaceMapper implements Function3<Double, Double, Double, Offset> {
    public final double $minX;
    public final double $rangeX;
    public final double $minY;
    public final double $rangeY;
    public final double $minZ;
    public final double $rangeZ;
    public final Surface3DProjector $projector;

    public SurfaceMapper(double minX, double rangeX, double minY, double rangeY, double minZ, double rangeZ, Surface3DProjector projector) {
        this.$minX = minX;
        this.$rangeX = rangeX;
        this.$minY = minY;
        this.$rangeY = rangeY;
        this.$minZ = minZ;
        this.$rangeZ = rangeZ;
        this.$projector = projector;
    }

    @Override
    public final Offset invoke(Double x, Double y, Double z) {
        // For inputs inside their ranges, normX and normY fall in [-0.5, 0.5] and normZ in [0, 1].
        // A zero range gives an infinite or NaN value, because double division does not throw.
        double normX = ((Double) x - this.$minX) / this.$rangeX - 0.5d;
        double normY = ((Double) y - this.$minY) / this.$rangeY - 0.5d;
        double normZ = ((Double) z - this.$minZ) / this.$rangeZ;
        double zPlanRatio = this.$projector.zPlanRatio;
        double zLift = normZ * zPlanRatio;

        // Worked example with cosAz 1, sinAz 0, cosTilt 0.6, sinTilt 0.8, planScale 100,
        // zPlanRatio 0.5 and origin (200, 300). With normX 0.5, normY -0.5 and normZ 1, zLift is
        // 0.5 and depthAxis is -0.5. screenY is then 300 - ((-0.3 - 0.4) * 100) = 370, and screenX
        // is 200 + 0.5 * 100 = 250.
        double depthAxis = normY * this.$projector.cosAz + normX * this.$projector.sinAz;
        double screenY = this.$projector.originY - ((this.$projector.cosTilt * depthAxis - zLift * this.$projector.sinTilt) * this.$projector.planScale);

        // OffsetKt.Offset packs both floats into one long, which is boxed through
        // OffsetBoxing.boxOffset and cast to Offset for the Function3 return type.
        return (Offset) OffsetBoxing.boxOffset(OffsetKt.Offset(
                (float) (this.$projector.originX + (((normX * this.$projector.cosAz - normY * this.$projector.sinAz) * this.$projector.planScale))),
                (float) screenY));
    }
}
