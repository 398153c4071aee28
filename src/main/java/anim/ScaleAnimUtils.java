package anim;

/**
 * The home screen's scale animations. The screen only creates it; no animation is called yet.
 */
public final class ScaleAnimUtils {
}
