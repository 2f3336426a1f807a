/*
 * Decodes a buffer of WebVTT-style text into an ln holding the cues found, in order. Each decode
 * resets the shared builder and style list, passes the buffer to lm.a, skips header lines, and
 * then loops over blocks classified by peekBlockType. NOTE blocks are skipped, STYLE blocks go to
 * cssParser and must all come before the first cue, and cue blocks go to cueParser, which fills
 * cueBuilder.
 */
package com.google.vr.sdk.widgets.video.deps;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ll extends jy {
   /**
    * Reused for every cue: it is reset at the start of each decode and again after each built cue,
    * so no field carries over from one cue to the next.
    */
   private final lj.a_2 cueBuilder;
   private final lk cueParser = new lk();
   private final lf cssParser = new lf();
   private final nm parsableBuffer = new nm();
   private final List<li> styles = new ArrayList<>();

   public ll() {
      super("WebvttDecoder");
      this.cueBuilder = new lj.a_2();
   }

   // Returns 0 at the end of input, 1 for a comment block, 2 for a style block and 3 for a cue block,
   // leaving the read position unchanged.
   private static int peekBlockType(nm data) {
      int blockType = -1;
      int position = 0;

      while (blockType == -1) {
         position = data.d();
         String line = data.A();
         if (line == null) {
            blockType = 0;
         } else if ("STYLE".equals(line)) {
            blockType = 2;
         } else if (line.startsWith("NOTE")) {
            blockType = 1;
         } else {
            blockType = 3;
         }
      }

      data.c(position);
      return blockType;
   }

   /**
    * Reads lines up to and including the next empty line; TextUtils.isEmpty also treats the null
    * returned at end of input as empty, so the loop stops there too.
    */
   private static void skipBlock(nm data) {
      while(true) {
         if (!TextUtils.isEmpty(data.A())) {
            continue;
         }

         return;
      }
   }

   public ln b(byte[] data, int length, boolean reset) {
      try {
         this.parsableBuffer.a(data, length);
         this.cueBuilder.a();
         this.styles.clear();
         lm.a(this.parsableBuffer);

         // Skip the rest of the header up to the first empty line.
         do {
            // If the input ends inside the header, the null line also counts as empty; the block
            // loop then sees end of input and returns an empty ln.
            if (TextUtils.isEmpty(this.parsableBuffer.A())) {
               ArrayList<lj> cues = new ArrayList<>();

               do {
                  int blockType = peekBlockType(this.parsableBuffer);
                  if (blockType == 0) {
                     return new ln(cues);
                  }

                  if (blockType == 1) {
                     skipBlock(this.parsableBuffer);
                  } else if (blockType != 2) {
                     if (blockType == 3 && this.cueParser.a(this.parsableBuffer, this.cueBuilder, this.styles)) {
                        cues.add(this.cueBuilder.b());
                        this.cueBuilder.a();
                     }
                  } else {
                     if (!cues.isEmpty()) {
                        throw new kc_2("A style block was found after the first cue.");
                     }

                     this.parsableBuffer.A();
                     li style = this.cssParser.a(this.parsableBuffer);
                     if (style != null) {
                        this.styles.add(style);
                     }
                  }
               } while(true);
            }
         } while(true);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public ka_2 a(byte[] data, int length, boolean reset) {
      return b(data, length, reset);
   }

   // Rethrows any exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable goes out unchanged and
      // unwrapped; the return type only lets callers write throw sneakyThrow(...).
      throw (T) thrown;
   }
}
