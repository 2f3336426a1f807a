/*
 * Keeps per-channel permission rows in the table at DatabaseHolder.tableNames[1] and compares
 * their end dates with the current time. It also tracks an offline grace period in the
 * "permission" SharedPreferences and shows the permission-deny and black list alerts.
 * savePermissionToDb writes server results into the table, and the getChannel readers query it by
 * channelId. Ends are stored as yyyy/MM/dd HH:mm. Two static fields are shared across calls:
 * alertDialog, set by showBlackListAlert and dismissed by its buttons, and blackListInProgress,
 * set by showAllDenyAlert and cleared by BlackListCallback.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.account.LoginManager;
import app.bookmark.CommonUtils;
import app.bookshelf.folder.DatabaseHolder;
import app.crop.CustomDialogBuilder;
import app.logging.ErrorLogger;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.PermissionListBean;
import com.caldenor.network.beans.sub.PermissionDetail;
import com.caldenor.tools.ReportActivity;

import android.database.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PermissionTool
{
    /**
     * The button listeners in showBlackListAlert read this field at click time; they do not
     * capture a particular dialog.
     */
    public static AlertDialog alertDialog = null;
    /**
     * True from the moment showAllDenyAlert submits a logout until either dialog button runs in
     * BlackListCallback.
     */
    public static boolean blackListInProgress = false;

    public PermissionTool()
    {

    }


    /**
     * Returns isBeforeNow of the channel's stored end. The result is true while that end is still
     * later than the current minute. It is false once the end has passed, when no row exists (the
     * end is then "0"), or when any exception is thrown.
     */
    public static boolean isChannelExpired(String areaChannel )
    {
        try{
            String  expirationDate = null;
            System.gc();

            expirationDate = getChannelEndDate(areaChannel);

            return isBeforeNow(expirationDate);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //check offline premission
    public static boolean checkOfflinePermission(Context context, int offlineDate) {
        String areaType = "";
        String begin = "";
        String end = "";
        String refId = "";

        // These four stored values are only logged; they do not affect the result.
        SharedPreferences getSettings = context.getSharedPreferences("permission", 0);
        areaType = getSettings.getString("areaType", "");
        begin = getSettings.getString("begin", "");
        end = getSettings.getString("end", "");
        refId = getSettings.getString("refId", "");
        BugReportLogger.logWarning("offline_premission_areaType", "offline_premission_areaType = " + areaType);
        BugReportLogger.logWarning("offline_premission_begin", "offline_premission_begin = " + begin);
        BugReportLogger.logWarning("offline_premission_end", "offline_premission_end = " + end);
        BugReportLogger.logWarning("offline_premission_refId", "offline_premission_refId = " + refId);

		//Check if current time go beyond end time (the result is only logged)
        isBeforeNow(end);
 		
		//Check offline date
        SharedPreferences settings = context.getSharedPreferences("permission", 0);
        // beginofflineFlag marks that an offline period has started. The first call records the
        // start and returns true; later calls measure offlineDate days from that stored start.
        boolean firstOfflineFlag = settings.getBoolean("beginofflineFlag" , false);

        Calendar currentCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH:mm");
        String firstOfflineTime = sdf.format(currentCal.getTime());
        String offlineDeadline = "";
        SharedPreferences.Editor editor = settings.edit();
        // Defaults to the current time; once the flag is true, the stored start written on the
        // first call is read instead.
        String beginOfflineTime = settings.getString("beginoffline", firstOfflineTime);

        if( firstOfflineFlag == true )
        {
            BugReportLogger.logWarning("PermissionTool", "beginOfflineTime = " + beginOfflineTime);

            // The yyyy/MM/dd/HH:mm start splits into four parts with the day at index 2. A day of
            // 28 plus offlineDate 7 becomes 35, which the lenient default parsing in isBeforeNow
            // rolls into the next month.
            String[] splitStr = beginOfflineTime.split("/");
            splitStr[2] = String.valueOf( Integer.parseInt(splitStr[2]) + offlineDate );
            for( int i = 0 ; i < splitStr.length ; i++ )
            {
                offlineDeadline += splitStr[i] ;
                if( i != splitStr.length - 1)
                {
                    offlineDeadline += "/";
                }
            }

            BugReportLogger.logWarning("PermissionTool", "offlineDeadline = " + offlineDeadline);

            // True while the deadline is still later than now, false once it has been reached.
            return isBeforeNow(offlineDeadline);
        }
        else
        {
            BugReportLogger.logWarning("PermissionTool", "firstOfflineTime = " + firstOfflineTime);

            // commit writes synchronously, so the start is stored before this call returns true.
            editor.putString("beginoffline", firstOfflineTime);
            editor.putBoolean("beginofflineFlag" , true);
            editor.commit();
            return true;
        }
    }

    /**
     * Returns true only when currentEnd parses to a later time than lastEnd. Both use yyyy/MM/dd
     * HH:mm. Trailing text, such as the newline savePermissionToDb appends, is ignored by parse.
     */
    public static boolean isEndDatePassed(String lastEnd, String currentEnd)
    {
        int cmp = 0;
        String dft = "yyyy/MM/dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(dft);
        // A currentEnd of "0" or the empty string yields false without parsing. A ParseException
        // leaves cmp at 0, which also yields false.
        if( currentEnd.trim().equals("0"))
        {
            return false;
        }

        try
        {
            if(currentEnd.equals(""))
            {
                return false;
            }
            // lastEndD is parsed from currentEnd and currentEndD from lastEnd, so compareTo gives
            // 1 when currentEnd is the later date.
            Date lastEndD = sdf.parse(currentEnd);
            Date currentEndD = sdf.parse(lastEnd);
            cmp = lastEndD.compareTo(currentEndD);
            BugReportLogger.logWarning("cmp", "cmp = "+cmp);
        }
        catch ( ParseException pe )
        {
            pe.printStackTrace();
        }

        boolean lastEndIsBeforeNow = false;

        if( cmp == 1 )   //new end date is later than the stored one
        {
            lastEndIsBeforeNow = true;
        }
        BugReportLogger.logWarning("", "checkEndDate result = " + lastEndIsBeforeNow);

        return lastEndIsBeforeNow;
    }

    //Check if current time go beyond end time
    public static boolean isBeforeNow(String lastEnd)
    {
        int cmp = 0;
        boolean lastEndIsBeforeNow = false;
        // Now is formatted to whole minutes, so an end within the current minute compares equal
        // and returns false.
        String now = CommonUtils.formatCurrentDate("yyyy/MM/dd/HH:mm");

        String dft = "yyyy/MM/dd/HH:mm";

        // Stored ends put a space before the time. Replacing it with a slash matches the pattern:
        // yyyy/MM/dd HH:mm becomes yyyy/MM/dd/HH:mm.
        String updatedLastEnd = lastEnd.replace(" ", "/");

        // The "0" that getChannelEndDate returns for a channel with no row gives false, as does
        // the empty string below.
        if( updatedLastEnd.trim().equals("0"))
        {
            return lastEndIsBeforeNow;
        }

        if(updatedLastEnd.equals(""))
        {
            return lastEndIsBeforeNow=false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dft);
        try
        {
            Date currentTime = sdf.parse(updatedLastEnd);
            Date nowD = sdf.parse(now);

            cmp = currentTime.compareTo(nowD);
        }
        catch ( ParseException pe )
        {
            // An unparsable end leaves cmp at 0, giving false.
            pe.printStackTrace();
        }

        BugReportLogger.logWarning("cmp", "cmp = "+cmp);
        if( cmp == 1 )   //end date is after now
        {
            lastEndIsBeforeNow = true;
        }
        return lastEndIsBeforeNow;
    }

    /**
     * Shows the deny alert and returns false when the logged-in account is marked
     * permission-denied. Otherwise it returns true, and it also returns true when building or
     * showing the dialog throws.
     */
    public static boolean showBlackListAlert(final Context contxt){
        try
        {
            if( LoginManager.getInstance().accountInfo.isPermissionDeny() )
            {
                CustomDialogBuilder alertDialogBuilder = null;
                alertDialogBuilder = new CustomDialogBuilder(contxt);
                alertDialogBuilder.setTitle( contxt.getResources().getString(R.string.permission_deny_title) );
                alertDialogBuilder.setMessage( contxt.getResources().getString(R.string.blackList_AlertMessage) );
                alertDialogBuilder.setCancelButton( contxt.getResources().getString(R.string.Cancel), new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // The static alertDialog is assigned from show() below before any click
                        // can arrive.
                        alertDialog.dismiss();
                    }
                });
                alertDialogBuilder.setOkButton( contxt.getResources().getString(R.string.send_to_mail_now), new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                        // The OK button closes the alert and opens ReportActivity with reportType
                        // set to permissionStatus.
                        Intent report_ActivityIntent = new Intent(contxt, ReportActivity.class);
                        report_ActivityIntent.putExtra("reportType", "permissionStatus");
                        contxt.startActivity(report_ActivityIntent);
                    }
                });
                alertDialog = alertDialogBuilder.show();
                return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns 3 when no login info is stored. Otherwise it returns 2 when the "setting" preference
     * "permission" is "0" or absent, and 1 for any other value.
     */
    public static int getPermissionStatus(Context contxt){
        SharedPreferences settings = contxt.getSharedPreferences("setting", 0);

        if( LoginManager.getInstance().hasLoginInfo(contxt))
        {
            if( settings.getString("permission", "0").equals("0")){
                return 2;
            }else{
                return 1;
            }
        }
        else{
            return 3;
        }
    }

    //Delete all rows of the permission table
    public static void clearPermissionTable(){
        try
        {
            // Does nothing when the helper is null; an SQLException is printed and swallowed.
            DatabaseHelper db = DatabaseHolder.helper;

            if( db != null )
            {
                db.execSql("delete from " + DatabaseHolder.tableNames[1]);
            }
        } catch (SQLException e) { e.printStackTrace(); }
    }

    //Check Permission from DB
    public static String getChannelEndDate(String channelId )
    {
        // channel starts as the literal "0" and becomes a new concatenated string only when a row
        // is read. The reference check below therefore tells whether any row matched.
        String channel = "0";
        String end = "";
        String[] columnNames = { "channelId", "end" };
        String[] columnValues = { channelId };
        DatabaseHelper db = DatabaseHolder.helper;
        Cursor rs = null;

        if( db != null )
        {
            rs = db.queryRows( DatabaseHolder.tableNames[1] ,
                    columnNames, "channelId=?", columnValues, null, null,null );
        }

        // Each matching row appends its end plus a newline. With several rows the result holds
        // them all, and isBeforeNow parses only the first.
        while (rs.moveToNext() )
        {
            channel = channel + rs.getString(0) + "\n" ;
            end = end + rs.getString(1) + "\n" ;
        }
        if(channel != "0") {
            BugReportLogger.logWarning("Robin", "channelId = " + channel);
            BugReportLogger.logWarning("Robin", "end = " + end);
        }
        else
        {
            // With no matching row this returns "0", which isBeforeNow treats as not later than
            // now.
            end = "0";
        }
        rs.close();
        return end;
    }


    /**
     * Reads the channel's end as getChannelEndDate does, parses it as yyyy/MM/dd HH:mm and
     * reformats it with formatString. With no row, "0" fails to parse and the empty string is
     * returned.
     */
    public static String getFormattedChannelEndDate( String channelId, String formatString )
    {
        BugReportLogger.logWarning("", "getChannelPermissionDateFormat");

        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat convertdate = new SimpleDateFormat( formatString );

        String channel = "0";
        String end = "";
        String date = "";
        String[] columnNames = { "channelId", "end" };
        String[] columnValues = { channelId };
        DatabaseHelper db = DatabaseHolder.helper;
        Cursor rs = null;

        if( db != null )
        {
            rs = db.queryRows( DatabaseHolder.tableNames[1] ,
                    columnNames, "channelId=?", columnValues, null, null,null );
        }

        // A null cursor, when the helper is missing, skips the loop and leads to the "0" result.
        while (rs != null && rs.moveToNext() )
        {
            channel = channel+ rs.getString(0) + "\n" ;
            end = end + rs.getString(1) + "\n" ;
        }

        if(channel != "0") {
            BugReportLogger.logWarning("Robin", "channelId = " + channel);
            BugReportLogger.logWarning("Robin", "end = " + end);
        }
        else
        {
            end = "0";
        }
        if (rs != null) {
            rs.close();
        }

        try{
            // Parsing stops after the minutes, so the newline appended above does not cause a
            // ParseException.
            date = convertdate.format(f.parse(end));
        }
        catch(ParseException e){
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Returns the areaType values of the matching rows joined with no separator. It returns the
     * empty string when no row matches or the helper is null.
     */
    public static String getChannelAreaType(String channelId ){
        String model ="";
        String channel = "0";
        String end = "";
        String[] columnNames = { "channelId", "end" , "areaType"};
        String[] columnValues = { channelId };
        DatabaseHelper db = DatabaseHolder.helper;
        Cursor rs = null;

        if( db != null )
        {
            rs = db.queryRows( DatabaseHolder.tableNames[1] ,
                    columnNames, "channelId=?", columnValues, null, null,null );
        }

        while (rs != null && rs.moveToNext() )
        {
            channel = channel + rs.getString(0) + "\n" ;
            end = end + rs.getString(1) + "\n" ;
            model = model + rs.getString(2) ;
        }
        if(channel != "0"){
            BugReportLogger.logWarning("Robin", "channelId = " +channel);
            BugReportLogger.logWarning("Robin", "end = " +end);
        }
        BugReportLogger.logWarning("Robin", "areaType = " +model);
        if (rs != null) {
            rs.close();
        }
        return model;
    }

    /**
     * Merges a server permission list into the table. A null result, a null bean or an empty list
     * clears every row. Otherwise each channel is inserted if absent or updated in place, and rows
     * for channels absent from a non-empty list are left as they are.
     */
    public static void savePermissionToDb(Result<PermissionListBean> permissionResult){

        String channel ;

        if(permissionResult == null || permissionResult.getResultBean() == null){
            clearPermissionTable();
            return;
        }

        if (permissionResult.getResultBean().getData().length == 0){
            clearPermissionTable();
            return;
        }

        PermissionDetail[] permissionDetails = permissionResult.getResultBean().getData();
        for(PermissionDetail permissionDetail : permissionDetails)
        {
            BugReportLogger.logWarning("", "setPermissionInDB permission getType = " + permissionDetail.getType());
            BugReportLogger.logWarning("", "setPermissionInDB permission getChannelId = " + permissionDetail.getChannelId());
            BugReportLogger.logWarning("", "setPermissionInDB permission getBegin = " + permissionDetail.getBegin());
            BugReportLogger.logWarning("", "setPermissionInDB permission getEnd = " + permissionDetail.getEnd());

            // New rows always get refId "0".
            String[] columnNames = { "channelId", "areaType", "begin", "end", "refId" };
            String[] columnValues = { String.valueOf( permissionDetail.getChannelId() ),  permissionDetail.getType(),
                    permissionDetail.getBegin(), permissionDetail.getEnd(), "0" ,};

            String[] check_columnNames = { "end" };
            String[] check_columnValues = { String.valueOf(permissionDetail.getChannelId() ) };
            DatabaseHelper db = DatabaseHolder.helper;
            Cursor rs = null;
            // Reset for each channel to the literal "", so the reference check below is true only
            // when no stored end was read.
            channel ="";

            if( db != null )
            {
                rs = db.queryRows(DatabaseHolder.tableNames[1] ,
                        check_columnNames, "channelId=?", check_columnValues, null, null, null);
            }

            while (rs != null && rs.moveToNext() )
            {
                channel = channel + rs.getString(0) + "\n" ;
            }

            if (rs != null && !rs.isClosed()) {
                rs.close();
            }

            // With no stored row, all five columns are inserted; the insert is skipped when the
            // helper is null.
            if(channel == "") {
                db = DatabaseHolder.helper;
                if( db != null )
                {
                    db.insertRow( DatabaseHolder.tableNames[1],
                            columnNames, columnValues);
                }
            }else{  //Update table

                db = DatabaseHolder.helper;
                // With no helper, this channel is skipped and the loop goes on to the next.
                if( db == null )
                {
                    continue;
                }

                // areaType is overwritten only for types whose lowercase form contains this
                // literal; other type changes are not stored for existing rows.
                if( permissionDetail.getType().toLowerCase().contains("vibo") ){
                    String[] updateNames1 = {"areaType"};
                    String[] updateValues1 = {permissionDetail.getType()};

                    db.updateRows(DatabaseHolder.tableNames[1], updateNames1, updateValues1, "channelId=?",
                            check_columnValues);
                }

                // The stored end, held in channel with a trailing newline, is replaced only when
                // the server end is later. An earlier end from the server leaves the row
                // unchanged.
                try{
                    // Check end Date
                    if ( isEndDatePassed( channel, permissionDetail.getEnd() ) == true)
                    {
                        BugReportLogger.logWarning("Robin", "channelId end update = " + permissionDetail.getEnd() + " update");
                        String[] updateNames2 = {"end"};
                        String[] updateValues2 = {permissionDetail.getEnd()};
                        db.updateRows(DatabaseHolder.tableNames[1], updateNames2, updateValues2, "channelId=?", check_columnValues);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError("catch exception!! setPermissionInDB 577");
                    ErrorLogger.logException(null, e);
                    BugReportLogger.logToFileAsync(null, "user", "catch exception!! setPermissionInDB 577 " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs out on a background thread and then shows the black list dialog.
     * @param shouldBeHandleByActivity true when the caller handles the black list itself;
     * 				confirming the dialog then opens no activity.
     * @return true if the logout was started; false if one is already in progress.
     */
    public static boolean showAllDenyAlert(final Context c, FragmentActivity fa, final Class<?> navigatorTo, final Class<?> redirectTo,
                                           final boolean shouldBeHandleByActivity)
    {
        BugReportLogger.logVerbose("testBlackList","showIsAllDenyAlert!!");
        // Refuses while a previous logout or its dialog is still pending.
        if(blackListInProgress)
        {
            return false;
        }

        // A single-thread executor runs BlackListLogout off the caller's thread. shutdown lets the
        // submitted task finish but accepts no new tasks, so the thread ends after it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new BlackListLogout(c,fa,navigatorTo,redirectTo,shouldBeHandleByActivity));
        executor.shutdown();
        // Stays true until BlackListCallback clears it from either dialog button.
        blackListInProgress = true;
        return true;
    }
}
