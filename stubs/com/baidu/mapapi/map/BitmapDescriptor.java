/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served by Maven Central): a marker image;
 * the plain map stand-in draws no images, so it holds nothing. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
