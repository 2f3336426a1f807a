/*
 * Static helpers for UI text: locale-dependent spacing and separators, comma-separated list
 * conversion, display width, size and number formatting, simple validators, and span-based link
 * styling on TextViews. The methods share no state. highlightLinks takes SpanItem entries, whose
 * spans can be NoUnderlineSpan subclasses. Locale checks read Locale.getDefault() on every call,
 * so results follow the current default.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.caldenor.priviren.GtPolicyNServiceActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.BookDetailBean;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import app.logging.ErrorLogger;

public class AppUtils
{
   /**
    * Describes one link for highlightLinks: the text to find, given as a resource id or a literal,
    * and the span attached over it.
    */
   public static class SpanItem
   {
      public int textResId;
      public String text;
      public ClickableSpan span;
   }

   /**
    * Base for clickable spans with no underline; subclasses supply onClick. Because
    * super.updateDrawState is not called, the paint's link colour is not applied either, so the
    * colour must come from the text or from another span.
    */
   public static abstract class NoUnderlineSpan extends ClickableSpan
   {
      @Override
      public void updateDrawState(TextPaint ds)
      {
         ds.setUnderlineText(false);
      }
   }

   /**
    * Returns str unchanged for Taiwan and mainland China locales, and with one trailing space
    * elsewhere; for example, "Page" becomes "Page " in a US locale.
    */
   public static String spacedForLocale(String str)
   {
      // The country code is upper-cased with Locale.US so the comparison does not depend on the
      // default locale's case rules.
      final String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
      if(country.equals("TW") || country.equals("CN"))
         return str;

      return str + " ";
   }

   public static ArrayList<String> splitToList(String str)
   {
      // Null or empty input yields null rather than an empty list.
      if((str == null) || str.equals(""))
         return null;

      final ArrayList<String> list = new ArrayList<String>();

      // String.split drops trailing empty pieces but keeps inner ones, so "a,,b," becomes [a, "",
      // b].
      final String[] splitted = str.split(",");
      for(String s : splitted)
         list.add(s);

      return list;
   }

   /**
    * Inverse of splitToList; a null or empty list gives "".
    */
   public static String joinToString(ArrayList<String> list)
   {
      if((list == null) || list.isEmpty())
         return "";

      StringBuilder sb = new StringBuilder();

      for(int i=0; i < list.size(); i++)
      {
         sb.append(list.get(i));

         // A comma is added only once something has been written, so leading empty entries add no
         // comma: ["", "a"] gives "a", while ["a", "", "b"] gives "a,,b".
         if((sb.length() > 0) && (i != (list.size()-1)))
            sb.append(",");
      }

      return sb.toString();
   }
   
   /**
    * Counts printable ASCII (32 to 126) as one column and every other char, including control and
    * CJK chars, as two; "ab" plus one CJK char gives 4.
    */
   public static int displayWidth(CharSequence str)
   {
      final int strLen = str.length();
      int len = 0;

      for(int i=0; i < strLen; i++)
      {
         final char c = str.charAt(i);
         if((c < 32) || (c > 126))
         {
            len += 2;
         }
         else
         {
            len += 1;
         }
      }
      return len;
   }

   /**
    * Returns the book size in whole megabytes; a null size counts as 0.
    */
   public static String formatSize(BookDetailBean book)
   {
      String sizeStr = book.getSize();

      // A non-numeric size string throws NumberFormatException here.
      int size = Integer.parseInt(sizeStr == null ? "0" : sizeStr);
      // A zero size is shown as "1MB" instead of "0MB".
      if (size == 0)
      {
         return "1MB";
      }
      else
      {
         NumberFormat formatter = NumberFormat.getInstance();
         formatter.setMaximumFractionDigits(2);
         // The value is rounded to an int before formatting, so no fraction ever appears: 1572864
         // bytes is 1.5 and gives "2MB". NumberFormat follows the default locale, so large values
         // get its grouping separator.
         return formatter.format((int) Math.round((double)size / 1024.0D / 1024.0D)) + "MB";
      }
   }

   public static boolean isValidEmail(String email)
   {
      final String emailPattern = "^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
      // The whole string must match the pattern, not just a part of it.
      return Pattern.matches(emailPattern, email);
   }

   public static int parseFlag(String param)
   {
      int flag = 0;
      // With limit 2, only the first "://" splits. Input without "://" leaves a single element, so
      // tmp[1] throws ArrayIndexOutOfBoundsException.
      String[] tmp = param.split("://", 2);
      if (tmp[1].equals("1"))
      {
         flag = 1;
      }

      return flag;
   }

   // true unless str both starts and ends with whitespace
   public static boolean isNotTrimmed(String str)
   {
      boolean ret = true;
      boolean foundCharWhitespace = false;
      try
      {
         char[] charStr = str.toCharArray();
         for (char param : charStr)
         {
            // Whitespace anywhere counts; the loop only decides whether the edge checks below are
            // needed.
            if (Character.isWhitespace(param))
            {
               foundCharWhitespace = true;
               break;
            }
         }

         // When whitespace is present, the result is false only if the first and last chars are
         // both whitespace: " a " gives false and "a b" gives true.
         if (!foundCharWhitespace)
         {
            ret = true;
         }
         else if (!Character.isWhitespace(str.toCharArray()[0]) || !Character.isWhitespace(str.toCharArray()[str.length() - 1]))
         {
            ret = true;
         }
         else
         {
            ret = false;
         }
      }
      catch (Exception e)
      {
         // Null input throws inside the try and ends up here, so null counts as true.
         ret = true;
         e.printStackTrace();
      }
      return ret;
   }

   public static String fileNameWithoutExtension(String path)
   {
      try
      {
         // Takes the text between the last "/" and the last ".", so "/books/a.b.epub" gives "a.b".
         return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // A path with no ".", a "." only before the last "/", or a null path makes this throw,
         // and the result is "".
         return "";
      }

   }

   public static String joinLongs(long[] values)
   {
      String result = "";

      for (int i = 0; i < values.length; i++)
      {
         result += values[i];

         // Every appended long makes result non-empty, so a comma goes between all values: {1, 2,
         // 3} gives "1,2,3", and an empty array gives "".
         if ((result.length() > 0) && (i != values.length - 1))
         {
            result += ",";
         }
      }

      return result;
   }


   /**
    * Strips hyphens and spaces and lower-cases with the default locale; "AB-cd 12" becomes
    * "abcd12".
    */
   public static String normalizeKey(String key)
   {
      key = key.replace("-", "");
      key = key.replace(" ", "");
      key = key.toLowerCase();

      return key;
   }


   public static String maskNumber(String num)
   {
      String retStr;

      // Only 10-char input is masked, keeping the first four and last two chars: "0912345678"
      // becomes "0912-XXX-X78". Any other length gives "-1".
      if (num.length() == 10)
      {
         retStr = num.substring(0, 4) + "-XXX-X" + num.substring(num.length() - 2, num.length());

      }
      else
         retStr = "-1";

      return retStr;
   }


   public static String colonSeparator()
   {
      String gSeparator = " :";

      // Uses a full-width colon for Taiwan and mainland China, and a space then an ASCII colon
      // elsewhere. Unlike spacedForLocale, the country code is compared as returned, without
      // upper-casing.
      if (Locale.getDefault().getCountry().equals("TW") || Locale.getDefault().getCountry().equals("CN"))
         gSeparator = "：";

      return gSeparator;
   }

   public static String formatThousands(long i)
   {
      // Groups by thousands, so 1234567 gives "1,234,567"; the grouping symbol follows the default
      // locale.
      DecimalFormat formatter = new DecimalFormat("#,###");
      return formatter.format(i);
   }

   public static boolean isBlank(String str)
   {
      int strLen;
      // An empty string is blank; null throws NullPointerException.
      if( ((strLen=str.length())) == 0 )
        return true;

     for(int i = 0; i < strLen; i++)
     {
        // Stops at the first non-whitespace char, so only all-whitespace input reaches true.
        if(Character.isWhitespace(str.charAt(i)) == false)
          return false;
     }

     return true;
   }
   
   public static boolean isInteger(String str)
   {
      try
      {
         // Integer.parseInt also throws NumberFormatException for null, so null returns false and
         // is logged.
         Integer.parseInt(str);
         return true;
      }
      catch (NumberFormatException e)
      {
         ErrorLogger.e("catch exception!! " + str);
         ErrorLogger.d(null, e);
         return false;
      }
   }
   
   public static boolean isLong(String str)
   {
      try
      {
         // Works like isInteger with the wider long range, so "3000000000" fails there but passes
         // here.
         Long.parseLong(str);
         return true;
      }
      catch (NumberFormatException e)
      {
         ErrorLogger.e("catch exception!! " + str);
         ErrorLogger.d(null, e);
         return false;
      }
   }

    public static String searchResultText(Context context, int count, String text)
    {
        // Zero results format the not-found string with the search text. Otherwise the found
        // string gets the count as text, and text is unused.
        if (count == 0)
            return String.format(context.getString(R.string.SorryCantFindAnyResult), text);
        else
            return String.format(context.getString(R.string.FoundXContentMatch), String.valueOf(count));
    }

   /**
    * Null leaves the view's current text in place instead of clearing it.
    */
   public static void setTextIfNotNull(TextView textView, String text)
   {
      if(text == null)
         return;

      textView.setText(text);
   }

    // an item's textResId is used when set, otherwise its text
    public static boolean highlightLinks(Context context, TextView textView, int normalColor, int highlightColor, ArrayList<SpanItem> items)
    {
        // Colours are resource ids, so 0 means none was given. Either colour missing, or a null
        // list, returns false and leaves the view unchanged.
        if((normalColor == 0) || (highlightColor == 0) || (items == null))
            return false;

        // LinkMovementMethod makes ClickableSpans respond to taps, and the transparent highlight
        // hides the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        // Spans are built on a copy of the current text and applied once at the end, so every
        // indexOf below searches the unchanged original.
        final SpannableString spannableString = new SpannableString(textView.getText());

        for (SpanItem item : items)
        {
            // An entry that names no text at all is skipped.
            if((item.textResId == 0) && (item.text == null))
                continue;

            final String text = (item.textResId != 0) ? context.getResources().getString(item.textResId) : item.text;
            // Runs once per kept entry, but always sets the same normal colour.
            textView.setTextColor(context.getResources().getColor(normalColor));

            // Only the first occurrence is marked. end is computed before the -1 check, and that
            // check skips the entry when the text is not found.
            final int start = textView.getText().toString().indexOf(text);
            final int end = start + text.length();

            if(start == -1)
                continue;

            // An entry without a span, or with empty text (start equals end), adds nothing.
            if((item.span == null) || (start == end))
                continue;

            spannableString.setSpan(item.span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same range also gets the highlight colour, so a link stands out even when its
            // span draws no colour.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(highlightColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);

        // True means the view was set up, not that any entry matched.
        return true;
    }
    
    /**
     * Marks the first occurrence of policyText in the view's text as a link that opens
     * GtPolicyNServiceActivity. The text is set again even when there is no match.
     */
    public static void setPolicyLink(Context context, TextView tw, String policyText, final boolean isUertText)
    {
        tw.setMovementMethod(LinkMovementMethod.getInstance());
        tw.setHighlightColor(Color.TRANSPARENT);
        SpannableString ss = new SpannableString(tw.getText());

        int keyStart = tw.getText().toString().indexOf(policyText);
        // keyEnd only matters when keyStart is not -1.
        int keyEnd = keyStart + policyText.length();
        if (-1 != keyStart)
        {
            ss.setSpan(new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    Intent start_person_page = new Intent(context, GtPolicyNServiceActivity.class);
                    int walkIn = 3;
                    Bundle bundle = new Bundle();
                    // The opened activity receives "case" = 3 in its extras.
                    bundle.putInt("case", walkIn);
                    start_person_page.putExtras(bundle);
                    context.startActivity(start_person_page);
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    // The underline follows isUertText; the colour comes from the orange span
                    // below.
                    ds.setUnderlineText(isUertText);
                }

            }, keyStart, keyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_orange)), keyStart, keyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tw.setText(ss);
    }


    /** The label followed by one space, ready for the value that comes after it. */
    public static String addEndSpace(String label) {
        return label + " ";
    }
}
