/*
 * Serializable base for the data and result objects; toString only defers to Object.
 */
package com.ralsarex.mobile72.yn.data;

import java.io.Serializable;

public class BaseData implements Serializable {

    private static final long serialVersionUID = -3315314175507739235L;

    @Override
    public String toString() {
        return super.toString();
    }
}
