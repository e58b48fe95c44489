/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsarex.mobile72.yn.data;

public class ProgressData {

}
