package app.util;

import android.content.Context;

import com.caldenor.library.R;

import app.codec.Base64Util;

public class AccountInfo
{
   public String account = "";
   public String accountLabel = "";
   public String password = "";

   /**
    * Label and encoded value update only for a non-empty account. An empty one leaves the previous
    * values. password is Base64 of a fixed prefix, a comma and the account. Null throws.
    */
   public void setAccount(Context context, String account)
   {
      this.account = account;
      if(this.account.length() > 0)
      {
         accountLabel = this.account + context.getResources().getString(R.string.t_star_accout);
         password = Base64Util.encode("YOUR_SALT," + this.account);
      }
   }

   /** The carrier contract id is kept as the account (TStarLoginTask's name for setAccount). */
   public void saveContract(Context context, String contractId)
   {
      setAccount(context, contractId);
   }
}
