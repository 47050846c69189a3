/*
 * Geometry on integer Points: slopes, distances, difference and unit vectors, angles between
 * vectors, nearest-point search, and compass direction names. Unit vectors from getUnitVector feed
 * both the 60-degree direction test and getDirectionString.
 */
package selvinor.util;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import selvinor.tiles.TileSize;

/**
 * Some misc math functions for Points.
 */
public class PointUtil implements TileSize
{
	
	
	
	public static float getSlope (Point p1, Point p2) {
		if ( p1.equals(p2) ) return 0;
		// A vertical pair returns ±1000 in place of an infinite slope, with the sign following y.
		if ( p2.x == p1.x ) return p2.y > p1.y ? 1000 : -1000;
		return (float)(p2.y - p1.y) / (p2.x - p1.x);
	}
	
	/**
	 * Same as getSlope with the axes swapped, e.g. (0,0) to (2,4) gives 0.5.
	 */
	public static float getXSlope (Point p1, Point p2) {
		if ( p1.equals(p2) ) return 0;
		if ( p2.y == p1.y ) return p2.x > p1.x ? 1000 : -1000;
		return (float)(p2.x - p1.x) / (p2.y - p1.y);
	}
	
	public static float getDistance (Point p1, Point p2) {
		float yDist = p2.y - p1.y;
		float xDist = p2.x - p1.x;
		return (float)Math.sqrt(yDist*yDist + xDist*xDist);
	}
	
	
	/**
	 * Sets the location of the given point and returns it.
	 */
	public static Point set (Point point, int x, int y) {
		point.setLocation(x,y);
		return point;
	}
	
	
	public static Point getDifference (Point p1, Point p2) {
		return new Point(p2.x - p1.x, p2.y - p1.y);
	}
	
	
	public static FloatPoint getUnitVector (Point p1, Point p2) {
		return getUnitVector(p1, p2, new FloatPoint());
	}
	
	
	/**
	 * The result is written into use so callers can reuse one object. Coincident points give 0/0,
	 * so both components are NaN.
	 */
	public static FloatPoint getUnitVector (Point p1, Point p2, FloatPoint use) {
		Point diff = getDifference(p1, p2);
		float distance = getDistance(p1, p2);
		use.setLocation(diff.x / distance, diff.y / distance);
		return use;
	}
	
	
	private static final double angle60Degrees = Math.PI/3;
	
	/**
	 * True when direction lies within 60 degrees of p1→p2 on either side. With coincident points
	 * the angle is NaN, and the test is false.
	 */
	public static boolean isLocationInDirection 
		(Point p1, Point p2, Point2D.Float direction)
	{
		return getAngleBetween(
			getUnitVector(p1, p2), 
			direction) <= angle60Degrees;
	}

	
	
	public static float getAngleBetween (Point2D.Float v1, Point2D.Float v2) {
		float mag1 = getMagnitude(v1);
		float mag2 = getMagnitude(v2);
		
		// A zero-length vector counts as angle 0, so the direction test passes for it.
		if ( mag1 == 0 || mag2 == 0 ) return 0;
		
		float cosine = getDotProduct(v1, v2) / (mag1 * mag2);
		// Clamping keeps float rounding from pushing cosine just outside [-1,1], where acos would
		// give NaN.
		if ( cosine > 1 ) cosine = 1;
		if ( cosine < -1 ) cosine = -1;
		return (float)Math.acos(cosine);
	}
	
	
	public static float getMagnitude (Point2D.Float vector) {
		return (float)Math.sqrt(vector.x * vector.x +  vector.y * vector.y);
	}
	
	
	public static float getDotProduct (Point2D.Float v1, Point2D.Float v2) {
		return v1.x * v2.x + v1.y * v2.y;
	}
	

	
	/**
	 * An empty list returns 0. On ties the strict < keeps the earliest index.
	 */
	public static int getIndexOfNearestPoint (Point p, List points) {
		float minDistance = Float.MAX_VALUE;
		int minIndex = 0;
		
		int numEl = points.size();
		for ( int i=0; i < numEl; i++ ) { 
			Point stop = (Point)points.get(i);
			float distance = getDistance(p, stop);
			
			if ( distance < minDistance ) {
				minIndex = i;
				minDistance = distance;
			}
		}
		
		return minIndex;
	}
	
	
	
	public static String getDirectionString (Point start, Point end) {
		Point2D.Float dp = getUnitVector(start, end);
		String direction = "";
		// When |x| equals |y| both branches run, e.g. (0,0) to (5,-5) gives "northeast". Negative
		// y counts as north.
		if ( Math.abs(dp.x) <= Math.abs(dp.y) ) {
			if ( dp.y < 0 ) direction += "north";
			if ( dp.y > 0 ) direction += "south";
		}
		if ( Math.abs(dp.x) >= Math.abs(dp.y) ) {
			if ( dp.x < 0 ) direction += "west";
			if ( dp.x > 0 ) direction += "east";
		}
		
		return direction;
	}
	
	
}
