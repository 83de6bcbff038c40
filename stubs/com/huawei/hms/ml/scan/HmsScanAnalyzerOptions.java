// Stand-in for Huawei's HMS Scan Kit (com.huawei.hms), which no package registry serves. Options
// of a scan; the callers pass none.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
}
