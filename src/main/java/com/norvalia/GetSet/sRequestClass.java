/*
 * Declares an empty class with no fields or methods.
 */
package com.norvalia.GetSet;

public class sRequestClass {
}
