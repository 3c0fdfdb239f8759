package com.mivorio.dev245803.app275736;

//Interface for tasks that can be cancelled
public interface TrackInfoTask {
 /**
  * Same signature as AsyncTask.cancel, so AsyncTask subclasses such as FileDeleteTask satisfy this
  * without extra code.
  */
 boolean cancel(boolean mayInterruptIfRunning);
}
