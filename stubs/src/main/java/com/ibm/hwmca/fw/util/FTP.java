// Stand-in for the console host: FTP to a remote site. No network is used: the site "host" is the
// folder <console home>/ftp/<host>/ (no folder: not reachable). A site that has a file
// ".password" accepts only that password. get copies a remote file into a local one, put a local file
// into a remote one; dir writes the names in a remote folder, one a line, into a results file, and
// nlst the remote files that match a name (with * and ? in its last part).
package com.ibm.hwmca.fw.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class FTP {
    private static File site(String host, String user, String password) throws FTPException {
        File dir = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "ftp"), host);
        if (!dir.isDirectory()) {
            throw new FTPException(1, "FTP site " + host + " is not reachable");
        }
        File pw = new File(dir, ".password");
        if (pw.isFile()) {
            try {
                BufferedReader r = new BufferedReader(new FileReader(pw));
                try {
                    String expected = r.readLine();
                    if (expected == null || !expected.trim().equals(password)) {
                        throw new FTPException(2, "FTP site " + host + " refused the sign-on of " + user);
                    }
                } finally {
                    r.close();
                }
            } catch (IOException e) {
                throw new FTPException(2, "FTP site " + host + ": " + e);
            }
        }
        return dir;
    }

    /** Copies the remote file into the local file (mode and retries are kept as given). */
    public static void get(String host, String user, String password, String localFile, String remoteFile,
            int mode, int retries) throws FTPException {
        File src = new File(site(host, user, password), remoteFile);
        if (!src.isFile()) {
            throw new FTPException(5, "no remote file " + remoteFile + " on " + host);
        }
        try {
            FileUtilities.copy(src.getPath(), localFile);
        } catch (IOException e) {
            throw new FTPException(3, "FTP get of " + remoteFile + " failed: " + e);
        }
    }

    /** Copies the local file into the remote file, making its remote folders (mode and retries are kept as given). */
    public static void put(String host, String user, String password, String localFile, String remoteFile,
            int mode, int retries) throws FTPException {
        File src = new File(localFile);
        if (!src.isFile()) {
            throw new FTPException(5, "no local file " + localFile);
        }
        File dest = new File(site(host, user, password), remoteFile);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try {
            FileUtilities.copy(localFile, dest.getPath());
        } catch (IOException e) {
            throw new FTPException(3, "FTP put of " + remoteFile + " failed: " + e);
        }
    }

    /**
     * Writes the remote files that match the name (its last part may hold * and ?) into the results
     * file, one a line as given in the name's folder; the file is empty when none match.
     */
    public void nlst(String host, String user, String password, String resultsFile, String remoteFile)
            throws FTPException {
        File site = site(host, user, password);
        String name = remoteFile.replace('\\', '/');
        int slash = name.lastIndexOf('/');
        String folder = slash >= 0 ? name.substring(0, slash + 1) : "";
        String pattern = name.substring(slash + 1);
        StringBuffer re = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                re.append(".*");
            } else if (c == '?') {
                re.append('.');
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        String[] names = new File(site, folder).list();
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        try {
            FileWriter w = new FileWriter(resultsFile);
            try {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].matches(re.toString()) && new File(new File(site, folder), names[i]).isFile()) {
                        w.write(folder + names[i] + "\n");
                    }
                }
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new FTPException(3, "FTP nlst of " + remoteFile + " failed: " + e);
        }
    }

    /** Writes the names in the remote folder into the results file, one a line. */
    public void dir(String host, String user, String password, String resultsFile, String remoteDir)
            throws FTPException {
        File dir = new File(site(host, user, password), remoteDir);
        String[] names = dir.list();
        if (names == null) {
            throw new FTPException(5, "no remote folder " + remoteDir + " on " + host);
        }
        Arrays.sort(names);
        try {
            FileWriter w = new FileWriter(resultsFile);
            try {
                for (int i = 0; i < names.length; i++) {
                    w.write(names[i] + "\n");
                }
            } finally {
                w.close();
            }
        } catch (IOException e) {
            throw new FTPException(3, "FTP dir of " + remoteDir + " failed: " + e);
        }
    }
}
