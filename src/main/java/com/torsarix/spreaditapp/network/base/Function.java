package com.torsarix.spreaditapp.network.base;

/**
 * One entry of a response envelope's function list; no member is read.
 */
public class Function extends RootRsp {
}
