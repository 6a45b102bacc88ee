/*
 * An empty class with no fields or methods.
 */
package com.dorvalin.mobileshop.hygli;

public class HygliItem {

}
