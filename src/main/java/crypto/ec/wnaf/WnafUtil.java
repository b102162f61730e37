/*
 * Chooses wNAF window sizes from a bit length and records a configured width on a curve's
 * precomputation for a base point. configureBasepoint sizes the window from the curve order, or
 * from the field size plus one when the order is unknown. It then hands a callback to
 * ECCurve.precompute under the name "bc_wnaf". The callback keeps any tables already computed and
 * changes only the configured width and the promotion countdown.
 */
package crypto.ec.wnaf;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.math.ec.WNafPreCompInfo;

public abstract class WnafUtil {
    /**
     * Ascending bit-length limits; each one reached adds 1 to the window size.
     */
    private static final int[] WINDOW_THRESHOLDS = {13, 41, 121, 337, 897, 2305};
    private static final byte[] EMPTY_BYTES = {};
    private static final int[] EMPTY_INTS = {};
    private static final ECPoint[] EMPTY_POINTS = {};

    public static void configureBasepoint(ECPoint p)
    {
        ECCurve c = p.getCurve();
        if (c == null)
        {
            return;
        }

        BigInteger order = c.getOrder();
        // Three is added to the threshold-based size and the sum is capped at 16. For a 256-bit
        // order getWindowSize gives 5, so the width is 8.
        final int width = Math.min(16, WnafUtil.getWindowSize(order == null ? c.getFieldSize() + 1 : order.bitLength()) + 3);

        c.precompute(p, "bc_wnaf", new PreCompCallback()
        {
            public PreCompInfo precompute(PreCompInfo existing)
            {
                WNafPreCompInfo info = null;
                if (existing instanceof WNafPreCompInfo)
                {
                    info = (WNafPreCompInfo)existing;
                    // existing precomputation already has the configured width
                    if (info.getConfWidth() == width)
                    {
                        info.setPromotionCountdown(0);
                        return info;
                    }
                }

                // Otherwise a new object takes the new width. When old info existed, it also takes
                // that info's tables, negated tables, twice point and width, so nothing already
                // computed is lost.
                WNafPreCompInfo result = new WNafPreCompInfo();
                result.setPromotionCountdown(0);
                result.setConfWidth(width);

                if (info != null)
                {
                    result.setPreComp(info.getPreComp());
                    result.setPreCompNeg(info.getPreCompNeg());
                    result.setTwice(info.getTwice());
                    result.setWidth(info.getWidth());
                }
                return result;
            }
        });
    }

    public static int getWindowSize(int bits)
    {
        return WnafUtil.getWindowSize(bits, WINDOW_THRESHOLDS, 16);
    }

    /**
     * Counts the thresholds that bits reaches, stopping at the first larger one, then adds 2 and
     * clamps the result to the range 2 to maxSize. For example, 256 bits passes 13, 41 and 121 but
     * not 337, so w = 3 and the size is 5, while 10 bits gives 2.
     */
    public static int getWindowSize(int bits, int[] windowThresholds, int maxSize)
    {
        int w = 0;
        while (w < windowThresholds.length)
        {
            if (bits < windowThresholds[w])
            {
                break;
            }
            ++w;
        }

        return Math.max(2, Math.min(maxSize, w + 2));
    }
}
