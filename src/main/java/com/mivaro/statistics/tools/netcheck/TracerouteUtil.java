/*
 * Runs traceroute against each given address and joins the output. On first use the traceroute
 * binary is copied from the app's assets into its private files directory and made executable.
 * Every step catches its own exceptions, so a failure gives partial or empty text instead of an
 * exception.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class TracerouteUtil {
    private static TracerouteUtil instance;

    public static TracerouteUtil getInstance() {
        if (instance == null) {
            instance = new TracerouteUtil();
        }
        return instance;
    }

    public static String runTraceroute(Context contxt, InetAddress[] ips) {
        StringBuffer buffer = new StringBuffer();
        try {
            String filesDir = contxt.getApplicationContext().getFilesDir().getAbsolutePath();
            try {
                // The file's existence is checked by opening it. Only FileNotFoundException starts
                // the copy, and a failed copy is printed and the run goes on.
                FileInputStream fis = contxt.openFileInput("traceroute");
                try {
                    fis.close();
                } catch (IOException e) {
                }
            } catch (FileNotFoundException e2) {
                // copy the traceroute binary out of the assets on first use and make it executable
                try {
                    InputStream is = contxt.getAssets().open("traceroute");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = is.read(chunk)) != -1) {
                        bos.write(chunk, 0, n);
                    }
                    byte[] buffers = bos.toByteArray();
                    is.close();
                    // The file is written MODE_PRIVATE, and chmod 700 makes the binary executable by its
                    // owner only.
                    FileOutputStream fos = contxt.openFileOutput("traceroute", Context.MODE_PRIVATE);
                    fos.write(buffers);
                    fos.close();
                    runCommand("chmod 700 " + filesDir + "/traceroute");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            String path = contxt.getApplicationContext().getFilesDir().getAbsolutePath();
            for (InetAddress address : ips) {
                // -n prints numeric addresses, -I sends ICMP echo probes, and -q 1 sends one probe
                // per hop. Each address runs as its own process, one after another.
                List<String> results = runCommand(path + "/traceroute -n -I  -q 1 " + address.getHostAddress());
                for (String temp : results) {
                    buffer.append(temp).append("\n");
                }
                // A blank line follows each address whose run printed anything.
                buffer.append(results.size() > 0 ? "\n" : "");
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Runs a command and returns standard output lines followed by error lines. The whole output
     * stream is read before the error stream. On an IOException the lines gathered so far are
     * returned, and the process is destroyed in every case.
     */
    private static List<String> runCommand(String command) {
        List<String> resultList = new ArrayList();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                resultList.add(line);
            }
            br.close();
            br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                resultList.add(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }
}
