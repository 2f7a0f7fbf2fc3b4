/*
 * Declares an empty public class in the share package, with no members.
 */
package com.drasara.fatbird.share;

public class Utils {
}
