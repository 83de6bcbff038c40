package com.norvanex.modulebase.impls;

/**
 * A local file server that the app has started. BaseApplication keeps every one it is given
 * (addFileList), so they can be found again through getFileServers.
 */
public interface FileServerImpl {
}
