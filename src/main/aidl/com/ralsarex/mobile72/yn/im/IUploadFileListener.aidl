package com.ralsarex.mobile72.yn.im;

/**
 * Listener handed to IChatService.registerUploadListener/unregisterUploadListener. The service
 * only receives it; it never calls back, so the interface has no methods.
 */
interface IUploadFileListener {
}
