// Stand-in for the console host: the locale and user of the client showing the task.
package com.ibm.hwmca.fw.tasklet;

import java.util.Locale;

public class ClientInformation {
    private Locale locale = Locale.getDefault();
    private String userid = System.getProperty("user.name", "hscroot");

    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
}
