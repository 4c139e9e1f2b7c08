// Stand-in for the console host: a markup resource that was found: its name and a reader on it.
package com.ibm.hwmca.fw.servlet.pmod.impl;

import java.io.Reader;

public class ResourceLoaderResult {
    private final String source;
    private final Reader reader;

    public ResourceLoaderResult(String source, Reader reader) {
        this.source = source;
        this.reader = reader;
    }

    public String getSource() {
        return source;
    }

    public Reader getReader() {
        return reader;
    }
}
