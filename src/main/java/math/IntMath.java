package math;

/** Integer helpers; also the class behind mathutil.IntMath and mathutil.MathUtils. */
public class IntMath {
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
