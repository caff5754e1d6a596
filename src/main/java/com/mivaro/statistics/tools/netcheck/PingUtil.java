/*
 * Runs the system ping binary against a host and returns its output as text. It adds a speed
 * estimate from the packet size and average round-trip time, appends the error stream, and puts a
 * failure line in the output when an exception occurs.
 */
package com.mivaro.statistics.tools.netcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

public final class PingUtil {
    private static PingUtil instance;

    public static PingUtil getInstance() {
        if (instance == null) {
            instance = new PingUtil();
        }
        return instance;
    }

    /**
     * Sends five echo requests. Output is read only after the process exits, and a non-zero exit
     * status adds the unreachable line ahead of it.
     */
    public static String ping(String host) {
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        BufferedReader inputReader = null;
        BufferedReader errorReader = null;
        try {
            String line;
            String command = "/system/bin/ping -c 5 " + host;
            process = Runtime.getRuntime().exec(command);
            if (process.waitFor() != 0) {
                stringBuilder.append("Ping Fail: Host unreachable\n");
            }
            inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            float bytes = 0.0f;
            float avgTime = 0.0f;
            while (true) {
                line = inputReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line).append("\n");
                // the first reply gives the packet size, the summary line the average round-trip time
                try {
                    int index;
                    // "64 bytes from host: ..." gives bytes 64. The summary "rtt min/avg/max/mdev
                    // = 1.0/2.0/3.0/0.5 ms" splits on "=" into labels and values, and "avg" second
                    // among the labels gives avgTime 2.0. Lines that fail to parse are skipped.
                    if (bytes == 0.0f && line.contains(" bytes from ")) {
                        index = line.indexOf(" bytes from ");
                        bytes = Float.parseFloat(line.substring(0, index).trim());
                    }
                    if (avgTime == 0.0f && line.contains("avg")) {
                        String temp = line;
                        String[] temps = line.split("=");
                        if (temps.length == 2) {
                            temp = temps[0].trim();
                            String[] times = temps[1].trim().split("/");
                            temps = temp.split("/");
                            if ("avg".equals(temps[1])) {
                                avgTime = Float.parseFloat(times[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The estimate is the size in KB over the time in seconds. 64 bytes at 20 ms gives
            // 0.0625 / 0.02 = 3.125 KB/s. It is left out when either value stays 0.
            if (bytes > 0.0f && avgTime > 0.0f) {
                float speed = bytes / 1024.0f;
                stringBuilder.append("speed: ").append(String.format("%.3f", new Object[]{Float.valueOf(speed / (avgTime / 1000.0f))})).append(" KB/s");
            }
            stringBuilder.append("\n");
            // Error-stream lines follow the standard output, after a blank separator.
            while (true) {
                line = errorReader.readLine();
                if (line == null) {
                    break;
                }
                stringBuilder.append(line).append("\n");
            }
        } catch (UnknownHostException e) {
            stringBuilder.append("Ping Fail: Unknown Host");
        } catch (IOException e) {
            stringBuilder.append("Ping Fail: IOException");
        } catch (InterruptedException e) {
            stringBuilder.append("Ping Fail: InterruptedException");
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return stringBuilder.toString();
    }
}
