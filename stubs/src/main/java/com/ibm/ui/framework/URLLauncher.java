// Stand-in for the console host: opening a web page in the client; the text console prints it.
package com.ibm.ui.framework;

public class URLLauncher {
    public void launchURL(UserTaskManager utm, String url, String title, String features) {
        String line = "[open page] " + title + ": " + url;
        if (utm != null && utm.getConsole() != null) {
            utm.getConsole().print(line);
        } else {
            System.out.println(line);
        }
    }
}
