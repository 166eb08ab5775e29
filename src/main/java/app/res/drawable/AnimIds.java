/*
 * Holds a single named compile-time integer identifier constant.
 */
package app.res.drawable;

public final class AnimIds {
	public static final int dragthrow = 2131492865;
}
