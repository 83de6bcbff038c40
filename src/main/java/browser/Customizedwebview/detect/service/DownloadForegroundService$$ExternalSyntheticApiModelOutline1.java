/*
 * Declares an empty final class with no fields or methods.
 */
package browser.Customizedwebview.detect.service;

public final class DownloadForegroundService$$ExternalSyntheticApiModelOutline1 {}
