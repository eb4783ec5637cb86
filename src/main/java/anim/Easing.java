package anim;

/** Easing curves on integers: ease(time, begin, change, duration), quadratic ease-out. */
public class Easing {
    public static int ease(int time, int begin, int change, int duration) {
        if (duration <= 0 || time >= duration) return begin + change;
        if (time <= 0) return begin;
        float t = time / (float) duration;
        return begin + Math.round(change * t * (2 - t));
    }
}
