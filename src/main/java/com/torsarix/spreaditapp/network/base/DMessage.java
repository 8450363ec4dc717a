/*
 * Serializable holder pairing a DynamicUri with a list of Function entries; both start null and
 * are touched only through the accessors below.
 */
package com.torsarix.spreaditapp.network.base;

import java.util.List;

public class DMessage extends RootRsp {
    private DynamicUri dynamicUri;
    private List<Function> functions;


    public DynamicUri getDynamicUri() {
        return dynamicUri;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public void setDynamicUri(DynamicUri dynamicUri) {
        this.dynamicUri = dynamicUri;
    }

    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }
}
