/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.ralsarex.mobile72.yn.datasource.localcache;

public abstract class AbstractLocalCache {

}
