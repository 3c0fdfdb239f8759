/*
 * Deletes the file at the first given path on a background thread. Whether it was removed is
 * reported to the listener on the main thread, unless the task was cancelled.
 */
package com.mivorio.dev245803.app275736;

import android.os.AsyncTask;

import java.io.File;

//Async task that deletes a file off the main thread and reports the result
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> implements TrackInfoTask {
 private FileDeleteListener listener;
 
 public FileDeleteTask(FileDeleteListener listener) {
   this.listener = listener;
 }
 
 @Override
 protected Boolean doInBackground(String... filePaths) {
   File file = new File(filePaths[0]);
   boolean deleted = false;
   if(!isCancelled()) {
     deleted = file.delete();
   }
   return new Boolean(deleted);
 }
 
 @Override
 protected void onPostExecute(Boolean deleted) {
   if(!isCancelled() && listener != null) {
     listener.onFileDeleted(deleted.booleanValue());
   }
 }
 
 @Override
 protected void onCancelled() {
   // Dropping the listener keeps a cancelled task from calling back.
   listener = null;
 }
}
