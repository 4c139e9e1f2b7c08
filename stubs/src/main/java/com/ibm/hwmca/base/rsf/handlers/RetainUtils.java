// Stand-in for the console host: record helpers of the call-home handlers (fixed-length fields,
// length-prefixed EBCDIC records over a socket, files received during a transfer).
package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

public class RetainUtils {

    private static final String EBCDIC = "Cp500";

    /** The text cut or padded with blanks to the length. */
    public static String fixedLengthTextString(String text, int length) {
        return fixedLengthString(text, length, true, ' ');
    }

    /** The text cut or padded with the fill character, on the right when leftJustify. */
    public static String fixedLengthString(String text, int length, boolean leftJustify, char fill) {
        String s = text == null ? "" : text;
        if (s.length() >= length) {
            return s.substring(0, length);
        }
        StringBuffer pad = new StringBuffer();
        for (int i = s.length(); i < length; i++) {
            pad.append(fill);
        }
        return leftJustify ? s + pad : pad + s;
    }

    /** Length of a record of n data bytes, counting its two length bytes. */
    public static int calcLength(int n) {
        return n + 2;
    }

    /** Writes the value big-endian in the given number of bytes. */
    public static void sendBytes(BufferedOutputStream out, int value, int count, boolean flush) throws IOException {
        for (int i = count - 1; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xff);
        }
        if (flush) {
            out.flush();
        }
    }

    /** Writes the text as EBCDIC. */
    public static void send(BufferedOutputStream out, String text, boolean flush) throws IOException {
        out.write(text.getBytes(EBCDIC));
        if (flush) {
            out.flush();
        }
    }

    /** Reads one length-prefixed record and returns its data bytes. */
    public static byte[] receive(Socket socket, BufferedInputStream in, int timeout) throws IOException {
        socket.setSoTimeout(timeout);
        int hi = in.read();
        int lo = in.read();
        if (hi < 0 || lo < 0) {
            throw new EOFException("connection closed");
        }
        int len = ((hi << 8) | lo) - 2;
        byte[] data = new byte[Math.max(0, len)];
        int off = 0;
        while (off < data.length) {
            int n = in.read(data, off, data.length - off);
            if (n < 0) {
                throw new EOFException("record cut short after " + off + " bytes");
            }
            off += n;
        }
        return data;
    }

    /** A token for the request's credentials, null when it has none. */
    public static String getRetainToken(BaseRsfRequestImpl request, BaseRsfResultDetails details) throws IOException {
        if (request.getOwningCredentials() == null) {
            details.setErrLogMsg("no credentials for a token");
            return null;
        }
        String s = Integer.toHexString(request.getOwningCredentials().toString().hashCode()).toUpperCase();
        request.addToHistory("token built from the request's credentials");
        return s;
    }

    /** The login record: session id, reporting machine and (when given) the token. */
    public static byte[] getLoginInfo(int sessionId, RsfRequestBody body, String token) throws IOException {
        RsfMachineInfo m = body instanceof XFrameRsfRequestBody
                ? ((XFrameRsfRequestBody) body).getReportingMachineInfo() : null;
        if (m == null) {
            throw new IOException("no reporting machine in the request");
        }
        String rec = fixedLengthString(String.valueOf(sessionId), 2, false, '0')
                + fixedLengthTextString(m.getMachineType(), 4) + fixedLengthTextString(m.getMachineModel(), 3)
                + fixedLengthTextString(m.getMachineSerial(), 9) + (token == null ? "" : token);
        return rec.getBytes(EBCDIC);
    }

    /** Sends the login record and reads the answer; 0 when the first answer byte says accepted. */
    public static int loginToRetain(BaseRsfRequestImpl request, Socket socket, BufferedInputStream in,
                                    BufferedOutputStream out, byte[] login, BaseRsfResultDetails details,
                                    boolean strong) throws IOException {
        sendBytes(out, calcLength(login.length), 2, false);
        out.write(login);
        out.flush();
        byte[] answer = receive(socket, in, 60000);
        int rc = answer.length == 0 ? 1 : answer[0];
        request.addToHistory("login answered " + rc + (strong ? " (strong)" : ""));
        if (rc != 0) {
            details.setReasonCode(rc);
        }
        return rc;
    }

    public static void appendToFile(File file, byte[] data, int start, int length) throws IOException {
        FileOutputStream out = new FileOutputStream(file, true);
        try {
            out.write(data, start, length);
        } finally {
            out.close();
        }
    }

    /** Moves a received file to its place; false when it cannot be moved. */
    public static boolean moveNewFile(BaseRsfRequestImpl request, File temp, String name, String path) {
        File dir = new File(path);
        dir.mkdirs();
        File dest = new File(dir, name);
        dest.delete();
        boolean ok = temp.renameTo(dest);
        request.addToHistory((ok ? "moved " : "could not move ") + temp + " to " + dest);
        return ok;
    }
}
