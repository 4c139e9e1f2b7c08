package com.ibm.sfp.p.service;

/**
 * How a traced value is laid out: on one line, or one attribute/element per line.
 */
public enum TraceFormat {
    /**
     * One traced record on one line; MULTI_LINE puts each attribute or element on its own line.
     */
    SINGLE_LINE,
    MULTI_LINE
}
