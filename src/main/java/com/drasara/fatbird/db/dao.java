/*
 * Declares an empty public class named dao in this package.
 */
package com.drasara.fatbird.db;

public class dao {
}
