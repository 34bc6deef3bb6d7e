// Stand-in for Huawei scan kit's HmsScanAnalyzerOptions (com.huawei.hms.ml.scan): scan options (the stand-in reads all formats).
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    private HmsScanAnalyzerOptions() {
    }

    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
