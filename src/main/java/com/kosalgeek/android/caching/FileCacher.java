/*
 * Keeps Java-serialized objects in one file in the app's private storage, named by fileName.
 * writeCache replaces the file with one object, appendOrWriteCache adds an object after any
 * existing ones, readCache returns the first object and getAllCaches returns every object in write
 * order. hasCache decides whether an append must write a stream header, so the file stays readable
 * as a single object stream.
 */
package com.kosalgeek.android.caching;

import android.content.Context;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileCacher<T> {
   private final String LOG = this.getClass().getName();
   private Context context;
   private String fileName;

   public FileCacher(Context context, String fileName) {
      this.context = context;
      this.fileName = fileName;
   }

   public void appendOrWriteCache(T object) throws IOException {
      FileOutputStream stream;
      ObjectOutputStream objectStream;
      if (this.hasCache()) {
         // 32768 is Context.MODE_APPEND, so the new object follows the bytes already in the file.
         stream = this.context.openFileOutput(this.fileName, 32768);
         // An appended stream writes a reset marker instead of a second header,
         // so the whole file can be read back as one stream.
         objectStream = new ObjectOutputStream(stream) {
            @Override
            public void writeStreamHeader() throws IOException {
               this.reset();
            }
         };
      } else {
         // 0 is Context.MODE_PRIVATE, which replaces any old content; the header written here is
         // the only one in the file.
         stream = this.context.openFileOutput(this.fileName, 0);
         objectStream = new ObjectOutputStream(stream);
      }

      objectStream.writeObject(object);
      objectStream.flush();
      objectStream.close();
      stream.close();
   }

   public boolean clearCache() {
      return this.context.deleteFile(this.fileName);
   }

   @SuppressWarnings("unchecked")
   public List<T> getAllCaches() throws IOException {
      FileInputStream stream = this.context.openFileInput(this.fileName);
      ObjectInputStream objectStream = new ObjectInputStream(stream);
      ArrayList<T> caches = new ArrayList<>();

      // Read objects until the end of the file is reached.
      try {
         while(true) {
            Object object = objectStream.readObject();
            if (object == null) {
               // Null entries are dropped, so three appends where one object was null yield a list
               // of two.
               continue;
            }

            caches.add((T) object);
         }
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
         // Wrapping keeps the method's checked exceptions down to IOException.
         throw new IOException(e);
      } catch (EOFException e) {
         // Every object has been read.
      } finally {
         stream.close();
      }

      return caches;
   }

   public String getFilePath() {
      return this.context.getFileStreamPath(this.fileName).getPath();
   }

   public long getSize() {
      File file = this.context.getFileStreamPath(this.fileName);
      // -1 tells a missing file apart from an existing empty one of length 0.
      return file.exists() ? file.length() : -1L;
   }

   public boolean hasCache() {
      boolean exists;
      if (this.context.getFileStreamPath(this.fileName).exists()) {
         exists = true;
      } else {
         exists = false;
      }

      return exists;
   }

   @SuppressWarnings("unchecked")
   public T readCache() {
      try {
         FileInputStream stream = this.context.openFileInput(this.fileName);

         Object object;
         try {
            object = new ObjectInputStream(stream).readObject();
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw sneakyThrow(e);
         } finally {
            stream.close();
         }

         return (T) object;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Overwrites the file with one object; a later appendOrWriteCache adds after it.
    */
   public void writeCache(T object) throws IOException {
      FileOutputStream stream = this.context.openFileOutput(this.fileName, 0);
      ObjectOutputStream objectStream = new ObjectOutputStream(stream);
      objectStream.writeObject(object);
      objectStream.flush();
      objectStream.close();
      stream.close();
   }

   // Rethrows any exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      throw (E) thrown;
   }
}
