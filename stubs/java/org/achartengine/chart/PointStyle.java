/*
 * Stand-in for AChartEngine 1.1.0 (not served on these registries): the members the app calls,
 * keeping the data they are given for GraphicalView to draw plainly.
 */
package org.achartengine.chart;

public enum PointStyle { X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT }
