/*
 * Gives static access to the single application object held by TorsarixApplication.
 */
package com.torsarix.spreaditapp.util;

import com.torsarix.spreaditapp.base.TorsarixApplication;

public class AppAccessor {

    /**
     * 获取SpreaditApplication
     */
    public static TorsarixApplication getApplication() {
        return TorsarixApplication.getInstance();
    }

}
