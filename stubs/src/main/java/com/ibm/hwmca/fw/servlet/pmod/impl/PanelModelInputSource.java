// Stand-in for the console host: where a panel model reads its markup: the reader, the source name
// and the markup kind ("strata", e.g. html).
package com.ibm.hwmca.fw.servlet.pmod.impl;

import java.io.Reader;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

public abstract class PanelModelInputSource {
    public abstract String getStrata();

    public abstract String getSource();

    public abstract Reader getReader() throws PanelModelException;
}
