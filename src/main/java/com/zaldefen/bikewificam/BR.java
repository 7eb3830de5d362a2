package com.zaldefen.bikewificam;

/**
 * Ids of the bindable variables and properties, as a data binding compiler numbers them: 0 is
 * "all", then the names in order.
 */
public class BR {
    public static final int _all = 0;
    /**
     * Must equal the index of "viewmodel" in DataBinderMapper's lookup table.
     */
    public static final int viewmodel = 1;
}
