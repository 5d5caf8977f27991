package com.talbenia.contact.mms.util;

import com.talbenia.contact.mms.pdu.PduPart;

public interface ResizeImageResultCallback {
    
    /**
     * Invoked through the Handler given to resizeImage, so it runs on that handler's thread.
     */
    public void onResizeResult(PduPart part);
}
