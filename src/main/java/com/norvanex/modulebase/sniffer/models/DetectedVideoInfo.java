package com.norvanex.modulebase.sniffer.models;

/**
 * A resource that the sniffer found on a page, before it is checked.
 */
public class DetectedVideoInfo {

    /** What kind of resource an address points at. */
    public enum ResourceType {
        VIDEO, PICTURE, AUDIO, OTHER
    }
}
