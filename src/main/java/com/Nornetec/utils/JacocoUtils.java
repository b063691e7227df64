/*
 * Writes the current JaCoCo execution data to coverage.ec at the root of external storage. The
 * agent is reached through reflection, so the class compiles without the JaCoCo runtime on the
 * classpath.
 */
package com.Nornetec.utils;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class JacocoUtils {
    public static void generateCoverageReport(){
        OutputStream out = null;
        try{
            String coverageFilePath = Environment.getExternalStorageDirectory().getPath() + "/coverage.ec";
            // The file is opened in append mode, so repeated calls add more data blocks to the
            // same file.
            out = new FileOutputStream(coverageFilePath, true);
            // Passing false to getExecutionData keeps the collected counters instead of resetting
            // them. If the agent class is absent, the exception is printed and nothing is written.
            Object agent = Class.forName("org.jacoco.agent.rt.RT").getMethod("getAgent").invoke(null);
            out.write((byte[]) agent.getClass().getMethod("getExecutionData", boolean.class).invoke(agent, false));
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
