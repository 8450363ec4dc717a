/*
 * Serializable holder of three strings named exception, target and self, each null until its
 * setter runs; there is no logic beyond the accessors.
 */
package com.torsarix.spreaditapp.network.base;

public class TMessage extends RootRsp {
    private String exception;
    private String target;
    private String self;


    public String getException() {
        return exception;
    }

    public String getSelf() {
        return self;
    }

    public String getTarget() {
        return target;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
