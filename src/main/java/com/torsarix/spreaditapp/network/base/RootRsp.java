/*
 * Common Serializable base that every response holder here extends.
 */
package com.torsarix.spreaditapp.network.base;

import java.io.Serializable;

/**
 * POJO 父類
 */
public class RootRsp implements Serializable {

    private static final long serialVersionUID = 1L;
}
