/* Stand-in for the chart library's 2.0-era API, which no registry serves: keeps what it is given, draws a plain view. */
package com.github.mikephil.charting.utils;

/**
 * Holds nothing here.
 */
public class Highlight {
}
