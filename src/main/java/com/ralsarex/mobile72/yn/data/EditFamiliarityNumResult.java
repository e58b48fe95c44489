/*
 * Pairs an edit type number with the Result of that edit.
 */
package com.ralsarex.mobile72.yn.data;

public class EditFamiliarityNumResult extends BaseData {

    private static final long serialVersionUID = -8231097946043180199L;

    public int edittype;

    public Result result;
}
