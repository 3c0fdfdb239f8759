package com.mivorio.dev245803.app275736;

//Interface for delete callback
public interface FileDeleteListener {
 /**
  * Called on the main thread. The value is false when the file wasn't deleted.
  */
 void onFileDeleted(boolean deleted);
}
