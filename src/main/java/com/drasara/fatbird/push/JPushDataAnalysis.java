/*
 * Declares an empty class with no fields or methods.
 */
package com.drasara.fatbird.push;

public class JPushDataAnalysis {

}
